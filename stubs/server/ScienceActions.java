/* Part of the stand-in for the app's server (not available): the science tab's and the quick consult's actions of
 * the stand-in server. Article types (articleTypes), the articles and adverts of the science lists (articles: type 1
 * article, 2 advert; articleType the type's ide; checkStatus 2 passed), and the quick consult requests
 * (quickConsults, status 1 waiting for a doctor). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScienceActions {

    private static final int HOT = -2;
    private static final int FOLLOWED = -1;

    public static void register(Router r) {
        r.action("api.doctor.listArticleType", req -> {
            JsonArray types = new JsonArray();
            for (JsonObject type : Store.list("articleTypes")) {
                JsonObject item = new JsonObject();
                item.add("id", type.get("ide"));
                item.add("name", type.get("name"));
                types.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("articleTypes", types);
            return data;
        });
        r.action("api.doctor.listArticle", ScienceActions::listArticle);
        r.action("api.consult.quickConsult", req -> {
            JsonObject user = req.requireUser();
            if (req.param("consultContent").trim().isEmpty()) {
                throw Router.error("请输入咨询信息");
            }
            JsonObject consult = Store.insert("quickConsults", new JsonObject());
            consult.add("userId", user.get("ide"));
            consult.addProperty("consultContent", req.param("consultContent"));
            consult.addProperty("createTime", System.currentTimeMillis());
            consult.addProperty("status", 1);
            return new JsonObject();
        });
    }

    /**
     * type -2 (hot): all, most liked first; -1 (followed): the articles of the doctors the caller follows; else the
     * articles and adverts of that type. Newest first, page start of size, only those with checkStatus if sent.
     */
    private static JsonObject listArticle(Request req) {
        int type = req.intParam("type", HOT);
        List<String> followed = new ArrayList<>();
        if (type == FOLLOWED) {
            String userId = req.requireUser().get("ide").getAsString();
            for (JsonObject a : Store.list("attentions")) {
                if (a.get("userId").getAsString().equals(userId)) {
                    followed.add(a.get("doctorId").getAsString());
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject article : Store.list("articles")) {
            if (req.params.containsKey("checkStatus") && !article.get("checkStatus").getAsString().equals(req.param("checkStatus"))) {
                continue;
            }
            boolean isArticle = article.get("type").getAsInt() == 1;
            if (type == HOT
                    || type == FOLLOWED && isArticle && followed.contains(article.get("doctorId").getAsString())
                    || article.get("articleType").getAsInt() == type) {
                found.add(article);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject a) -> a.get("relaseTime").getAsLong()).reversed());
        if (type == HOT) {
            found.sort(Comparator.comparingInt((JsonObject a) -> a.get("likeNumber").getAsInt()).reversed());
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : Store.page(found, req.intParam("start", 0), req.intParam("size", 10))) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject articleType = Store.find("articleTypes", "ide", item.get("articleType").getAsString());
            item.addProperty("typeName", articleType == null ? "" : articleType.get("name").getAsString());
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("articleInfos", page);
        return data;
    }
}
