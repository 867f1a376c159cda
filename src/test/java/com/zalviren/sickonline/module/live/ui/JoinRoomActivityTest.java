/*
 * Runs the live-room join screen end to end under Robolectric against the test server. Each test
 * signs in, opens a room with the extras its list card passes, and waits until the server holds
 * user 1's membership for that room. It then plays the doctor's or another patient's side by
 * delivering IM commands. Checks cover the screen, the newest command this account sent to the
 * room group, and rows in the server store. Heartbeats, dialogs and consult clocks move only as
 * the tests idle the main looper, so waits mix idleFor with real-time polling.
 */
package com.zalviren.sickonline.module.live.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.home.ui.GiftDialogFragment;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.tencent.TIMConversationType;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.DOCTOR;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.ME;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.awaitDialog;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.deliver;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.idleFor;
import static com.zalviren.sickonline.module.live.ui.LiveTestSupport.lastGroupCmd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinRoomActivityTest {

    /** 王建国's consult room (liveType 1); 10002 刘芳's interview room (liveType 2) where patient 1 is a controller; 10003 ended */
    private static final String ROOM = "10001";

    /**
     * Reassigned by every enter call, so tearDown destroys only the newest screen. A test that
     * destroys it and opens no other sets it to null so tearDown skips it.
     */
    private ActivityController<JoinRoomActivity> controller;
    private JoinRoomActivity activity;

    @Before
    public void setUp() {
        // The server must be running before signIn, because logging in is a request to it.
        TestServer.start();
        LiveTestSupport.signIn();
    }

    @After
    public void tearDown() {
        // Null only after a test has already destroyed the screen itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Signing out after every test keeps the next test's signIn from finding an iLive or IM
        // session still open.
        LiveTestSupport.signOut();
    }

    /** opens the room as its card in the live list does (an ended room, not listed, as the doctor's page does) */
    private void enter(String roomId) {
        // One-slot array so the anonymous callback can hand the reply out. Either callback fills
        // it, so a failed request also ends the wait below.
        String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("userId", "1");
        params.put("type", "-2");
        params.put("start", "0");
        params.put("size", "10");
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.getRoomList", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                reply[0] = errorMessage;
            }
        });
        TestServer.await(() -> reply[0] != null);
        // Starts from the store's own room row, so a room missing from the list, such as the ended
        // 10003, still opens. A matching list entry then replaces it, so the extras equal what the
        // list card would pass.
        LiveItemBean room = GsonUtils.jsonToBean(Store.find("rooms", "roomId", roomId).toString(), LiveItemBean.class);
        List<LiveItemBean> list = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(reply[0], "roomList"), new TypeToken<List<LiveItemBean>>() {
        }.getType());
        for (LiveItemBean item : list) {
            if (item.getRoomId().equals(roomId)) {
                room = item;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinRoomActivity.class)
                .putExtra("isFree", room.getDoctorProType()).putExtra("live_item_bean", room);
        // setup() takes the screen through create, start, resume and visible, so joining begins
        // here without further lifecycle calls.
        controller = Robolectric.buildActivity(JoinRoomActivity.class, intent).setup();
        activity = controller.get();
    }

    private void enterAndJoin(String roomId) {
        enter(roomId);
        // Joining counts as done only once the server holds a roomMembers row for user 1 in this
        // room.
        TestServer.await(() -> member(roomId) != null);
    }

    /**
     * Returns user 1's membership row in the room, or null once the user has left. Tests change
     * lastHeart on the returned object and remove or re-add it to steer what the server sees.
     */
    private static JsonObject member(String roomId) {
        for (JsonObject m : Store.list("roomMembers")) {
            if (m.get("roomId").getAsString().equals(roomId) && m.get("userId").getAsString().equals("1")) {
                return m;
            }
        }
        return null;
    }

    /**
     * First videoConsults order of user 1 for the product, or null. Tests read its status after
     * queueing, cancelling or ending.
     */
    private static JsonObject myOrder(int proId) {
        for (JsonObject o : Store.list("videoConsults")) {
            if (o.get("userId").getAsInt() == 1 && o.get("proId").getAsInt() == proId) {
                return o;
            }
        }
        return null;
    }

    /** a tap on a ButterKnife-bound view; its click guard opens again once the looper runs */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
    }

    /**
     * Real-time pause that lets server replies arrive between looper idles. The checked interrupt
     * becomes unchecked so tests need no throws clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView chatList() {
        return activity.findViewById(R.id.recyclerView_chatList);
    }

    /** the row at position, the list laid out first (lists in popups and dialogs get no layout pass here) */
    private static View row(RecyclerView list, int position) {
        // Exact 800 by 2000 measure and layout creates the view holders. The position must fall
        // among the rows that fit in that height, or there is no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String chatRow(int position) {
        return ((TextView) row(chatList(), position).findViewById(R.id.tv_content)).getText().toString();
    }

    private static View popup(int id) {
        // Reads from the newest popup window the app showed, so it must follow whatever opened the
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private String nextWebUrl() {
        // Takes the next started intent off the queue, so each call checks a different launch. It
        // fails unless that launch is the web view screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(WebViewActivity.KEY_WEBURL);
    }

    @Test
    public void enteringShowsTheRoomFlyWordBadgeOnlineListAndKeepsAHeartbeat() {
        enterAndJoin(ROOM);

        assertEquals("王建国", text(R.id.tv_doctor_name));
        // Command 1 is the one the screen sends to the group on entering.
        assertEquals(1, lastGroupCmd(ROOM).get("cmd").getAsInt());
        assertEquals("张晓明  进入咨询室", chatRow(0));
        // The online count and avatar list fill from a later server reply, hence the wait.
        TestServer.await(() -> "1人".equals(text(R.id.tv_online_count)));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview_avatar)).getAdapter().getItemCount());
        TestServer.await(() -> activity.flyWordTextView != null);
        assertEquals("王建国医生今晚8点讲高血压用药", activity.flyWordTextView.getText().toString());

        // Backdating the last beat by 20 s and idling 5 s of looper time must fire a beat that
        // brings it back within 5 s of now.
        member(ROOM).addProperty("lastHeart", System.currentTimeMillis() - 20000);
        idleFor(5);
        TestServer.await(() -> System.currentTimeMillis() - member(ROOM).get("lastHeart").getAsLong() < 5000);
        // a beat the server refuses is followed by the next one
        JsonObject me = member(ROOM);
        // With the membership row gone, the server refuses the next beat. The idle fires that
        // beat, the sleep lets the reply arrive, and idleFor(0) runs its callback.
        Store.list("roomMembers").remove(me);
        idleFor(5);
        sleep(500);
        idleFor(0);
        // Re-adding the row with a stale time, then idling one second per poll, shows a later beat
        // still goes out after the refusal.
        me.addProperty("lastHeart", System.currentTimeMillis() - 20000);
        Store.list("roomMembers").add(me);
        TestServer.await(() -> {
            idleFor(1);
            return System.currentTimeMillis() - member(ROOM).get("lastHeart").getAsLong() < 5000;
        });

        activity.findViewById(R.id.office_iv).performClick();
        assertTrue(nextWebUrl().startsWith("http://shop.example/store.html?merchant_num=M1001&doctor_id=1"));

        // The doctor card popup is filled from a server reply, so its text is read only after the
        // popup exists.
        click(R.id.iv_doctor);
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("王建国", ((TextView) popup(R.id.tv_name)).getText().toString());
        assertEquals("北京协和医院", ((TextView) popup(R.id.tv_hospital)).getText().toString());
    }

    @Test
    public void chatTextGoesToTheRoomAndOthersTextComesIn() {
        enterAndJoin(ROOM);
        EditText input = activity.findViewById(R.id.et_live_input);
        input.requestFocus();

        // Sending with empty input only shows a prompt and sends nothing.
        click(R.id.chat_send_tv);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        input.setText("医生您好");
        click(R.id.chat_send_tv);
        TestServer.await(() -> chatList().getAdapter().getItemCount() == 2);
        // Own messages appear as nickname, colon, text; command 800 carries chat and the input is
        // cleared.
        assertEquals("张晓明: 医生您好", chatRow(1));
        assertEquals(800, lastGroupCmd(ROOM).get("cmd").getAsInt());
        assertEquals("", input.getText().toString());

        // senderInfo is a JSON string nested inside param, itself a JSON string, so its quotes are
        // escaped twice.
        deliver("patient_3", TIMConversationType.Group, ROOM, 800,
                "{\"text\":\"谢谢医生\",\"senderInfo\":\"{\\\"ide\\\":\\\"3\\\",\\\"nickName\\\":\\\"李华\\\"}\"}");
        TestServer.await(() -> chatList().getAdapter().getItemCount() == 3);
        assertEquals("李华: 谢谢医生", chatRow(2));

        // C2C command 2062 with type 2 and operate 1 mutes this user. The next send is then
        // refused locally: no newer group command and still three chat rows.
        deliver(DOCTOR, TIMConversationType.C2C, ME, 2062, "{\"type\":\"2\",\"operate\":\"1\"}");
        TestServer.await(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("还在吗");
        click(R.id.chat_send_tv);
        assertEquals("您目前被禁言中", ShadowToast.getTextOfLatestToast());
        assertEquals(800, lastGroupCmd(ROOM).get("cmd").getAsInt());
        assertEquals(3, chatList().getAdapter().getItemCount());
    }

    @Test
    public void followTheDoctor() {
        enterAndJoin(ROOM);

        // Following sends command 801 and adds a chat row. The OR-accumulating loop passes if any
        // attentions row links user 1 to doctor 1.
        click(R.id.iv_focus);

        TestServer.await(() -> "已关注".equals(text(R.id.tv_focus)));
        assertEquals(801, lastGroupCmd(ROOM).get("cmd").getAsInt());
        assertEquals("张晓明  关注了医生王建国！", chatRow(1));
        boolean follows = false;
        for (JsonObject a : Store.list("attentions")) {
            follows |= a.get("userId").getAsInt() == 1 && a.get("doctorId").getAsInt() == 1;
        }
        assertTrue(follows);
    }

    @Test
    public void sendGiftsChargesTheBalanceAndCombos() {
        enterAndJoin(ROOM);

        click(R.id.iv_gift);
        idleFor(0);
        View panel = GiftDialogFragment.getInstance().getView();
        // The first pager page is a GridView. Its adapter builds a cell for position 0 and a click
        // on that cell picks the first gift.
        GridView page = (GridView) ((ViewPager) panel.findViewById(R.id.gift_view_pager)).getChildAt(0);
        page.getAdapter().getView(0, null, page).performClick();
        TextView balance = panel.findViewById(R.id.gift_balance_tv);
        panel.findViewById(R.id.gift_send_tv).performClick();
        // Each send of this gift lowers the balance by 1.0, 59.0 then 58.0, matching the user's
        // stored finch. The second send is the same gift, so the combo counter reads x2.
        TestServer.await(() -> "余额：59.0扁金".equals(balance.getText().toString()));
        panel.findViewById(R.id.gift_send_tv).performClick();
        TestServer.await(() -> "余额：58.0扁金".equals(balance.getText().toString()));

        assertEquals(58.0, Store.find("users", "ide", "1").get("finch").getAsDouble(), 0.001);
        assertEquals(802, lastGroupCmd(ROOM).get("cmd").getAsInt());
        View giftView = activity.findViewById(R.id.gift_view);
        assertEquals(View.VISIBLE, giftView.getVisibility());
        assertEquals("x2", ((TextView) giftView.findViewById(R.id.widget_gift_num)).getText().toString());
    }

    @Test
    public void queueForTheInterviewAndCancel() {
        // Room 10002 is an interview room, where queueing needs no health file and takes product
        // 12.
        enterAndJoin("10002");

        click(R.id.iv_consult);
        TestServer.await(() -> "开始排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
        popup(R.id.btn_check).performClick();
        TestServer.await(() -> "排队成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Queueing leaves the order at status 2.
        assertEquals(2, myOrder(12).get("status").getAsInt());

        click(R.id.iv_consult);
        // Tapping consult again shows the queue popup, whose count and list come from the server:
        // two people here.
        TestServer.await(() -> "2".equals(((TextView) popup(R.id.tv_online_count)).getText().toString()));
        assertEquals(2, ((RecyclerView) popup(R.id.recyclerView)).getAdapter().getItemCount());
        TestServer.await(() -> "取消排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
        popup(R.id.btn_check).performClick();
        // Cancelling needs a confirm dialog; the order then moves to status 4.
        awaitDialog("确定退出访谈排队吗？").findViewById(R.id.style_ensure_btn).performClick();
        TestServer.await(() -> myOrder(12).get("status").getAsInt() == 4);
    }

    @Test
    public void consultQueueAsksForAHealthFileBeforePaying() {
        enterAndJoin(ROOM);
        click(R.id.iv_consult);
        TestServer.await(() -> "开始排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
        popup(R.id.btn_check).performClick();
        // With no health file stored for user 1, queueing opens the health file page instead of
        // paying.
        assertTrue(nextWebUrl().contains("account/healthFile.html?key="));
        // The screen is destroyed and the iLive room quit before reopening, since the room manager
        // lives on across screens.
        controller.pause().stop().destroy();
        LiveTestSupport.leaveRoom();

        JsonObject file = new JsonObject();
        file.addProperty("userId", 1);
        // Any healthFiles row for user 1 is enough for the next attempt to go on to the pay page.
        Store.insert("healthFiles", file);
        enterAndJoin(ROOM);
        click(R.id.iv_consult);
        TestServer.await(() -> "开始排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
        popup(R.id.btn_check).performClick();
        String pay = nextWebUrl();
        assertTrue(pay.contains("account/live_pay.html?key="));
        // Paying in this room uses product 11 with type 2.
        assertTrue(pay.contains("&id=11&type=2&"));
    }

    @Test
    public void leavingWhileQueuedInAPaidRoomGivesUpTheQueueFirst() {
        enterAndJoin("10002");
        click(R.id.iv_consult);
        TestServer.await(() -> "开始排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
        popup(R.id.btn_check).performClick();
        TestServer.await(() -> "排队成功！".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.iv_back);
        // While queued, back first warns about the refund; confirming cancels the queue (status
        // 4).
        awaitDialog("退出咨询室，若您已支付咨询诊金，您的咨询诊金将会返还余额。").findViewById(R.id.style_ensure_btn).performClick();
        TestServer.await(() -> myOrder(12).get("status").getAsInt() == 4);
        // The plain leave confirmation appears only after the cancel reply, so the looper is idled
        // before waiting for it.
        idleFor(1);
        awaitDialog("确认退出咨询室吗？").findViewById(R.id.style_ensure_btn).performClick();
        TestServer.await(() -> member("10002") == null);
        assertTrue(activity.isFinishing());
    }

    /** patient 1's consult with 王建国 (product 11), in service for 125 s */
    private static JsonObject consultInService() {
        JsonObject order = new JsonObject();
        order.addProperty("userId", 1);
        order.addProperty("doctorId", 1);
        order.addProperty("proId", 11);
        order.addProperty("type", 2);
        order.addProperty("status", 1);
        order.addProperty("paid", 0.0);
        order.addProperty("serviceDuration", 0);
        order.addProperty("serviceStartTime", System.currentTimeMillis() - 125000);
        return Store.insert("videoConsults", order);
    }

    @Test
    public void acceptedInviteRaisesCameraAndTimesTheConsultUntilTheEnd() {
        enterAndJoin(ROOM);
        JsonObject order = consultInService();

        // C2C command 2049 with empty param is the doctor's invite to connect.
        deliver(DOCTOR, TIMConversationType.C2C, ME, 2049, "");
        awaitDialog("医生请求与您连线，开始咨询，是否同意").findViewById(R.id.style_ensure_btn).performClick();

        // Accepting turns on camera 0, adds this user's view to the AV root and shows the camera
        // label.
        assertEquals(0, ILiveRoomManager.getInstance().getActiveCameraId());
        assertTrue(((AVRootView) activity.findViewById(R.id.av_root_view)).findUserViewIndex(ME, 1) >= 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sxt).getVisibility());
        idleFor(3);
        click(R.id.iv_consult);
        Dialog timer = ShadowDialog.getLatestDialog();
        // The clock starts 125 s back, so after idling it reads 00:02 followed by the seconds.
        TestServer.await(() -> {
            idleFor(1);
            return LiveTestSupport.text(timer, R.id.tv_time_now).startsWith("00:02:");
        });

        timer.findViewById(R.id.tv_stop).performClick();
        awaitDialog("确定结束咨询？").findViewById(R.id.style_ensure_btn).performClick();
        // Ending the consult sets the order to status 3 and sends command 2050 to the group. The
        // camera is off (-1) only after two more seconds.
        TestServer.await(() -> order.get("status").getAsInt() == 3);
        assertEquals(2050, lastGroupCmd(ROOM).get("cmd").getAsInt());
        idleFor(2);
        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());
    }

    @Test
    public void closingTheScreenMidConsultStopsTheHeartbeatAndTheTimer() {
        enterAndJoin(ROOM);
        consultInService();
        deliver(DOCTOR, TIMConversationType.C2C, ME, 2049, "");
        awaitDialog("医生请求与您连线，开始咨询，是否同意").findViewById(R.id.style_ensure_btn).performClick();
        click(R.id.iv_consult);
        Dialog timer = ShadowDialog.getLatestDialog();
        idleFor(1);
        sleep(300);

        // The controller is nulled after destroying so tearDown does not destroy it again.
        controller.pause().stop().destroy();
        controller = null;
        String shown = LiveTestSupport.text(timer, R.id.tv_time_now);
        // With the screen gone, a backdated last beat must survive six seconds of idling past the
        // five-second beat, and the clock text must not change.
        long lastHeart = System.currentTimeMillis() - 20000;
        member(ROOM).addProperty("lastHeart", lastHeart);
        idleFor(6);
        sleep(500);
        idleFor(0);
        assertEquals(shown, LiveTestSupport.text(timer, R.id.tv_time_now));
        assertEquals(lastHeart, member(ROOM).get("lastHeart").getAsLong());
    }

    @Test
    public void refusedInviteKeepsCameraOff() {
        enterAndJoin(ROOM);

        deliver(DOCTOR, TIMConversationType.C2C, ME, 2049, "");
        // Cancelling the invite leaves the camera off and the label hidden, and consult still
        // offers to start queueing.
        awaitDialog("医生请求与您连线，开始咨询，是否同意").findViewById(R.id.style_cancel_btn).performClick();

        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sxt).getVisibility());
        click(R.id.iv_consult);
        TestServer.await(() -> "开始排队".equals(((TextView) popup(R.id.btn_check)).getText().toString()));
    }

    @Test
    public void recommendedDoctorLeadsToTheirPageAndLeavesTheRoom() {
        enterAndJoin(ROOM);

        // Group command 2061 recommends another doctor, given as JSON. Its status 3 shows as the
        // live label.
        deliver(DOCTOR, TIMConversationType.Group, ROOM, 2061,
                "{\"ide\":2,\"name\":\"赵敏\",\"status\":3,\"headUrl\":\"\",\"IDNumber\":\"D1002\",\"majorIntroduct\":\"糖尿病\",\"hospitalName\":\"市一院\"}");
        TestServer.await(() -> activity.findViewById(R.id.ll_check_tools).getVisibility() == View.VISIBLE);
        Dialog recommend = ShadowDialog.getLatestDialog();
        assertEquals("赵敏", LiveTestSupport.text(recommend, R.id.tv_recommend_name));
        assertEquals("直播中", LiveTestSupport.text(recommend, R.id.tv_status));

        // Going to the recommended doctor opens their page and also leaves the room.
        recommend.findViewById(R.id.tv_go).performClick();
        assertTrue(nextWebUrl().startsWith("https://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=2&"));
        TestServer.await(() -> member(ROOM) == null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controllerMutesAUserAndReportsThem() {
        enterAndJoin("10002");
        // Patient 1 is a controller in 10002, announced by a toast on joining.
        TestServer.await(() -> "您已被主播设置为场控".equals(ShadowToast.getTextOfLatestToast()));
        // This sender info also carries the IM account, which the mute action needs.
        deliver("patient_3", TIMConversationType.Group, "10002", 800,
                "{\"text\":\"广告\",\"senderInfo\":\"{\\\"ide\\\":\\\"3\\\",\\\"nickName\\\":\\\"李华\\\",\\\"tengxunAccount\\\":\\\"patient_3\\\"}\"}");
        TestServer.await(() -> chatList().getAdapter().getItemCount() == 2);

        row(chatList(), 1).findViewById(R.id.iv_avatar).performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        assertEquals("李华", LiveTestSupport.text(user, R.id.tv_name));
        // Muting writes a type 2 roomPermissions row for user 3 in this room.
        user.findViewById(R.id.tv_mute).performClick();
        TestServer.await(() -> "权限更改成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean muted = false;
        for (JsonObject p : Store.list("roomPermissions")) {
            muted |= p.get("userId").getAsString().equals("3") && p.get("type").getAsInt() == 2 && p.get("roomId").getAsString().equals("10002");
        }
        assertTrue(muted);

        row(chatList(), 1).findViewById(R.id.iv_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        // Commit checks the report text before the report type, so each missing part gets its own
        // toast.
        popup(R.id.btn_commit).performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.et_content)).setText("发广告");
        popup(R.id.btn_commit).performClick();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        // Picking the reason at position 2 stores tipType 3 against user 3.
        row((RecyclerView) popup(R.id.recyclerView), 2).findViewById(R.id.select_iv).performClick();
        popup(R.id.btn_commit).performClick();
        TestServer.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject tip = Store.list("tips").get(0);
        assertEquals("3", tip.get("goalId").getAsString());
        assertEquals(3, tip.get("tipType").getAsInt());
    }

    @Test
    public void doctorLeavingEndsTheVisit() {
        enterAndJoin(ROOM);

        // Group command 2 with empty param means the doctor left. Confirming the dialog leaves the
        // room and closes the screen.
        deliver(DOCTOR, TIMConversationType.Group, ROOM, 2, "");
        awaitDialog("咨询已结束。").findViewById(R.id.style_ensure_btn).performClick();

        TestServer.await(() -> member(ROOM) == null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheRoomAndAnEndedRoomCannotBeEntered() {
        enterAndJoin(ROOM);

        click(R.id.iv_back);
        awaitDialog("确认退出咨询室吗？").findViewById(R.id.style_ensure_btn).performClick();
        TestServer.await(() -> member(ROOM) == null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        LiveTestSupport.leaveRoom();

        // An ended room shows its notice and closes the screen without ever creating a membership
        // row.
        enter("10003");
        awaitDialog("咨询已结束！").findViewById(R.id.style_ensure_btn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(member("10003"));
    }
}
