/* Stand-in for the app's server (not available): the account actions of the stand-in server (verify codes, register,
 * login by phone or bound third-party account, phone change, passwords, account info, feedback and member levels)
 * and the Qiniu upload: api.other.qiniuConfig hands out an upload token, the multipart POST to / (the Qiniu
 * stand-in's http://upload.qiniu.example/) keeps the file when its token is one of those, GET /files/<key> serves
 * it back. Codes go to stdout in place of an SMS. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class AccountActions {

    private static final SecureRandom random = new SecureRandom();

    private static final String FILE_PREFIX = "http://files.example/files/";

    public static void register(Router r) {
        r.action("api.send.verifyCode", AccountActions::sendVerifyCode);
        r.action("api.user.register", AccountActions::registerUser);
        r.action("api.user.login", AccountActions::login);
        r.action("api.user.updatePwd", AccountActions::updatePwd);
        r.action("api.user.getAccountInfo", req -> accountReply(req.requireUser()));
        r.action("api.user.updateAccountInfo", AccountActions::updateAccountInfo);
        r.action("api.user.bindStatus", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("bindStatus", findBind(req.param("account"), req.param("type")) == null ? 1 : 2);
            return data;
        });
        r.action("api.user.isSettingBaseInfo", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("settingStatus", req.requireUser().get("isNew").getAsInt() == 1 ? 1 : 2);
            return data;
        });
        r.action("member_index/edit_member_info", AccountActions::editMemberInfo);
        r.action("?", AccountActions::feedbackOrLevels);
        r.action("api.other.qiniuConfig", req -> {
            JsonObject kept = Store.insert("upTokens", new JsonObject());
            kept.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            JsonObject data = new JsonObject();
            data.add("uptoken", kept.get("token"));
            data.addProperty("prefix", FILE_PREFIX);
            return data;
        });
        r.rest("POST", "/", AccountActions::upload);
        r.rest("GET", "/files/{key}", AccountActions::file);
    }

    /** a user record as the app reads it (accountInfo keys = UserBean fields), without password and token */
    public static JsonObject accountInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("token");
        return info;
    }

    private static JsonObject accountReply(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("accountInfo", accountInfo(user));
        return data;
    }

    private static JsonObject sendVerifyCode(Request req) {
        String phone = req.param("phone");
        if (phone.isEmpty()) {
            throw Router.error("请输入手机号");
        }
        JsonObject kept = Store.find("verifyCodes", "phone", phone);
        if (kept == null) {
            kept = Store.insert("verifyCodes", new JsonObject());
            kept.addProperty("phone", phone);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        kept.addProperty("code", code);
        kept.addProperty("entrance", req.param("entrance"));
        System.out.println("[stand-in server] verify code for " + phone + " (entrance " + req.param("entrance") + "): " + code);
        return new JsonObject();
    }

    /** a code is good for one use */
    private static void useVerifyCode(String phone, String code) {
        JsonObject kept = Store.find("verifyCodes", "phone", phone);
        if (kept == null || !kept.get("code").getAsString().equals(code)) {
            throw Router.error("验证码错误");
        }
        Store.list("verifyCodes").remove(kept);
    }

    private static JsonObject registerUser(Request req) {
        String phone = req.param("phone");
        if (Store.find("users", "phone", phone) != null) {
            throw Router.error("该手机号已注册");
        }
        if (req.param("password").isEmpty()) {
            throw Router.error("请输入密码");
        }
        useVerifyCode(phone, req.param("verifyCode"));
        return accountReply(newUser(phone, req.param("password"), "", ""));
    }

    private static JsonObject newUser(String phone, String password, String name, String headUrl) {
        JsonObject user = Store.insert("users", new JsonObject());
        long ide = user.get("ide").getAsLong();
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickName", name.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : name);
        user.addProperty("headUrl", headUrl);
        user.addProperty("numID", 100000 + ide);
        user.addProperty("attentionNumber", 0);
        user.addProperty("collectNumber", 0);
        user.addProperty("property", 0.0);
        user.addProperty("finch", 0.0);
        user.addProperty("isNew", name.isEmpty() ? 1 : 2);
        user.addProperty("tengxunAccount", "patient_" + ide);
        user.addProperty("tengxunPassword", UUID.randomUUID().toString());
        user.addProperty("deviceToken", "push_" + ide);
        user.addProperty("signature", "");
        user.addProperty("isOpenShield", 1);
        return user;
    }

    private static JsonObject findBind(String account, String type) {
        for (JsonObject bind : Store.list("binds")) {
            if (bind.get("account").getAsString().equals(account) && bind.get("type").getAsString().equals(type)) {
                return bind;
            }
        }
        return null;
    }

    /**
     * accountType 1: phone + password. accountType 2: a third-party account (account = openid, type 2 WeChat,
     * 3 QQ, 4 Weibo) bound earlier, or, with phone + verifyCode, bound now to that phone's user (made if new, with
     * the phone as password: isFirstLogin 2); with phone + verifyCode and no account, the logged-in caller's phone
     * becomes that phone.
     */
    private static JsonObject login(Request req) {
        JsonObject user;
        int isFirstLogin = 1;
        if ("2".equals(req.param("accountType"))) {
            String account = req.param("account");
            String type = req.param("type");
            if (req.params.containsKey("verifyCode")) {
                String phone = req.param("phone");
                JsonObject owner = Store.find("users", "phone", phone);
                if (account.isEmpty()) {
                    user = req.requireUser();
                    if (owner != null && owner != user) {
                        throw Router.error("该手机号已被绑定");
                    }
                    useVerifyCode(phone, req.param("verifyCode"));
                    user.addProperty("phone", phone);
                } else {
                    useVerifyCode(phone, req.param("verifyCode"));
                    user = owner;
                    if (user == null) {
                        user = newUser(phone, phone, req.param("name"), req.param("headUrl"));
                        isFirstLogin = 2;
                    }
                    JsonObject bind = findBind(account, type);
                    if (bind == null) {
                        bind = Store.insert("binds", new JsonObject());
                        bind.addProperty("account", account);
                        bind.addProperty("type", type);
                    }
                    bind.add("userId", user.get("ide"));
                }
            } else {
                JsonObject bind = findBind(account, type);
                if (bind == null) {
                    throw Router.error("该账号未绑定手机号");
                }
                user = Store.find("users", "ide", bind.get("userId").getAsString());
            }
        } else {
            user = Store.find("users", "phone", req.param("phone"));
            if (user == null) {
                throw Router.error("该手机号未注册");
            }
            if (!user.get("password").getAsString().equals(req.param("password"))) {
                throw Router.error("密码错误");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        JsonObject data = accountReply(user);
        data.addProperty("token", token);
        if ("2".equals(req.param("accountType"))) {
            data.addProperty("isFirstLogin", isFirstLogin);
        }
        return data;
    }

    /** reset: phone + verifyCode + newpassword; change (logged in): password (old) + newpassword */
    private static JsonObject updatePwd(Request req) {
        String newPassword = req.param("newpassword");
        if (newPassword.isEmpty()) {
            throw Router.error("请输入新密码");
        }
        JsonObject user;
        if (req.params.containsKey("verifyCode")) {
            user = Store.find("users", "phone", req.param("phone"));
            if (user == null) {
                throw Router.error("该手机号未注册");
            }
            useVerifyCode(req.param("phone"), req.param("verifyCode"));
        } else {
            user = req.requireUser();
            if (!user.get("password").getAsString().equals(req.param("password"))) {
                throw Router.error("原密码错误");
            }
        }
        user.addProperty("password", newPassword);
        return new JsonObject();
    }

    /** headUrl, name (the nickname; setting it ends the first-login state), isOpenShield (1 off, 2 on) */
    private static JsonObject updateAccountInfo(Request req) {
        JsonObject user = req.requireUser();
        if (req.params.containsKey("headUrl")) {
            user.addProperty("headUrl", req.param("headUrl"));
        }
        if (req.params.containsKey("name")) {
            user.addProperty("nickName", req.param("name"));
            user.addProperty("isNew", 2);
        }
        if (req.params.containsKey("isOpenShield")) {
            user.addProperty("isOpenShield", req.intParam("isOpenShield", 1));
        }
        return accountReply(user);
    }

    /** member_name (the nickname) and, when changed, member_avatar */
    private static JsonObject editMemberInfo(Request req) {
        JsonObject user = req.requireUser();
        if (req.params.containsKey("member_avatar")) {
            user.addProperty("headUrl", req.param("member_avatar"));
        }
        user.addProperty("nickName", req.param("member_name"));
        return accountReply(user);
    }

    /** actionName=? : with feedback posted, the feedback is kept; without, the member levels as a root JSON array */
    private static JsonObject feedbackOrLevels(Request req) throws IOException {
        if (req.params.containsKey("feedback")) {
            JsonObject feedback = Store.insert("feedbacks", new JsonObject());
            feedback.addProperty("content", req.param("feedback"));
            feedback.add("userId", req.user == null ? null : req.user.get("ide"));
            feedback.addProperty("time", System.currentTimeMillis());
            return new JsonObject();
        }
        JsonArray levels = new JsonArray();
        for (JsonObject level : Store.list("vipLevels")) {
            levels.add(level);
        }
        send(req, 200, "application/json;charset=utf-8", levels.toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** the Qiniu upload: multipart token, key, file; answers {"key","hash"} as Qiniu does, 401 for a bad token */
    private static JsonObject upload(Request req) throws IOException {
        Map<String, byte[]> parts = multipart(req);
        String token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        // Qiniu accepts an upload token it can check by its signature, made from the account's
        // secret key over an upload policy that names the bucket and a deadline. This stub instead
        // accepts any token that api.other.qiniuConfig has handed out and stored in upTokens. Such
        // a token carries no bucket and no deadline, so it never expires.
        if (Store.find("upTokens", "token", token) == null) {
            reply.addProperty("error", "bad token");
            send(req, 401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            return null;
        }
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        byte[] content = parts.get("file");
        JsonObject file = Store.find("files", "key", key);
        if (file == null) {
            file = Store.insert("files", new JsonObject());
            file.addProperty("key", key);
        }
        file.addProperty("hash", sha1(content));
        file.addProperty("fsize", content.length);
        file.addProperty("data", Base64.getEncoder().encodeToString(content));
        reply.addProperty("key", key);
        reply.add("hash", file.get("hash"));
        send(req, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static JsonObject file(Request req) throws IOException {
        String key = req.pathParams.get("key");
        JsonObject file = Store.find("files", "key", key);
        if (file == null) {
            send(req, 404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(key);
            send(req, 200, type == null ? "application/octet-stream" : type,
                    Base64.getDecoder().decode(file.get("data").getAsString()));
        }
        return null;
    }

    /** the parts of a multipart/form-data body by field name (bytes kept 1:1 through ISO-8859-1) */
    private static Map<String, byte[]> multipart(Request req) {
        String contentType = req.exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.length() - 2);
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /**
     * Qiniu answers with its etag as the hash. For content up to 4 MB, that etag is the URL-safe
     * Base64 of a marker byte followed by the SHA-1 of the content, and larger content is hashed
     * block by block. This stub gives the URL-safe Base64 of the SHA-1 of the whole content alone,
     * so its hash never equals the one Qiniu would return for the same file.
     */
    private static String sha1(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content);
            return Base64.getUrlEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(Request req, int status, String contentType, byte[] out) throws IOException {
        req.exchange.getResponseHeaders().set("Content-Type", contentType);
        req.exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = req.exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
