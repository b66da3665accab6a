/*
 * Backend stand-in, member service: the tasks of the parent pact and the compulsory course plans.
 * A pact task is done once per user, either at once (its points) or by a diary with pictures that
 * staff review (its excellent points once approved; a rejected diary can be edited and sent
 * again). One audit row per user and task holds how far he got. Compulsory plans belong to a
 * grade tag; a user's grades are those of his children's classes in the school roster, and each
 * article, audio or video of a plan counts as done once the reader reports it.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

class TaskApi {

    /** auditStatus of a row: diary waiting for review, done (approved or completed at once), diary rejected. */
    private static final int PENDING = 0;
    private static final int PASSED = 1;
    private static final int REJECTED = 2;

    private final StubServer s;

    private TaskApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-task.json");
        TaskApi api = new TaskApi(s);
        api.pactTasks();
        api.audits();
        api.compulsory();
        api.pictures();
    }

    private void pactTasks() {
        s.route("GET", "/member/api/umsmembertask/page", req -> {
            JsonObject user = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : s.where("memberTasks", "id", null)) {
                JsonObject audit = audit(user, task.get("id").getAsLong());
                JsonObject row = task(task);
                row.addProperty("audiId", audit == null ? 0 : audit.get("id").getAsLong());
                row.addProperty("isComplete", audit == null ? 0 : audit.get("isComplete").getAsInt());
                row.addProperty("isFirst", audit == null ? 0 : audit.get("isFirst").getAsInt());
                rows.add(row);
            }
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        // The user's audit rows of one status, newest first; id is the task's, audiId the row's.
        s.route("GET", "/member/api/umsmembertask/my/page", req -> {
            long userId = req.user().get("userId").getAsLong();
            int status = req.queryInt("status", PENDING);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject audit : s.where("memberAudits", "userId", userId)) {
                if (audit.get("auditStatus").getAsInt() == status) {
                    JsonObject row = task(s.find("memberTasks", "id", audit.get("taskId").getAsLong()));
                    row.addProperty("audiId", audit.get("id").getAsLong());
                    row.addProperty("taskId", audit.get("taskId").getAsLong());
                    row.addProperty("auditStatus", status);
                    row.addProperty("sum", audit.get("sum").getAsInt());
                    row.addProperty("createDate", audit.get("createDate").getAsString());
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("createDate").getAsString())
                    .thenComparing(r -> r.get("audiId").getAsLong()).reversed());
            return StubServer.page(rows, req.queryInt("current", 1), req.queryInt("size", 10));
        });
        // buttonType: 1 nothing done yet, 0 completed at once, 2/3/4 diary pending/approved/rejected.
        s.route("GET", "/member/api/umsmembertask/detail", req -> {
            JsonObject user = req.user();
            JsonObject task = s.find("memberTasks", "id", req.query("id"));
            if (task == null) {
                return new StubServer.Fail("公约任务不存在", null);
            }
            JsonObject audit = audit(user, task.get("id").getAsLong());
            String audiId = req.query("audiId");
            if (audiId != null && (audit == null || !audiId.equals(audit.get("id").getAsString()))) {
                return new StubServer.Fail("没有找到这条记录", null);
            }
            JsonObject out = task(task);
            out.addProperty("audiId", audit == null ? 0 : audit.get("id").getAsLong());
            out.addProperty("joinSum", s.where("memberAudits", "taskId", task.get("id").getAsLong()).size());
            int buttonType = 1;
            if (audit != null) {
                int status = audit.get("auditStatus").getAsInt();
                buttonType = audit.get("content").isJsonNull() ? 0 : status == PENDING ? 2 : status == PASSED ? 3 : 4;
            }
            out.addProperty("buttonType", buttonType);
            return out;
        });
        s.route("GET", "/member/api/umsmembertask/posterUrl", req ->
                s.baseUrl() + "member/poster/" + req.user().get("userId").getAsLong() + ".png");
    }

    private void audits() {
        // Done at once: the task's points, no diary.
        s.route("GET", "/member/api/umsmemberaudi/complete", req -> {
            JsonObject user = req.user();
            JsonObject task = s.find("memberTasks", "id", req.query("id"));
            if (task == null) {
                return new StubServer.Fail("公约任务不存在", null);
            }
            JsonObject audit = audit(user, task.get("id").getAsLong());
            if (audit != null) {
                return new StubServer.Fail(audit.get("isComplete").getAsInt() == 1 ? "这个任务已经完成了" : "日记审核中，请耐心等待", null);
            }
            audit = newAudit(user, task, null, null);
            audit.addProperty("auditStatus", PASSED);
            audit.addProperty("isComplete", 1);
            audit.addProperty("sum", task.get("intergration").getAsInt());
            return task.get("intergration").getAsInt();
        });
        // The gift screen of an approved diary has been seen.
        s.route("GET", "/member/api/umsmemberaudi/first", req -> {
            JsonObject audit = own(req.user(), req.query("audiId"));
            if (audit == null) {
                return new StubServer.Fail("没有找到这条记录", null);
            }
            audit.addProperty("isFirst", 0);
            return true;
        });
        // A new diary (id 0), or a rejected one edited: waits for review again.
        s.route("POST", "/member/api/umsmemberaudi", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            String content = text(body, "content");
            if (content.isEmpty()) {
                return new StubServer.Fail("日记内容不允许为空", null);
            }
            JsonObject task = s.find("memberTasks", "id", text(body, "taskId"));
            if (task == null) {
                return new StubServer.Fail("公约任务不存在", null);
            }
            JsonObject audit = audit(user, task.get("id").getAsLong());
            if (audit == null) {
                audit = newAudit(user, task, content, text(body, "image"));
            } else if (!audit.get("id").getAsString().equals(text(body, "id")) || audit.get("auditStatus").getAsInt() != REJECTED) {
                return new StubServer.Fail(audit.get("auditStatus").getAsInt() == PENDING ? "日记审核中，请耐心等待" : "这个任务已经完成了", null);
            } else {
                audit.addProperty("content", content);
                audit.addProperty("image", text(body, "image"));
                audit.addProperty("createDate", LocalDate.now().toString());
            }
            audit.addProperty("auditStatus", PENDING);
            audit.addProperty("sum", Integer.parseInt(task.get("intergrationExcellent").getAsString()));
            return audit.get("id").getAsLong();
        });
        s.route("GET", "/member/api/umsmemberaudi/{id}", req -> {
            JsonObject audit = own(req.user(), req.param("id"));
            if (audit == null || audit.get("content").isJsonNull()) {
                return new StubServer.Fail("没有找到这篇日记", null);
            }
            JsonObject out = new JsonObject();
            out.add("content", audit.get("content"));
            out.add("image", audit.get("image"));
            return out;
        });
        // The staff's review in the back office (no app screen calls it): {id, pass}.
        s.route("POST", "/member/admin/umsmemberaudi/review", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject audit = s.find("memberAudits", "id", text(body, "id"));
            if (audit == null || audit.get("auditStatus").getAsInt() != PENDING) {
                return new StubServer.Fail("没有待审核的日记", null);
            }
            boolean pass = body.get("pass").getAsBoolean();
            audit.addProperty("auditStatus", pass ? PASSED : REJECTED);
            audit.addProperty("isComplete", pass ? 1 : 0);
            // an approved diary shows its gift once
            audit.addProperty("isFirst", pass ? 1 : 0);
            return true;
        });
    }

    private void compulsory() {
        s.route("GET", "/member/api/umsCompulsoryCourse/myClass", req -> {
            JsonObject user = req.userOrNull();
            Set<String> grades = new LinkedHashSet<>();
            if (user != null) {
                for (JsonObject row : s.where("classes", "phone", user.get("phone").getAsString())) {
                    grades.add(row.get("newperiodId").getAsString());
                }
            }
            return grades;
        });
        // A plain list of the grade's plans, newest first, paged by current/size.
        s.route("GET", "/member/api/umsCompulsoryCourse/my/page", req -> {
            JsonObject user = req.userOrNull();
            List<JsonObject> plans = s.where("compulsoryTasks", "gradeTagid", req.query("gradeTagid"));
            plans.sort(Comparator.comparing((JsonObject p) -> p.get("startTime").getAsString()).reversed());
            int size = req.queryInt("size", 10);
            int from = (req.queryInt("current", 1) - 1) * size;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject plan : plans.subList(Math.min(from, plans.size()), Math.min(from + size, plans.size()))) {
                JsonObject row = new JsonObject();
                row.add("taskId", plan.get("taskId"));
                row.add("taskName", plan.get("taskName"));
                row.add("startTime", plan.get("startTime"));
                JsonArray resources = new JsonArray();
                for (JsonElement e : plan.getAsJsonArray("resources")) {
                    JsonObject resource = e.getAsJsonObject().deepCopy();
                    resource.addProperty("isComplate", user != null && done(user, plan.get("taskId").getAsString(),
                            resource.get("resourceId").getAsString()) ? 1 : 0);
                    resources.add(resource);
                }
                row.add("resourceVOList", resources);
                out.add(row);
            }
            return out;
        });
        s.route("GET", "/member/api/umsCompulsoryCourse/task/status", req -> {
            JsonObject plan = s.find("compulsoryTasks", "taskId", req.query("taskId"));
            if (plan == null) {
                return new StubServer.Fail("任务不存在", null);
            }
            JsonObject out = new JsonObject();
            out.add("status", plan.get("status"));
            return out;
        });
        // The reader reports an article, audio or video of a plan read to the end: {taskId, resorceId}.
        s.route("POST", "/member/api/umsmemberaudi/completeRequired", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            String taskId = text(body, "taskId");
            String resourceId = text(body, "resorceId");
            JsonObject plan = s.find("compulsoryTasks", "taskId", taskId);
            boolean inPlan = false;
            if (plan != null) {
                for (JsonElement e : plan.getAsJsonArray("resources")) {
                    inPlan |= e.getAsJsonObject().get("resourceId").getAsString().equals(resourceId);
                }
            }
            if (!inPlan) {
                return new StubServer.Fail("任务不存在", null);
            }
            if (!done(user, taskId, resourceId)) {
                JsonObject row = new JsonObject();
                row.add("userId", user.get("userId"));
                row.addProperty("taskId", taskId);
                row.addProperty("resourceId", resourceId);
                s.table("compulsoryDone").add(row);
            }
            return true;
        });
    }

    /** A task's picture and the user's pact poster: plain one-colour PNGs. */
    private void pictures() {
        s.route("GET", "/member/task/{id}/image.png", req -> {
            JsonObject task = s.find("memberTasks", "id", req.param("id"));
            if (task == null) {
                throw new StubServer.HttpError(404, "no such task");
            }
            return new StubServer.FileBody(plain(160, 160, Color.decode(task.get("color").getAsString()).getRGB()));
        });
        s.route("GET", "/member/poster/{userId}.png", req -> new StubServer.FileBody(plain(375, 600, 0xFFC240)));
    }

    private JsonObject task(JsonObject task) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "name", "disc", "info", "intergration", "intergrationExcellent"}) {
            row.add(field, task.get(field));
        }
        row.addProperty("image", s.baseUrl() + "member/task/" + task.get("id").getAsLong() + "/image.png");
        return row;
    }

    /** The user's audit row of a task, or null. */
    private JsonObject audit(JsonObject user, long taskId) {
        for (JsonObject audit : s.where("memberAudits", "userId", user.get("userId").getAsLong())) {
            if (audit.get("taskId").getAsLong() == taskId) {
                return audit;
            }
        }
        return null;
    }

    private JsonObject own(JsonObject user, String audiId) {
        JsonObject audit = s.find("memberAudits", "id", audiId);
        return audit == null || audit.get("userId").getAsLong() != user.get("userId").getAsLong() ? null : audit;
    }

    private JsonObject newAudit(JsonObject user, JsonObject task, String content, String image) {
        JsonObject audit = new JsonObject();
        audit.addProperty("id", s.nextId("memberAudits"));
        audit.add("userId", user.get("userId"));
        audit.add("taskId", task.get("id"));
        audit.addProperty("content", content);
        audit.addProperty("image", image);
        audit.addProperty("auditStatus", PENDING);
        audit.addProperty("isComplete", 0);
        audit.addProperty("isFirst", 0);
        audit.addProperty("sum", 0);
        audit.addProperty("createDate", LocalDate.now().toString());
        s.table("memberAudits").add(audit);
        return audit;
    }

    private boolean done(JsonObject user, String taskId, String resourceId) {
        for (JsonObject row : s.where("compulsoryDone", "userId", user.get("userId").getAsLong())) {
            if (row.get("taskId").getAsString().equals(taskId) && row.get("resourceId").getAsString().equals(resourceId)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString().trim() : "";
    }

    private static byte[] plain(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
