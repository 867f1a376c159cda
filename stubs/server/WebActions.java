/* Part of the stand-in for the app's server (not available): the replies the app's H5 pages ask the app for. */
package server;

import com.google.gson.JsonObject;

public class WebActions {

    public static void register(Router r) {
        r.action("api.live.getRoomDoctorInfo", WebActions::roomDoctorInfo);
    }

    /** the live room of the doctor the page names (doctorId), as the home list shows it to the caller */
    private static JsonObject roomDoctorInfo(Request req) {
        JsonObject room = Store.find("rooms", "doctorId", req.param("doctorId"));
        if (room == null) {
            throw Router.error("该医生暂无直播间");
        }
        JsonObject data = new JsonObject();
        data.add("getRoomListInfo", HomeActions.roomItem(room, req.user));
        return data;
    }
}
