/*
 * Backend stand-in, account side: sign-in (SMS codes are only logged, not sent; a WeChat code is
 * accepted as it comes and must be bound to a phone first), the user's profile, tags, push client
 * id and account deletion, the children and their dictionaries, uploads, banners and the home
 * pop-up.
 */
package com.imooc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * register builds one AccountApi over the given StubServer and adds its routes in four groups,
 * each a lambda that reads the request and works on the server's tables through find, where and
 * table. A phone login name is compared after bare strips its kind prefix. The send-code route
 * keeps a six-digit code per phone in s.sms, and the SMS token route checks and then removes it.
 * token maps a random access token to the user id in s.tokens and wraps the reply in Raw. Child
 * rows go out through withNames, as a copy carrying grade and relation labels from the dict and an
 * age from the birthday.
 */
class AccountApi {

    private final StubServer s;
    private final Random random = new Random();

    private AccountApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AccountApi api = new AccountApi(s);
        api.signIn();
        api.profile();
        api.children();
        api.uploadsAndBanners();
    }

    private void signIn() {
        s.route("POST", "/auth/oauth/token", req -> {
            JsonObject user = s.find("users", "phone", bare(req.query("username")));
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(req.query("password"))) {
                throw new StubServer.HttpError(400, "用户名或密码错误");
            }
            return token(user);
        });
        s.route("POST", "/auth/mobile/token/sms", req -> {
            String phone = bare(req.query("mobile"));
            String code = s.sms.get(phone);
            JsonObject user = s.find("users", "phone", phone);
            if (code == null || !code.equals(req.query("code"))) {
                throw new StubServer.HttpError(400, "验证码错误");
            }
            if (user == null) {
                throw new StubServer.HttpError(400, "该手机号未注册");
            }
            s.sms.remove(phone);
            return token(user);
        });
        s.route("POST", "/auth/mobile/token/social", req -> {
            JsonObject user = s.find("users", "wxCode", bare(req.query("mobile")));
            if (user == null) {
                throw new StubServer.HttpError(401, "请绑定手机号");
            }
            return token(user);
        });
        s.route("GET", "/admin/api/mobile/register/{mobile}", req -> s.find("users", "phone", req.param("mobile")) != null);
        s.route("GET", "/admin/api/mobile/{mobile}/{sign}", req -> {
            String phone = req.param("mobile");
            if (!md5(phone).equals(req.param("sign"))) {
                return new StubServer.Fail("验证码发送失败", false);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            s.sms.put(phone, code);
            System.out.println("stub server: SMS code for " + phone + " is " + code);
            return true;
        });
        s.route("POST", "/admin/api/mobile/register", req -> {
            String phone = req.json().getAsJsonObject().get("mobile").getAsString();
            if (!s.sms.containsKey(phone)) {
                return new StubServer.Fail("请先获取验证码", false);
            }
            if (s.find("users", "phone", phone) != null) {
                return new StubServer.Fail("该手机号已注册", false);
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", nextUserId());
            user.addProperty("phone", phone);
            user.addProperty("nickname", "家长" + phone.substring(phone.length() - 4));
            user.addProperty("avatarUrl", "");
            user.addProperty("sex", "0");
            user.addProperty("isEject", 0);
            s.table("users").add(user);
            return true;
        });
        s.route("POST", "/admin/social/bind", req -> {
            JsonObject user = req.user();
            user.addProperty("wxCode", req.query("code"));
            return true;
        });
    }

    private void profile() {
        s.route("GET", "/admin/api/user/{id}", req -> {
            req.user();
            JsonObject user = s.find("users", "userId", req.param("id"));
            if (user == null) {
                return new StubServer.Fail("用户不存在", null);
            }
            return publicUser(user);
        });
        s.route("POST", "/admin/api/user/edit", req -> {
            JsonObject user = req.user();
            StubServer.Part nickname = req.part("nickname");
            StubServer.Part sex = req.part("sex");
            StubServer.Part avatar = req.part("avatarFile");
            if (nickname != null) {
                user.addProperty("nickname", nickname.text());
            }
            if (sex != null) {
                user.addProperty("sex", sex.text());
            }
            if (avatar != null) {
                user.addProperty("avatarUrl", s.store(avatar.fileName, avatar.bytes));
            }
            return "保存成功";
        });
        s.route("GET", "/admin/api/mobile/gather/{mobile}", req -> {
            JsonObject user = s.find("users", "phone", req.param("mobile"));
            return user != null && !s.where("children", "userId", user.get("userId").getAsLong()).isEmpty();
        });
        s.route("POST", "/admin/api/user/bindCid", req -> {
            req.user().addProperty("cid", req.query("cid"));
            return true;
        });
        s.route("POST", "/admin/logout/apply", req -> {
            req.user().addProperty("logoutStatus", 1);
            return true;
        });
        s.route("POST", "/admin/logout/status", req -> {
            JsonObject user = req.user();
            return user.has("logoutStatus") ? user.get("logoutStatus").getAsInt() : 0;
        });
        s.route("POST", "/article/api/tag/addUserTag", req -> {
            req.user().add("tags", req.json().getAsJsonArray());
            return "保存成功";
        });
        s.route("POST", "/article/api/tag/getMyTag", req -> tags(req.user()));
        s.route("POST", "/article/api/tag/getMyMinTag", req -> {
            int min = 0;
            for (int tag : tags(req.user())) {
                if (tag > 9 && (min == 0 || tag < min)) {
                    min = tag;
                }
            }
            return min;
        });
        s.route("GET", "/sat/api/etlzssfstudent/right/{phone}", req -> s.find("parents", "phone", req.param("phone")) != null ? 1 : 0);
    }

    private void children() {
        s.route("GET", "/question/api/userchild/getDict", req -> s.db.get("dict"));
        s.route("GET", "/question/api/userchild", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject child : s.where("children", "userId", req.user().get("userId").getAsLong())) {
                out.add(withNames(child));
            }
            return out;
        });
        s.route("POST", "/question/api/userchild", req -> {
            long userId = req.user().get("userId").getAsLong();
            JsonObject child = req.json().getAsJsonObject();
            child.addProperty("id", s.nextId("children"));
            child.addProperty("userId", userId);
            child.addProperty("status", s.where("children", "userId", userId).isEmpty() ? 1 : 0);
            s.table("children").add(child);
            return withNames(child);
        });
        s.route("PUT", "/question/api/userchild", req -> {
            long userId = req.user().get("userId").getAsLong();
            JsonObject edit = req.json().getAsJsonObject();
            JsonObject child = s.find("children", "id", edit.get("id").getAsLong());
            if (child == null || child.get("userId").getAsLong() != userId) {
                return new StubServer.Fail("孩子不存在", null);
            }
            if (edit.has("status") && edit.get("status").getAsInt() == 1) {
                for (JsonObject other : s.where("children", "userId", userId)) {
                    other.addProperty("status", 0);
                }
            }
            for (Map.Entry<String, JsonElement> e : edit.entrySet()) {
                child.add(e.getKey(), e.getValue());
            }
            return withNames(child);
        });
        s.route("DELETE", "/question/api/userchild/{id}", req -> {
            long userId = req.user().get("userId").getAsLong();
            JsonObject child = s.find("children", "id", req.param("id"));
            if (child == null || child.get("userId").getAsLong() != userId) {
                return new StubServer.Fail("孩子不存在", null);
            }
            s.table("children").remove(child);
            return 1;
        });
        s.route("GET", "/sat/etlzssfstudent/syn/period", req -> s.where("classes", "phone", req.query("phone")));
        // A class's pupils with their status for the task: 1 when the pupil has done it.
        s.route("GET", "/member/umsmembertask/task/detail", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pupil : s.where("students", "classId", req.query("classId"))) {
                JsonObject row = new JsonObject();
                row.add("name", pupil.get("name"));
                row.addProperty("status", pupil.getAsJsonArray("done").contains(new JsonPrimitive(req.query("taskId"))) ? 1 : 0);
                out.add(row);
            }
            return out;
        });
    }

    private void uploadsAndBanners() {
        for (String path : new String[]{"/clock/api/clockdetail/uploadImg", "/clock/api/clockdetail/uploadVedio", "/admin/sys-file/upload"}) {
            s.route("POST", path, req -> {
                req.user();
                StubServer.Part file = req.part("file");
                if (file == null) {
                    return new StubServer.Fail("没有文件", null);
                }
                JsonObject out = new JsonObject();
                out.addProperty("imgUrl", s.store(file.fileName, file.bytes));
                return out;
            });
        }
        s.route("POST", "/public/api/pzbanner/list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject banner : s.where("banners", "module", req.json().getAsJsonObject().get("module").getAsString())) {
                if ("1".equals(banner.get("flag").getAsString())) {
                    out.add(banner);
                }
            }
            return out;
        });
        s.route("GET", "/public/api/pzbanner/{id}", req -> {
            JsonObject banner = s.find("banners", "id", req.param("id"));
            if (banner == null) {
                return new StubServer.Fail("该轮播不存在", null);
            }
            banner.addProperty("browseNum", banner.get("browseNum").getAsInt() + 1);
            return banner;
        });
        // The pop-up pops once per user: later answers carry isPop 0.
        s.route("GET", "/public/pzactivity/user", req -> {
            JsonObject user = req.user();
            JsonObject activity = s.db.getAsJsonObject("activity").deepCopy();
            boolean seen = user.has("popSeen");
            activity.addProperty("isPop", seen ? 0 : 1);
            user.addProperty("popSeen", true);
            return activity;
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    private StubServer.Raw token(JsonObject user) {
        String accessToken = UUID.randomUUID().toString();
        s.tokens.put(accessToken, user.get("userId").getAsLong());
        JsonObject token = new JsonObject();
        token.addProperty("code", 0);
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("expires_in", 43199);
        token.addProperty("scope", "server");
        token.addProperty("tenant_id", 1);
        token.addProperty("license", "made by stub server");
        token.addProperty("active", true);
        token.addProperty("dept_id", 1);
        token.addProperty("user_id", user.get("userId").getAsLong());
        token.addProperty("username", user.get("phone").getAsString());
        return new StubServer.Raw(token);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"userId", "nickname", "avatarUrl", "phone", "sex", "isEject"}) {
            out.add(field, user.get(field));
        }
        return out;
    }

    private long nextUserId() {
        long max = 0;
        for (JsonObject user : s.where("users", "userId", null)) {
            max = Math.max(max, user.get("userId").getAsLong());
        }
        return max + 1;
    }

    private static List<Integer> tags(JsonObject user) {
        List<Integer> out = new ArrayList<>();
        if (user.has("tags")) {
            for (JsonElement tag : user.getAsJsonArray("tags")) {
                out.add(tag.getAsInt());
            }
        }
        return out;
    }

    /** The child with the labels of its grade and relation, and its age from the birthday. */
    private JsonObject withNames(JsonObject child) {
        JsonObject out = child.deepCopy();
        out.addProperty("gradeName", label("grade", child));
        out.addProperty("relationName", label("relation", child));
        if (child.has("birthday") && !child.get("birthday").isJsonNull()) {
            try {
                String[] ymd = child.get("birthday").getAsString().split("-");
                LocalDate birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                out.addProperty("age", String.valueOf(Period.between(birthday, LocalDate.now()).getYears()));
            } catch (RuntimeException e) {
                out.addProperty("age", "0");
            }
        }
        return out;
    }

    private String label(String dictName, JsonObject child) {
        if (!child.has(dictName) || child.get(dictName).isJsonNull()) {
            return "";
        }
        JsonArray choices = s.db.getAsJsonObject("dict").getAsJsonArray(dictName);
        for (JsonElement e : choices) {
            if (e.getAsJsonObject().get("value").getAsString().equals(child.get(dictName).getAsString())) {
                return e.getAsJsonObject().get("label").getAsString();
            }
        }
        return "";
    }

    /** A login name with its "SMS@" or "WX@" kind in front loses it. */
    private static String bare(String value) {
        if (value == null) {
            return "";
        }
        int at = value.indexOf('@');
        return at < 0 ? value : value.substring(at + 1);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }
}
