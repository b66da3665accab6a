/*
 * Backend stand-in, the older home screens: the hot and the new lists of courses and evaluations
 * (an editor's picks, seeded in seed-oldhome.json, shown from the shared course and exam records,
 * so their views and answer counts are those the other screens change), the count of a user's
 * subscribed and learned courses, and the parent pact's settings. The older home's own categories
 * and courses (解码Ta by grade, the audio radio) are appended to the shared course tables.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class OldHomeApi {

    private final StubServer s;

    private OldHomeApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-oldhome.json");
        OldHomeApi api = new OldHomeApi(s);
        api.lists();
        api.courses();
        s.route("GET", "/member/api/umsmembertask/config", req -> s.db.get("pactConfig"));
    }

    private void lists() {
        // The most viewed or answered first.
        s.route("GET", "/public/api/hotextend/list", req -> {
            List<JsonObject> rows = rows();
            rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("type").getAsInt() == 1
                    ? row.get("views").getAsInt() : row.get("answerNum").getAsInt()).reversed());
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        // The latest picks first.
        s.route("GET", "/public/api/hotextend/new/list", req -> {
            List<JsonObject> rows = rows();
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString()).reversed());
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
    }

    /** Each pick as a course (type 1) or an evaluation (type 2) row, as the records are now. */
    private List<JsonObject> rows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pick : s.where("hotExtends", "id", null)) {
            JsonObject row = new JsonObject();
            int type = pick.get("type").getAsInt();
            row.addProperty("type", type);
            row.add("createTime", pick.get("createTime"));
            if (type == 1) {
                JsonObject course = s.find("courses", "courseId", pick.get("refId").getAsString());
                if (course == null) {
                    continue;
                }
                for (String field : new String[]{"courseId", "title", "description", "imgurl"}) {
                    row.add(field, course.get(field));
                }
                row.add("views", course.get("view"));
            } else {
                JsonObject exam = s.find("exams", "id", pick.get("refId").getAsString());
                if (exam == null) {
                    continue;
                }
                row.add("questionId", exam.get("id"));
                for (String field : new String[]{"name", "image", "isCharge", "price", "answerNum"}) {
                    row.add(field, exam.get(field));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private void courses() {
        // status 0: the courses the user subscribed to, ifUpdate 1 when one of them has a new
        // lesson; status 1: the courses of which he has read a lesson.
        s.route("GET", "/lesson/api/course/countInterestFinish", req -> {
            JsonObject user = req.user();
            int updated = 0;
            JsonArray subscribed = CourseApi.list(user, "subscribed");
            for (JsonElement courseId : subscribed) {
                JsonObject course = s.find("courses", "courseId", courseId.getAsString());
                if (course != null && course.get("ifUpdate").getAsInt() == 1) {
                    updated = 1;
                }
            }
            Set<String> learned = new LinkedHashSet<>();
            for (JsonElement articleId : CourseApi.list(user, "visited")) {
                JsonObject article = s.find("articles", "id", articleId.getAsString());
                if (article != null && article.has("courseId") && !article.get("courseId").isJsonNull()) {
                    learned.add(article.get("courseId").getAsString());
                }
            }
            JsonArray data = new JsonArray();
            data.add(count(0, subscribed.size(), updated));
            data.add(count(1, learned.size(), 0));
            JsonObject out = new JsonObject();
            out.add("data", data);
            return out;
        });
    }

    private static JsonObject count(int status, int courseNum, int ifUpdate) {
        JsonObject row = new JsonObject();
        row.addProperty("status", status);
        row.addProperty("courseNum", courseNum);
        row.addProperty("ifUpdate", ifUpdate);
        return row;
    }
}
