/* Part of the stand-in for the app's server (not available): the home screen's actions of the stand-in server.
 * doctors (status 1 offline, 2 online, 3 live) and their rooms (rooms: LiveItemBean keys, liveStatus 1 live,
 * 2 ended), follows (attentions; the app's flag isAttention is 1 not followed, 2 followed), the carousel (banners),
 * upcoming lives (advances, advance_live_status 1 upcoming) and their subscriptions, the feed entries (dynamics:
 * doctors' posts, goal_type 1 with type 2 pictures / 3 video, and adverts, goal_type 2 with advert_type 1 image /
 * 2 video) with their likes, collects (isCollect 1 collected, 2 not), comments and replies, advert comments, gifts
 * sent with the senders' balances (users' finch) and the gift records, report reasons (tipTypes) and reports (tips),
 * and the read state and deletion of system messages. The users' rights in a room are LiveActions' roomPermissions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeActions {

    public static void register(Router r) {
        r.action("api.other.listCarouselAdvert", req -> {
            JsonObject data = new JsonObject();
            data.add("advertPageInfos", toArray(Store.list("banners")));
            return data;
        });
        r.action("api.live.getRoomList", HomeActions::roomList);
        r.action("api.live.getUserControlList", HomeActions::userControlList);
        r.action("api.operate.attention", HomeActions::attention);
        r.rest("GET", "/patient/pt/live/advances", HomeActions::advances);
        r.rest("POST", "/patient/pt/live/advance/account/subscribe", HomeActions::subscribe);
        r.action("api.doctor.vedioDynamic", req -> {
            JsonObject data = new JsonObject();
            data.add("dynamicInfos", feedItems(Store.page(videoFeed(), req.intParam("start", 0), req.intParam("size", 10)), req.user));
            return data;
        });
        r.rest("GET", "/patient/pt/video/next/{id}", HomeActions::videoNext);
        r.rest("POST", "/patient/pt/video/play/{id}", req -> {
            JsonObject dynamic = dynamic(req.pathParams.get("id"));
            dynamic.addProperty("play_number", dynamic.get("play_number").getAsInt() + 1);
            return new JsonObject();
        });
        r.rest("POST", "/patient/pt/doctor/dynamic/account/like", HomeActions::like);
        r.action("api.operate.collect", HomeActions::collect);
        r.action("api.doctor.comment", HomeActions::comment);
        r.action("api.doctor.listComment", HomeActions::listComment);
        r.rest("GET", "/patient/pt/advert/comments", HomeActions::advertComments);
        r.rest("POST", "/patient/pt/advert/comment", HomeActions::advertComment);
        r.action("api.live.giftSend", HomeActions::giftSend);
        r.action("api.doctor.detail", HomeActions::doctorDetail);
        r.action("api.other.list.tipType", req -> {
            JsonObject data = new JsonObject();
            data.add("tipTypes", toArray(Store.list("tipTypes")));
            return data;
        });
        r.action("api.operate.tip", HomeActions::tip);
        r.action("api.other.readSysMessage", req -> {
            sysMessage(req).addProperty("isRead", 2);
            return new JsonObject();
        });
        r.action("api.other.deleteSysMessage", req -> {
            Store.list("sysMessages").remove(sysMessage(req));
            return new JsonObject();
        });
    }

    public static JsonObject doctor(String doctorId) {
        JsonObject doctor = Store.find("doctors", "ide", doctorId);
        if (doctor == null) {
            throw Router.error("医生不存在");
        }
        return doctor;
    }

    /** 2 when the user follows the doctor, else 1 (also for nobody logged in) */
    public static int isAttention(JsonObject user, String doctorId) {
        return user != null && follow(user.get("ide").getAsString(), doctorId) != null ? 2 : 1;
    }

    private static JsonObject follow(String userId, String doctorId) {
        for (JsonObject a : Store.list("attentions")) {
            if (a.get("userId").getAsString().equals(userId) && a.get("doctorId").getAsString().equals(doctorId)) {
                return a;
            }
        }
        return null;
    }

    /** a room as the app's LiveItemBean, with the caller's follow flag */
    public static JsonObject roomItem(JsonObject room, JsonObject user) {
        JsonObject item = room.deepCopy();
        item.addProperty("isAttention", isAttention(user, room.get("doctorId").getAsString()));
        return item;
    }

    /** the live rooms, fullest first: type 2 those of the doctors the caller follows, 6 those of department doctorTypeId, else all */
    private static JsonObject roomList(Request req) {
        int type = req.intParam("type", -2);
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : Store.list("rooms")) {
            if (room.get("liveStatus").getAsInt() != 1) {
                continue;
            }
            String doctorId = room.get("doctorId").getAsString();
            if (type == 2 && isAttention(req.requireUser(), doctorId) != 2) {
                continue;
            }
            if (type == 6 && !doctor(doctorId).get("doctorTypeId").getAsString().equals(req.param("doctorTypeId"))) {
                continue;
            }
            rooms.add(roomItem(room, req.user));
        }
        rooms.sort(Comparator.comparingInt((JsonObject room) -> room.get("patientCount").getAsInt()).reversed());
        JsonObject data = new JsonObject();
        data.add("roomList", Store.page(rooms, req.intParam("start", 0), req.intParam("size", 10)));
        return data;
    }

    /** the users with right type (1 controller, 2 muted, 3 blacklisted) in the room */
    private static JsonObject userControlList(Request req) {
        JsonArray users = new JsonArray();
        for (JsonObject p : Store.list("roomPermissions")) {
            if (p.get("roomId").getAsString().equals(req.param("roomId")) && p.get("type").getAsString().equals(req.param("type"))) {
                JsonObject user = new JsonObject();
                user.add("userId", p.get("userId"));
                users.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.add("userList", users);
        return data;
    }

    /** userId = the doctor; type 2 follows, 1 stops following */
    private static JsonObject attention(Request req) {
        JsonObject user = req.requireUser();
        String userId = user.get("ide").getAsString();
        String doctorId = doctor(req.param("userId")).get("ide").getAsString();
        JsonObject kept = follow(userId, doctorId);
        int type = req.intParam("type", 0);
        if (type == 2 && kept == null) {
            JsonObject a = Store.insert("attentions", new JsonObject());
            a.addProperty("userId", Long.parseLong(userId));
            a.addProperty("doctorId", Long.parseLong(doctorId));
            count(user, "attentionNumber", 1);
        } else if (type == 1 && kept != null) {
            Store.list("attentions").remove(kept);
            count(user, "attentionNumber", -1);
        } else if (type != 1 && type != 2) {
            throw Router.error("无效的操作类型");
        }
        return new JsonObject();
    }

    private static void count(JsonObject user, String field, int by) {
        user.addProperty(field, Math.max(0, user.get(field).getAsInt() + by));
    }

    private static JsonObject subscription(String userId, String advanceId) {
        for (JsonObject s : Store.list("subscriptions")) {
            if (s.get("userId").getAsString().equals(userId) && s.get("advanceId").getAsString().equals(advanceId)) {
                return s;
            }
        }
        return null;
    }

    /** the upcoming lives, soonest first, from item start (an offset) on; subscribe_status 1 subscribed, 2 not */
    private static JsonObject advances(Request req) {
        List<JsonObject> upcoming = new ArrayList<>();
        for (JsonObject a : Store.list("advances")) {
            if (a.get("advance_live_status").getAsInt() == 1) {
                upcoming.add(a);
            }
        }
        upcoming.sort(Comparator.comparingLong(a -> a.get("start_time").getAsLong()));
        int start = req.intParam("start", 0);
        int size = req.intParam("size", 10);
        JsonArray infos = new JsonArray();
        for (int i = start; i < upcoming.size() && i < start + size; i++) {
            JsonObject a = upcoming.get(i);
            JsonObject doctor = doctor(a.get("doctorId").getAsString());
            JsonObject info = a.deepCopy();
            info.remove("ide");
            info.remove("doctorId");
            info.add("advance_live_id", a.get("ide"));
            info.add("doctor_id", a.get("doctorId"));
            info.add("name", doctor.get("name"));
            info.add("head_key", doctor.get("headUrl"));
            info.add("depart_name", doctor.get("doctorTypeName"));
            info.add("doctor_type", doctor.get("doctorTypeId"));
            info.add("level_name", doctor.get("professionName"));
            info.add("hospital", doctor.get("hospitalName"));
            info.addProperty("attention_status", isAttention(req.user, a.get("doctorId").getAsString()));
            info.addProperty("subscribe_status", req.user != null
                    && subscription(req.user.get("ide").getAsString(), a.get("ide").getAsString()) != null ? 1 : 2);
            infos.add(info);
        }
        JsonObject data = new JsonObject();
        data.add("advance_live_infos", infos);
        return data;
    }

    /** {advance_live_id, operate_type}: 1 subscribes, 2 cancels */
    private static JsonObject subscribe(Request req) {
        String userId = req.requireUser().get("ide").getAsString();
        JsonObject body = req.json.getAsJsonObject();
        String advanceId = body.get("advance_live_id").getAsString();
        if (Store.find("advances", "ide", advanceId) == null) {
            throw Router.error("预告不存在");
        }
        JsonObject kept = subscription(userId, advanceId);
        int operate = body.get("operate_type").getAsInt();
        if (operate == 1 && kept == null) {
            JsonObject s = Store.insert("subscriptions", new JsonObject());
            s.addProperty("userId", Long.parseLong(userId));
            s.addProperty("advanceId", Long.parseLong(advanceId));
        } else if (operate == 2 && kept != null) {
            Store.list("subscriptions").remove(kept);
        } else if (operate != 1 && operate != 2) {
            throw Router.error("无效的操作类型");
        }
        return new JsonObject();
    }

    private static JsonObject dynamic(String id) {
        JsonObject dynamic = Store.find("dynamics", "ide", id);
        if (dynamic == null) {
            throw Router.error("动态不存在");
        }
        return dynamic;
    }

    /** the video posts and video adverts, newest first */
    private static List<JsonObject> videoFeed() {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject d : Store.list("dynamics")) {
            int goalType = d.get("goal_type").getAsInt();
            if (goalType == 1 && d.get("type").getAsInt() == 3 || goalType == 2 && d.get("advert_type").getAsInt() == 2) {
                videos.add(d);
            }
        }
        videos.sort(Comparator.comparingLong((JsonObject d) -> d.get("releaseTime").getAsLong()).reversed());
        return videos;
    }

    private static int countWhere(String collection, String field, String value) {
        int n = 0;
        for (JsonObject record : Store.list(collection)) {
            if (record.get(field).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static boolean has(String collection, JsonObject user, String field, String value) {
        if (user == null) {
            return false;
        }
        for (JsonObject record : Store.list(collection)) {
            if (record.get("userId").getAsString().equals(user.get("ide").getAsString()) && record.get(field).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * a feed entry as the app's DynamicItemBean: the author's name, picture and department, counts of likes, comments,
     * collects and gifts (admire_number), and the caller's flags (is_like 2 liked, isCollect, isAttention)
     */
    public static JsonObject feedItem(JsonObject entry, JsonObject user) {
        JsonObject item = entry.deepCopy();
        String id = entry.get("ide").getAsString();
        if (entry.get("goal_type").getAsInt() == 1) {
            JsonObject doctor = doctor(entry.get("doctorId").getAsString());
            item.add("author", doctor.get("name"));
            item.add("authorPic", doctor.get("headUrl"));
            item.add("doctorTypeName", doctor.get("doctorTypeName"));
            item.addProperty("isAttention", isAttention(user, entry.get("doctorId").getAsString()));
            int comments = 0;
            for (JsonObject c : Store.list("comments")) {
                if (c.get("goalType").getAsInt() == 2 && c.get("goalId").getAsString().equals(id)) {
                    comments++;
                }
            }
            item.addProperty("comment_number", comments);
        } else {
            item.add("advert_id", entry.get("ide"));
            item.addProperty("comment_number", countWhere("advertComments", "advert_id", id));
        }
        item.addProperty("like_number", countWhere("likes", "dynamicId", id));
        item.addProperty("is_like", has("likes", user, "dynamicId", id) ? 2 : 1);
        int collects = 0;
        boolean collected = false;
        for (JsonObject c : Store.list("collects")) {
            if (c.get("collectType").getAsInt() == 1 && c.get("collectId").getAsString().equals(id)) {
                collects++;
                collected |= user != null && c.get("userId").getAsString().equals(user.get("ide").getAsString());
            }
        }
        item.addProperty("collect_number", collects);
        item.addProperty("isCollect", collected ? 1 : 2);
        int gifts = 0;
        for (JsonObject g : Store.list("giftRecords")) {
            if (g.get("type").getAsInt() == 3 && g.get("objectId").getAsString().equals(id)) {
                gifts += g.get("number").getAsInt();
            }
        }
        item.addProperty("admire_number", gifts);
        return item;
    }

    private static JsonArray feedItems(JsonArray entries, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement e : entries) {
            items.add(feedItem(e.getAsJsonObject(), user));
        }
        return items;
    }

    /** up to size (10) videos that follow video id in the feed, going round to its start */
    private static JsonObject videoNext(Request req) {
        List<JsonObject> feed = videoFeed();
        int at = feed.indexOf(dynamic(req.pathParams.get("id")));
        int size = req.intParam("size", 10);
        JsonArray next = new JsonArray();
        for (int i = 1; i < feed.size() && i <= size; i++) {
            next.add(feedItem(feed.get((at + i) % feed.size()), req.user));
        }
        JsonObject data = new JsonObject();
        data.add("dynamic_infos", next);
        return data;
    }

    /** {dynamic_id, operate_type}: 2 likes, 1 takes the like back */
    private static JsonObject like(Request req) {
        JsonObject user = req.requireUser();
        JsonObject body = req.json.getAsJsonObject();
        String id = dynamic(body.get("dynamic_id").getAsString()).get("ide").getAsString();
        int operate = body.get("operate_type").getAsInt();
        boolean liked = has("likes", user, "dynamicId", id);
        if (operate == 2 && !liked) {
            JsonObject like = Store.insert("likes", new JsonObject());
            like.add("userId", user.get("ide"));
            like.addProperty("dynamicId", Long.parseLong(id));
        } else if (operate == 1 && liked) {
            Store.list("likes").removeIf(l -> l.get("userId").getAsString().equals(user.get("ide").getAsString())
                    && l.get("dynamicId").getAsString().equals(id));
        } else if (operate != 1 && operate != 2) {
            throw Router.error("无效的操作类型");
        }
        JsonObject data = new JsonObject();
        data.addProperty("like_number", countWhere("likes", "dynamicId", id));
        return data;
    }

    /** collectId of collectType (1 a feed entry); type 1 collects, 2 cancels */
    private static JsonObject collect(Request req) {
        JsonObject user = req.requireUser();
        String collectId = req.param("collectId");
        String collectType = req.param("collectType");
        if ("1".equals(collectType)) {
            dynamic(collectId);
        }
        JsonObject kept = null;
        for (JsonObject c : Store.list("collects")) {
            if (c.get("userId").getAsString().equals(user.get("ide").getAsString())
                    && c.get("collectId").getAsString().equals(collectId) && c.get("collectType").getAsString().equals(collectType)) {
                kept = c;
            }
        }
        int type = req.intParam("type", 0);
        if (type == 1 && kept == null) {
            JsonObject c = Store.insert("collects", new JsonObject());
            c.add("userId", user.get("ide"));
            c.addProperty("collectId", Long.parseLong(collectId));
            c.addProperty("collectType", Integer.parseInt(collectType));
            count(user, "collectNumber", 1);
        } else if (type == 2 && kept != null) {
            Store.list("collects").remove(kept);
            count(user, "collectNumber", -1);
        } else if (type != 1 && type != 2) {
            throw Router.error("无效的操作类型");
        }
        return new JsonObject();
    }

    /**
     * content on goal id of goalType (2 a feed entry): type 3 a comment, type 2 a reply to comment commentId,
     * addressed to that comment's author
     */
    private static JsonObject comment(Request req) {
        JsonObject user = req.requireUser();
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            throw Router.error("请输入评论内容");
        }
        if ("2".equals(req.param("goalType"))) {
            dynamic(req.param("id"));
        }
        JsonObject data = new JsonObject();
        if ("2".equals(req.param("type"))) {
            JsonObject parent = Store.find("comments", "ide", req.param("commentId"));
            if (parent == null) {
                throw Router.error("评论不存在");
            }
            JsonObject reply = Store.insert("commentReplys", new JsonObject());
            reply.add("commentId", parent.get("ide"));
            reply.add("fromUserId", user.get("ide"));
            reply.add("fromName", user.get("nickName"));
            reply.add("toUserId", parent.get("fromUserId"));
            reply.add("toName", parent.get("fromName"));
            reply.addProperty("content", content);
            reply.addProperty("replyTime", System.currentTimeMillis());
            data.add("commentId", parent.get("ide"));
            data.add("replyId", reply.get("ide"));
        } else {
            JsonObject comment = Store.insert("comments", new JsonObject());
            comment.addProperty("goalType", req.intParam("goalType", 2));
            comment.addProperty("goalId", Long.parseLong(req.param("id")));
            comment.add("fromUserId", user.get("ide"));
            comment.add("fromName", user.get("nickName"));
            comment.add("commentHeadUrl", user.get("headUrl"));
            comment.addProperty("content", content);
            comment.addProperty("commentTime", System.currentTimeMillis());
            data.add("commentId", comment.get("ide"));
        }
        return data;
    }

    /** the comments on goal id of goalType type, oldest first, a page of them, each with its replies */
    private static JsonObject listComment(Request req) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : Store.list("comments")) {
            if (c.get("goalType").getAsString().equals(req.param("type")) && c.get("goalId").getAsString().equals(req.param("id"))) {
                JsonObject item = c.deepCopy();
                JsonArray replys = new JsonArray();
                for (JsonObject reply : Store.list("commentReplys")) {
                    if (reply.get("commentId").getAsString().equals(c.get("ide").getAsString())) {
                        replys.add(reply);
                    }
                }
                item.add("commentReplys", replys);
                comments.add(item);
            }
        }
        comments.sort(Comparator.comparingLong(c -> c.get("commentTime").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("commentInfos", Store.page(comments, req.intParam("start", 0), req.intParam("size", 10)));
        return data;
    }

    private static JsonObject advert(String id) {
        JsonObject advert = dynamic(id);
        if (advert.get("goal_type").getAsInt() != 2) {
            throw Router.error("广告不存在");
        }
        return advert;
    }

    /** the comments on advert advert_id, oldest first, a page of them */
    private static JsonObject advertComments(Request req) {
        String advertId = advert(req.param("advert_id")).get("ide").getAsString();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : Store.list("advertComments")) {
            if (c.get("advert_id").getAsString().equals(advertId)) {
                comments.add(c);
            }
        }
        comments.sort(Comparator.comparingLong(c -> c.get("create_time").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("comments", Store.page(comments, req.intParam("start", 0), req.intParam("size", 10)));
        return data;
    }

    /** {advert_id, content} */
    private static JsonObject advertComment(Request req) {
        JsonObject user = req.requireUser();
        JsonObject body = req.json.getAsJsonObject();
        JsonObject advert = advert(body.get("advert_id").getAsString());
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            throw Router.error("请输入评论内容");
        }
        JsonObject comment = Store.insert("advertComments", new JsonObject());
        comment.add("advert_id", advert.get("ide"));
        comment.add("userId", user.get("ide"));
        comment.add("nick_name", user.get("nickName"));
        comment.add("head_url", user.get("headUrl"));
        comment.addProperty("content", content);
        comment.addProperty("create_time", System.currentTimeMillis());
        return new JsonObject();
    }

    /**
     * number of gift giftId to doctor doctorId, paid from the caller's finch; type 1 in a live room, 3 on a video post
     * (objectId = the post); answers the balance left
     */
    private static JsonObject giftSend(Request req) {
        JsonObject user = req.requireUser();
        doctor(req.param("doctorId"));
        JsonObject gift = Store.find("gifts", "ide", req.param("giftId"));
        if (gift == null) {
            throw Router.error("礼物不存在");
        }
        int number = req.intParam("number", 1);
        if (number < 1) {
            throw Router.error("礼物数量有误");
        }
        double cost = gift.get("coin").getAsDouble() * number;
        double finch = user.get("finch").getAsDouble();
        if (finch < cost) {
            throw Router.error("扁金余额不足");
        }
        user.addProperty("finch", finch - cost);
        JsonObject record = Store.insert("giftRecords", new JsonObject());
        record.add("userId", user.get("ide"));
        record.addProperty("doctorId", req.intParam("doctorId", 0));
        record.add("giftId", gift.get("ide"));
        record.addProperty("number", number);
        record.addProperty("type", req.intParam("type", 1));
        record.addProperty("objectId", req.param("objectId"));
        record.addProperty("time", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.add("finch", user.get("finch"));
        return data;
    }

    /** the doctor (doctorDetail) and the gifts received, each kind with its icon (smallPic) and count */
    private static JsonObject doctorDetail(Request req) {
        JsonObject doctor = doctor(req.param("doctorId"));
        Map<String, Integer> received = new LinkedHashMap<>();
        for (JsonObject g : Store.list("giftRecords")) {
            if (g.get("doctorId").getAsString().equals(doctor.get("ide").getAsString())) {
                received.merge(g.get("giftId").getAsString(), g.get("number").getAsInt(), Integer::sum);
            }
        }
        JsonArray giftInfos = new JsonArray();
        for (Map.Entry<String, Integer> e : received.entrySet()) {
            JsonObject gift = Store.find("gifts", "ide", e.getKey());
            JsonObject info = new JsonObject();
            info.add("smallPic", gift.get("icon"));
            info.addProperty("number", e.getValue());
            giftInfos.add(info);
        }
        JsonObject detail = doctor.deepCopy();
        detail.addProperty("isAttention", isAttention(req.user, doctor.get("ide").getAsString()));
        JsonObject data = new JsonObject();
        data.add("doctorDetail", detail);
        data.add("giftInfos", giftInfos);
        return data;
    }

    /** a report: reason tipType, content, on goalId of type (3 a doctor) */
    private static JsonObject tip(Request req) {
        JsonObject user = req.requireUser();
        if (Store.find("tipTypes", "ide", req.param("tipType")) == null) {
            throw Router.error("请选择举报类型");
        }
        if (req.param("content").trim().isEmpty()) {
            throw Router.error("请输入举报内容");
        }
        JsonObject tip = Store.insert("tips", new JsonObject());
        tip.add("userId", user.get("ide"));
        tip.addProperty("tipType", req.intParam("tipType", 0));
        tip.addProperty("content", req.param("content"));
        tip.addProperty("goalId", req.param("goalId"));
        tip.addProperty("type", req.intParam("type", 0));
        tip.addProperty("time", System.currentTimeMillis());
        return new JsonObject();
    }

    /** the caller's system message ide */
    private static JsonObject sysMessage(Request req) {
        String userId = req.requireUser().get("ide").getAsString();
        for (JsonObject m : Store.list("sysMessages")) {
            if (m.get("ide").getAsString().equals(req.param("ide")) && m.get("userId").getAsString().equals(userId)) {
                return m;
            }
        }
        throw Router.error("消息不存在");
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
