/*
 * Backend stand-in, app updates: the newest published version of the Android app on the release
 * or the test channel, and the install files it points at. The files are not real builds: each
 * is made of its seeded size in bytes.
 */
package com.imooc.server;

import com.google.gson.JsonObject;

class UpdateApi {

    private final StubServer s;

    private UpdateApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        UpdateApi api = new UpdateApi(s);
        api.version();
        api.download();
    }

    /** isTest=1 asks the test channel; data is null when nothing is published there. */
    private void version() {
        s.route("GET", "/public/api/version", req -> {
            String channel = "1".equals(req.query("isTest")) || "true".equals(req.query("isTest")) ? "1" : "0";
            JsonObject newest = null;
            for (JsonObject v : s.where("versions", "type", req.query("type"))) {
                if (v.get("isTest").getAsString().equals(channel)
                        && (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                    newest = v;
                }
            }
            if (newest == null) {
                return null;
            }
            JsonObject out = newest.deepCopy();
            out.remove("size");
            out.addProperty("downurl", s.baseUrl() + "public/download/" + newest.get("file").getAsString());
            return out;
        });
    }

    private void download() {
        s.route("GET", "/public/download/{file}", req -> {
            JsonObject v = s.find("versions", "file", req.param("file"));
            if (v == null) {
                throw new StubServer.HttpError(404, "no such file");
            }
            byte[] bytes = new byte[v.get("size").getAsInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
            return new StubServer.FileBody(bytes);
        });
    }
}
