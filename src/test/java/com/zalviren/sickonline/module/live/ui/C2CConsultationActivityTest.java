/*
 * Robolectric tests of the one-to-one video consult call screen, driven through an
 * ActivityController so that the test owns its lifecycle. ring() opens the screen as an incoming
 * call. answer() takes the call, waits to enter the room, delivers the doctor's 2067 order message
 * and waits until the server records the service start. Tests then move the stored order's
 * serviceStartTime back to push the timer past its limits, or deliver further custom messages.
 * They check the order in the Store, the room state in ILiveRoomManager, the vibrator and the
 * dialogs. tearDown runs the rest of the lifecycle and signs out.
 */
package com.zalviren.sickonline.module.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.tencent.TIMConversationType;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.DOCTOR;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.ME;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.awaitDialog;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.deliver;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2CConsultationActivityTest {

    private ActivityController<C2CConsultationActivity> controller;
    private C2CConsultationActivity activity;
    private Vibrator vibrator;

    @Before
    public void setUp() {
        TestServer.start();
        LiveTestSupport.signIn();
        // The vibrator is read through its shadow to tell whether the incoming call is still
        // ringing.
        vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy follow the lifecycle that setup() started; every test calls
        // open, so controller is set.
        controller.pause().stop().destroy();
        LiveTestSupport.signOut();
    }

    /** the doctor's call as MainActivity.onC2CDialogEvent opens it */
    private void ring() {
        open(new Intent(RuntimeEnvironment.getApplication(), C2CConsultationActivity.class).putExtra("roomId", "30001")
                .putExtra("hostId", DOCTOR).putExtra("name", "王建国").putExtra("image", "").putExtra("IsLaunch", false));
    }

    private void open(Intent intent) {
        // setup() creates, starts, resumes and shows the activity, so its views can be clicked at
        // once.
        controller = Robolectric.buildActivity(C2CConsultationActivity.class, intent).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
    }

    /** answers the ringing call; the doctor then sends the order (2067), whose first heartbeat goes out 100 ms later */
    private void answer() {
        click(R.id.iv_open);
        // The room id must match the "roomId" extra that ring() passes, 30001.
        TestServer.await(() -> ILiveRoomManager.getInstance().getRoomId() == 30001);
        deliver(DOCTOR, TIMConversationType.C2C, ME, 2067, "{\"live_id\":\"30001\",\"order_id\":\"1\"}");
        TestServer.await(() -> activity.findViewById(R.id.iv_jsb).getVisibility() == View.VISIBLE);
        // One second of idling covers the 100 ms delay before the first heartbeat.
        idleFor(1);
        TestServer.await(() -> order().has("serviceStartTime"));
    }

    private static JsonObject order() {
        return Store.find("videoConsults", "ide", "1");
    }

    @Test
    public void answerJoinsTheRoomKeepsTheOrderAliveAndShowsItsTime() {
        ring();
        // A ringing call vibrates until it is answered or ends.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("王建国", ((android.widget.TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        answer();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, ILiveRoomManager.getInstance().getActiveCameraId());
        assertEquals(1, order().get("status").getAsInt());
        assertEquals("30001", order().get("liveId").getAsString());

        // lastHeart is reset to 0, so only a heartbeat sent during the next 60 seconds can make it
        // positive again.
        order().addProperty("lastHeart", 0);
        idleFor(60);
        TestServer.await(() -> order().get("lastHeart").getAsLong() > 0);

        // 125000 ms is 2 min 5 s, so the timer dialog must read 00:02:xx and keep the
        // last-three-minutes row hidden.
        order().addProperty("serviceStartTime", System.currentTimeMillis() - 125000);
        click(R.id.iv_jsb);
        TestServer.await(() -> {
            Dialog timer = ShadowDialog.getLatestDialog();
            return timer != null && timer.isShowing() && LiveTestSupport.text(timer, R.id.tv_time_now).startsWith("00:02:");
        });
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_2).getVisibility());
    }

    @Test
    public void timerWarnsInTheLastThreeMinutesAndEndsTheConsultPastItsTime() {
        ring();
        answer();

        // 800000 ms is 13 min 20 s elapsed, which the screen treats as within the last three
        // minutes.
        order().addProperty("serviceStartTime", System.currentTimeMillis() - 800000);
        click(R.id.iv_jsb);
        awaitDialog("距离服务结束还剩三分钟").findViewById(R.id.style_ensure_btn).performClick();
        boolean rowShown = false;
        // Every shown dialog is searched, because the warning sits on top of the timer dialog that
        // holds ll_2.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            rowShown |= d.findViewById(R.id.ll_2) != null && d.findViewById(R.id.ll_2).getVisibility() == View.VISIBLE;
        }
        assertTrue(rowShown);

        // 905000 ms is 15 min 5 s, past the consult's end, which must end the consult and leave
        // the room.
        order().addProperty("serviceStartTime", System.currentTimeMillis() - 905000);
        click(R.id.iv_jsb);
        TestServer.await(() -> {
            // Idling inside the wait lets the timer keep ticking between polls.
            idleFor(1);
            Dialog end = ShadowDialog.getLatestDialog();
            return end.isShowing() && "咨询已结束!".equals(LiveTestSupport.text(end, R.id.style_content));
        });
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());
    }

    @Test
    public void hangUpEndsTheOrderAndLeaves() {
        ring();
        answer();

        click(R.id.iv_close);

        TestServer.await(() -> activity.isFinishing());
        // Hanging up sets the order to status 3, while an unanswered call sets status 2.
        assertEquals(3, order().get("status").getAsInt());
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());
    }

    @Test
    public void doctorsEndRequestAgreedLeavesTheRoom() {
        ring();
        answer();

        deliver(DOCTOR, TIMConversationType.C2C, ME, 2071, "");
        awaitDialog("是否同意医生结束咨询").findViewById(R.id.style_ensure_btn).performClick();
        awaitDialog("咨询已结束!").findViewById(R.id.style_ensure_btn).performClick();

        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unansweredCallEndsAfter45Seconds() {
        ring();

        // At 44 seconds the call is still open; the 45th second ends it and stops the vibration.
        idleFor(44);
        assertFalse(activity.isFinishing());
        idleFor(1);

        TestServer.await(() -> activity.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(2, order().get("status").getAsInt());
    }

    @Test
    public void launchedCallWaitsForTheDoctorsRoomAndIgnoresOthers() {
        // A launched call names the doctor in its "data" extra and hides the answer row.
        open(new Intent(RuntimeEnvironment.getApplication(), C2CConsultationActivity.class).putExtra("IsLaunch", true)
                .putExtra("data", "{\"tencentAccount\":\"doctor_1\",\"name\":\"王建国\",\"headUrl\":\"\"}"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_open).getVisibility());

        // A 2068 message from a different account must not make the screen enter that room.
        deliver("doctor_2", TIMConversationType.C2C, ME, 2068, "30009");
        idleFor(0);
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());

        deliver(DOCTOR, TIMConversationType.C2C, ME, 2068, "30002");
        TestServer.await(() -> ILiveRoomManager.getInstance().getRoomId() == 30002);
        // A launched call never vibrates, even when it joins the doctor's room 30002.
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
