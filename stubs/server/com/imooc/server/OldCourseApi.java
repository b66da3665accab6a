/*
 * Backend stand-in, the older course lists: a user's subscribed courses (those he subscribed to
 * on a course page, the latest first) and learned courses (those he read a lesson of, the last
 * read first), and the hot courses (most learned first). They read the courses, articles and
 * per-user lists that CourseApi keeps, so a subscription or a read shows here at once. The audio
 * radio's sub-categories and courses come from seed-oldcourse.json.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OldCourseApi {

    private final StubServer s;

    private OldCourseApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-oldcourse.json");
        OldCourseApi api = new OldCourseApi(s);
        // status 0 subscribed, 1 learned; a visitor has neither.
        s.route("GET", "/lesson/api/course/interestFinish/list", req -> {
            JsonObject user = req.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            if (user != null) {
                for (JsonObject course : req.queryInt("status", 0) == 1 ? learned(s, user) : subscribed(s, user)) {
                    out.add(api.row(course, user));
                }
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 10));
        });
        s.route("GET", "/public/api/hotextend/courseList", req -> {
            List<JsonObject> courses = s.where("courses", "publish", 1);
            courses.sort(Comparator.comparingInt((JsonObject c) -> -c.get("view").getAsInt()));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject course : courses) {
                out.add(hotRow(course));
            }
            return StubServer.page(out, req.queryInt("current", 1), req.queryInt("size", 10));
        });
    }

    /** A course as a row of the hot lists (type 1). */
    static JsonObject hotRow(JsonObject course) {
        JsonObject row = new JsonObject();
        row.addProperty("type", 1);
        for (String field : new String[]{"courseId", "title", "description", "imgurl"}) {
            row.add(field, course.get(field));
        }
        row.add("views", course.get("view"));
        return row;
    }

    static List<JsonObject> subscribed(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray ids = CourseApi.list(user, "subscribed");
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject course = s.find("courses", "courseId", ids.get(i).getAsString());
            if (course != null) {
                out.add(course);
            }
        }
        return out;
    }

    /** Courses of the lessons read, the last read first; then those learned before any read was kept. */
    static List<JsonObject> learned(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray visited = CourseApi.list(user, "visited");
        for (int i = visited.size() - 1; i >= 0; i--) {
            JsonObject article = s.find("articles", "id", visited.get(i).getAsString());
            JsonObject course = article == null || !article.has("courseId") ? null : s.find("courses", "courseId", article.get("courseId").getAsString());
            if (course != null && !out.contains(course)) {
                out.add(course);
            }
        }
        for (JsonObject course : s.where("courses", "courseId", null)) {
            if (!out.contains(course) && CourseApi.contains(CourseApi.list(course, "learners"), user.get("userId").getAsString())) {
                out.add(course);
            }
        }
        return out;
    }

    private JsonObject row(JsonObject course, JsonObject user) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"courseId", "title", "description", "imgurl", "view", "publish", "ifUpdate", "tags"}) {
            row.add(field, course.get(field));
        }
        List<JsonObject> lessons = s.where("articles", "courseId", course.get("courseId").getAsString());
        int read = 0;
        for (JsonObject lesson : lessons) {
            if (CourseApi.contains(CourseApi.list(user, "visited"), lesson.get("id").getAsString())) {
                read++;
            }
        }
        row.addProperty("lastLearnTimeDesc", read == 0 ? "还未开始学习" : "已学" + read + "/" + lessons.size() + "讲");
        return row;
    }
}
