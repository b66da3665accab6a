/*
 * Backend stand-in, content side: course categories and courses with their catalogues, articles
 * (pages, likes, visits, shares, finished reads, posters, recommendations, daily picks), the
 * interest tags, comments on articles and videos, and the videos and live streams. Content comes
 * from seed-content.json; what a user does is kept on the records and on the user (liked,
 * visited and finished articles, chosen tags) so later answers show it.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class CourseApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer s;

    private CourseApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-content.json");
        CourseApi api = new CourseApi(s);
        api.courses();
        api.tags();
        api.articles();
        api.comments();
        api.specials();
        api.pictures();
    }

    // ---- courses ------------------------------------------------------------------------------

    private void courses() {
        s.route("GET", "/lesson/api/course/category/{categoryId}", req -> {
            JsonObject out = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonObject c : s.where("courseCategories", "parent", req.param("categoryId"))) {
                JsonObject tab = new JsonObject();
                tab.add("categoryId", c.get("categoryId"));
                tab.add("label", c.get("label"));
                data.add(tab);
            }
            out.add("data", data);
            return out;
        });
        s.route("GET", "/lesson/course/category/updateTime", req -> s.db.get("categoryUpdateTime").getAsString());
        s.route("GET", "/lesson/api/course/list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject course : s.where("courses", "categoryId", req.query("categoryId"))) {
                // a course meant for some grades only is left out of another grade's list
                if (req.query("grade") == null || !course.has("grades") || contains(list(course, "grades"), req.query("grade"))) {
                    out.add(courseRow(course));
                }
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 10));
        });
        // Other courses of the same category as the given one; all courses without one.
        s.route("GET", "/lesson/api/course/courseRSS", req -> {
            JsonObject course = s.find("courses", "courseId", req.query("courseId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject other : s.where("courses", "categoryId", course == null ? null : course.get("categoryId").getAsString())) {
                if (other != course) {
                    out.add(courseRow(other));
                }
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 5));
        });
        s.route("GET", "/lesson/api/course/courseDesc/{courseId}", req -> {
            JsonObject course = s.find("courses", "courseId", req.param("courseId"));
            if (course == null) {
                return new StubServer.Fail("课程不存在", null);
            }
            JsonObject user = req.userOrNull();
            JsonObject out = new JsonObject();
            for (String field : new String[]{"title", "description", "imgUrl", "teacherName"}) {
                out.add(field, course.get(field));
            }
            out.addProperty("teacherImgUrl", url(course.get("teacherImgUrl").getAsString()));
            out.addProperty("view1", course.get("view").getAsInt());
            out.addProperty("status", user != null && contains(list(user, "subscribed"), course.get("courseId").getAsString()) ? 1 : 0);
            // The latest learners first, as many as the screen has room for.
            JsonArray learners = list(course, "learners");
            JsonArray userInfo = new JsonArray();
            for (int i = learners.size() - 1; i >= 0 && userInfo.size() < 4; i--) {
                JsonObject learner = s.find("users", "userId", learners.get(i).getAsLong());
                if (learner != null) {
                    JsonObject avatar = new JsonObject();
                    avatar.add("avatarUrl", learner.get("avatarUrl"));
                    userInfo.add(avatar);
                }
            }
            out.add("userInfo", userInfo);
            return out;
        });
        s.route("GET", "/lesson/api/course/catalogue", req -> {
            JsonObject user = req.userOrNull();
            List<JsonObject> lessons = s.where("articles", "courseId", req.query("courseId"));
            lessons.sort(Comparator.comparingInt(a -> a.get("sort").getAsInt()));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject article : lessons) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "title", "visits", "thumb", "createTime"}) {
                    row.add(field, article.get(field));
                }
                row.addProperty("image", url(article.get("image").getAsString()));
                row.addProperty("type", 0);
                row.addProperty("ifRead", user != null && contains(list(user, "visited"), article.get("id").getAsString()) ? 1 : 0);
                row.addProperty("comment", where("comments", "type", 1, "code", article.get("id").getAsString()).size());
                row.add("tagList", article.get("tags"));
                out.add(row);
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 10));
        });
        s.route("GET", "/lesson/api/course/subscrib", req -> {
            JsonArray subscribed = list(req.user(), "subscribed");
            String courseId = req.query("courseId");
            remove(subscribed, courseId);
            if (req.queryInt("status", 0) == 1) {
                subscribed.add(courseId);
            }
            return String.valueOf(req.queryInt("status", 0));
        });
    }

    private JsonObject courseRow(JsonObject course) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"courseId", "title", "description", "imgurl", "view", "publish", "ifUpdate", "tags"}) {
            row.add(field, course.get(field));
        }
        // the older lists (recommendations, audio radio) read the count as views
        row.add("views", course.get("view"));
        return row;
    }

    // ---- interest tags ------------------------------------------------------------------------

    private void tags() {
        s.route("GET", "/article/api/recommTag/getBaseConfig", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject tag : s.where("recommTags", "tagId", null)) {
                JsonObject row = tag.deepCopy();
                row.add("name", tag.get("tagName"));
                row.addProperty("select", false);
                out.add(row);
            }
            return out;
        });
        s.route("POST", "/article/api/recommTag/getMyRecommTag", req -> list(req.user(), "recommTags"));
        // The chosen tags replace the earlier ones; saving (even none, a skip) ends the prompt.
        s.route("POST", "/article/api/recommTag/addrecommTag", req -> {
            JsonObject user = req.user();
            JsonArray chosen = new JsonArray();
            JsonElement body = req.json();
            if (body.isJsonArray()) {
                for (JsonElement tag : body.getAsJsonArray()) {
                    chosen.add(tag.getAsJsonObject().get("tagId").getAsInt());
                }
            }
            user.add("recommTags", chosen);
            user.addProperty("isEject", 1);
            return "保存成功";
        });
    }

    // ---- articles -----------------------------------------------------------------------------

    private void articles() {
        s.route("GET", "/article/api/article/findArticleExtendById", req -> {
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            JsonObject user = req.userOrNull();
            JsonObject out = new JsonObject();
            out.add("thumb", article.get("thumb"));
            out.add("visits", article.get("visits"));
            out.addProperty("thumbFlag", user != null && contains(list(user, "liked"), article.get("id").getAsString()) ? 1 : 0);
            return out;
        });
        // type 1 likes, 2 takes the like back; each only once per user.
        s.route("GET", "/article/api/article/thumb", req -> {
            JsonObject user = req.user();
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            String id = article.get("id").getAsString();
            JsonArray liked = list(user, "liked");
            boolean had = remove(liked, id);
            if (req.queryInt("type", 1) == 1) {
                liked.add(id);
                add(article, "thumb", had ? 0 : 1);
                return "点赞成功";
            }
            add(article, "thumb", had ? -1 : 0);
            return "已取消";
        });
        s.route("GET", "/article/api/article/addVisits", req -> {
            JsonObject user = req.user();
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            String id = article.get("id").getAsString();
            JsonArray visited = list(user, "visited");
            remove(visited, id);
            visited.add(id);
            add(article, "visits", 1);
            // Reading a lesson makes the reader one of the course's learners.
            JsonObject course = article.has("courseId") ? s.find("courses", "courseId", article.get("courseId").getAsString()) : null;
            if (course != null && !contains(list(course, "learners"), user.get("userId").getAsString())) {
                list(course, "learners").add(user.get("userId").getAsLong());
                add(course, "view", 1);
            }
            return "ok";
        });
        s.route("GET", "/article/api/article/addRetransmission", req -> {
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            add(article, "retransmission", 1);
            return "ok";
        });
        s.route("GET", "/article/api/article/getByIdForShare", req -> {
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            JsonObject out = new JsonObject();
            out.addProperty("qrCodeUrl", s.baseUrl() + "article/posters/" + article.get("id").getAsString() + ".png");
            return out;
        });
        s.route("GET", "/article/article/finished", req -> {
            JsonObject user = req.user();
            JsonObject article = article(req.query("articleId"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            JsonArray finished = list(user, "finished");
            if (!contains(finished, article.get("id").getAsString())) {
                finished.add(article.get("id").getAsString());
                add(article, "finishedCount", 1);
            }
            return article.get("finishedCount").getAsInt();
        });
        s.route("GET", "/article/api/article/about/{id}", req -> {
            JsonObject article = article(req.param("id"));
            return article == null ? new JsonArray() : article.get("recommends");
        });
        s.route("GET", "/article/api/article/findNewArticle", req -> {
            List<JsonObject> all = s.where("articles", "id", null);
            all.sort(Comparator.comparing((JsonObject a) -> a.get("createTime").getAsString()).reversed());
            return articlePage(all, req);
        });
        s.route("GET", "/article/api/article/findMyThumb", req -> articlePage(articles(list(req.user(), "liked")), req));
        s.route("GET", "/article/api/article/findMyVisits", req -> articlePage(articles(list(req.user(), "visited")), req));
        // The day's picks, those matching the reader's interest tags first.
        s.route("POST", "/article/api/recommDay/getMyData", req -> {
            JsonObject user = req.userOrNull();
            JsonArray tags = user == null ? new JsonArray() : list(user, "recommTags");
            List<JsonObject> picks = new ArrayList<>();
            for (JsonElement id : s.db.getAsJsonArray("dailyPicks")) {
                picks.add(article(id.getAsString()));
            }
            picks.sort(Comparator.comparingInt(a -> matches(a, tags) ? 0 : 1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject article : picks) {
                out.add(articleRow(article));
            }
            return out;
        });
        // Pages of the article family; registered last, as {id} would take any of the above.
        s.route("GET", "/article/api/article/{id}", req -> {
            JsonObject article = article(req.param("id"));
            if (article == null) {
                return new StubServer.Fail("文章不存在", null);
            }
            JsonObject out = new JsonObject();
            for (String field : new String[]{"title", "coursePic", "about"}) {
                out.add(field, article.get(field));
            }
            out.addProperty("image", url(article.get("image").getAsString()));
            out.addProperty("url", s.baseUrl() + "article/pages/" + article.get("id").getAsString() + ".html");
            return out;
        });
        s.route("GET", "/article/pages/{name}", req -> {
            JsonObject article = article(req.param("name").replace(".html", ""));
            if (article == null) {
                throw new StubServer.HttpError(404, "no such page");
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(article.get("title").getAsString()).append("</title></head><body><h1>")
                    .append(article.get("title").getAsString()).append("</h1>");
            for (JsonElement paragraph : article.getAsJsonArray("content")) {
                html.append("<p>").append(paragraph.getAsString()).append("</p>");
            }
            html.append("</body></html>");
            return new StubServer.FileBody(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    private JsonObject article(String id) {
        return id == null ? null : s.find("articles", "id", id);
    }

    /** The articles of the ids, the last added first. */
    private List<JsonObject> articles(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject article = article(ids.get(i).getAsString());
            if (article != null) {
                out.add(article);
            }
        }
        return out;
    }

    private Object articlePage(List<JsonObject> articles, StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : articles) {
            rows.add(articleRow(article));
        }
        return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
    }

    private JsonObject articleRow(JsonObject article) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "title", "tags", "authorName", "visits", "thumb", "createTime"}) {
            row.add(field, article.get(field));
        }
        row.addProperty("image", url(article.get("image").getAsString()));
        if (article.has("courseId")) {
            JsonObject course = s.find("courses", "courseId", article.get("courseId").getAsString());
            row.add("courseId", article.get("courseId"));
            row.add("courseName", course == null ? null : course.get("title"));
        }
        return row;
    }

    private static boolean matches(JsonObject article, JsonArray tagIds) {
        for (JsonElement tag : article.getAsJsonArray("tags")) {
            if (contains(tagIds, tag.getAsJsonObject().get("tagId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ---- comments on articles (type 1) and videos (type 2) ------------------------------------

    private void comments() {
        // findType 1 hottest, 2 newest; pinned ones lead either way.
        s.route("GET", "/article/api/comment/queryOneComment", req -> {
            List<JsonObject> all = where("comments", "type", req.queryInt("type", 1), "code", req.query("code"));
            all.removeIf(c -> c.get("parentId").getAsInt() != 0);
            Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed();
            Comparator<JsonObject> order = req.queryInt("findType", 1) == 1
                    ? Comparator.comparingInt((JsonObject c) -> -c.get("thumbs").getAsInt()).thenComparing(newest) : newest;
            all.sort(Comparator.comparingInt((JsonObject c) -> -c.get("isTop").getAsInt()).thenComparing(order));
            return commentPage(all, req);
        });
        s.route("GET", "/article/api/comment/queryTwoComment", req -> {
            List<JsonObject> all = s.where("comments", "parentId", req.query("parentId"));
            all.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
            return commentPage(all, req);
        });
        s.route("GET", "/article/api/comment/findCount", req -> where("comments", "type", req.queryInt("type", 1), "code", req.query("code")).size());
        s.route("POST", "/article/api/comment/addOneComment", req -> addComment(req.user(), req.json().getAsJsonObject(), 0));
        s.route("POST", "/article/api/comment/addTwoComment", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject parent = s.find("comments", "id", body.get("parentId").getAsInt());
            if (parent == null) {
                return new StubServer.Fail("评论不存在", null);
            }
            return addComment(req.user(), body, parent.get("id").getAsInt());
        });
        s.route("GET", "/article/api/comment/thumb", req -> {
            JsonObject user = req.user();
            JsonObject comment = s.find("comments", "id", req.query("id"));
            if (comment == null) {
                return new StubServer.Fail("评论不存在", null);
            }
            boolean had = remove(list(comment, "likers"), user.get("userId").getAsString());
            if (req.queryInt("thumbType", 1) == 1) {
                list(comment, "likers").add(user.get("userId").getAsLong());
                add(comment, "thumbs", had ? 0 : 1);
                return "点赞成功";
            }
            add(comment, "thumbs", had ? -1 : 0);
            return "已取消";
        });
    }

    private Object addComment(JsonObject user, JsonObject body, int parentId) {
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            return new StubServer.Fail("请填写评论内容", null);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", s.nextId("comments"));
        comment.addProperty("type", body.get("type").getAsInt());
        comment.addProperty("code", body.get("code").getAsString());
        comment.addProperty("parentId", parentId);
        comment.add("userId", user.get("userId"));
        comment.add("nickname", body.has("nickname") ? body.get("nickname") : user.get("nickname"));
        comment.add("userImg", body.has("userImg") ? body.get("userImg") : user.get("avatarUrl"));
        comment.addProperty("content", content);
        comment.addProperty("createTime", LocalDateTime.now().format(TIME));
        comment.addProperty("thumbs", 0);
        comment.add("likers", new JsonArray());
        comment.addProperty("isSpecialist", 0);
        comment.addProperty("isTop", 0);
        s.table("comments").add(comment);
        return "发布成功";
    }

    private Object commentPage(List<JsonObject> comments, StubServer.Req req) {
        JsonObject user = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "userImg", "nickname", "content", "thumbs", "isSpecialist", "isTop"}) {
                row.add(field, c.get(field));
            }
            row.addProperty("createTimeStr", c.get("createTime").getAsString().substring(0, 16));
            row.addProperty("comments", s.where("comments", "parentId", c.get("id").getAsInt()).size());
            row.addProperty("thumbFlag", user != null && contains(list(c, "likers"), user.get("userId").getAsString()) ? 1 : 0);
            row.addProperty("flag", 0);
            row.addProperty("showType", 0);
            rows.add(row);
        }
        return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
    }

    // ---- videos and live streams --------------------------------------------------------------

    private void specials() {
        // A live stream's start is seeded as seconds before the server's own start.
        long now = System.currentTimeMillis();
        for (JsonObject special : s.where("specials", "type", "1")) {
            special.addProperty("liveStart", now - special.get("liveOffset").getAsLong() * 1000);
        }
        s.route("GET", "/stream/api/category/list", req -> {
            JsonObject out = new JsonObject();
            out.add("data", s.table("specialCategories"));
            return out;
        });
        s.route("GET", "/stream/api/mediaCourse/list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject special : s.where("specials", "categoryId", req.query("categoryId"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "name", "expertName", "expertImg", "playNum", "type"}) {
                    row.add(field, special.get(field));
                }
                row.addProperty("imgUrl", url(special.get("imgUrl").getAsString()));
                row.addProperty("statusDesc", status(special));
                out.add(row);
            }
            return StubServer.indexPage(out, req.queryInt("pageIndex", 1), req.queryInt("pageSize", 10));
        });
        s.route("GET", "/stream/api/mediaCourse/detai", req -> {
            JsonObject special = s.find("specials", "id", req.query("id"));
            if (special == null) {
                return new StubServer.Fail("视频不存在", null);
            }
            add(special, "playNum", 1);
            JsonObject out = new JsonObject();
            for (String field : new String[]{"name", "description", "videoUrl", "type", "shareUrl"}) {
                out.add(field, special.get(field));
            }
            out.addProperty("imgUrl", url(special.get("imgUrl").getAsString()));
            out.addProperty("statusDesc", status(special));
            return out;
        });
        // How far into the live stream it is now, in seconds.
        s.route("GET", "/stream/api/mediaCourse/currentSecond", req -> {
            JsonObject special = s.find("specials", "id", req.query("id"));
            if (special == null) {
                return new StubServer.Fail("视频不存在", null);
            }
            JsonObject out = new JsonObject();
            out.add("type", special.get("type"));
            out.addProperty("statusDesc", status(special));
            long elapsed = special.has("liveStart") ? (System.currentTimeMillis() - special.get("liveStart").getAsLong()) / 1000 : 0;
            out.addProperty("current", "2".equals(status(special)) ? elapsed : 0);
            return out;
        });
        s.route("GET", "/stream/api/mediaCourse/getPostUrl", req -> {
            JsonObject special = s.find("specials", "id", req.query("id"));
            if (special == null) {
                return new StubServer.Fail("视频不存在", null);
            }
            return s.baseUrl() + "stream/posters/" + special.get("id").getAsString() + ".png";
        });
    }

    /** "1" not started, "2" live now, "3" over (replay); videos have none. */
    private static String status(JsonObject special) {
        if (!special.has("liveStart")) {
            return null;
        }
        long elapsed = (System.currentTimeMillis() - special.get("liveStart").getAsLong()) / 1000;
        return elapsed < 0 ? "1" : elapsed < special.get("liveLength").getAsLong() ? "2" : "3";
    }

    // ---- pictures: posters, covers and course introductions -----------------------------------

    private void pictures() {
        for (String path : new String[]{"/article/posters/{name}", "/stream/posters/{name}", "/lesson/pictures/{name}",
                "/article/pictures/{name}", "/stream/pictures/{name}"}) {
            s.route("GET", path, req -> new StubServer.FileBody(png(300, 480), "image/png"));
        }
    }

    /** A path of this server given in the seed, as a full URL. */
    private String url(String path) {
        return url(s, path);
    }

    static String url(StubServer s, String path) {
        return path.startsWith("/") ? s.baseUrl() + path.substring(1) : path;
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFFC240);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private List<JsonObject> where(String table, String field1, Object value1, String field2, Object value2) {
        List<JsonObject> out = s.where(table, field1, value1);
        out.removeIf(o -> !o.has(field2) || !o.get(field2).getAsString().equals(String.valueOf(value2)));
        return out;
    }

    /** The array held in the field, made empty when there is none yet. */
    static JsonArray list(JsonObject record, String field) {
        if (!record.has(field) || !record.get(field).isJsonArray()) {
            record.add(field, new JsonArray());
        }
        return record.getAsJsonArray(field);
    }

    static boolean contains(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean remove(JsonArray values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getAsString().equals(value)) {
                values.remove(i);
                return true;
            }
        }
        return false;
    }

    private static void add(JsonObject record, String field, int delta) {
        int now = record.has(field) ? record.get(field).getAsInt() : 0;
        record.addProperty(field, now + delta);
    }
}
