/*
 * Backend stand-in, home side: the push messages a user has received (sent to everyone or to
 * them alone) with what they have read, and the search over courses, evaluations (when their
 * table is there) and articles. Its content comes with CourseApi's seed-content.json.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi {

    private final StubServer s;

    private HomeApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        HomeApi api = new HomeApi(s);
        api.notifications();
        api.search();
    }

    // ---- push messages ------------------------------------------------------------------------

    private void notifications() {
        s.route("GET", "/public/api/pzpushinfo/page", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject message : messages(req.user())) {
                JsonObject row = message.deepCopy();
                row.remove("userId");
                rows.add(row);
            }
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        s.route("GET", "/public/api/pzpushinfo/selectUnReadCount", req -> {
            JsonObject user = req.user();
            int unread = 0;
            for (JsonObject message : messages(user)) {
                if (!CourseApi.contains(CourseApi.list(user, "readPush"), message.get("id").getAsString())) {
                    unread++;
                }
            }
            return unread;
        });
        // Marks every message the user has so far as read.
        s.route("POST", "/public/api/pzpushinfo/settingRead", req -> {
            JsonObject user = req.user();
            JsonArray read = CourseApi.list(user, "readPush");
            for (JsonObject message : messages(user)) {
                if (!CourseApi.contains(read, message.get("id").getAsString())) {
                    read.add(message.get("id").getAsInt());
                }
            }
            return read.size();
        });
    }

    /** The messages sent to everyone or to this user, newest first. */
    private List<JsonObject> messages(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject message : s.where("pushInfos", "id", null)) {
            JsonElement to = message.get("userId");
            if (to == null || to.isJsonNull() || to.getAsLong() == user.get("userId").getAsLong()) {
                out.add(message);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> m.get("createDate").getAsString()).reversed());
        return out;
    }

    // ---- search -------------------------------------------------------------------------------

    /** Groups: mt "2" courses, "3" evaluations, "4" articles. */
    private void search() {
        s.route("POST", "/search/firstPage", req -> {
            String keyword = keyword(req.json());
            if (keyword.isEmpty()) {
                return new StubServer.Fail("请输入关键字", new JsonArray());
            }
            List<JsonObject> groups = new ArrayList<>();
            for (String mt : new String[]{"2", "3", "4"}) {
                List<JsonObject> hits = hits(mt, keyword);
                if (!hits.isEmpty()) {
                    groups.add(group(mt, hits, 1, 3));
                }
            }
            return groups;
        });
        s.route("POST", "/search/more", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String keyword = keyword(body);
            String mt = body.has("mt") ? body.get("mt").getAsString() : "";
            if (keyword.isEmpty()) {
                return new StubServer.Fail("请输入关键字", group(mt, new ArrayList<>(), 1, 10));
            }
            return group(mt, hits(mt, keyword), req.queryInt("pageIndex", 1), req.queryInt("pageSize", 10));
        });
    }

    private static String keyword(JsonElement body) {
        JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        return o.has("keyword") && !o.get("keyword").isJsonNull() ? o.get("keyword").getAsString().trim() : "";
    }

    private static JsonObject group(String mt, List<JsonObject> hits, int pageIndex, int pageSize) {
        JsonObject group = new JsonObject();
        group.addProperty("mt", mt);
        group.addProperty("total", hits.size());
        JsonArray data = new JsonArray();
        for (Object hit : (List<?>) StubServer.indexPage(hits, pageIndex, pageSize).get("data")) {
            data.add((JsonObject) hit);
        }
        group.add("data", data);
        return group;
    }

    /** The rows of one group whose title or text holds the keyword, the keyword marked. */
    private List<JsonObject> hits(String mt, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        if ("2".equals(mt)) {
            for (JsonObject course : s.where("courses", "courseId", null)) {
                if (holds(keyword, course, "title", "description")) {
                    JsonObject row = row(course.get("courseId").getAsString(), course.get("title").getAsString(), keyword,
                            course.get("imgurl"), course.get("description"));
                    JsonArray tags = new JsonArray();
                    for (JsonElement tag : course.getAsJsonArray("tags")) {
                        tags.add(mark(tag.getAsString(), keyword));
                    }
                    row.add("courseTag", tags);
                    row.add("testedNum", course.get("view"));
                    out.add(row);
                }
            }
        } else if ("3".equals(mt)) {
            for (JsonObject exam : s.where("exams", "id", null)) {
                if (holds(keyword, exam, "name", "summary")) {
                    JsonObject row = row(exam.get("id").getAsString(), exam.get("name").getAsString(), keyword,
                            exam.get("image"), exam.get("summary"));
                    for (String field : new String[]{"groupId", "isCharge", "price"}) {
                        row.add(field, exam.get(field));
                    }
                    row.add("testedNum", exam.get("answerNum"));
                    out.add(row);
                }
            }
        } else if ("4".equals(mt)) {
            for (JsonObject article : s.where("articles", "id", null)) {
                if (holds(keyword, article, "title", "about")) {
                    JsonObject row = row(article.get("id").getAsString(), article.get("title").getAsString(), keyword,
                            new JsonPrimitive(CourseApi.url(s, article.get("image").getAsString())), article.get("about"));
                    row.add("testedNum", article.get("visits"));
                    out.add(row);
                }
            }
        }
        return out;
    }

    private static JsonObject row(String id, String title, String keyword, JsonElement pic, JsonElement description) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("title", mark(title, keyword));
        row.add("pic", pic);
        row.add("description", description);
        return row;
    }

    private static boolean holds(String keyword, JsonObject record, String... fields) {
        for (String field : fields) {
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String mark(String text, String keyword) {
        return text.replace(keyword, "<font color=\"#ffc240\">" + keyword + "</font>");
    }
}
