package com.zalviren.sickonline.module.live.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.TIMHelper;
import com.zalviren.sickonline.helper.UserHelper;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AccountActions;
import server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the seeded patient signed in to the app and to IM/iLive, and the doctor's side played through the IM stand-in */
class LiveTestSupport {

    static final String DOCTOR = "doctor_1";
    static final String ME = "patient_1";

    /** logs in as 13800000001 (IM account patient_1), keeps its account info as the live sender info as the Mine tab does, signs in to IM */
    static void signIn() {
        TestServer.loginAs("13800000001", "123456");
        UserHelper.setLiveUserInfo(AccountActions.accountInfo(Store.find("users", "ide", "1")).toString());
        TIMHelper.getInstance().initTIM(RuntimeEnvironment.getApplication());
        TestServer.await(() -> ILiveLoginManager.getInstance().isLogin() && ME.equals(TIMManager.getInstance().getLoginUser()));
    }

    /** leaves any room a screen left behind (the iLive stand-in lives across tests) */
    static void leaveRoom() {
        ILiveRoomManager.getInstance().quitRoom(null);
    }

    /** leaves the room and signs out of iLive and IM, as later tests expect to find them */
    static void signOut() {
        ILiveLoginManager.getInstance().iLiveLogout(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a live command {"cmd":cmd,"param":param} from sender's app, to a room's group or to patient_1 */
    static void deliver(String sender, TIMConversationType type, String peer, int cmd, String param) {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmd);
        json.addProperty("param", param);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        assertTrue(TIMManager.getInstance().deliverIncoming(sender, type, peer, msg));
    }

    /** the newest command this account sent to the room's group, as {"cmd":..,"param":..} */
    static JsonObject lastGroupCmd(String roomId) {
        TIMMessage msg = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId).getLastMsgs(1).get(0);
        return JsonParser.parseString(new String(((TIMCustomElem) msg.getElement(0)).getData(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** waits for a dialog whose content or title is text */
    static Dialog awaitDialog(String text) {
        TestServer.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (text.equals(text(d, R.id.style_content)) || text.equals(text(d, R.id.title_tv)));
        });
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        TextView tv = d.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
