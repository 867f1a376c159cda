/* Stand-in for the app's server (not available): the consult-chat actions of the stand-in server. The service of a
 * consult order (collection consultOrders; the doctor's IM account in doctorAccount) has consultStatus 0 not
 * started, 1 in service, 2 ended; it is started once, and its service time (serviceTime, seconds) runs from
 * startTime (ms). */
package server;

import com.google.gson.JsonObject;

public class ChatActions {

    public static void register(Router r) {
        r.action("api.consult.picConsultTimeCount", req -> timeCount(order(req, req.param("orderId"))));
        r.action("api.consult.startConsult", req -> {
            JsonObject order = order(req, req.param("userBuyRecordId"));
            if (order.get("consultStatus").getAsInt() == 0) {
                order.addProperty("consultStatus", 1);
                order.addProperty("startTime", System.currentTimeMillis());
            }
            return timeCount(order);
        });
    }

    /** the caller's order with that id and the proId sent with it */
    private static JsonObject order(Request req, String id) {
        JsonObject user = req.requireUser();
        JsonObject order = Store.find("consultOrders", "ide", id);
        if (order == null || !order.get("userId").getAsString().equals(user.get("ide").getAsString())
                || !order.get("proId").getAsString().equals(req.param("proId"))) {
            throw Router.error("订单不存在");
        }
        return order;
    }

    /** status and the seconds left; an order in service whose time has run out is ended here */
    private static JsonObject timeCount(JsonObject order) {
        long left = 0;
        if (order.get("consultStatus").getAsInt() == 1) {
            long used = (System.currentTimeMillis() - order.get("startTime").getAsLong()) / 1000;
            left = order.get("serviceTime").getAsLong() - used;
            if (left <= 0) {
                left = 0;
                order.addProperty("consultStatus", 2);
            }
        }
        JsonObject data = new JsonObject();
        data.add("status", order.get("consultStatus"));
        data.addProperty("serviceTimeCount", left);
        return data;
    }
}
