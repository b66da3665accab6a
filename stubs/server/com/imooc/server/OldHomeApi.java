/*
 * Backend stand-in, the older home screens: the hot and the new lists of courses and evaluations
 * (an editor's picks, seeded in seed-oldhome.json, shown from the shared course and exam records,
 * so their views and answer counts are those the other screens change), the count of a user's
 * subscribed and learned courses, and the parent pact's settings. The older home's own categories
 * and courses (解码Ta by grade, the audio radio) are appended to the shared course tables.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
            JsonObject row;
            if (pick.get("type").getAsInt() == 1) {
                JsonObject course = s.find("courses", "courseId", pick.get("refId").getAsString());
                if (course == null) {
                    continue;
                }
                row = OldCourseApi.hotRow(course);
            } else {
                JsonObject exam = s.find("exams", "id", pick.get("refId").getAsString());
                if (exam == null) {
                    continue;
                }
                row = new JsonObject();
                row.addProperty("type", 2);
                row.add("questionId", exam.get("id"));
                for (String field : new String[]{"name", "image", "isCharge", "price", "answerNum"}) {
                    row.add(field, exam.get(field));
                }
            }
            row.add("createTime", pick.get("createTime"));
            rows.add(row);
        }
        return rows;
    }

    private void courses() {
        // status 0: the courses the user subscribed to, ifUpdate 1 when one of them has a new
        // lesson; status 1: the courses he learned. They count the lists of interestFinish/list.
        s.route("GET", "/lesson/api/course/countInterestFinish", req -> {
            JsonObject user = req.user();
            List<JsonObject> subscribed = OldCourseApi.subscribed(s, user);
            int updated = 0;
            for (JsonObject course : subscribed) {
                if (course.get("ifUpdate").getAsInt() == 1) {
                    updated = 1;
                }
            }
            JsonArray data = new JsonArray();
            data.add(count(0, subscribed.size(), updated));
            data.add(count(1, OldCourseApi.learned(s, user).size(), 0));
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
