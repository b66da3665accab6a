/*
 * Backend stand-in, round-table topics: the topic lists (hot and newest), a topic with its red
 * and blue sides, one vote per user, visits and shares, the share poster, the topics a user took
 * part in, and the topic comments (two levels, a side per comment, likes per user).
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class TopicApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer s;

    private TopicApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws java.io.IOException {
        s.seed("seed-topic.json");
        TopicApi api = new TopicApi(s);
        api.topics();
        api.comments();
    }

    private void topics() {
        s.route("GET", "/article/api/topic/findTopic/v2.0", req -> {
            List<JsonObject> all = s.where("topics", "id", null);
            if (req.queryInt("type", 1) == 2) {
                all.sort(Comparator.comparing((JsonObject t) -> str(t, "createTime")).thenComparingInt(t -> num(t, "id")).reversed());
            } else {
                // Hot: the pinned first, then the most discussed.
                all.sort(Comparator.comparingInt((JsonObject t) -> num(t, "isTop")).reversed()
                        .thenComparing(Comparator.comparingInt(this::commentCount).reversed()));
            }
            return page(summaries(all), req);
        });
        s.route("GET", "/article/api/topic/findMyThumb", req -> {
            long userId = req.user().get("userId").getAsLong();
            // The topics the user voted on or commented on, the latest taken part in first.
            Map<Integer, String> last = new LinkedHashMap<>();
            for (JsonObject v : s.where("topicVotes", "userId", userId)) {
                last.merge(num(v, "topicId"), str(v, "createTime"), (a, b) -> a.compareTo(b) > 0 ? a : b);
            }
            for (JsonObject c : s.where("topicComments", "userId", userId)) {
                last.merge(num(c, "topicId"), str(c, "createTime"), (a, b) -> a.compareTo(b) > 0 ? a : b);
            }
            List<JsonObject> mine = new ArrayList<>();
            last.entrySet().stream().sorted(Map.Entry.<Integer, String>comparingByValue().reversed())
                    .forEach(e -> {
                        JsonObject topic = s.find("topics", "id", e.getKey());
                        if (topic != null) {
                            mine.add(topic);
                        }
                    });
            return page(summaries(mine), req);
        });
        s.route("GET", "/article/api/topic/findDetail/{id}", req -> {
            JsonObject topic = s.find("topics", "id", req.param("id"));
            if (topic == null) {
                return new StubServer.Fail("话题不存在", null);
            }
            JsonObject out = new JsonObject();
            for (String field : new String[]{"id", "type", "title", "about", "content", "image", "redPoint", "bluePoint"}) {
                out.add(field, topic.get(field));
            }
            out.addProperty("redCount", num(topic, "redCount"));
            out.addProperty("blueCount", num(topic, "blueCount"));
            out.addProperty("userCount", num(topic, "userCount"));
            JsonObject user = req.userOrNull();
            JsonObject vote = user == null ? null : vote(topic, user);
            out.addProperty("userFlag", vote == null ? 0 : num(vote, "flag"));
            return out;
        });
        s.route("GET", "/article/api/topic/findTopicExtendById", req -> {
            JsonObject topic = s.find("topics", "id", req.query("topicId"));
            if (topic == null) {
                return new StubServer.Fail("话题不存在", null);
            }
            JsonObject out = new JsonObject();
            out.addProperty("comment", commentCount(topic));
            return out;
        });
        s.route("GET", "/article/api/topic/addVisits", req -> String.valueOf(bump(req.query("topicId"), "visits")));
        s.route("GET", "/article/api/topic/addRetransmission", req -> String.valueOf(bump(req.query("topicId"), "retransmissions")));
        s.route("GET", "/article/api/topic/getByIdForShare", req -> {
            JsonObject topic = s.find("topics", "id", req.query("id"));
            if (topic == null) {
                return new StubServer.Fail("话题不存在", null);
            }
            if (!topic.has("posterUrl")) {
                topic.addProperty("posterUrl", s.store("topic-" + num(topic, "id") + ".png", poster()));
            }
            JsonObject out = new JsonObject();
            out.add("qrCodeUrl", topic.get("posterUrl"));
            return out;
        });
        s.route("GET", "/article/api/topic/addTopicVote", req -> {
            JsonObject user = req.user();
            JsonObject topic = s.find("topics", "id", req.query("topicId"));
            int flag = req.queryInt("flag", 0);
            if (topic == null || num(topic, "type") != 2) {
                return new StubServer.Fail("该话题不能投票", null);
            }
            if (flag != 1 && flag != 2) {
                return new StubServer.Fail("请选择红方或蓝方", null);
            }
            if (vote(topic, user) != null) {
                return new StubServer.Fail("您已经投过票了", null);
            }
            castVote(topic, user, flag);
            return "投票成功";
        });
    }

    private void comments() {
        s.route("GET", "/article/api/topicComment/queryOneComment", req -> {
            int topicId = req.queryInt("topicId", 0);
            int flag = req.queryInt("flag", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("topicComments", "topicId", topicId)) {
                if (num(c, "parentId") == 0 && (flag == 0 || num(c, "flag") == flag)) {
                    out.add(c);
                }
            }
            sort(out, req.queryInt("findType", 2));
            return page(shown(out, req.userOrNull()), req);
        });
        s.route("GET", "/article/api/topicComment/queryTwoComment", req -> {
            List<JsonObject> out = s.where("topicComments", "parentId", req.queryInt("parentId", -1));
            sort(out, 2);
            return page(shown(out, req.userOrNull()), req);
        });
        s.route("POST", "/article/api/topicComment/addOneComment", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            JsonObject topic = s.find("topics", "id", body.get("topicId").getAsInt());
            if (topic == null) {
                return new StubServer.Fail("话题不存在", null);
            }
            if (str(body, "content").trim().isEmpty()) {
                return new StubServer.Fail("请填写评论内容", null);
            }
            int flag = num(body, "flag");
            // A side chosen with the comment counts as the user's vote, unless there is one.
            if ((flag == 1 || flag == 2) && num(topic, "type") == 2 && vote(topic, user) == null) {
                castVote(topic, user, flag);
            }
            addComment(topic, user, body, 0, flag);
            return "发布成功";
        });
        s.route("POST", "/article/api/topicComment/addTwoComment", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            JsonObject parent = s.find("topicComments", "id", num(body, "parentId"));
            if (parent == null) {
                return new StubServer.Fail("评论不存在", null);
            }
            if (str(body, "content").trim().isEmpty()) {
                return new StubServer.Fail("请填写评论内容", null);
            }
            addComment(s.find("topics", "id", num(parent, "topicId")), user, body, num(parent, "id"), 0);
            parent.addProperty("comments", num(parent, "comments") + 1);
            return "发布成功";
        });
        s.route("GET", "/article/api/topicComment/thumb", req -> {
            JsonObject comment = s.find("topicComments", "id", req.query("id"));
            if (comment == null) {
                return new StubServer.Fail("评论不存在", null);
            }
            return String.valueOf(thumb(comment, req.user(), req.queryInt("type", 1)));
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Topics as the lists show them, with their comment counts. */
    private List<JsonObject> summaries(List<JsonObject> topics) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject topic : topics) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "title", "about", "image", "isTop"}) {
                row.add(field, topic.get(field));
            }
            row.addProperty("comment", commentCount(topic));
            out.add(row);
        }
        return out;
    }

    private JsonObject vote(JsonObject topic, JsonObject user) {
        for (JsonObject v : s.where("topicVotes", "topicId", num(topic, "id"))) {
            if (v.get("userId").getAsLong() == user.get("userId").getAsLong()) {
                return v;
            }
        }
        return null;
    }

    private void castVote(JsonObject topic, JsonObject user, int flag) {
        joins(topic, user);
        JsonObject v = new JsonObject();
        v.addProperty("topicId", num(topic, "id"));
        v.addProperty("userId", user.get("userId").getAsLong());
        v.addProperty("flag", flag);
        v.addProperty("createTime", now());
        s.table("topicVotes").add(v);
        String field = flag == 2 ? "redCount" : "blueCount";
        topic.addProperty(field, num(topic, field) + 1);
    }

    /** A user's first vote or comment on a topic makes one more participant. */
    private void joins(JsonObject topic, JsonObject user) {
        long userId = user.get("userId").getAsLong();
        boolean known = vote(topic, user) != null;
        for (JsonObject c : s.where("topicComments", "topicId", num(topic, "id"))) {
            known |= c.get("userId").getAsLong() == userId;
        }
        if (!known) {
            topic.addProperty("userCount", num(topic, "userCount") + 1);
        }
    }

    private void addComment(JsonObject topic, JsonObject user, JsonObject body, int parentId, int flag) {
        joins(topic, user);
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("topicComments"));
        c.addProperty("topicId", num(topic, "id"));
        c.addProperty("parentId", parentId);
        c.addProperty("userId", user.get("userId").getAsLong());
        c.addProperty("nickname", str(body, "nickname"));
        c.addProperty("userImg", str(body, "userImg"));
        c.addProperty("content", str(body, "content").trim());
        c.addProperty("flag", flag);
        c.addProperty("thumbs", 0);
        c.addProperty("comments", 0);
        c.addProperty("isTop", 0);
        c.addProperty("isSpecialist", 0);
        c.addProperty("createTime", now());
        s.table("topicComments").add(c);
    }

    private int commentCount(JsonObject topic) {
        return s.where("topicComments", "topicId", num(topic, "id")).size();
    }

    private int bump(String topicId, String field) {
        JsonObject topic = s.find("topics", "id", topicId);
        if (topic == null) {
            return 0;
        }
        topic.addProperty(field, num(topic, field) + 1);
        return num(topic, field);
    }

    /** The share poster: a plain picture, made once per topic. */
    private static byte[] poster() throws java.io.IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8, 0x5D, 0x4A));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 1 hottest: pinned, then most liked; otherwise newest first. */
    static void sort(List<JsonObject> comments, int findType) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> str(c, "createTime")).thenComparingInt(c -> num(c, "id")).reversed();
        if (findType == 1) {
            comments.sort(Comparator.comparingInt((JsonObject c) -> num(c, "isTop")).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject c) -> num(c, "thumbs")).reversed())
                    .thenComparing(newest));
        } else {
            comments.sort(newest);
        }
    }

    /** Comments as the lists show them: the viewer's like flag, the time as text, a comment row. */
    static List<JsonObject> shown(List<JsonObject> comments, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject row = c.deepCopy();
            row.remove("likedBy");
            row.addProperty("thumbFlag", viewer != null && likedBy(c, viewer) ? 1 : 0);
            row.addProperty("createTimeStr", str(c, "createTime").length() >= 16 ? str(c, "createTime").substring(0, 16) : str(c, "createTime"));
            row.addProperty("showType", 0);
            out.add(row);
        }
        return out;
    }

    private static boolean likedBy(JsonObject comment, JsonObject user) {
        if (comment.has("likedBy")) {
            for (JsonElement id : comment.getAsJsonArray("likedBy")) {
                if (id.getAsLong() == user.get("userId").getAsLong()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** type 1 likes, 2 takes the like back; a user likes a comment once. Answers the count. */
    static int thumb(JsonObject comment, JsonObject user, int type) {
        if (!comment.has("likedBy")) {
            comment.add("likedBy", new JsonArray());
        }
        boolean liked = likedBy(comment, user);
        if (type == 1 && !liked) {
            comment.getAsJsonArray("likedBy").add(user.get("userId").getAsLong());
            comment.addProperty("thumbs", num(comment, "thumbs") + 1);
        } else if (type == 2 && liked) {
            JsonArray left = new JsonArray();
            for (JsonElement id : comment.getAsJsonArray("likedBy")) {
                if (id.getAsLong() != user.get("userId").getAsLong()) {
                    left.add(id);
                }
            }
            comment.add("likedBy", left);
            comment.addProperty("thumbs", num(comment, "thumbs") - 1);
        }
        return num(comment, "thumbs");
    }

    static Map<String, Object> page(List<?> all, StubServer.Req req) {
        return StubServer.page(all, req.queryInt("current", 1), req.queryInt("size", 10));
    }

    static int num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
