/*
 * Backend stand-in, the older calls of the question service and the courses an evaluation
 * recommends: a user's reports of one test with the remarks the user gives them, the question
 * sheet of a signed-in user, and the courses whose tags match a test's tags. The tests, reports and
 * answers in progress are those of EvaluationApi (tables exams, examResults, examProgress).
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class OldEvaluationApi {

    private final StubServer s;

    private OldEvaluationApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-oldevaluation.json");
        OldEvaluationApi api = new OldEvaluationApi(s);
        api.reports();
        api.sheet();
        api.recommend();
    }

    private void reports() {
        // The user's reports of the test, newest first, each named by its result.
        s.route("GET", "/question/api/examresult/record", req -> {
            JsonObject user = req.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject result : s.where("examResults", "userId", user.get("userId").getAsLong())) {
                if (result.get("examId").getAsString().equals(req.query("examId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", result.get("id").getAsLong());
                    row.addProperty("name", result.get("typeName").getAsString());
                    row.addProperty("remark", result.has("remark") ? result.get("remark").getAsString() : "");
                    row.addProperty("createTime", result.get("createTime").getAsString());
                    out.add(row);
                }
            }
            Collections.reverse(out);
            return StubServer.page(out, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        s.route("GET", "/question/api/examresult/remark", req -> {
            JsonObject user = req.user();
            JsonObject result = s.find("examResults", "id", req.query("id"));
            if (result == null || result.get("userId").getAsLong() != user.get("userId").getAsLong()) {
                return new StubServer.Fail("报告不存在", "");
            }
            result.addProperty("remark", req.query("remark") == null ? "" : req.query("remark"));
            return "修改成功";
        });
    }

    // The signed-in user's question sheet, with the answers of an attempt under way marked.
    private void sheet() {
        s.route("GET", "/question/api/examresult/examresultvo/{examId}", req -> {
            JsonObject user = req.user();
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", null);
            }
            JsonObject picks = new JsonObject();
            for (JsonObject progress : s.where("examProgress", "userId", user.get("userId").getAsLong())) {
                if (progress.get("examId").getAsInt() == exam.get("id").getAsInt() && !progress.has("resultId")) {
                    picks = progress.getAsJsonObject("picks");
                }
            }
            return EvaluationApi.sheet(exam, picks);
        });
    }

    // Courses carrying a tag the test's tags stand for, those matching more of them first.
    private void recommend() {
        s.route("POST", "/lesson/api/course/questionReco", req -> {
            JsonObject body = req.json().getAsJsonObject();
            Set<String> wanted = new LinkedHashSet<>();
            for (JsonElement tag : body.has("tags") ? body.getAsJsonArray("tags") : new JsonArray()) {
                JsonObject known = s.find("examTags", "tagId", tag.getAsInt());
                if (known != null) {
                    wanted.add(known.get("courseTag").getAsString());
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject course : s.where("courses", "courseId", null)) {
                if (matches(course, wanted) > 0) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"courseId", "title", "description", "imgurl", "view", "publish", "ifUpdate", "tags"}) {
                        row.add(field, course.get(field));
                    }
                    out.add(row);
                }
            }
            out.sort(Comparator.comparingInt(row -> -matches(row, wanted)));
            int pageIndex = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 1;
            int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 5;
            return StubServer.indexPage(out, pageIndex, pageSize);
        });
    }

    private static int matches(JsonObject course, Set<String> wanted) {
        int n = 0;
        for (JsonElement tag : course.getAsJsonArray("tags")) {
            if (wanted.contains(tag.getAsString())) {
                n++;
            }
        }
        return n;
    }
}
