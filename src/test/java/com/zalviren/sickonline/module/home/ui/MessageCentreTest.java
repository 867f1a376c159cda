/*
 * Robolectric tests drive the message centre, the system-message list and the message detail
 * screen against the in-process TestServer, checking both what the views show and what the Store
 * records afterwards. Each test starts the server and signs in before it runs. Screens are opened
 * through the shared HomeScreens helper, and tearDown finishes them through that helper. Consult
 * messages are injected through the TIM manager as custom elements, and message and push events
 * are posted straight onto the default EventBus. Asynchronous results are waited for with
 * TestServer.await rather than read at once.
 */
package com.zalviren.sickonline.module.home.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.home.adapter.ChatMessageAdapter;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.widget.SwitchButton;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.Store;

import static com.zalviren.sickonline.module.home.ui.HomeScreens.latestDialog;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.nextStarted;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.record;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.row;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * HomeScreens, which tearDown then finishes.
     */
    private final HomeScreens screens = new HomeScreens();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        screens.finish();
    }

    /**
     * Trims the text, so assertions compare labels without surrounding whitespace, such as padded
     * unread counts.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /** a consult message of doctor account (name) to the signed-in patient_1 */
    private static void messageFrom(String account, String name) {
        // The custom element carries a JSON payload with the sender's uid and display name, the
        // current time as create_time, type 1 and buy record and product ids of "1", encoded as
        // UTF-8 bytes.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"uid\":\"" + account + "\",\"display_name\":\"" + name + "\",\"avatar\":\"\",\"content\":\"您好\","
                + "\"create_time\":" + System.currentTimeMillis() + ",\"type\":1,\"userBuyRecordId\":\"1\",\"proId\":\"1\"}")
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The message comes from the given account in a C2C conversation addressed to patient_1;
        // the test stops at once if the manager does not accept the delivery.
        assertTrue(TIMManager.getInstance().deliverIncoming(account, TIMConversationType.C2C, "patient_1", msg));
    }

    @Test
    public void theMessageCentreListsSystemMessagesAndConsultsDeletesOneSwitchesDoNotDisturbAndStartsConsults() throws Exception {
        // The IM user patient_1 is initialised and logged in first, because messageFrom delivers
        // to that identifier.
        TIMUser me = new TIMUser();
        me.setIdentifier("patient_1");
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMManager.getInstance().login(0, me, "im-secret-1", null);
        messageFrom("doctor_1", "王建国");
        messageFrom("doctor_2", "刘芳");

        TestServer.onlyHttps();
        MessageActivity screen = screens.start(MessageActivity.class, null);
        // Three rows are expected: the system-message row first, then one session per doctor
        // delivered above.
        RecyclerView list = rows(screen.findViewById(R.id.message_recycler), 3);
        View system = row(list, 0);
        assertEquals("系统消息", text(system, R.id.item_chat_message_name_tv));
        assertEquals("2", text(system, R.id.item_chat_message_un_read_count_tv));
        assertEquals("您关注的王建国医生将于今晚8点开播", text(system, R.id.item_chat_message_content_tv));
        assertEquals("1", text(row(list, 1), R.id.item_chat_message_un_read_count_tv));

        ChatMessageAdapter sessions = (ChatMessageAdapter) list.getAdapter();
        // Both sessions are read before the delete, so their ids can still be compared after the
        // adapter's positions shift.
        ChatSession kept = sessions.getItem(1);
        ChatSession deleted = sessions.getItem(2);
        // Deleting needs the confirmation dialog's ensure button; the click alone removes nothing.
        row(list, 2).findViewById(R.id.item_delete_btn).performClick();
        latestDialog().findViewById(R.id.style_ensure_btn).performClick();
        // The count drops from 3 to 2 and position 1 still holds the kept session, so only the
        // session at position 2 was removed.
        assertEquals(2, sessions.getCount());
        assertEquals(kept.getSession_id(), sessions.getItem(1).getSession_id());
        // The delete also has to remove the IM conversation: no remaining conversation may have
        // the deleted session's id as its peer.
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            assertFalse(c.getPeer().equals(deleted.getSession_id()));
        }

        // the first messages of each consultation start it, a later one too
        assertEquals(0, Store.find("consultOrders", "ide", "2").get("consultStatus").getAsInt());
        // Record "3" gets two messages and record "2" one, each posted as a
        // NewMessageReceivedEvent with product id "1".
        for (String record : new String[]{"3", "3", "2"}) {
            ChatMessage message = new ChatMessage();
            message.setUserBuyRecordId(record);
            message.setProId("1");
            EventBus.getDefault().post(new NewMessageReceivedEvent(message));
        }
        TestServer.await(() -> Store.find("consultOrders", "ide", "2").get("consultStatus").getAsInt() == 1);

        SwitchButton doNotDisturb = screen.findViewById(R.id.message_switch_button);
        // Turning do-not-disturb on must reach both the server, where user 1's isOpenShield
        // becomes 2, and the local "is_open" setting.
        doNotDisturb.performClick();
        TestServer.await(() -> Store.find("users", "ide", "1").get("isOpenShield").getAsInt() == 2);
        TestServer.await(() -> Settings.getBoolean("is_open", false));
        // switching off fails with the server down: the switch stays on
        TestServer.whileDown(() -> {
            doNotDisturb.performClick();
            TestServer.await(() -> doNotDisturb.isChecked() && !latestDialog().isShowing());
            // whileDown takes a block that returns a value, so the lambda returns null.
            return null;
        });
    }

    @Test
    public void systemMessagesPageOpenMarkReadAndDelete() {
        // Ten messages for user 1 are added already read (isRead 2), each pushTime one millisecond
        // earlier than the last, so their order in the list is fixed.
        for (int i = 0; i < 10; i++) {
            JsonObject older = Store.insert("sysMessages", new JsonObject());
            older.addProperty("userId", 1);
            older.addProperty("title", "通知" + i);
            older.addProperty("content", "旧消息" + i);
            older.addProperty("pushTime", 1700000000000L - i);
            older.addProperty("isRead", 2);
        }
        SystemMessageActivity screen = screens.start(SystemMessageActivity.class, null);
        // The first page holds 10 rows; the further Store messages only arrive with load-more.
        RecyclerView list = rows(screen.findViewById(R.id.system_message_recycler), 10);
        TwinklingRefreshLayout refresh = screen.findViewById(R.id.system_message_refresh_layout);
        // a load-more that fails (the session has run out) is asked for again by the next one
        JsonObject me = Store.find("users", "ide", "1");
        // Blanking the stored token makes the next load-more request fail, as an expired session
        // would.
        me.addProperty("token", "");
        refresh.startLoadMore();
        // Idling the main looper for 500 ms lets the refresh layout's load-more animation run
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A translation back to 0 shows that the failed load-more has finished before the token is
        // restored.
        TestServer.await(() -> list.getTranslationY() == 0);
        me.addProperty("token", UserHelper.getCurrentToken());
        refresh.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the retry the list must reach 13 rows, which shows the page that failed was
        // requested again.
        rows(list, 13);

        View newest = row(list, 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.item_red_tv).getVisibility());
        newest.findViewById(R.id.item_sys_rl).performClick();
        // nextStarted returns the intent that the row click started; the test then starts that
        // screen itself with screens.start.
        Intent detail = nextStarted();
        // Opening the message marks message 1 read on the server (isRead 2), and the row's red dot
        // is then hidden.
        TestServer.await(() -> record("sysMessages", "ide", "1", "isRead", "2") != null);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_red_tv).getVisibility());
        MessageDetailActivity shown = screens.start(MessageDetailActivity.class, detail);
        assertEquals("系统通知", text(shown.getWindow().getDecorView(), R.id.message_detail_title_tv));
        assertEquals("您关注的王建国医生将于今晚8点开播", text(shown.getWindow().getDecorView(), R.id.message_detail_content_tv));

        row(list, 0).findViewById(R.id.item_delete_btn).performClick();
        latestDialog().findViewById(R.id.style_ensure_btn).performClick();
        // The list drops from 13 to 12 rows, and message 1 is gone from the Store.
        TestServer.await(() -> list.getAdapter().getItemCount() == 12);
        assertNull(record("sysMessages", "ide", "1"));

        // A push event makes the list reload from its first page, back to 10 rows.
        EventBus.getDefault().post(new NewPushMessageEvent());
        rows(list, 10);
    }

    @Test
    public void deletingTheLastSystemMessageShowsTheEmptyTips() {
        // Only the message with ide 1 is kept, so the list opens with exactly one row.
        Store.list("sysMessages").removeIf(m -> m.get("ide").getAsInt() != 1);
        SystemMessageActivity screen = screens.start(SystemMessageActivity.class, null);
        RecyclerView list = rows(screen.findViewById(R.id.system_message_recycler), 1);
        row(list, 0).findViewById(R.id.item_delete_btn).performClick();
        latestDialog().findViewById(R.id.style_ensure_btn).performClick();
        View tips = screen.findViewById(R.id.tv_tips);
        // Both conditions are awaited together, because the tips view appears only once the
        // adapter is empty.
        TestServer.await(() -> list.getAdapter().getItemCount() == 0 && tips.getVisibility() == View.VISIBLE);
    }
}
