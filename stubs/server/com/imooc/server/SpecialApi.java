/*
 * Backend stand-in, videos and live streams (the stream service's media courses) beside those the
 * course domain serves: more videos of the lecture category, the big-name live column (category
 * code "3-1-1"), the videos recommended beside one, and a user's finished videos. The lists,
 * details and live status are CourseApi's routes over the same "specials" table.
 */
package com.imooc.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SpecialApi {

    private final StubServer s;

    private SpecialApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws java.io.IOException {
        s.seed("seed-special.json");
        SpecialApi api = new SpecialApi(s);
        api.lives();
        api.recommend();
        api.finished();
    }

    /** The live streams seeded here start, as CourseApi's do, seconds before the server's own start. */
    private void lives() {
        long now = System.currentTimeMillis();
        for (JsonObject special : s.where("specials", "type", "1")) {
            if (!special.has("liveStart")) {
                special.addProperty("liveStart", now - special.get("liveOffset").getAsLong() * 1000);
            }
        }
    }

    /** The other videos of the same category, the most played first. */
    private void recommend() {
        s.route("GET", "/stream/api/mediaCourse/reco", req -> {
            JsonObject special = s.find("specials", "id", req.query("id"));
            if (special == null) {
                return new StubServer.Fail("视频不存在", null);
            }
            List<JsonObject> others = s.where("specials", "categoryId", special.get("categoryId").getAsString());
            others.remove(special);
            others.sort(Comparator.comparingInt((JsonObject o) -> o.get("playNum").getAsInt()).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject other : others) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "name", "expertName", "expertImg", "playNum", "type"}) {
                    row.add(field, other.get(field));
                }
                row.addProperty("imgUrl", CourseApi.url(s, other.get("imgUrl").getAsString()));
                row.addProperty("statusDesc", status(other));
                out.add(row);
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 5));
        });
    }

    /** The signed-in user has watched the video to its end; said once per user. */
    private void finished() {
        s.route("GET", "/stream/api/mediaCourse/finished", req -> {
            JsonObject user = req.user();
            JsonObject special = s.find("specials", "id", req.query("id"));
            if (special == null) {
                return new StubServer.Fail("视频不存在", null);
            }
            String userId = user.get("userId").getAsString();
            if (!CourseApi.contains(CourseApi.list(special, "finishers"), userId)) {
                CourseApi.list(special, "finishers").add(userId);
            }
            return null;
        });
    }

    /** As CourseApi tells it: "1" not started, "2" live now, "3" over (replay); videos have none. */
    private static String status(JsonObject special) {
        if (!special.has("liveStart")) {
            return null;
        }
        long elapsed = (System.currentTimeMillis() - special.get("liveStart").getAsLong()) / 1000;
        return elapsed < 0 ? "1" : elapsed < special.get("liveLength").getAsLong() ? "2" : "3";
    }
}
