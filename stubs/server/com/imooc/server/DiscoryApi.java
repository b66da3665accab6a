/*
 * Backend stand-in, the old home pager's pages (the OkHttp path of RequestCenter, answered without
 * the envelope): the discovery page's grid of new videos and its list of recommended articles (an
 * editor's picks, seeded in seed-discory.json, shown from the shared special and article records,
 * so their plays, reads, likes and comments are those the other screens change), the rest of that
 * list, and the friends' page: the latest check-in diaries of the circles.
 */
package com.imooc.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DiscoryApi {

    /** Rows of the discovery list's first answer; home_recommand_more gives the rest. */
    private static final int FIRST = 4;

    private final StubServer s;

    private DiscoryApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-discory.json");
        DiscoryApi api = new DiscoryApi(s);
        s.route("GET", "/api/module_voice/home_recommand", req -> {
            List<JsonObject> rows = api.rows();
            JsonObject out = new JsonObject();
            out.add("head", api.head());
            out.add("list", StubServer.GSON.toJsonTree(rows.subList(0, Math.min(FIRST, rows.size()))));
            return new StubServer.Raw(out);
        });
        s.route("GET", "/api/module_voice/home_recommand_more", req -> {
            List<JsonObject> rows = api.rows();
            JsonObject out = new JsonObject();
            out.add("list", StubServer.GSON.toJsonTree(rows.subList(Math.min(FIRST, rows.size()), rows.size())));
            return new StubServer.Raw(out);
        });
        s.route("GET", "/api/module_voice/home_friend", req -> {
            JsonObject out = new JsonObject();
            out.add("list", StubServer.GSON.toJsonTree(api.diaries()));
            return new StubServer.Raw(out);
        });
    }

    /** The grid's cells: each picked video's cover and name. */
    private JsonObject head() {
        List<JsonObject> cells = new ArrayList<>();
        for (JsonObject pick : s.where("discoveryNew", "specialId", null)) {
            JsonObject special = s.find("specials", "id", pick.get("specialId").getAsString());
            if (special != null) {
                JsonObject cell = new JsonObject();
                cell.addProperty("imageUrl", CourseApi.url(s, special.get("imgUrl").getAsString()));
                cell.add("info", special.get("name"));
                cells.add(cell);
            }
        }
        JsonObject head = new JsonObject();
        head.add("footer", StubServer.GSON.toJsonTree(cells));
        return head;
    }

    /** Each picked article as a picture row (type 1), with its counts as they are now. */
    private List<JsonObject> rows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pick : s.where("discoveryRecommends", "articleId", null)) {
            String id = pick.get("articleId").getAsString();
            JsonObject article = s.find("articles", "id", id);
            if (article == null) {
                continue;
            }
            // an article of a course shows its teacher's picture beside the author
            JsonObject course = article.has("courseId") ? s.find("courses", "courseId", article.get("courseId").getAsString()) : null;
            JsonObject row = new JsonObject();
            row.addProperty("type", 1);
            row.add("title", article.get("title"));
            row.add("text", article.get("authorName"));
            row.addProperty("play", article.get("visits").getAsInt() + "次阅读");
            row.addProperty("time", article.get("createTime").getAsString().substring(0, 10));
            row.addProperty("zan", article.get("thumb").getAsInt() + "赞");
            int comments = 0;
            for (JsonObject comment : s.where("comments", "code", id)) {
                comments += comment.get("type").getAsInt() == 1 ? 1 : 0;
            }
            row.addProperty("msg", comments + "评论");
            row.addProperty("logo", CourseApi.url(s, article.get("image").getAsString()));
            row.addProperty("avatr", course == null ? "" : CourseApi.url(s, course.get("teacherImgUrl").getAsString()));
            rows.add(row);
        }
        return rows;
    }

    /** The five latest diaries of every circle, with their writers. */
    private List<JsonObject> diaries() {
        List<JsonObject> all = s.where("diaries", "id", null);
        all.sort(Comparator.comparing((JsonObject d) -> d.get("createDate").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject diary : all.subList(0, Math.min(5, all.size()))) {
            JsonObject user = s.find("users", "userId", diary.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.add("id", diary.get("id"));
            row.add("nickname", user == null ? null : user.get("nickname"));
            row.add("avatarUrl", user == null ? null : user.get("avatarUrl"));
            row.add("content", diary.get("content"));
            row.add("createDate", diary.get("createDate"));
            out.add(row);
        }
        return out;
    }
}
