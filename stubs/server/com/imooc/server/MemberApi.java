/*
 * Backend stand-in, member side: the parent pact (who signed it, in which order) and the medal
 * wall (the medal catalogue by kind, and which medals each user has earned; signing the pact earns
 * its medal). Medal pictures are plain one-colour PNGs made from the colour each medal is seeded
 * with: the lit picture for an earned medal, a grey one otherwise.
 */
package com.imooc.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class MemberApi {

    /** The medal that signing the pact earns. */
    private static final String PACT_MEDAL = "pact";

    private final StubServer s;

    private MemberApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) throws java.io.IOException {
        s.seed("seed-member.json");
        MemberApi api = new MemberApi(s);
        api.pact();
        api.medals();
    }

    private void pact() {
        s.route("GET", "/member/api/signPact", req -> pactState(req.user()));
        // Signing twice keeps the first signature and its number.
        s.route("POST", "/member/api/signPact", req -> {
            JsonObject user = req.user();
            long userId = user.get("userId").getAsLong();
            if (s.find("pactSigns", "userId", userId) == null) {
                JsonObject sign = new JsonObject();
                sign.addProperty("userId", userId);
                sign.addProperty("ranking", s.table("pactSigns").size() + 1);
                sign.addProperty("signTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                s.table("pactSigns").add(sign);
                earn(userId, PACT_MEDAL);
            }
            return pactState(user);
        });
    }

    /** state 0 not signed, 1 signed; ranking is the signer's number; url the pact medal's picture. */
    private JsonObject pactState(JsonObject user) {
        JsonObject sign = s.find("pactSigns", "userId", user.get("userId").getAsLong());
        JsonObject out = new JsonObject();
        out.addProperty("state", sign == null ? 0 : 1);
        out.addProperty("ranking", sign == null ? null : sign.get("ranking").getAsString());
        out.addProperty("url", picture(s.find("medals", "code", PACT_MEDAL), true));
        return out;
    }

    private void medals() {
        s.route("GET", "/member/api/memberMedal", req -> {
            long userId = req.user().get("userId").getAsLong();
            Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
            for (JsonObject medal : s.where("medals", "code", null)) {
                boolean earned = earned(userId, medal.get("code").getAsString());
                JsonObject out = new JsonObject();
                out.addProperty("name", medal.get("name").getAsString());
                out.addProperty("content", medal.get("content").getAsString());
                out.addProperty("pic", picture(medal, false));
                out.addProperty("highlightPic", picture(medal, true));
                out.addProperty("highlLi", earned ? 1 : 0);
                out.addProperty("state", earned ? 1 : 0);
                byType.computeIfAbsent(medal.get("typeName").getAsString(), k -> new ArrayList<>()).add(out);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byType.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("typeName", e.getKey());
                group.put("memberMedalList", e.getValue());
                groups.add(group);
            }
            return groups;
        });
        s.route("GET", "/member/medal/{code}/{look}", req -> {
            JsonObject medal = s.find("medals", "code", req.param("code"));
            if (medal == null) {
                throw new StubServer.HttpError(404, "no such medal");
            }
            Color color = "lit.png".equals(req.param("look")) ? Color.decode(medal.get("color").getAsString()) : Color.LIGHT_GRAY;
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubServer.FileBody(png.toByteArray());
        });
    }

    private String picture(JsonObject medal, boolean lit) {
        return s.baseUrl() + "member/medal/" + medal.get("code").getAsString() + (lit ? "/lit.png" : "/grey.png");
    }

    private boolean earned(long userId, String code) {
        for (JsonObject row : s.where("memberMedals", "userId", userId)) {
            if (row.get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    private void earn(long userId, String code) {
        if (!earned(userId, code)) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("code", code);
            s.table("memberMedals").add(row);
        }
    }
}
