/* Stand-in for the app's server (not available): routes each call by path, whatever the host, to an RPC action
 * (commonRequest.action?actionName=NAME) or a REST route (method + path pattern with {name} segments), and wraps
 * the handler's data keys in the envelope {"result":{"code":0,"msg":"ok"}, ...}. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Router implements HttpHandler {

    public interface Handler {
        /** returns the data keys of the reply, or null when the handler has answered through req.exchange itself */
        JsonObject handle(Request req) throws IOException;
    }

    /** a business error (10001), a missing login (10002) or an unknown call */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Failure error(String msg) {
        return new Failure(10001, msg);
    }

    private static final String RPC_PATH = "/doctor_online/commonRequest.action";

    private final Map<String, Handler> actions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public void action(String name, Handler handler) {
        actions.put(name, handler);
    }

    public void rest(String method, String pattern, Handler handler) {
        routes.add(new Route(method, segments(pattern), handler));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            JsonElement json = null;
            if (contentType.contains("x-www-form-urlencoded")) {
                parseForm(text, params);
            } else if (contentType.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
                json = JsonParser.parseString(text);
            }
            Map<String, String> pathParams = new HashMap<>();
            Handler handler = find(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, pathParams);
            JsonObject data = handler.handle(new Request(ex, params, pathParams, json, body, caller(ex)));
            if (data != null) {
                reply(ex, 200, 0, "ok", data);
            }
        } catch (Failure f) {
            reply(ex, 200, f.code, f.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, 500, String.valueOf(e), new JsonObject());
        }
    }

    private Handler find(String method, String path, Map<String, String> params, Map<String, String> pathParams) {
        if (path.equals(RPC_PATH)) {
            String name = params.remove("actionName");
            Handler handler = actions.get(name);
            if (handler == null) {
                System.out.println("[stand-in server] unknown action " + name);
                throw new Failure(404, "未知接口: " + name);
            }
            return handler;
        }
        String[] parts = segments(path);
        for (Route route : routes) {
            String[] pattern = route.pattern;
            if (!route.method.equals(method) || pattern.length != parts.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    found.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                pathParams.putAll(found);
                return route.handler;
            }
        }
        System.out.println("[stand-in server] no route for " + method + " " + path);
        throw new Failure(404, "未知接口: " + method + " " + path);
    }

    /** the user whose token the baseData header carries */
    private static JsonObject caller(HttpExchange ex) {
        String baseData = ex.getRequestHeaders().getFirst("baseData");
        if (baseData == null || baseData.isEmpty()) {
            return null;
        }
        JsonObject data = JsonParser.parseString(decode(baseData)).getAsJsonObject();
        String token = data.has("token") ? data.get("token").getAsString() : "";
        return token.isEmpty() ? null : Store.find("users", "token", token);
    }

    private static void reply(HttpExchange ex, int status, int code, String msg, JsonObject data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        JsonObject envelope = new JsonObject();
        envelope.add("result", result);
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            envelope.add(e.getKey(), e.getValue());
        }
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
