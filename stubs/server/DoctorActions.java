/* Part of the stand-in for the app's server (not available): the doctor tab's actions of the stand-in server.
 * The symptom words (symptomWords) and departments (doctorTypes) of the tab, the followed doctors (HomeActions'
 * attentions) with their status and live room, and the news feed: the posts of the doctors the caller follows and
 * the caller's own posts (userDynamics, posted here from the app), newest first, start posts on from the start'th
 * with size - 1 posts and one advert a page (adverts: goal_type 2 entries of HomeActions' dynamics, in turn). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DoctorActions {

    public static void register(Router r) {
        r.action("api.doctor.listSymptomWord", req -> {
            JsonObject data = new JsonObject();
            data.add("symptomWords", all("symptomWords"));
            return data;
        });
        r.action("api.doctor.listDoctorType", req -> {
            JsonObject data = new JsonObject();
            data.add("doctorTypes", all("doctorTypes"));
            return data;
        });
        r.rest("GET", "/patient/pt/doctor/attention/status", DoctorActions::attentionStatus);
        r.rest("GET", "/patient/pt/doctor/dynamics", DoctorActions::dynamics);
        r.rest("POST", "/patient/pt/doctor/dynamics", DoctorActions::publish);
    }

    private static JsonArray all(String collection) {
        JsonArray array = new JsonArray();
        for (JsonObject record : Store.list(collection)) {
            array.add(record);
        }
        return array;
    }

    private static List<String> followedDoctorIds(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject a : Store.list("attentions")) {
            if (a.get("userId").getAsString().equals(user.get("ide").getAsString())) {
                ids.add(a.get("doctorId").getAsString());
            }
        }
        return ids;
    }

    /** the followed doctors as DoctorState: status 1 offline, 2 online, 3 live, and the room they are live in */
    private static JsonObject attentionStatus(Request req) {
        JsonArray states = new JsonArray();
        for (String doctorId : followedDoctorIds(req.requireUser())) {
            JsonObject doctor = HomeActions.doctor(doctorId);
            JsonObject state = new JsonObject();
            state.add("doctor_id", doctor.get("ide"));
            state.add("name", doctor.get("name"));
            state.add("head_url", doctor.get("headUrl"));
            state.add("status", doctor.get("status"));
            state.addProperty("room_id", "");
            for (JsonObject room : Store.list("rooms")) {
                if (room.get("doctorId").getAsString().equals(doctorId) && room.get("liveStatus").getAsInt() == 1) {
                    state.addProperty("room_id", room.get("roomId").getAsString());
                }
            }
            states.add(state);
        }
        JsonObject data = new JsonObject();
        data.add("data", states);
        return data;
    }

    private static JsonObject dynamics(Request req) {
        JsonObject user = req.requireUser();
        List<String> followed = followedDoctorIds(user);
        List<JsonObject> posts = new ArrayList<>();
        List<JsonObject> adverts = new ArrayList<>();
        for (JsonObject d : Store.list("dynamics")) {
            if (d.get("goal_type").getAsInt() == 2) {
                adverts.add(d);
            } else if (followed.contains(d.get("doctorId").getAsString())) {
                posts.add(d);
            }
        }
        for (JsonObject d : Store.list("userDynamics")) {
            if (d.get("userId").getAsString().equals(user.get("ide").getAsString())) {
                posts.add(d);
            }
        }
        posts.sort(Comparator.comparingLong((JsonObject d) -> d.get("releaseTime").getAsLong()).reversed());
        int start = req.intParam("start", 0);
        int perPage = Math.max(req.intParam("size", 10) - 1, 1);
        JsonArray page = new JsonArray();
        for (int i = start; i < posts.size() && i < start + perPage; i++) {
            JsonObject post = posts.get(i);
            page.add(post.has("userId") ? userPost(post) : HomeActions.feedItem(post, user));
        }
        if (page.size() > 0 && !adverts.isEmpty()) {
            page.add(HomeActions.feedItem(adverts.get(start / perPage % adverts.size()), user));
        }
        JsonObject data = new JsonObject();
        data.add("dynamic_infos", page);
        return data;
    }

    private static JsonObject userPost(JsonObject post) {
        JsonObject item = post.deepCopy();
        JsonObject author = Store.find("users", "ide", post.get("userId").getAsString());
        item.add("author", author.get("nickName"));
        item.add("authorPic", author.get("headUrl"));
        return item;
    }

    /** content, picUrls (comma list) or vedioUrls, isComment and isAdmire (1 on, 0 off) */
    private static JsonObject publish(Request req) {
        JsonObject user = req.requireUser();
        String content = req.param("content");
        JsonArray pictures = new JsonArray();
        JsonArray videos = new JsonArray();
        for (String url : req.param("picUrls").split(",")) {
            if (!url.isEmpty()) {
                pictures.add(url);
            }
        }
        if (!req.param("vedioUrls").isEmpty()) {
            videos.add(req.param("vedioUrls"));
        }
        if (content.isEmpty() && pictures.size() == 0 && videos.size() == 0) {
            throw Router.error("请输入动态内容");
        }
        long ide = 0;
        for (String collection : new String[]{"dynamics", "userDynamics"}) {
            for (JsonObject d : Store.list(collection)) {
                ide = Math.max(ide, d.get("ide").getAsLong());
            }
        }
        JsonObject post = new JsonObject();
        post.addProperty("ide", ide + 1);
        post.addProperty("goal_type", 1);
        post.addProperty("type", videos.size() > 0 ? 3 : 2);
        post.add("userId", user.get("ide"));
        post.addProperty("content", content);
        post.add("picUrls", pictures);
        post.add("vedioUrls", videos);
        post.addProperty("isComment", req.intParam("isComment", 0));
        post.addProperty("isAdmire", req.intParam("isAdmire", 0));
        post.addProperty("releaseTime", System.currentTimeMillis());
        post.addProperty("comment_number", 0);
        post.addProperty("admire_number", 0);
        Store.list("userDynamics").add(post);
        return new JsonObject();
    }
}
