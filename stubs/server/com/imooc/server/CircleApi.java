/*
 * Backend stand-in, clock service: parent circles (check-in plans, official or made by a parent)
 * with their members and their check-in diaries, likes, the hot plans of the home tab and the
 * code picture of a circle's share poster. What a user sees follows from the stored rows: a
 * member's check-in days are the days of his diaries, and his plan runs for its period from the
 * day he joined. Seeded dates are given in days from the server's start (seed-circle.json).
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

class CircleApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int CREATED_BY_USER = 1;

    private final StubServer s;

    private CircleApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-circle.json");
        CircleApi api = new CircleApi(s);
        api.datesFromNow();
        api.plans();
        api.diaries();
        api.pictures();
    }

    /** Turns the seed's day offsets into the dates a backend stores. */
    private void datesFromNow() {
        LocalDate today = LocalDate.now();
        for (JsonElement e : s.table("circles")) {
            JsonObject plan = e.getAsJsonObject();
            LocalDate start = today.plusDays(plan.remove("startDays").getAsLong());
            LocalDate end = plan.has("endDays") ? today.plusDays(plan.remove("endDays").getAsLong())
                    : start.plusDays(plan.get("period").getAsLong() - 1);
            plan.addProperty("startTime", start + " 00:00:00");
            plan.addProperty("endTime", end + " 23:59:59");
        }
        for (JsonElement e : s.table("circleMembers")) {
            JsonObject member = e.getAsJsonObject();
            member.addProperty("joinTime", today.minusDays(member.remove("joinedDaysAgo").getAsLong()) + " 08:00:00");
        }
        for (JsonElement e : s.table("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            diary.addProperty("createDate", today.minusDays(diary.remove("daysAgo").getAsLong()) + " " + diary.remove("at").getAsString());
        }
    }

    private void plans() {
        // cut "0": every circle, recommended ones first; cut "1": the circles the user is in.
        s.route("GET", "/clock/api/clocktask/myPlan", req -> {
            boolean mine = "1".equals(req.query("cut"));
            JsonObject user = mine ? req.user() : req.userOrNull();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> plans = s.where("circles", "id", null);
            if (mine) {
                plans.clear();
                // newest first; of two joined in the same second, the later row
                List<JsonObject> memberships = memberships(user);
                Collections.reverse(memberships);
                memberships.sort(Comparator.comparing((JsonObject m) -> m.get("joinTime").getAsString()).reversed());
                for (JsonObject m : memberships) {
                    plans.add(plan(m.get("taskId").getAsLong()));
                }
            } else {
                plans.sort(Comparator.comparing((JsonObject p) -> !"1".equals(p.get("isReco").getAsString()))
                        .thenComparing(p -> -p.get("id").getAsLong()));
            }
            for (JsonObject plan : plans) {
                rows.add(row(plan, user));
            }
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        s.route("GET", "/clock/api/clocktask/hot/plan", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject plan : s.where("circles", "hot", true)) {
                if (plan.get("status").getAsInt() == 0) {
                    rows.add(row(plan, req.userOrNull()));
                }
            }
            return rows;
        });
        s.route("POST", "/clock/api/clocktask/findMyPlan", req -> {
            JsonObject plan = plan(req.json().getAsJsonObject().get("taskId").getAsLong());
            if (plan == null) {
                return new StubServer.Fail("活动不存在", null);
            }
            JsonObject user = req.userOrNull();
            JsonObject out = row(plan, user);
            for (String field : new String[]{"image", "target", "disc", "discImage", "codeType"}) {
                out.add(field, plan.get(field));
            }
            out.add("planInfoVo", planInfo(plan, user));
            return out;
        });
        s.route("POST", "/clock/api/clocktask/joinPlan", req -> {
            JsonObject user = req.user();
            JsonObject plan = plan(req.json().getAsJsonObject().get("taskId").getAsLong());
            if (plan == null) {
                return new StubServer.Fail("活动不存在", new JsonArray());
            }
            if (plan.get("status").getAsInt() == 1) {
                return new StubServer.Fail("活动已下架", new JsonArray());
            }
            if (member(plan, user) != null) {
                return new StubServer.Fail("你已加入该活动", new JsonArray());
            }
            if (ended(plan)) {
                return new StubServer.Fail("活动已结束", new JsonArray());
            }
            join(plan, user);
            return planInfo(plan, user).get("planVoList");
        });
        s.route("POST", "/clock/api/clocktask/addPlan", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            String name = text(body, "name");
            String period = text(body, "period");
            if (name.isEmpty()) {
                return new StubServer.Fail("请输入标题", null);
            }
            if (!period.equals("14") && !period.equals("21") && !period.equals("30")) {
                return new StubServer.Fail("周期只能是14天、21天或30天", null);
            }
            LocalDate today = LocalDate.now();
            JsonObject plan = new JsonObject();
            plan.addProperty("id", s.nextId("circles"));
            plan.addProperty("name", name);
            plan.addProperty("disc", text(body, "disc"));
            plan.addProperty("image", text(body, "image"));
            plan.addProperty("activityImage", text(body, "image"));
            plan.addProperty("discImage", "");
            plan.addProperty("target", text(body, "target"));
            plan.addProperty("period", Integer.parseInt(period));
            plan.addProperty("createType", CREATED_BY_USER);
            plan.addProperty("creatorId", user.get("userId").getAsLong());
            plan.addProperty("status", 0);
            plan.addProperty("isReco", "0");
            plan.addProperty("hot", false);
            plan.addProperty("codeType", 0);
            plan.addProperty("startTime", today + " 00:00:00");
            plan.addProperty("endTime", today.plusDays(Integer.parseInt(period) - 1) + " 23:59:59");
            s.table("circles").add(plan);
            join(plan, user);
            return plan.get("id").getAsLong();
        });
        // Logical removal: the circle leaves the user's own list; his diaries stay.
        s.route("DELETE", "/clock/api/clocktask/removeLogic/{id}", req -> {
            JsonObject member = member(plan(Long.parseLong(req.param("id"))), req.user());
            if (member == null) {
                return new StubServer.Fail("你没有加入该活动", null);
            }
            member.addProperty("removed", true);
            return null;
        });
        // The picture of the circle's code, made once per circle.
        s.route("GET", "/stream/QrCodeUrl", req -> {
            JsonObject plan = plan(Long.parseLong(req.query("id")));
            if (plan == null) {
                return new StubServer.Fail("活动不存在", null);
            }
            if (!plan.has("codeUrl")) {
                plan.addProperty("codeUrl", s.store("code-" + plan.get("id").getAsLong() + ".png", code(plan.get("id").getAsLong())));
            }
            return plan.get("codeUrl").getAsString();
        });
    }

    private void diaries() {
        s.route("POST", "/clock/api/clocktask/joinTodayPlan", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            JsonObject plan = plan(body.get("taskId").getAsLong());
            if (plan == null) {
                return new StubServer.Fail("活动不存在", null);
            }
            int status = taskStatus(plan, user);
            if (status == 1) {
                return new StubServer.Fail("请先加入活动", null);
            }
            if (status == 3) {
                return new StubServer.Fail("今天已经打过卡了", null);
            }
            if (status != 2) {
                return new StubServer.Fail("活动已结束", null);
            }
            if (text(body, "content").isEmpty() && text(body, "image").isEmpty() && text(body, "video").isEmpty()) {
                return new StubServer.Fail("请写下今天的打卡内容", null);
            }
            JsonObject diary = new JsonObject();
            diary.addProperty("id", s.nextId("diaries"));
            diary.addProperty("taskId", plan.get("id").getAsLong());
            diary.addProperty("userId", user.get("userId").getAsLong());
            for (String field : new String[]{"content", "image", "video", "videoCover"}) {
                diary.addProperty(field, text(body, field));
            }
            diary.addProperty("createDate", LocalDateTime.now().format(TIME));
            diary.add("likes", new JsonArray());
            s.table("diaries").add(diary);
            return diary.get("id").getAsLong();
        });
        s.route("GET", "/clock/api/clockdetail/findDetail", req -> {
            JsonObject user = req.userOrNull();
            List<JsonObject> diaries = s.where("diaries", "taskId", req.query("taskId"));
            diaries.sort(Comparator.comparing((JsonObject d) -> d.get("createDate").getAsString()).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject diary : diaries) {
                JsonObject author = s.find("users", "userId", diary.get("userId").getAsLong());
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "content", "createDate", "image", "video", "videoCover"}) {
                    row.add(field, diary.get(field));
                }
                row.addProperty("userName", author.get("nickname").getAsString());
                row.add("avatarUrl", author.get("avatarUrl"));
                JsonArray likes = diary.getAsJsonArray("likes");
                row.addProperty("thumb", likes.size());
                row.addProperty("thumbFlag", user != null && likes.contains(user.get("userId")) ? 1 : 0);
                rows.add(row);
            }
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        // The creator comes first, then the others in the order they joined.
        s.route("GET", "/clock/api/clockdetail/findMemberInfo", req -> {
            JsonObject plan = plan(Long.parseLong(req.query("taskId")));
            List<JsonObject> members = plan == null ? new ArrayList<>() : members(plan);
            members.sort(Comparator.comparing((JsonObject m) -> !m.get("userId").equals(plan.get("creatorId")))
                    .thenComparing(m -> m.get("joinTime").getAsString()));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : members) {
                JsonObject member = s.find("users", "userId", m.get("userId").getAsLong());
                JsonObject row = new JsonObject();
                row.addProperty("userName", member.get("nickname").getAsString());
                row.add("avatarUrl", member.get("avatarUrl"));
                row.addProperty("sum", signedDays(plan, member).size());
                rows.add(row);
            }
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 100));
        });
        // type 1 likes, 2 takes the like back; the answer is the diary's new like count.
        s.route("GET", "/clock/api/clockdetail/thumb", req -> {
            JsonObject user = req.user();
            JsonObject diary = s.find("diaries", "id", req.query("detailId"));
            if (diary == null) {
                return new StubServer.Fail("日记不存在", null);
            }
            JsonArray likes = diary.getAsJsonArray("likes");
            likes.remove(user.get("userId"));
            if ("1".equals(req.query("type"))) {
                likes.add(user.get("userId"));
            }
            return String.valueOf(likes.size());
        });
    }

    /**
     * The fixed pictures (Constant's asset URLs) the circle screens show: the code of circles
     * with codeType 1, the share card's picture, the official tag and the poster's text; and the
     * pact's pictures: the course tab's top picture and what the pact page's sheet shares.
     */
    private void pictures() {
        s.route("GET", "/public/assets/code.png", req -> new StubServer.FileBody(code(0)));
        s.route("GET", "/public/assets/share.png", req -> new StubServer.FileBody(plain(500, 400, 0xFFB74D)));
        s.route("GET", "/public/assets/tag.png", req -> new StubServer.FileBody(plain(88, 32, 0xFF8A1F)));
        s.route("GET", "/public/assets/text.png", req -> new StubServer.FileBody(plain(300, 60, 0xFFE0B2)));
        s.route("GET", "/public/assets/gongyue.png", req -> new StubServer.FileBody(plain(750, 300, 0x81C784)));
        s.route("GET", "/public/assets/gongyue1.png", req -> new StubServer.FileBody(plain(500, 400, 0x64B5F6)));
    }

    // ---- the state of one user in one circle ---------------------------------------------------

    private JsonObject plan(long id) {
        return s.find("circles", "id", id);
    }

    private List<JsonObject> members(JsonObject plan) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.where("circleMembers", "taskId", plan.get("id").getAsLong())) {
            if (!m.has("removed")) {
                out.add(m);
            }
        }
        return out;
    }

    private List<JsonObject> memberships(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.where("circleMembers", "userId", user.get("userId").getAsLong())) {
            if (!m.has("removed") && plan(m.get("taskId").getAsLong()) != null) {
                out.add(m);
            }
        }
        return out;
    }

    private JsonObject member(JsonObject plan, JsonObject user) {
        if (plan == null || user == null) {
            return null;
        }
        for (JsonObject m : members(plan)) {
            if (m.get("userId").equals(user.get("userId"))) {
                return m;
            }
        }
        return null;
    }

    private void join(JsonObject plan, JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("taskId", plan.get("id").getAsLong());
        member.addProperty("userId", user.get("userId").getAsLong());
        member.addProperty("joinTime", LocalDateTime.now().format(TIME));
        s.table("circleMembers").add(member);
    }

    /** The days on which the user posted a diary in the circle. */
    private Set<LocalDate> signedDays(JsonObject plan, JsonObject user) {
        Set<LocalDate> days = new TreeSet<>();
        for (JsonObject diary : s.where("diaries", "taskId", plan.get("id").getAsLong())) {
            if (diary.get("userId").equals(user.get("userId"))) {
                days.add(LocalDate.parse(diary.get("createDate").getAsString().substring(0, 10)));
            }
        }
        return days;
    }

    private static boolean ended(JsonObject plan) {
        return LocalDateTime.now().isAfter(LocalDateTime.parse(plan.get("endTime").getAsString(), TIME));
    }

    /** 1 may join, 2 may check in today, 3 checked in today, 11 ended, 12 completed. */
    private int taskStatus(JsonObject plan, JsonObject user) {
        JsonObject member = member(plan, user);
        if (member == null) {
            return ended(plan) ? 11 : 1;
        }
        Set<LocalDate> days = signedDays(plan, user);
        if (days.size() >= plan.get("period").getAsInt()) {
            return 12;
        }
        if (days.contains(LocalDate.now())) {
            return 3;
        }
        return ended(plan) || daysIn(member) > plan.get("period").getAsInt() ? 11 : 2;
    }

    /** The day of his plan the member is on: 1 on the day he joined. */
    private static long daysIn(JsonObject member) {
        LocalDate joined = LocalDate.parse(member.get("joinTime").getAsString().substring(0, 10));
        return ChronoUnit.DAYS.between(joined, LocalDate.now()) + 1;
    }

    /** A circle as the lists show it to the user (or to a visitor when user is null). */
    private JsonObject row(JsonObject plan, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "name", "activityImage", "createType", "startTime", "endTime", "isReco", "period", "status"}) {
            out.add(field, plan.get(field));
        }
        JsonObject creator = plan.get("createType").getAsInt() == CREATED_BY_USER
                ? s.find("users", "userId", plan.get("creatorId").getAsLong()) : null;
        out.addProperty("userName", creator != null ? creator.get("nickname").getAsString() : "家长学校");
        out.add("avatarUrl", creator != null ? creator.get("avatarUrl") : plan.get("image"));
        out.addProperty("generalSum", members(plan).size());
        out.addProperty("taskStatus", taskStatus(plan, user));
        out.addProperty("isJoin", member(plan, user) == null ? 0 : signedDays(plan, user).size());
        out.addProperty("type", 0);
        return out;
    }

    /**
     * The user's progress: days checked in, the current run of days, days left of his period, and
     * one dot per day of it (clockStatus 1 checked in, 2 checked in today, 0 not).
     */
    private JsonObject planInfo(JsonObject plan, JsonObject user) {
        int period = plan.get("period").getAsInt();
        JsonObject member = member(plan, user);
        JsonObject out = new JsonObject();
        JsonArray dots = new JsonArray();
        out.addProperty("period", period);
        if (member == null) {
            out.addProperty("sumDay", 0);
            out.addProperty("seriesDay", 0);
            out.addProperty("leaveDay", period);
            out.add("planVoList", dots);
            return out;
        }
        Set<LocalDate> days = signedDays(plan, user);
        LocalDate today = LocalDate.now();
        LocalDate joined = LocalDate.parse(member.get("joinTime").getAsString().substring(0, 10));
        for (int i = 0; i < period; i++) {
            LocalDate day = joined.plusDays(i);
            JsonObject dot = new JsonObject();
            dot.addProperty("clockStatus", !days.contains(day) ? 0 : day.equals(today) ? 2 : 1);
            dot.addProperty("currentStatus", day.equals(today) ? 1 : 0);
            dots.add(dot);
        }
        int series = 0;
        LocalDate day = days.contains(today) ? today : today.minusDays(1);
        while (days.contains(day)) {
            series++;
            day = day.minusDays(1);
        }
        out.addProperty("sumDay", days.size());
        out.addProperty("seriesDay", series);
        out.addProperty("leaveDay", Math.max(0, period - daysIn(member)));
        out.add("planVoList", dots);
        return out;
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString().trim() : "";
    }

    /** A plain square code picture, its pattern drawn from the circle's id. */
    private static byte[] code(long id) throws IOException {
        int cells = 21;
        int size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < cells * size; x++) {
            for (int y = 0; y < cells * size; y++) {
                long cell = (x / size) * 31L + (y / size) * 17L + id * 7L;
                image.setRGB(x, y, (cell * cell) % 5 < 2 ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    /** A PNG of one colour. */
    private static byte[] plain(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
