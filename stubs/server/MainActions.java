/* Stand-in for the app's server (not available): the actions the main screen calls at start (unpaid consult
 * orders, login statistics, the gift list, the version check and the package it names) and the user's system
 * messages with their unread count. Packages are files in stubs/server/apk/ (or the system property standin.apk);
 * sickonline-1.2.8.apk is an unsigned package of the app's manifest values, made with
 *   aapt package -M AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F sickonline-1.2.8.apk
 * from a manifest holding only package com.zalviren.sickonline, versionCode 11, versionName 1.2.8. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainActions {

    public static void register(Router r) {
        r.action("api.live.giftList", req -> {
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject gift : Store.list("gifts")) {
                JsonObject item = gift.deepCopy();
                item.add("id", gift.get("ide"));
                gifts.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("giftList", Store.page(gifts, req.intParam("start", 0), req.intParam("size", 10)));
            return data;
        });
        r.action("api.consult.getUnPayConsult", req -> {
            String userId = req.requireUser().get("ide").getAsString();
            JsonArray orders = new JsonArray();
            for (JsonObject order : Store.list("consultOrders")) {
                if (order.get("userId").getAsString().equals(userId) && order.get("payStatus").getAsInt() == 0) {
                    orders.add(order);
                }
            }
            JsonObject data = new JsonObject();
            data.add("consultOrders", orders);
            return data;
        });
        r.action("api.other.loginStatistic", req -> {
            JsonObject user = req.requireUser();
            JsonObject stat = Store.find("loginStatistics", "userId", user.get("ide").getAsString());
            if (stat == null) {
                stat = Store.insert("loginStatistics", new JsonObject());
                stat.add("userId", user.get("ide"));
                stat.addProperty("count", 0);
            }
            stat.addProperty("count", stat.get("count").getAsInt() + 1);
            stat.addProperty("lastTime", System.currentTimeMillis());
            return new JsonObject();
        });
        r.action("api.other.listSysMessage", MainActions::listSysMessage);
        r.rest("GET", "/patient/pt/system/version", MainActions::version);
        r.rest("GET", "/patient/pt/system/apk/{file}", MainActions::apk);
    }

    /** the caller's system messages, newest first, a page of them, and how many of all are unread (isRead 1) */
    private static JsonObject listSysMessage(Request req) {
        String userId = req.requireUser().get("ide").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        int unread = 0;
        for (JsonObject message : Store.list("sysMessages")) {
            if (message.get("userId").getAsString().equals(userId)) {
                mine.add(message);
                if (message.get("isRead").getAsInt() == 1) {
                    unread++;
                }
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("pushTime").getAsLong()).reversed());
        JsonObject data = new JsonObject();
        data.add("sysMessages", Store.page(mine, req.intParam("start", 0), req.intParam("size", 10)));
        data.addProperty("un_read_number", unread);
        return data;
    }

    /** the newest version; update_status 1 when it is newer than the caller's versionMark (baseData header) */
    private static JsonObject version(Request req) {
        JsonObject newest = null;
        for (JsonObject v : Store.list("versions")) {
            if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                newest = v;
            }
        }
        if (newest == null) {
            throw Router.error("暂无版本信息");
        }
        String baseData = req.exchange.getRequestHeaders().getFirst("baseData");
        int versionMark = 0;
        if (baseData != null && !baseData.isEmpty()) {
            JsonObject base = JsonParser.parseString(URLDecoder.decode(baseData, StandardCharsets.UTF_8)).getAsJsonObject();
            versionMark = base.has("versionMark") ? base.get("versionMark").getAsInt() : 0;
        }
        JsonObject data = newest.deepCopy();
        data.addProperty("update_status", newest.get("versionCode").getAsInt() > versionMark ? 1 : 0);
        data.addProperty("download_url", "http://www.host.example/patient/pt/system/apk/" + newest.get("file").getAsString());
        return data;
    }

    /** the package file a version names, as bytes */
    private static JsonObject apk(Request req) throws IOException {
        String name = req.pathParams.get("file");
        if (Store.find("versions", "file", name) == null) {
            throw new Router.Failure(404, "没有该安装包");
        }
        Path file = Paths.get(System.getProperty("standin.apk", "stubs/server/apk"), name);
        byte[] bytes = Files.readAllBytes(file);
        req.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        req.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = req.exchange.getResponseBody()) {
            os.write(bytes);
        }
        return null;
    }
}
