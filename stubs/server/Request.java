/* Stand-in for the app's server (not available): one incoming call as the handlers of the stand-in server see it. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class Request {
    public final HttpExchange exchange;
    public final String method;
    public final String path;
    /** query string and form body, decoded */
    public final Map<String, String> params;
    /** {name} segments of a REST route */
    public final Map<String, String> pathParams;
    /** the body parsed as JSON, or null */
    public final JsonElement json;
    public final byte[] body;
    /** the caller resolved from the token in the baseData header, or null */
    public final JsonObject user;

    Request(HttpExchange exchange, Map<String, String> params, Map<String, String> pathParams, JsonElement json,
            byte[] body, JsonObject user) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.params = params;
        this.pathParams = pathParams;
        this.json = json;
        this.body = body;
        this.user = user;
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
    }

    /** the logged-in caller; without a valid token the call ends with code 10002 */
    public JsonObject requireUser() {
        if (user == null) {
            throw new Router.Failure(10002, "请先登录");
        }
        return user;
    }
}
