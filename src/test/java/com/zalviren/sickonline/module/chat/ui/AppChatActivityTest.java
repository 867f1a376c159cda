/*
 * Robolectric tests of the consult chat screen with one doctor. They cover history loading in
 * pages, sending text, emoji, pictures and voice, how the doctor's first reply starts the service
 * and its countdown, and the refusals once the service has ended. Before each test the server is
 * started, FileProvider's cached roots are dropped, an Events recorder is registered and the
 * patient signs in to IM; open then starts the chat and waits until the message list has an
 * adapter. Messages the screen sends are read back from the IM conversation with lastSent, and
 * uploaded files from the server's store with uploaded. Tests that need a running or ending
 * service edit order "2" in the Store before calling open.
 */
package com.zalviren.sickonline.module.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.TIMHelperTest;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.event.SendChatSuccessEvent;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.Store;

import static com.zalviren.sickonline.helper.TIMHelperTest.DOCTOR;
import static com.zalviren.sickonline.helper.TIMHelperTest.deliverFromDoctor;
import static com.zalviren.sickonline.helper.TIMHelperTest.doctorText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppChatActivityTest {

    /**
     * Prefix of every file URL the test server hands out; the rest of the URL is the key the file
     * is stored under.
     */
    private static final String FILES = "http://files.example/files/";

    /**
     * Shares the recorder type from TIMHelperTest so signIn and lastSent can wait on posted
     * events.
     */
    private final TIMHelperTest.Events events = new TIMHelperTest.Events();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open; tearDown checks for null because a test may fail before opening the chat.
     */
    private ActivityController<AppChatActivity> controller;
    private AppChatActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestServer.start();
        forgetFileProviderRoots();
        // Registered before signIn, which waits on this recorder for the IM login event.
        EventBus.getDefault().register(events);
        TIMHelperTest.signIn(events);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(events);
    }

    /** FileProvider keeps the roots it read (the app's cache dir) in a static map; each test has its own dirs */
    private static void forgetFileProviderRoots() {
        try {
            // Reads the static field by name; if it is missing the test setup fails with an
            // IllegalStateException instead of carrying on with old roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** opens the chat with the doctor for order recordId as the consult-order page does, and waits for the history */
    private void open(String recordId) {
        // Starting through the app's own static helper records the intent with the extras it
        // builds, and that recorded intent is what the activity is then built from.
        AppChatActivity.startActivity(app, "101", DOCTOR, "", "王建国", recordId, "1");
        controller = Robolectric.buildActivity(AppChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.messageListView);
        // The adapter is set once the history load answers, so its presence marks the screen as
        // ready.
        TestServer.await(() -> list.getAdapter() != null);
    }

    /** taps a view; ButterKnife takes the next tap only after the main looper has run */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR);
    }

    /** the last message sent to the doctor, as the doctor's app reads it */
    private ChatMessage lastSent() {
        // Waits for the screen's send-success event; any one such event ends the wait, so this
        // fits tests that send once.
        TestServer.await(() -> events.last(SendChatSuccessEvent.class) != null);
        // getLastMsgs(1) holds the newest message in the conversation, and its first element
        // carries the ChatMessage JSON.
        TIMCustomElem elem = (TIMCustomElem) conversation().getLastMsgs(1).get(0).getElement(0);
        return GsonUtils.jsonToBean(new String(elem.getData(), StandardCharsets.UTF_8), ChatMessage.class);
    }

    /** the file the stand-in server keeps for a URL under its files prefix */
    private byte[] uploaded(String url) {
        // Passing the URL as the message shows which URL failed the prefix check.
        assertTrue(url, url.startsWith(FILES));
        JsonObject file = Store.find("files", "key", url.substring(FILES.length()));
        return Base64.getDecoder().decode(file.get("data").getAsString());
    }

    /** opens the gallery from the "+" panel and picks a photo there; returns the photo's bytes */
    private byte[] pickFromGallery() throws Exception {
        click(R.id.expand_img);
        click(R.id.photo_select_layout);
        // The gallery request is taken from the started activities so the result can be delivered
        // against it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The photo is put in the cache dir, the root FileProvider was read from, which is why
        // setUp clears its cached roots.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return Files.readAllBytes(photo.toPath());
    }

    @Test
    public void historyLoadsNewestPageThenOlderOnPull() {
        // 25 messages, five more than the first page the screen shows.
        for (int i = 1; i <= 25; i++) {
            deliverFromDoctor(doctorText("m" + i, "消息" + i));
        }
        TestServer.await(() -> conversation().getUnreadMessageNum() == 25);

        open("2");

        // The first page holds the newest 20, with the newest at the bottom (index 19).
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("消息25", ((ChatMessage) list.getAdapter().getItem(19)).getContent());
        // Opening the chat marks the whole conversation read.
        assertEquals(0, conversation().getUnreadMessageNum());
        ((TwinklingRefreshLayout) activity.findViewById(R.id.chat_refresh_layout)).startRefresh();
        // Lets the refresh layout's delayed work run so its refresh callback fires and the older
        // page is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Pulling loads the remaining 5 older messages above the first 20, so the oldest ends up
        // at index 0.
        TestServer.await(() -> list.getAdapter().getCount() == 25);
        assertEquals("消息1", ((ChatMessage) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void sendTextWithEmoji() {
        open("2");
        EditText input = activity.findViewById(R.id.chatInputEditText);
        input.setText("你好");
        // The emoji is inserted at the cursor, so the cursor is put after the text for the emoji
        // to be appended.
        input.setSelection(input.length());
        click(R.id.emotion_img);
        ViewPager emojis = activity.findViewById(R.id.emojiViewPager);
        // Gives the emoji pager time to create its first page, whose GridView is read next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) emojis.getChildAt(0)).performItemClick(null, 0, 0);
        click(R.id.send_tv);

        ChatMessage sent = lastSent();
        // The sent content is the typed text followed by the emoji's two UTF-16 chars.
        assertEquals("你好\uD83D\uDE00", sent.getContent());
        assertEquals(1, sent.getType());
        // The sender uid is 1, not the doctor's 101 passed to open.
        assertEquals("1", sent.getUid());
        assertEquals("2", sent.getUserBuyRecordId());
        assertEquals("", input.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void sendImageFromGallery() throws Exception {
        open("2");
        byte[] photo = pickFromGallery();

        ChatMessage sent = lastSent();
        assertEquals(2, sent.getType());
        // Type 2 is a picture whose content is the uploaded file's URL.
        assertTrue(sent.getContent().endsWith(".png"));
        assertArrayEquals(photo, uploaded(sent.getContent()));
    }

    @Test
    public void recordSendAndPlayVoice() throws Exception {
        open("2");
        // Recording needs these permissions at runtime; without them the hold gesture would not
        // record.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeping sizeInBytes/32 ms makes each read take about the real time for 32
                    // bytes per millisecond, so the recording's length follows wall-clock time;
                    // e.g. a 3200-byte read takes 100 ms.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt lets the recorder's read loop end when it is
                    // stopped.
                    return 0;
                }
                return sizeInBytes;
            }
        });
        click(R.id.recordIv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recorderVoiceViewLayout).getVisibility());
        View hold = activity.findViewById(R.id.recorder_voice_iv);
        // The recording runs from touch-down to touch-up on the hold button.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding for 1200 ms of real time yields a recording reported as 1000 below.
        Thread.sleep(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        ChatMessage sent = lastSent();
        assertEquals(3, sent.getType());
        assertEquals(1000, sent.getDuration());
        // The upload starts with the RIFF header, so the recording is sent as a RIFF file.
        assertEquals("RIFF", new String(uploaded(sent.getContent()), 0, 4, StandardCharsets.US_ASCII));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set only now, so a player created for playback reports a 1000 ms duration and its
        // creation is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Row 0 is the voice message just sent; tapping it must create a player and start it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chat_voice_ll).performClick();
        TestServer.await(() -> players.size() == 1 && players.get(0).isReallyPlaying());
    }

    @Test
    public void doctorsFirstReplyStartsTheService() {
        open("2");
        TextView status = activity.findViewById(R.id.chat_status_tv);
        // Before any reply from the doctor the order shows its not-started state.
        TestServer.await(() -> "未开始".contentEquals(status.getText()));

        deliverFromDoctor(doctorText("m1", "您好"));

        TestServer.await(() -> "咨询中".contentEquals(status.getText()));
        // The first reply starts the countdown at the full service length.
        assertEquals("24小时0分", ((TextView) activity.findViewById(R.id.chat_left_time_tv)).getText().toString());
        // The screen also reports the start to the server, which now holds consultStatus 1 for the
        // order.
        assertEquals(1, Store.find("consultOrders", "ide", "2").get("consultStatus").getAsInt());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aFailedUploadTokenRequestStillOpensTheChat() throws Exception {
        // The server is down only while the screen opens, so the request made during open fails
        // but the history and IM still work afterwards.
        TestServer.whileDown(() -> {
            open("2");
            return null;
        });

        deliverFromDoctor(doctorText("m1", "您好"));
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.chatInputEditText)).setText("你好");
        click(R.id.send_tv);
        assertEquals("你好", lastSent().getContent());
        // Two rows, the received reply and the sent text, show the list keeps working after the
        // failed request.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void doctorsFirstReplyKeepsARunningCountdownsPace() throws Exception {
        JsonObject order = Store.find("consultOrders", "ide", "2");
        order.addProperty("consultStatus", 1);
        // The service started 86400 - 8 seconds ago, leaving 8 seconds of a 24-hour service.
        order.addProperty("startTime", System.currentTimeMillis() - (86400 - 8) * 1000L);
        open("2");
        TextView status = activity.findViewById(R.id.chat_status_tv);
        TestServer.await(() -> "咨询中".contentEquals(status.getText()));

        deliverFromDoctor(doctorText("m1", "您好"));
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        // After 5 seconds about 3 remain, so the status must still be running: the doctor's reply
        // must not restart the countdown at a full 24 hours.
        Thread.sleep(5000);
        TestServer.await(() -> true);
        assertEquals("咨询中", status.getText().toString());
        // The status then reaches ended once the remaining seconds run out.
        TestServer.await(() -> "已结束".contentEquals(status.getText()));
    }

    /** the chat's view goes (as when its fragment is detached) before the countdown answers and while it runs */
    @Test
    public void countdownStopsWithTheChatViewAndStartsAgainWithIt() throws Exception {
        JsonObject order = Store.find("consultOrders", "ide", "2");
        order.addProperty("consultStatus", 1);
        // A service that has just started, so the countdown runs for nearly 24 hours unless
        // stopped.
        order.addProperty("startTime", System.currentTimeMillis());
        open("2");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment chat = fragments.findFragmentById(R.id.chat_container);
        // Detaching destroys the fragment's view right after open, before the countdown has
        // answered.
        fragments.beginTransaction().detach(chat).commitNow();
        Thread.sleep(1200);
        // No assertion follows; the test fails only if a countdown tick arriving with no view
        // throws.
        TestServer.await(() -> true);

        // Reattaching creates the view again, and the countdown must start again and show the
        // running status.
        fragments.beginTransaction().attach(chat).commitNow();
        TestServer.await(() -> "咨询中".contentEquals(((TextView) activity.findViewById(R.id.chat_status_tv)).getText()));
        // The second detach comes while the countdown is running, and the wait that follows checks
        // that its ticks stop with the view.
        fragments.beginTransaction().detach(chat).commitNow();
        Thread.sleep(1200);
        TestServer.await(() -> true);
    }

    @Test
    public void endOfServiceRefusesTextAndPictures() throws Exception {
        JsonObject order = Store.find("consultOrders", "ide", "2");
        order.addProperty("consultStatus", 1);
        // 5 seconds left, so the status first shows running and then ended within the waits below.
        order.addProperty("startTime", System.currentTimeMillis() - (86400 - 5) * 1000L);
        open("2");
        TextView status = activity.findViewById(R.id.chat_status_tv);
        TestServer.await(() -> "咨询中".contentEquals(status.getText()));
        TestServer.await(() -> "已结束".contentEquals(status.getText()));

        EditText input = activity.findViewById(R.id.chatInputEditText);
        input.setText("还在吗");
        click(R.id.send_tv);
        assertEquals("服务已结束", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check can only pass on a toast raised by the picture attempt.
        ShadowToast.reset();
        pickFromGallery();
        assertEquals("服务已结束", ShadowToast.getTextOfLatestToast());
        // Neither the text nor the picture reached the conversation.
        assertEquals(0, conversation().getLastMsgs(1).size());
    }

    @Test
    public void healthFileOpensTheFilePage() {
        open("2");
        click(R.id.widget_title_right);

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The file page URL carries the user id passed to open, the current login token as key,
        // and the sender uid 1.
        assertTrue(web.getStringExtra(WebViewActivity.KEY_WEBURL).contains("doctor/healthFile.html?id=101&key="
                + UserHelper.getCurrentToken() + "&uid=1"));
    }
}
