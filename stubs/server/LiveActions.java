/* Part of the stand-in for the app's server (not available): the live room and video consult actions of the stand-in
 * server. Who is in which room (roomMembers, kept alive by heartbeats), fly words and corner badges per doctor,
 * whether the user has a health file (healthFiles: status 1 = must fill one in before a paid consult),
 * the users' rights per room (roomPermissions: type 1 controller, 2 muted, 3 blacklisted), the video consult orders
 * (videoConsults: the queue of a doctor's live consult product, and the 1-on-1 video consults with their service
 * clock) and the replays of past lives. Rooms and users come from the rooms and users collections. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveActions {

    /** a member whose last heartbeat is older than this has left the room */
    private static final long MEMBER_TIMEOUT_MS = 30 * 1000;

    /** videoConsults status */
    private static final int IN_SERVICE = 1;
    private static final int QUEUED = 2;
    private static final int ENDED = 3;
    private static final int CANCELLED = 4;

    public static void register(Router r) {
        r.action("api.live.info", LiveActions::liveInfo);
        r.action("api.live.acrossLiveRoom", LiveActions::acrossLiveRoom);
        r.action("api.live.heartBeat", LiveActions::heartBeat);
        r.action("api.live.getRoomInfo", LiveActions::roomInfo);
        r.action("api.live.setUserPermission", LiveActions::setUserPermission);
        r.action("api.other.flyword", req -> doctorRecord("flywords", req, "暂无飞字"));
        r.action("api.other.subscript", req -> doctorRecord("subscripts", req, "暂无角标"));
        r.action("api.user.healthFileStatus", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", Store.find("healthFiles", "userId", req.requireUser().get("ide").getAsString()) == null ? 1 : 2);
            return data;
        });
        r.action("api.consult.buyConsultService", LiveActions::buyConsultService);
        r.action("api.consult.userQueueStatus", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("isJoinService", activeOrder(req.requireUser(), req.param("proId")) == null ? 2 : 1);
            return data;
        });
        r.action("api.consult.listVedioConsult", LiveActions::listVedioConsult);
        r.action("api.consult.cancelQueue", LiveActions::cancelQueue);
        r.action("api.consult.patientEndConsult", LiveActions::patientEndConsult);
        r.rest("POST", "/patient/pt/live/account/heart", LiveActions::orderHeart);
        r.rest("PUT", "/patient/pt/consult/account/order/end/{id}", LiveActions::orderEnd);
        r.rest("GET", "/patient/pt/consult/order/timer/{id}", LiveActions::orderTimer);
        r.rest("GET", "/mobile/index.php", LiveActions::replayInfo);
    }

    private static JsonObject room(String roomId) {
        JsonObject room = Store.find("rooms", "roomId", roomId);
        if (room == null) {
            throw Router.error("直播间不存在");
        }
        return room;
    }

    /** liveId = the room's anchorLvbId */
    private static JsonObject liveInfo(Request req) {
        JsonObject room = Store.find("rooms", "anchorLvbId", req.param("liveId"));
        if (room == null) {
            throw Router.error("直播不存在");
        }
        JsonObject data = new JsonObject();
        data.add("doctorProType", room.get("doctorProType"));
        return data;
    }

    private static JsonObject member(String roomId, String userId) {
        for (JsonObject m : Store.list("roomMembers")) {
            if (m.get("roomId").getAsString().equals(roomId) && m.get("userId").getAsString().equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** the room's members with a heartbeat in the last MEMBER_TIMEOUT_MS; the others are dropped */
    private static List<JsonObject> members(String roomId) {
        long now = System.currentTimeMillis();
        Store.list("roomMembers").removeIf(m -> now - m.get("lastHeart").getAsLong() > MEMBER_TIMEOUT_MS);
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject m : Store.list("roomMembers")) {
            if (m.get("roomId").getAsString().equals(roomId)) {
                members.add(m);
            }
        }
        return members;
    }

    private static boolean hasPermission(String roomId, String userId, int type) {
        for (JsonObject p : Store.list("roomPermissions")) {
            if (p.get("roomId").getAsString().equals(roomId) && p.get("userId").getAsString().equals(userId)
                    && p.get("type").getAsInt() == type) {
                return true;
            }
        }
        return false;
    }

    /** operate IN enters the caller into a live room (not an ended one, not when blacklisted), OUT takes it out */
    private static JsonObject acrossLiveRoom(Request req) {
        String userId = req.requireUser().get("ide").getAsString();
        String roomId = req.param("roomId");
        JsonObject room = room(roomId);
        JsonObject member = member(roomId, userId);
        if ("IN".equals(req.param("operate"))) {
            if (room.get("liveStatus").getAsInt() != 1) {
                throw Router.error("直播已结束");
            }
            if (hasPermission(roomId, userId, 3)) {
                throw Router.error("您已被拉入黑名单");
            }
            if (member == null) {
                member = Store.insert("roomMembers", new JsonObject());
                member.addProperty("roomId", roomId);
                member.addProperty("userId", userId);
            }
            member.addProperty("liveId", req.param("liveId"));
            member.addProperty("username", req.param("username"));
            member.addProperty("headImg", req.param("headImg"));
            member.addProperty("role", req.param("role"));
            member.addProperty("lastHeart", System.currentTimeMillis());
        } else if ("OUT".equals(req.param("operate"))) {
            if (member != null) {
                Store.list("roomMembers").remove(member);
            }
        } else {
            throw Router.error("operate 只能是 IN 或 OUT");
        }
        return new JsonObject();
    }

    private static JsonObject heartBeat(Request req) {
        String userId = req.requireUser().get("ide").getAsString();
        members(req.param("roomId"));
        JsonObject member = member(req.param("roomId"), userId);
        if (member == null) {
            throw Router.error("您不在直播间");
        }
        member.addProperty("lastHeart", System.currentTimeMillis());
        return new JsonObject();
    }

    private static JsonObject roomInfo(Request req) {
        room(req.param("roomId"));
        JsonArray patients = new JsonArray();
        for (JsonObject m : members(req.param("roomId"))) {
            JsonObject patient = new JsonObject();
            patient.add("headImg", m.get("headImg"));
            patients.add(patient);
        }
        JsonObject info = new JsonObject();
        info.addProperty("patientCount", patients.size());
        JsonObject data = new JsonObject();
        data.add("roomInfo", info);
        data.add("patientList", patients);
        return data;
    }

    /**
     * type 2 mute, 3 blacklist; operate 1 sets, 2 lifts. Only a controller (type 1) of the room may do it, and only
     * the doctor makes controllers. The app sends the doctor as "docterId".
     */
    private static JsonObject setUserPermission(Request req) {
        String caller = req.requireUser().get("ide").getAsString();
        String roomId = req.param("roomId");
        room(roomId);
        int type = req.intParam("type", 0);
        if (type != 2 && type != 3) {
            throw Router.error("无效的权限类型");
        }
        if (!hasPermission(roomId, caller, 1)) {
            throw Router.error("您不是场控");
        }
        String userId = req.param("userId");
        if (Store.find("users", "ide", userId) == null) {
            throw Router.error("用户不存在");
        }
        Store.list("roomPermissions").removeIf(p -> p.get("roomId").getAsString().equals(roomId)
                && p.get("userId").getAsString().equals(userId) && p.get("type").getAsInt() == type);
        if (req.intParam("operate", 0) == 1) {
            JsonObject p = Store.insert("roomPermissions", new JsonObject());
            p.addProperty("roomId", roomId);
            p.addProperty("doctorId", req.param("docterId"));
            p.addProperty("userId", userId);
            p.addProperty("type", type);
        }
        return new JsonObject();
    }

    /** the doctor's fly word or corner badge */
    private static JsonObject doctorRecord(String collection, Request req, String none) {
        JsonObject record = Store.find(collection, "doctorId", req.param("doctorId"));
        if (record == null) {
            throw Router.error(none);
        }
        JsonObject data = record.deepCopy();
        data.remove("ide");
        return data;
    }

    /** the caller's queued or in-service order of the consult product proId */
    private static JsonObject activeOrder(JsonObject user, String proId) {
        for (JsonObject o : Store.list("videoConsults")) {
            int status = o.get("status").getAsInt();
            if (o.get("userId").getAsString().equals(user.get("ide").getAsString())
                    && o.get("proId").getAsString().equals(proId) && (status == QUEUED || status == IN_SERVICE)) {
                return o;
            }
        }
        return null;
    }

    /** joins the queue of the doctor's live consult product (productId); interviews cost nothing */
    private static JsonObject buyConsultService(Request req) {
        JsonObject user = req.requireUser();
        String proId = req.param("productId");
        if (activeOrder(user, proId) != null) {
            throw Router.error("您已在排队中");
        }
        JsonObject order = Store.insert("videoConsults", new JsonObject());
        order.add("userId", user.get("ide"));
        order.addProperty("doctorId", req.intParam("doctorId", 0));
        order.addProperty("proId", Integer.parseInt(proId));
        order.addProperty("type", req.intParam("type", 2));
        order.addProperty("status", QUEUED);
        order.addProperty("paid", 0.0);
        order.addProperty("serviceDuration", 0);
        order.addProperty("createTime", System.currentTimeMillis());
        return new JsonObject();
    }

    private static long elapsedSeconds(JsonObject order) {
        if (!order.has("serviceStartTime")) {
            return 0;
        }
        long end = order.has("endTime") ? order.get("endTime").getAsLong() : System.currentTimeMillis();
        return (end - order.get("serviceStartTime").getAsLong()) / 1000;
    }

    private static long overSeconds(JsonObject order) {
        int duration = order.get("serviceDuration").getAsInt();
        return duration > 0 ? Math.max(0, elapsedSeconds(order) - duration) : 0;
    }

    /**
     * The queue of the consult product proId: the one in service first, then the queued ones in order. The app sends
     * the caller's own id as doctorId; serviceTimeCount/serviceOverTimeCount are those of the caller's order in
     * service (0 when none).
     */
    private static JsonObject listVedioConsult(Request req) {
        JsonObject user = req.requireUser();
        List<JsonObject> queue = new ArrayList<>();
        for (JsonObject o : Store.list("videoConsults")) {
            if (o.get("proId").getAsString().equals(req.param("proId")) && o.get("status").getAsInt() == IN_SERVICE) {
                queue.add(o);
            }
        }
        for (JsonObject o : Store.list("videoConsults")) {
            if (o.get("proId").getAsString().equals(req.param("proId")) && o.get("status").getAsInt() == QUEUED) {
                queue.add(o);
            }
        }
        JsonArray users = new JsonArray();
        long serviceTime = 0;
        long overTime = 0;
        for (JsonObject o : queue) {
            JsonObject patient = Store.find("users", "ide", o.get("userId").getAsString());
            JsonObject item = new JsonObject();
            item.add("ide", o.get("ide"));
            item.add("userId", o.get("userId"));
            item.add("headUrl", patient.get("headUrl"));
            item.add("trueName", patient.get("nickName"));
            item.add("isService", o.get("status"));
            users.add(item);
            if (o.get("status").getAsInt() == IN_SERVICE && o.get("userId").getAsString().equals(user.get("ide").getAsString())) {
                serviceTime = elapsedSeconds(o);
                overTime = overSeconds(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("consultUserNumber", users.size());
        data.add("consultUsers", users);
        data.addProperty("serviceTimeCount", serviceTime);
        data.addProperty("serviceOverTimeCount", overTime);
        return data;
    }

    /** leaves the queue; what was paid goes back to the balance (property) */
    private static JsonObject cancelQueue(Request req) {
        JsonObject user = req.requireUser();
        JsonObject order = activeOrder(user, req.param("proId"));
        if (order == null || order.get("status").getAsInt() != QUEUED) {
            throw Router.error("您不在排队中");
        }
        order.addProperty("status", CANCELLED);
        user.addProperty("property", user.get("property").getAsDouble() + order.get("paid").getAsDouble());
        return new JsonObject();
    }

    private static JsonObject patientEndConsult(Request req) {
        JsonObject order = activeOrder(req.requireUser(), req.param("proId"));
        if (order == null || order.get("status").getAsInt() != IN_SERVICE) {
            throw Router.error("当前没有进行中的咨询");
        }
        order.addProperty("status", ENDED);
        order.addProperty("endTime", System.currentTimeMillis());
        return new JsonObject();
    }

    /** the caller's video consult order id */
    private static JsonObject callerOrder(Request req, String id) {
        JsonObject order = Store.find("videoConsults", "ide", id);
        if (order == null || !order.get("userId").getAsString().equals(req.requireUser().get("ide").getAsString())) {
            throw Router.error("订单不存在");
        }
        return order;
    }

    /** {order_id, live_id}: keeps the 1-on-1 consult alive; the first heartbeat starts its service clock */
    private static JsonObject orderHeart(Request req) {
        JsonObject body = req.json.getAsJsonObject();
        JsonObject order = callerOrder(req, body.has("order_id") ? body.get("order_id").getAsString() : "");
        int status = order.get("status").getAsInt();
        if (status == ENDED || status == CANCELLED) {
            throw Router.error("咨询已结束");
        }
        long now = System.currentTimeMillis();
        if (!order.has("serviceStartTime")) {
            order.addProperty("serviceStartTime", now);
            order.addProperty("status", IN_SERVICE);
        }
        order.add("liveId", body.get("live_id"));
        order.addProperty("lastHeart", now);
        return new JsonObject();
    }

    private static JsonObject orderEnd(Request req) {
        JsonObject order = callerOrder(req, req.pathParams.get("id"));
        int status = order.get("status").getAsInt();
        if (status == ENDED || status == CANCELLED) {
            throw Router.error("咨询已结束");
        }
        order.addProperty("status", ENDED);
        order.addProperty("endTime", System.currentTimeMillis());
        return new JsonObject();
    }

    /** seconds: paid duration, served so far, served over it; valid_end_time = start + paid duration (epoch s) */
    private static JsonObject orderTimer(Request req) {
        JsonObject order = callerOrder(req, req.pathParams.get("id"));
        int total = order.get("serviceDuration").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("total_duration", total);
        data.addProperty("service_duration", elapsedSeconds(order));
        data.addProperty("over_duration", overSeconds(order));
        data.addProperty("valid_end_time", order.has("serviceStartTime")
                ? order.get("serviceStartTime").getAsLong() / 1000 + total : 0);
        return data;
    }

    /** act=live&op=huifang_info&id=: the replay's address (smeta) */
    private static JsonObject replayInfo(Request req) {
        if (!"live".equals(req.param("act")) || !"huifang_info".equals(req.param("op"))) {
            throw new Router.Failure(404, "未知接口: " + req.param("act") + "/" + req.param("op"));
        }
        JsonObject replay = Store.find("liveReplays", "ide", req.param("id"));
        if (replay == null) {
            throw Router.error("回放不存在");
        }
        JsonObject data = new JsonObject();
        data.add("smeta", replay.get("smeta"));
        return data;
    }
}
