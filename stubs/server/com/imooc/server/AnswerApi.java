/*
 * Backend stand-in, questions and answers: parents ask (openly or anonymously), edit and delete
 * their questions; anyone signed in answers a question and replies to an answer, likes, edits
 * and deletes what they wrote. Tutors (by phone) may write longer answers and are marked. An
 * answer or reply is unread for the one it answers until they open their Q&A.
 */
package com.imooc.server;

import static com.imooc.server.TopicApi.num;
import static com.imooc.server.TopicApi.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * register builds one AnswerApi over the given StubServer and adds the question routes, then the
 * answer routes. Questions sit in qaQuestions with string ids; answers and replies share
 * qaComments, where answersId names the question and parentId is 0 for an answer or the id of the
 * answer a reply belongs to. Lists are sorted newest first (createTime, then id) or by hot order,
 * then paged through TopicApi helpers. Each answer or reply stores toUserId and read: unreadNum
 * counts a user's rows with read 0, and alreadyRead sets them to 1. Deleting a question drops its
 * comments; deleting an answer drops its replies and lowers its parent's count.
 */
class AnswerApi {

    private final StubServer s;

    private AnswerApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AnswerApi api = new AnswerApi(s);
        api.questions();
        api.answers();
    }

    private void questions() {
        s.route("GET", "/answer/api/answer/findAnswers", req -> {
            List<JsonObject> all = s.where("qaQuestions", "id", null);
            Comparator<JsonObject> newest = newest();
            if (req.queryInt("type", 1) == 2) {
                all.sort(newest);
            } else {
                // Hot: the recommended first, then the most answered.
                all.sort(Comparator.comparingInt((JsonObject q) -> num(q, "isTop")).reversed()
                        .thenComparing(Comparator.comparingInt(this::commentCount).reversed()).thenComparing(newest));
            }
            return TopicApi.page(shown(all), req);
        });
        s.route("GET", "/answer/api/answer/findAnswersByUserId", req -> {
            List<JsonObject> mine = s.where("qaQuestions", "userId", req.queryInt("userId", 0));
            mine.sort(newest());
            return TopicApi.page(shown(mine), req);
        });
        s.route("GET", "/answer/api/answer/special", req -> {
            JsonObject user = req.userOrNull();
            return user != null && tutor(user) ? 1 : 0;
        });
        s.route("GET", "/answer/api/answer/commentTotal/{id}", req -> s.where("qaComments", "answersId", req.param("id")).size());
        s.route("GET", "/answer/api/answer/{id}", req -> {
            JsonObject q = s.find("qaQuestions", "id", req.param("id"));
            return q == null ? new StubServer.Fail("该问答不存在", null) : q;
        });
        s.route("POST", "/answer/api/answer", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            if (str(body, "title").trim().isEmpty() || str(body, "content").trim().isEmpty()) {
                return new StubServer.Fail("请填写标题和内容", null);
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(s.nextId("qaQuestions")));
            q.addProperty("userId", user.get("userId").getAsLong());
            q.addProperty("nickname", str(body, "nickname"));
            q.addProperty("userImg", str(body, "userImg"));
            q.addProperty("title", str(body, "title").trim());
            q.addProperty("content", str(body, "content").trim());
            q.addProperty("isAnonymous", num(body, "isAnonymous"));
            q.addProperty("isTop", 0);
            q.addProperty("createTime", TopicApi.now());
            s.table("qaQuestions").add(q);
            return q.get("id");
        });
        s.route("PUT", "/answer/api/answer", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject q = own(s.find("qaQuestions", "id", str(body, "id")), req.user());
            if (q == null) {
                return new StubServer.Fail("只能修改自己的提问", null);
            }
            if (str(body, "title").trim().isEmpty() || str(body, "content").trim().isEmpty()) {
                return new StubServer.Fail("请填写标题和内容", null);
            }
            q.addProperty("title", str(body, "title").trim());
            q.addProperty("content", str(body, "content").trim());
            q.addProperty("isAnonymous", num(body, "isAnonymous"));
            return q.get("id");
        });
        s.route("DELETE", "/answer/api/answer/{id}", req -> {
            JsonObject q = own(s.find("qaQuestions", "id", req.param("id")), req.user());
            if (q == null) {
                return new StubServer.Fail("只能删除自己的提问", null);
            }
            s.table("qaQuestions").remove(q);
            for (JsonObject c : s.where("qaComments", "answersId", req.param("id"))) {
                s.table("qaComments").remove(c);
            }
            return q.get("id");
        });
    }

    private void answers() {
        s.route("GET", "/answer/api/answersComment/queryOneComment", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("qaComments", "answersId", req.query("answersId"))) {
                if (num(c, "parentId") == 0) {
                    out.add(c);
                }
            }
            TopicApi.sort(out, req.queryInt("findType", 2));
            return TopicApi.page(TopicApi.shown(out, req.userOrNull()), req);
        });
        s.route("GET", "/answer/api/answersComment/queryTwoComment", req -> {
            List<JsonObject> out = s.where("qaComments", "parentId", req.queryInt("parentId", -1));
            TopicApi.sort(out, 2);
            return TopicApi.page(TopicApi.shown(out, req.userOrNull()), req);
        });
        s.route("POST", "/answer/api/answersComment/addOneComment", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            JsonObject q = s.find("qaQuestions", "id", str(body, "answersId"));
            if (q == null) {
                return new StubServer.Fail("该问答不存在", null);
            }
            return add(user, body, q, null);
        });
        s.route("POST", "/answer/api/answersComment/addTwoComment", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            JsonObject parent = s.find("qaComments", "id", num(body, "parentId"));
            if (parent == null) {
                return new StubServer.Fail("回答不存在", null);
            }
            Object added = add(user, body, s.find("qaQuestions", "id", str(parent, "answersId")), parent);
            if (!(added instanceof StubServer.Fail)) {
                parent.addProperty("comments", num(parent, "comments") + 1);
            }
            return added;
        });
        s.route("GET", "/answer/api/answersComment/thumb", req -> {
            JsonObject c = s.find("qaComments", "id", req.query("id"));
            if (c == null) {
                return new StubServer.Fail("回答不存在", null);
            }
            return String.valueOf(TopicApi.thumb(c, req.user(), req.queryInt("type", 1)));
        });
        s.route("PUT", "/answer/api/answersComment", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject c = own(s.find("qaComments", "id", num(body, "id")), req.user());
            if (c == null) {
                return new StubServer.Fail("只能修改自己的回答", null);
            }
            if (str(body, "content").trim().isEmpty()) {
                return new StubServer.Fail("请填写内容", null);
            }
            c.addProperty("content", str(body, "content").trim());
            return num(c, "id");
        });
        s.route("DELETE", "/answer/api/answersComment/{id}", req -> {
            JsonObject c = own(s.find("qaComments", "id", req.param("id")), req.user());
            if (c == null) {
                return new StubServer.Fail("只能删除自己的回答", null);
            }
            s.table("qaComments").remove(c);
            for (JsonObject reply : s.where("qaComments", "parentId", num(c, "id"))) {
                s.table("qaComments").remove(reply);
            }
            JsonObject parent = s.find("qaComments", "id", num(c, "parentId"));
            if (parent != null) {
                parent.addProperty("comments", num(parent, "comments") - 1);
            }
            return num(c, "id");
        });
        s.route("GET", "/answer/api/answersComment/findCommentByUserId", req -> {
            long userId = req.queryInt("userId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("qaComments", "id", null)) {
                JsonObject parent = s.find("qaComments", "id", num(c, "parentId"));
                if (c.get("userId").getAsLong() == userId || (parent != null && parent.get("userId").getAsLong() == userId)) {
                    out.add(answerRow(c, parent, userId));
                }
            }
            TopicApi.sort(out, 2);
            return TopicApi.page(out, req);
        });
        s.route("GET", "/answer/api/answersComment/unreadNum/{userId}", req -> unread(req.param("userId")).size());
        s.route("GET", "/answer/api/answersComment/alreadyRead/{userId}", req -> {
            List<JsonObject> unread = unread(req.param("userId"));
            for (JsonObject c : unread) {
                c.addProperty("read", 1);
            }
            return unread.size();
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A new answer (parent null) or reply; it is unread for the one it answers. */
    private Object add(JsonObject user, JsonObject body, JsonObject question, JsonObject parent) {
        String content = str(body, "content").trim();
        if (content.isEmpty()) {
            return new StubServer.Fail("请填写内容", null);
        }
        if (content.length() > (tutor(user) ? 800 : 200)) {
            return new StubServer.Fail("内容太长", null);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("qaComments"));
        c.addProperty("answersId", question == null ? "" : str(question, "id"));
        c.addProperty("parentId", parent == null ? 0 : num(parent, "id"));
        c.addProperty("userId", user.get("userId").getAsLong());
        c.addProperty("nickname", str(body, "nickname"));
        c.addProperty("userImg", str(body, "userImg"));
        c.addProperty("content", content);
        c.addProperty("thumbs", 0);
        c.addProperty("comments", 0);
        c.addProperty("isTop", 0);
        c.addProperty("flag", 0);
        c.addProperty("isSpecialist", tutor(user) ? 1 : 0);
        JsonObject to = parent != null ? parent : question;
        c.addProperty("toUserId", to == null ? 0 : to.get("userId").getAsLong());
        c.addProperty("read", to != null && to.get("userId").getAsLong() == user.get("userId").getAsLong() ? 1 : 0);
        c.addProperty("createTime", TopicApi.now());
        s.table("qaComments").add(c);
        return num(c, "id");
    }

    /**
     * One row of "my answers": an answer of the user's, or a reply of or to the user's. The
     * answered text is "one", the reply "tow" (empty for an answer); only the writer may change it.
     */
    private JsonObject answerRow(JsonObject c, JsonObject parent, long userId) {
        JsonObject q = s.find("qaQuestions", "id", str(c, "answersId"));
        JsonObject one = parent != null ? parent : c;
        JsonObject row = new JsonObject();
        row.addProperty("id", num(c, "id"));
        row.addProperty("answerId", str(c, "answersId"));
        row.addProperty("title", q == null ? "" : str(q, "title"));
        row.addProperty("oneNickname", str(one, "nickname"));
        row.addProperty("oneContent", str(one, "content"));
        row.addProperty("towNickname", parent != null ? str(c, "nickname") : "");
        row.addProperty("towContent", parent != null ? str(c, "content") : "");
        row.addProperty("isMyOneComment", one.get("userId").getAsLong() == userId ? "1" : "0");
        row.addProperty("isMyTowComment", parent != null && c.get("userId").getAsLong() == userId ? "1" : "0");
        row.addProperty("canRmAndUpdate", c.get("userId").getAsLong() == userId ? "1" : "0");
        row.addProperty("createTime", str(c, "createTime"));
        return row;
    }

    private List<JsonObject> unread(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("qaComments", "toUserId", userId)) {
            if (num(c, "read") == 0) {
                out.add(c);
            }
        }
        return out;
    }

    /** Questions as the lists show them, with their answer counts. */
    private List<JsonObject> shown(List<JsonObject> questions) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions) {
            JsonObject row = q.deepCopy();
            row.addProperty("comments", commentCount(q));
            out.add(row);
        }
        return out;
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject q) -> str(q, "createTime")).thenComparingLong(q -> Long.parseLong(str(q, "id"))).reversed();
    }

    private int commentCount(JsonObject q) {
        return s.where("qaComments", "answersId", str(q, "id")).size();
    }

    private boolean tutor(JsonObject user) {
        return s.find("qaTutors", "phone", str(user, "phone")) != null;
    }

    private static JsonObject own(JsonObject row, JsonObject user) {
        return row != null && row.get("userId").getAsLong() == user.get("userId").getAsLong() ? row : null;
    }
}
