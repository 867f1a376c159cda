/*
 * Robolectric tests of the IM helper. They cover signing in to IM after login or on start with a
 * stored user, a forced logout, and how a doctor's incoming custom-element message becomes a
 * stored chat message, an unread count, an event and an alert. Each test starts the local test
 * server and registers an Events recorder on the default EventBus, then polls that recorder
 * through TestServer.await. Activities opened with start are kept so tearDown can take each
 * through pause, stop and destroy before the recorder is unregistered. The static helpers signIn,
 * deliverFromDoctor and doctorText and the DOCTOR account are shared with other test classes.
 */
package com.zalviren.sickonline.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.ui.AppChatActivity;
import com.zalviren.sickonline.module.home.event.TIMLoginSuccessEvent;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.main.event.C2CDialogEvent;
import com.zalviren.sickonline.utils.Settings;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TIMHelperTest {

    /**
     * IM account that every delivered test message comes from, and the session id the helper files
     * those messages under.
     */
    public static final String DOCTOR = "doctor_1";

    /**
     * Records every event posted on the EventBus while registered, so tests can wait on or inspect
     * events after they happen instead of subscribing to each type.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        /**
         * Subscribing to Object means every posted event, of any type, is appended in posting
         * order.
         */
        @Subscribe
        public void on(Object event) {
            got.add(event);
        }

        /**
         * Scans from the newest entry backwards, so it returns the most recent event of the given
         * type or a subtype, or null if none was seen yet; tests use null to mean "not happened
         * yet".
         */
        public <T> T last(Class<T> type) {
            for (int i = got.size() - 1; i >= 0; i--) {
                if (type.isInstance(got.get(i))) {
                    return type.cast(got.get(i));
                }
            }
            return null;
        }
    }

    private final Events events = new Events();
    /**
     * Activities started by a test, destroyed in tearDown so none stays resumed into the next
     * test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Shadows of every MediaPlayer the app creates, filled by the create listener in setUp; the
     * first entry is the notification sound in the message test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        EventBus.getDefault().register(events);
        // Gives every media source a 1000 ms duration so a created player can prepare and really
        // play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Runs the lifecycle down in order, as Android would, so the screens release their
            // listeners before the recorder is unregistered.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(events);
    }

    /** logs in as the seeded patient (13800000001, IM account patient_1) and signs in to IM as the login screen does */
    public static void signIn(Events events) {
        // Stores the logged-in user through the server first; initTIM needs that user to know
        // which IM account to sign in with.
        TestServer.loginAs("13800000001", "123456");
        TIMHelper.getInstance().initTIM(RuntimeEnvironment.getApplication());
        // Blocks until the helper posts its IM login event; the caller's recorder must already be
        // registered or this wait never ends.
        TestServer.await(() -> events.last(TIMLoginSuccessEvent.class) != null);
    }

    /** the doctor's app sends a consult message (a ChatMessage as JSON in a custom element) to patient_1 */
    public static void deliverFromDoctor(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // The payload travels as UTF-8 bytes of the JSON, which is what the helper parses back
        // into a ChatMessage.
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // Fails the test at once if the IM layer refuses the message, rather than letting a later
        // await time out.
        assertTrue(TIMManager.getInstance().deliverIncoming(DOCTOR, TIMConversationType.C2C, "patient_1", msg));
    }

    /**
     * Builds the JSON by plain concatenation, so content must not contain a quote or backslash or
     * the result is not valid JSON; type 1 with msgType 1 marks an ordinary text message for order
     * record 2.
     */
    public static String doctorText(String msgId, String content) {
        return "{\"msg_id\":\"" + msgId + "\",\"uid\":\"101\",\"display_name\":\"王建国\",\"avatar\":\"\",\"content\":\""
                + content + "\",\"type\":1,\"msgType\":1,\"userBuyRecordId\":\"2\",\"proId\":\"1\"}";
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume to visible, so its views
        // exist when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void loginSignsInToIMWithTheUsersIMAccount() {
        LoginActivity login = start(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.login_account_edt)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_pwd_edt)).setText("123456");
        // The login button only proceeds once the agreement box is ticked, so it is tapped first.
        login.findViewById(R.id.agree_protocol).performClick();
        login.findViewById(R.id.login_btn).performClick();

        // The IM login happens asynchronously after the HTTP login answers, hence the wait before
        // reading the login user.
        TestServer.await(() -> events.last(TIMLoginSuccessEvent.class) != null);
        assertEquals("patient_1", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void startWithStoredUserSignsInToIM() {
        // Only stores the user; no IM login has happened yet, so the check below proves
        // MainActivity starts it itself.
        TestServer.loginAs("13800000001", "123456");

        start(MainActivity.class, null);

        TestServer.await(() -> events.last(TIMLoginSuccessEvent.class) != null);
        assertEquals("patient_1", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void forceOfflineLogsOutAndSendsToLogin() {
        signIn(events);
        AppChatActivity chat = start(AppChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppChatActivity.class)
                .putExtra("uid", "101").putExtra("session_id", DOCTOR).putExtra("nick_name", "王建国")
                .putExtra("record_id", "2").putExtra("pro_id", "1"));

        // Simulates the IM server kicking this device off, which the helper answers by logging the
        // user out and showing a notice dialog.
        TIMManager.getInstance().forceOffline();

        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        // The local login state is already cleared while the dialog is still up, before the user
        // confirms.
        assertFalse(UserHelper.isLogin());
        dialog.findViewById(R.id.style_ensure_btn).performClick();
        // Confirming from the chat screen launches the login screen from that same activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorMessageIsStoredCountedAndAnnounced() {
        signIn(events);
        // Taken before delivery so the check below reads the app's own vibration.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        deliverFromDoctor(doctorText("m1", "您好"));
        TestServer.await(() -> events.last(NewMessageReceivedEvent.class) != null);
        assertEquals("您好", events.last(NewMessageReceivedEvent.class).getChatMessage().getContent());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The first player created after delivery is the alert sound, so index 0 is enough here.
        assertTrue(players.get(0).isReallyPlaying());
        deliverFromDoctor(doctorText("m2", "请描述症状"));
        // Counts all text events rather than using last, since last would already be non-null from
        // the first message.
        TestServer.await(() -> events.got.stream().filter(e -> e instanceof NewMessageReceivedEvent).count() == 2);

        Realm realm = Realm.getDefaultInstance();
        ChatSession session = realm.where(ChatSession.class).equalTo("session_id", DOCTOR).findAll().get(0);
        // Two unread for two messages shows the count is incremented per message, not reset to
        // one.
        assertEquals(2, session.getNotReadCount());
        assertEquals("王建国", session.getName());
        assertEquals("2", session.getUserBuyRecordId());
        // The stored messages are keyed by the sender's IM account in easemob_id.
        assertEquals(2, realm.where(ChatMessage.class).equalTo("easemob_id", DOCTOR).findAll().size());
    }

    @Test
    public void aBatchOfMessagesIsStoredWhole() {
        signIn(events);
        // With the listener removed, the two deliveries land in the conversation without being
        // handled, so they can be replayed as one batch.
        TIMManager.getInstance().removeMessageListener(TIMHelper.getInstance().messageListener);
        deliverFromDoctor(doctorText("m1", "您好"));
        deliverFromDoctor(doctorText("m2", "请描述症状"));
        // Drains any work the deliveries posted before the listener comes back, so nothing is
        // handled twice.
        shadowOf(Looper.getMainLooper()).idle();
        TIMManager.getInstance().addMessageListener(TIMHelper.getInstance().messageListener);
        List<TIMMessage> batch = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getLastMsgs(2);
        // Reverses the order getLastMsgs returned, so the batch holds both messages in the
        // opposite order.
        Collections.reverse(batch);

        // Calls the listener directly with both messages at once; the assertions below fail if
        // only the first of a batch is handled.
        TIMHelper.getInstance().messageListener.onNewMessages(batch);

        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, realm.where(ChatMessage.class).equalTo("easemob_id", DOCTOR).findAll().size());
        assertEquals(2, realm.where(ChatSession.class).equalTo("session_id", DOCTOR).findAll().get(0).getNotReadCount());
    }

    @Test
    public void doNotDisturbVideoInviteAndForeignMessages() {
        signIn(events);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Turns on the do-not-disturb setting: messages still arrive and post events, but with no
        // vibration and no sound.
        Settings.setBoolean("is_open", true);

        deliverFromDoctor(doctorText("m1", "您好"));
        TestServer.await(() -> events.last(NewMessageReceivedEvent.class) != null);
        assertFalse(shadowOf(vibrator).isVibrating());
        // An empty list means no MediaPlayer was created at all for the alert.
        assertTrue(players.isEmpty());

        // msgType 2 is a video invite: content carries the room id, and the host is taken from the
        // sending account, not from the JSON.
        deliverFromDoctor("{\"content\":\"room-88\",\"msgType\":2,\"display_name\":\"王建国\",\"avatar\":\"a.png\"}");
        TestServer.await(() -> events.last(C2CDialogEvent.class) != null);
        C2CDialogEvent invite = events.last(C2CDialogEvent.class);
        assertEquals("room-88", invite.getRoomId());
        assertEquals(DOCTOR, invite.getHostId());

        // A message with no msg_id, uid or msgType, as a broadcast would send; it must be marked
        // read without becoming a chat message.
        deliverFromDoctor("{\"content\":\"群发通知\",\"type\":1}");
        // Unread dropping to zero is the sign that all three deliveries, including this last one,
        // were processed.
        TestServer.await(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getUnreadMessageNum() == 0);
        Realm realm = Realm.getDefaultInstance();
        // Only the first text message is stored: neither the invite nor the broadcast becomes a
        // ChatMessage.
        assertEquals(1, realm.where(ChatMessage.class).findAll().size());
        // The IM conversation itself still holds two of the three deliveries.
        assertEquals(2, TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getLastMsgs(10).size());
        // The session counts only the one stored message as unread.
        assertEquals(1, realm.where(ChatSession.class).findAll().get(0).getNotReadCount());
        assertNotNull(events.last(NewMessageReceivedEvent.class));
    }
}
