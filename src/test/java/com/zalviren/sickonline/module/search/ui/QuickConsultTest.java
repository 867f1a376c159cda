/*
 * drives the voice search on HomeSearchActivity with a fake microphone and the typed quick consult
 * on WordInputActivity against TestServer. A doctor match is delivered as a push through the app's
 * own broadcast receiver. Other tests cover the countdown dialog, leaving during the wait and
 * retrying after it runs out. Controllers are recorded so tearDown can wind them down, and the
 * fake audio source is cleared after each test.
 */
package com.zalviren.sickonline.module.search.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.module.home.ui.HomeSearchActivity;
import com.zalviren.sickonline.utils.VoiceRecordUtil;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickConsultTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // clears the fake microphone so a later test does not read this test's audio source.
        ShadowAudioRecord.clearSource();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controllers.add(controller);
        // idling after setup runs work the screen posted while starting, before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the ripple the press starts redraws through the main looper until the release, so only a release idles it */
    private static void touch(View view, int action) {
        // a bare event at coordinates 0,0, with down and event times of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        if (action == MotionEvent.ACTION_UP) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ProgressDialog progress() {
        // returns the first ProgressDialog still showing, or null when none is; dialogs that were
        // shown earlier and then closed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return (ProgressDialog) dialog;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the consult typed and sent with "匹配"; returns once the server has it */
    private WordInputActivity askForMatch(String consult) {
        WordInputActivity screen = start(WordInputActivity.class);
        ((EditText) screen.findViewById(R.id.search_content_edt)).setText(consult);
        click(screen.findViewById(R.id.match_btn));
        // waits for exactly one stored consult, so callers must start with none stored.
        TestServer.await(() -> Store.list("quickConsults").size() == 1);
        return screen;
    }

    /** the row as laid out in the list */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void heldMicRecordsAWavThatGoesDecodedToTheRecognizerWhichAnswersWithItsError() throws Exception {
        // every read fills the whole buffer with whatever bytes it already held, after a delay
        // that paces it like a real microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // as fast as a 16 kHz 16-bit microphone fills the buffer
                try {
                    // 16000 samples a second times 2 bytes is 32000 bytes a second, or 32 bytes a
                    // millisecond; a 3200-byte read therefore sleeps 100 ms.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        HomeSearchActivity screen = start(HomeSearchActivity.class);
        View mic = screen.findViewById(R.id.record_voice_iv);

        touch(mic, MotionEvent.ACTION_DOWN);
        // an immediate release records nothing: no voice file is left and no recognizing dialog
        // appears.
        touch(mic, MotionEvent.ACTION_UP);
        assertFalse(new File(VoiceRecordUtil.getVoicePath()).exists());
        assertNull(progress());

        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals("录音开始...", ShadowToast.getTextOfLatestToast());
        // holding for 1200 ms gives about 1200 * 32 = 38400 bytes of audio, comfortably over the
        // one second of 32000 bytes asserted below.
        Thread.sleep(1200);
        touch(mic, MotionEvent.ACTION_UP);
        File wav = new File(VoiceRecordUtil.getVoicePath());
        // a WAV file starts with a 44-byte header, with "RIFF" at offset 0 and "WAVE" at offset 8.
        byte[] header = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.readFully(header);
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        // the PCM data is whatever follows the header.
        long pcm = wav.length() - 44;
        assertTrue(pcm >= 32000);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("录音识别中...", ((TextView) shown.findViewById(R.id.loading_tv)).getText().toString());

        // the test waits until the recognizing dialog closes after the recognizer answers.
        TestServer.await(() -> !shown.isShowing());
        // the toast must report exactly pcm bytes received, so the recognizer got the audio
        // without its 44-byte header, together with its error code.
        assertEquals("无法连接语音识别服务（已收到" + pcm + "字节音频）(错误码:30001)", ShadowToast.getTextOfLatestToast());
        // a failed recognition starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void typedConsultIsSentAndTheDoctorWhoTakesItShowsAsACard() throws Exception {
        WordInputActivity screen = askForMatch("孩子发烧三天");
        JsonObject consult = Store.list("quickConsults").get(0);
        assertEquals("孩子发烧三天", consult.get("consultContent").getAsString());
        // the consult is stored with the typed text and the logged-in user's id 1.
        assertEquals(1, consult.get("userId").getAsInt());
        // while waiting, the progress label shows a countdown ending in " s...".
        assertTrue(((TextView) progress().findViewById(R.id.loading_tv)).getText().toString().endsWith(" s..."));

        JsonObject from = new JsonObject();
        // the push extra carries a "from" object of type 2 whose content is the stored doctor with
        // ide 2.
        from.addProperty("type", 2);
        from.addProperty("pushTime", System.currentTimeMillis());
        from.add("content", Store.find("doctors", "ide", "2"));
        JsonObject extra = new JsonObject();
        extra.add("from", from);
        Application app = RuntimeEnvironment.getApplication();
        // the intent is limited to the app's package, so querying receivers finds the one the app
        // declares for this action, and the receiver is then invoked directly.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        // delivered as the system does to the receiver the manifest registers for the action
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo;
        ((BroadcastReceiver) Class.forName(receiver.name).newInstance()).onReceive(app, push);
        RecyclerView doctors = screen.findViewById(R.id.result_doctor_recycler);
        // the match arrives asynchronously, so the test waits for one doctor card.
        TestServer.await(() -> doctors.getAdapter().getItemCount() == 1);

        assertNull(progress());
        // a match closes the wait dialog and changes the button's label.
        assertEquals("为您推荐", text(screen, R.id.match_btn));
        View card = row(doctors, 0);
        assertEquals("刘芳", ((TextView) card.findViewById(R.id.item_doctor_name_tv)).getText().toString());
        assertEquals("直播中", ((TextView) card.findViewById(R.id.item_doctor_status_tv)).getText().toString());
        click(card);
        Intent page = shadowOf(screen).getNextStartedActivity();
        // tapping the card opens the doctor's detail page for id 2.
        assertTrue(page.getStringExtra(WebViewActivity.KEY_WEBURL).contains("/account/doctor_detail.html?id=2"));
        click(screen.findViewById(R.id.match_btn));
        // tapping the button after a match sends no second consult.
        assertEquals(1, Store.list("quickConsults").size());
    }

    @Test
    public void leavingDuringTheWaitClosesItsDialogAndStopsTheCountdown() throws Exception {
        askForMatch("胸闷");
        ProgressDialog wait = progress();
        TextView seconds = wait.findViewById(R.id.loading_tv);
        // the screen askForMatch started is the first and only recorded controller; it is removed
        // here so tearDown does not destroy it a second time.
        controllers.remove(0).pause().stop().destroy();
        // destroying the screen closes its wait dialog.
        assertFalse(wait.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        String left = seconds.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // the label is unchanged after 1.5 s of idling, so the countdown stopped with the screen.
        assertEquals(left, seconds.getText().toString());
    }

    @Test
    public void consultNeedsTextAndAfterTheWaitOffersAnotherMatch() throws Exception {
        WordInputActivity empty = start(WordInputActivity.class);
        click(empty.findViewById(R.id.match_btn));
        // an empty consult only shows a toast and sends nothing.
        assertEquals("请输入咨询信息", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.list("quickConsults").isEmpty());

        WordInputActivity screen = askForMatch("头痛");
        java.lang.reflect.Field secondsLeft = WordInputActivity.class.getDeclaredField("time");
        secondsLeft.setAccessible(true);
        // the private field "time" is set to 1 so the countdown runs out on its next tick instead
        // of after the full wait.
        secondsLeft.setInt(screen, 1);
        TestServer.await(() -> "重新匹配".equals(text(screen, R.id.match_btn)));
        assertNull(progress());
        // when the wait runs out with no match, the button offers another match, the dialog is
        // closed and the no-match text is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_no_match_tv).getVisibility());

        click(screen.findViewById(R.id.match_btn));
        // tapping again sends a second consult and hides the no-match text.
        TestServer.await(() -> Store.list("quickConsults").size() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.result_no_match_tv).getVisibility());
    }
}
