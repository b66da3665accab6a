/*
 * Backend stand-in, question and pay services: the evaluation catalogue (tests the H5 pages show
 * and the app's own tests), answering a test one question at a time with the result worked out
 * from the test's scoring rules, the reports, a child's cognition report with its one-time tip,
 * posters, and the orders of paid evaluations. Billing is a stand-in: an order is created, handed
 * to a payment channel and may be cancelled; nothing here marks it paid.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class EvaluationApi {

    /** The cognition report, made for a child once the four cognition tests are done. */
    private static final int COGNITION_REPORT = 1053;
    private static final int[] COGNITION_TESTS = {1049, 1050, 1051, 1052};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer s;
    /** picture name -> URL of the picture the server drew (posters, result pictures) */
    private final Map<String, String> pictures = new ConcurrentHashMap<>();

    private EvaluationApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-evaluation.json");
        EvaluationApi api = new EvaluationApi(s);
        api.catalogue();
        api.answers();
        api.reports();
        api.orders();
    }

    private void catalogue() {
        // Cognition tests are listed under 100, their own groups being 13 to 16.
        s.route("GET", "/question/api/exam/type/page", req -> {
            String group = String.valueOf(req.query("groupId"));
            JsonObject user = req.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject exam : s.where("exams", "groupId", null)) {
                if (!exam.has("report") && (group.equals(str(exam, "groupId")) || group.equals(str(exam, "parentGroupId")))) {
                    out.add(brief(exam, user));
                }
            }
            return StubServer.page(out, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        s.route("GET", "/question/api/exam/examdetail/{examId}", req -> {
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", null);
            }
            JsonObject user = req.userOrNull();
            JsonObject out = brief(exam, user);
            for (String field : new String[]{"summary", "audience", "totalTime", "productOne", "productTwo", "productThree", "refArticle", "tags"}) {
                out.add(field, exam.get(field));
            }
            JsonObject recent = user == null ? null : latestResult(user, exam);
            boolean going = user != null && going(user, exam) != null;
            out.addProperty("status", recent == null ? (going ? "2" : "1") : (going ? "3" : "4"));
            out.addProperty("recentId", recent == null ? 0 : recent.get("id").getAsInt());
            out.addProperty("payStatus", user == null ? "0" : paid(user, exam) != null ? "1" : pending(user, exam, 0) != null ? "2" : "0");
            return out;
        });
        s.route("GET", "/question/api/exam/addAnswerNum/{examId}", req -> {
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", null);
            }
            exam.addProperty("answerNum", exam.get("answerNum").getAsInt() + 1);
            return exam.get("answerNum").getAsInt();
        });
        s.route("GET", "/question/api/exam/poster/{examId}", req -> {
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", "");
            }
            return picture("poster-" + exam.get("id").getAsInt(), 540, 960);
        });
    }

    private void answers() {
        s.route("GET", "/question/api/examresult/examresultvo/tour/{examId}", req -> {
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", null);
            }
            JsonObject user = req.userOrNull();
            if (charged(exam) && (user == null || paid(user, exam) == null)) {
                return new StubServer.Fail("请先购买该测评", null);
            }
            JsonObject progress = user == null ? null : going(user, exam);
            JsonObject picks = progress == null ? new JsonObject() : progress.getAsJsonObject("picks");
            return sheet(exam, picks);
        });
        // The whole question sheet comes back after every answer. The picks are kept until every
        // question has one; then the result is made and its id answered (0 until then). The same
        // sheet sent again answers the same id; another one starts a new attempt.
        s.route("POST", "/question/api/examresult/next", req -> {
            JsonObject user = req.user();
            JsonObject sheet = req.json().getAsJsonObject();
            JsonObject exam = sheet.has("examId") ? s.find("exams", "id", sheet.get("examId").getAsString()) : null;
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            if (exam == null) {
                return new StubServer.Fail("该测评不存在", none);
            }
            JsonObject sent = new JsonObject();
            if (sheet.has("subjectVOS") && sheet.get("subjectVOS").isJsonArray()) {
                for (JsonElement e : sheet.getAsJsonArray("subjectVOS")) {
                    JsonObject subject = e.getAsJsonObject();
                    String sort = subject.get("sort").getAsString();
                    for (JsonElement o : subject.has("subjectOptionVOS") ? subject.getAsJsonArray("subjectOptionVOS") : new JsonArray()) {
                        JsonObject option = o.getAsJsonObject();
                        if (option.has("status") && "1".equals(option.get("status").getAsString()) && option(exam, sort, option.get("name").getAsString()) != null) {
                            sent.addProperty(sort, option.get("name").getAsString());
                        }
                    }
                }
            }
            JsonObject progress = progress(user, exam);
            if (progress != null && progress.has("resultId")) {
                if (progress.getAsJsonObject("picks").equals(sent)) {
                    JsonObject same = new JsonObject();
                    same.add("id", progress.get("resultId"));
                    return same;
                }
                s.table("examProgress").remove(progress);
                progress = null;
            }
            if (charged(exam) && paid(user, exam) == null) {
                return new StubServer.Fail("请先购买该测评", none);
            }
            if (progress == null) {
                progress = new JsonObject();
                progress.addProperty("userId", user.get("userId").getAsLong());
                progress.addProperty("examId", exam.get("id").getAsInt());
                progress.add("picks", new JsonObject());
                s.table("examProgress").add(progress);
            }
            JsonObject picks = progress.getAsJsonObject("picks");
            for (Map.Entry<String, JsonElement> pick : sent.entrySet()) {
                picks.add(pick.getKey(), pick.getValue());
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", 0);
            if (picks.size() > 0 && picks.size() == exam.getAsJsonArray("subjects").size()) {
                JsonObject result = result(user, exam, picks);
                progress.addProperty("resultId", result.get("id").getAsLong());
                out.addProperty("id", result.get("id").getAsLong());
            }
            return out;
        });
    }

    private void reports() {
        s.route("GET", "/question/api/examresult/history/{resultId}", req -> {
            JsonObject result = s.find("examResults", "id", req.param("resultId"));
            if (result == null) {
                return new StubServer.Fail("报告不存在", null);
            }
            JsonObject exam = s.find("exams", "id", result.get("examId").getAsInt());
            JsonObject type = new JsonObject();
            type.addProperty("name", result.get("typeName").getAsString());
            type.addProperty("articleUrl", picture("result-" + exam.get("id").getAsInt() + "-" + result.get("typeName").getAsString(), 690, 920));
            JsonObject out = new JsonObject();
            out.addProperty("id", result.get("id").getAsLong());
            out.addProperty("examId", exam.get("id").getAsInt());
            out.addProperty("score", result.get("score").getAsInt());
            out.add("answers", result.get("answers"));
            out.add("resultTypeVO", type);
            return out;
        });
        // isMyTest 0: every report, newest first; 1: the tests taken, each once.
        s.route("GET", "/question/api/examresult/mytest", req -> {
            JsonObject user = req.user();
            List<JsonObject> mine = s.where("examResults", "userId", user.get("userId").getAsLong());
            Collections.reverse(mine);
            List<JsonObject> out = new ArrayList<>();
            Set<Integer> seen = new LinkedHashSet<>();
            for (JsonObject result : mine) {
                JsonObject exam = s.find("exams", "id", result.get("examId").getAsInt());
                if (req.queryInt("isMyTest", 0) == 1 && !seen.add(exam.get("id").getAsInt())) {
                    continue;
                }
                JsonObject row = brief(exam, user);
                row.addProperty("createTime", result.get("createTime").getAsString());
                row.addProperty("detailId", result.get("id").getAsInt());
                out.add(row);
            }
            return StubServer.page(out, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        // The tip is due once per report: the first answer after the report was made says so.
        s.route("GET", "/question/api/examresult/cognitionReportTip/{childId}", req -> {
            JsonObject user = req.user();
            JsonObject child = s.find("children", "id", req.param("childId"));
            if (child == null || child.get("userId").getAsLong() != user.get("userId").getAsLong()) {
                return new StubServer.Fail("孩子不存在", null);
            }
            Set<Long> readers = new LinkedHashSet<>();
            JsonObject report = null;
            for (JsonObject result : s.where("examResults", "examId", COGNITION_REPORT)) {
                readers.add(result.get("userId").getAsLong());
                if (result.get("childId").getAsLong() == child.get("id").getAsLong()) {
                    report = result;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", report == null ? 0 : report.get("id").getAsLong());
            out.addProperty("cognitionUserNum", readers.size());
            out.addProperty("cognitionTiped", report == null || report.has("tiped"));
            if (report != null) {
                report.addProperty("tiped", true);
            }
            return out;
        });
    }

    private void orders() {
        s.route("GET", "/question/api/exam/pay/{examId}", req -> {
            JsonObject user = req.user();
            JsonObject exam = s.find("exams", "id", req.param("examId"));
            if (exam == null || !charged(exam)) {
                return new StubServer.Fail(exam == null ? "该测评不存在" : "该测评免费，无需购买", null);
            }
            JsonObject order = pending(user, exam, 0);
            return order != null ? order : order(user, exam, 1, null);
        });
        s.route("POST", "/question/api/exam/payWithChild", req -> {
            JsonObject user = req.user();
            JsonObject exam = req.part("examId") == null ? null : s.find("exams", "id", req.part("examId").text());
            JsonObject child = req.part("childId") == null ? null : s.find("children", "id", req.part("childId").text());
            if (exam == null || !charged(exam)) {
                return new StubServer.Fail(exam == null ? "该测评不存在" : "该测评免费，无需购买", null);
            }
            if (child == null || child.get("userId").getAsLong() != user.get("userId").getAsLong()) {
                return new StubServer.Fail("请先选择孩子", null);
            }
            int age = age(child);
            if (age < 8 || age > 14) {
                return new StubServer.Fail("孩子年龄不符合8~14岁", null);
            }
            JsonObject order = pending(user, exam, child.get("id").getAsLong());
            return order != null ? order : order(user, exam, 2, child);
        });
        // An order goes to Alipay (1, an order string for its SDK) or WeChat Pay (2, the fields
        // of a pay request); it stays unpaid until the channel reports back, which never happens.
        s.route("POST", "/pay/api/pay/sendPay", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            int payType = body.has("payType") ? body.get("payType").getAsInt() : 0;
            Object empty = payType == 2 ? new JsonObject() : "";
            JsonObject order = mine(user, body.has("orderId") ? body.get("orderId").getAsString() : "");
            if (order == null) {
                return new StubServer.Fail("订单不存在", empty);
            }
            if (order.get("status").getAsInt() != 0) {
                return new StubServer.Fail(order.get("status").getAsInt() == 1 ? "订单已支付" : "订单已取消", empty);
            }
            if (payType == 1) {
                order.addProperty("channelId", "ALIPAY_WAP");
                JsonObject content = new JsonObject();
                content.addProperty("out_trade_no", order.get("payOrderId").getAsString());
                content.addProperty("total_amount", order.get("amount").getAsString());
                content.addProperty("subject", order.get("goodsName").getAsString());
                String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp="
                        + URLEncoder.encode(LocalDateTime.now().format(TIME), StandardCharsets.UTF_8)
                        + "&biz_content=" + URLEncoder.encode(content.toString(), StandardCharsets.UTF_8);
                // The sign is only an MD5 digest of the query string itself, with no sign_type.
                // Alipay's app pay order strings carry an RSA signature made with the merchant's
                // private key instead.
                return info + "&sign=" + AccountApi.md5(info);
            }
            if (payType == 2) {
                order.addProperty("channelId", "WEIXIN_APP");
                JsonObject pay = new JsonObject();
                pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
                pay.addProperty("partnerid", "1600000001");
                pay.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                pay.addProperty("packageStr", "Sign=WXPay");
                pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the upper-cased MD5 of this object's JSON text. WeChat Pay's v2
                // signing instead hashes the fields as key=value pairs sorted by key and joined
                // with the merchant key.
                pay.addProperty("sign", AccountApi.md5(pay.toString()).toUpperCase());
                return pay;
            }
            return new StubServer.Fail("不支持的支付方式", empty);
        });
        s.route("PUT", "/pay/api/pay/cancelOrder/{payOrderId}", req -> {
            JsonObject order = mine(req.user(), req.param("payOrderId"));
            if (order == null) {
                return new StubServer.Fail("订单不存在", "");
            }
            if (order.get("status").getAsInt() != 0) {
                return new StubServer.Fail("该订单不能取消", "");
            }
            order.addProperty("status", 11);
            return "取消成功";
        });
        s.route("GET", "/pay/api/pay/payGoodOrder/page", req -> {
            List<JsonObject> mine = s.where("orders", "userId", req.user().get("userId").getAsLong());
            Collections.reverse(mine);
            return StubServer.page(mine, req.queryInt("current", 1), req.queryInt("size", 10));
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** An exam as the lists show it, with whether this user has a report of it. */
    private JsonObject brief(JsonObject exam, JsonObject user) throws Exception {
        cover(exam);
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "name", "image", "groupId", "groupName", "isCharge", "price", "answerNum"}) {
            out.add(field, exam.get(field));
        }
        out.addProperty("isTested", user != null && latestResult(user, exam) != null ? 1 : 0);
        return out;
    }

    /** Works the result out from the picks: the scores added up, the rule whose range holds the sum. */
    private JsonObject result(JsonObject user, JsonObject exam, JsonObject picks) {
        int score = 0;
        JsonArray answers = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            String sort = subject.get("sort").getAsString();
            JsonObject option = option(exam, sort, picks.get(sort).getAsString());
            score += option.get("score").getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("sort", subject.get("sort").getAsInt());
            answer.addProperty("title", subject.get("title").getAsString());
            answer.addProperty("answer", option.get("name").getAsString());
            answers.add(answer);
        }
        JsonObject child = currentChild(user);
        JsonObject result = save(user, exam, child, score, rule(exam, score), answers);
        // a paid order pays for one report
        JsonObject order = paid(user, exam);
        if (order != null) {
            order.addProperty("usedBy", result.get("id").getAsLong());
        }
        if (child != null && isCognitionTest(exam) && cognitionReport(child) == null) {
            int total = 0;
            for (int test : COGNITION_TESTS) {
                JsonObject done = null;
                for (JsonObject r : s.where("examResults", "childId", child.get("id").getAsLong())) {
                    if (r.get("examId").getAsInt() == test) {
                        done = r;
                    }
                }
                if (done == null) {
                    return result;
                }
                total += done.get("score").getAsInt();
            }
            JsonObject report = s.find("exams", "id", COGNITION_REPORT);
            save(user, report, child, total, rule(report, total), new JsonArray());
        }
        return result;
    }

    private JsonObject save(JsonObject user, JsonObject exam, JsonObject child, int score, String typeName, JsonArray answers) {
        JsonObject result = new JsonObject();
        result.addProperty("id", s.nextId("examResults"));
        result.addProperty("userId", user.get("userId").getAsLong());
        result.addProperty("examId", exam.get("id").getAsInt());
        result.addProperty("childId", child == null ? 0 : child.get("id").getAsLong());
        result.addProperty("score", score);
        result.addProperty("typeName", typeName);
        result.add("answers", answers);
        result.addProperty("createTime", LocalDateTime.now().format(TIME));
        s.table("examResults").add(result);
        return result;
    }

    /** The question sheet of an exam, with the given picks (sort to option name) marked. */
    static JsonObject sheet(JsonObject exam, JsonObject picks) {
        JsonArray subjects = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            String sort = subject.get("sort").getAsString();
            JsonArray options = new JsonArray();
            for (JsonElement o : subject.getAsJsonArray("options")) {
                String name = o.getAsJsonObject().get("name").getAsString();
                JsonObject option = new JsonObject();
                option.addProperty("name", name);
                option.addProperty("status", picks.has(sort) && picks.get(sort).getAsString().equals(name) ? "1" : "0");
                options.add(option);
            }
            JsonObject out = new JsonObject();
            out.addProperty("sort", subject.get("sort").getAsInt());
            out.addProperty("title", subject.get("title").getAsString());
            out.add("subjectOptionVOS", options);
            subjects.add(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("examId", exam.get("id").getAsString());
        out.addProperty("selectedNum", picks.size());
        out.add("subjectVOS", subjects);
        return out;
    }

    private static String rule(JsonObject exam, int score) {
        String name = "";
        for (JsonElement e : exam.getAsJsonArray("results")) {
            JsonObject rule = e.getAsJsonObject();
            if (score >= rule.get("min").getAsInt() && score <= rule.get("max").getAsInt()) {
                name = rule.get("name").getAsString();
            }
        }
        return name;
    }

    private static JsonObject option(JsonObject exam, String sort, String name) {
        for (JsonElement e : exam.getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            if (subject.get("sort").getAsString().equals(sort)) {
                for (JsonElement o : subject.getAsJsonArray("options")) {
                    if (o.getAsJsonObject().get("name").getAsString().equals(name)) {
                        return o.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static boolean isCognitionTest(JsonObject exam) {
        for (int test : COGNITION_TESTS) {
            if (exam.get("id").getAsInt() == test) {
                return true;
            }
        }
        return false;
    }

    private JsonObject cognitionReport(JsonObject child) {
        for (JsonObject r : s.where("examResults", "childId", child.get("id").getAsLong())) {
            if (r.get("examId").getAsInt() == COGNITION_REPORT) {
                return r;
            }
        }
        return null;
    }

    private JsonObject latestResult(JsonObject user, JsonObject exam) {
        JsonObject latest = null;
        for (JsonObject r : s.where("examResults", "userId", user.get("userId").getAsLong())) {
            if (r.get("examId").getAsInt() == exam.get("id").getAsInt()) {
                latest = r;
            }
        }
        return latest;
    }

    private JsonObject progress(JsonObject user, JsonObject exam) {
        for (JsonObject p : s.where("examProgress", "userId", user.get("userId").getAsLong())) {
            if (p.get("examId").getAsInt() == exam.get("id").getAsInt()) {
                return p;
            }
        }
        return null;
    }

    /** The attempt under way: picks kept, no result yet. */
    private JsonObject going(JsonObject user, JsonObject exam) {
        JsonObject progress = progress(user, exam);
        return progress == null || progress.has("resultId") ? null : progress;
    }

    private JsonObject currentChild(JsonObject user) {
        for (JsonObject child : s.where("children", "userId", user.get("userId").getAsLong())) {
            if (child.has("status") && child.get("status").getAsInt() == 1) {
                return child;
            }
        }
        return null;
    }

    private static boolean charged(JsonObject exam) {
        return "1".equals(exam.get("isCharge").getAsString());
    }

    /** A paid order of the exam not yet spent on a report. */
    private JsonObject paid(JsonObject user, JsonObject exam) {
        for (JsonObject order : s.where("orders", "userId", user.get("userId").getAsLong())) {
            if (order.get("examId").getAsInt() == exam.get("id").getAsInt() && order.get("status").getAsInt() == 1 && !order.has("usedBy")) {
                return order;
            }
        }
        return null;
    }

    /** The unpaid order of the exam (for the child, when childId is not 0). */
    private JsonObject pending(JsonObject user, JsonObject exam, long childId) {
        for (JsonObject order : s.where("orders", "userId", user.get("userId").getAsLong())) {
            if (order.get("examId").getAsInt() == exam.get("id").getAsInt() && order.get("status").getAsInt() == 0
                    && (childId == 0 || (order.has("childId") && order.get("childId").getAsLong() == childId))) {
                return order;
            }
        }
        return null;
    }

    /** The user's order under either of its numbers. */
    private JsonObject mine(JsonObject user, String number) {
        for (JsonObject order : s.where("orders", "userId", user.get("userId").getAsLong())) {
            if (number.equals(order.get("orderId").getAsString()) || number.equals(order.get("payOrderId").getAsString())) {
                return order;
            }
        }
        return null;
    }

    private JsonObject order(JsonObject user, JsonObject exam, int goodsType, JsonObject child) throws Exception {
        long id = s.nextId("orders");
        String number = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", id % 1000);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("userId", user.get("userId").getAsLong());
        order.addProperty("examId", exam.get("id").getAsInt());
        order.addProperty("orderId", number);
        order.addProperty("payOrderId", "P" + number);
        order.addProperty("goodsName", exam.get("name").getAsString());
        order.addProperty("goodsType", goodsType);
        order.addProperty("img", cover(exam));
        order.addProperty("amount", exam.get("price").getAsString());
        order.addProperty("status", 0);
        order.addProperty("createTime", LocalDateTime.now().format(TIME));
        order.add("channelId", null);
        order.add("extra", null);
        if (child != null) {
            JsonObject extra = new JsonObject();
            extra.addProperty("childName", child.get("name").getAsString());
            extra.addProperty("childSex", child.get("sex").getAsInt());
            extra.addProperty("childAge", age(child));
            extra.addProperty("childDate", child.get("birthday").getAsString());
            order.addProperty("childId", child.get("id").getAsLong());
            order.addProperty("extra", extra.toString());
        }
        s.table("orders").add(order);
        return order;
    }

    private static int age(JsonObject child) {
        try {
            String[] ymd = child.get("birthday").getAsString().split("-");
            LocalDate birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            return Period.between(birthday, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** The exam's cover picture; one without is given one the server draws. */
    private String cover(JsonObject exam) throws Exception {
        if (exam.get("image").getAsString().isEmpty()) {
            exam.addProperty("image", picture("cover-" + exam.get("id").getAsInt(), 160, 90));
        }
        return exam.get("image").getAsString();
    }

    /** A picture the server draws once per name (one colour of its own) and then serves. */
    private String picture(String name, int width, int height) throws Exception {
        String url = pictures.get(name);
        if (url == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            url = s.store(name + ".png", png.toByteArray());
            pictures.put(name, url);
        }
        return url;
    }
}
