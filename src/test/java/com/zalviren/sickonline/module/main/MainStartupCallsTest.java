/*
 * Robolectric tests of what MainActivity does just after it starts: the unpaid-consultation
 * reminder, the login count and gift list, the update offer and its download, downloads asked for
 * through H5ControlEvent, push notifications and doctor invites to a consultation room. setUp
 * reads MainActivity's private static saveFileName by reflection and deletes that file, so
 * awaitDownload can pass only on a fresh download. Tests that need other start-up replies edit
 * Store before launching. tearDown dereferences controller, so each test must launch MainActivity.
 */
package com.zalviren.sickonline.module.main;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.constant.GiftConstants;
import com.zalviren.sickonline.module.home.event.PushEvent;
import com.zalviren.sickonline.module.live.ui.C2CConsultationActivity;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.main.bean.NotPay;
import com.zalviren.sickonline.module.main.event.C2CDialogEvent;
import com.zalviren.sickonline.module.main.event.H5ControlEvent;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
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

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainStartupCallsTest {

    private ActivityController<MainActivity> controller;
    /**
     * The path MainActivity saves downloaded packages to, which both download tests compare
     * against the package the server serves.
     */
    private Path downloaded;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Field saveFileName = MainActivity.class.getDeclaredField("saveFileName");
        saveFileName.setAccessible(true);
        downloaded = Paths.get((String) saveFileName.get(null));
        // Removes any file left by an earlier run; otherwise awaitDownload could match old bytes
        // without a new download.
        Files.deleteIfExists(downloaded);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(controller.get());
        controller.pause().stop().destroy();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidConsultRemindsAndOpensPayPage() throws IOException {
        // This account must produce an unpaid-consultation dialog at start-up, which the test
        // waits for below.
        TestServer.loginAs("13800000003", "pass3333");
        controller = MainActivityTest.launch(null);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.style_content).startsWith("您还有王建国医生的咨询服务尚未缴费"));
        dialog.findViewById(R.id.style_ensure_btn).performClick();
        // Confirming the reminder must open WebViewActivity on a pay page whose first query
        // parameter is id=1.
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra(WebViewActivity.KEY_WEBURL)
                .startsWith("https://api.host.example/doctor_online/h5/wap/tmpl/account/live_end.html?id=1&"));

        // the reply's beans pass between screens or to a stream as NotPay declares
        NotPay notPay = GsonUtils.deSerializedFromJson("{\"result\":{\"code\":0,\"msg\":\"ok\"},"
                + "\"consultOrders\":[{\"ide\":1,\"name\":\"王建国\",\"doctorDetail\":{\"city\":\"北京\"}}]}", NotPay.class);
        // writeObject throws NotSerializableException if any object reachable from NotPay cannot
        // be serialized, so the parsed JSON fills the nested order list and the doctor detail to
        // reach every bean type.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(notPay);
    }

    @Test
    public void startCountsTheLoginAndLoadsGifts() {
        // Empties the gift list first, so a size of 4 can only come from the load that start-up
        // performs.
        GiftConstants.setGiftBeanList(new ArrayList<>());
        TestServer.loginAs("13800000001", "123456");
        controller = MainActivityTest.launch(null);
        TestServer.await(() -> GiftConstants.getGiftBeanList().size() == 4);
        assertEquals("鲜花", GiftConstants.getGiftBeanList().get(0).getName());
        // Start-up must create a login statistics row for user 1 with a count of 1.
        TestServer.await(() -> Store.find("loginStatistics", "userId", "1") != null);
        assertEquals(1, Store.find("loginStatistics", "userId", "1").get("count").getAsInt());
    }

    /** waits until the package MainActivity saved has the bytes of the file the server serves */
    private void awaitDownload() throws Exception {
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/apk/sickonline-1.2.8.apk"));
        TestServer.await(() -> {
            try {
                // A missing or unreadable file throws IOException and counts as not yet done; a
                // partly written file compares unequal, so the wait ends only on a complete copy.
                return Arrays.equals(served, Files.readAllBytes(downloaded));
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void newVersionOffersUpdateAndDownloadsIt() throws Exception {
        // Raises the server's version record to code 12 and name 1.2.9, so start-up offers that
        // version in the update dialog.
        Store.find("versions", "ide", "1").addProperty("versionCode", 12);
        Store.find("versions", "ide", "1").addProperty("version_str", "1.2.9");
        controller = MainActivityTest.launch(null);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新1.2.9", text(dialog, R.id.title_tv));
        assertEquals("修复已知问题\n优化直播体验", text(dialog, R.id.style_content));
        dialog.findViewById(R.id.style_ensure_btn).performClick();
        // Confirming the dialog shows the downloading toast and starts the download that
        // awaitDownload checks.
        assertEquals("下载中请稍后!", ShadowToast.getTextOfLatestToast());
        awaitDownload();
        // After the download completes, a new dialog replaces the update dialog and asks for
        // permission to install packages.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("必须授权才能安装APK，请设置允许安装",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void h5ControlEventDownloadsTheUrl() throws Exception {
        TestServer.loginAs("13800000001", "123456");
        controller = MainActivityTest.launch(null);
        // The event carries the package URL, and the file must be saved to the same saveFileName
        // path that the update download uses.
        EventBus.getDefault().post(new H5ControlEvent("http://www.host.example/patient/pt/system/apk/sickonline-1.2.8.apk"));
        awaitDownload();
    }

    @Test
    public void pushEventShowsNotificationOnPushChannel() {
        TestServer.loginAs("13800000001", "123456");
        controller = MainActivityTest.launch(null);
        Context app = RuntimeEnvironment.getApplication();
        // This PendingIntent travels in the event and must come back as the content intent of the
        // notification.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The number 7 is the notification id, and it is the key used to look the notification up
        // below.
        EventBus.getDefault().post(new PushEvent("面诊提醒", "王建国医生邀请您面诊", 7, open));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("pushs"));
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("pushs", notification.getChannelId());
        assertEquals("王建国医生邀请您面诊", shadowOf(notification).getContentText().toString());
        assertEquals(open, notification.contentIntent);
    }

    @Test
    public void doctorInviteOpensConsultRoomUnlessInLiveRoom() {
        TestServer.loginAs("13800000001", "123456");
        controller = MainActivityTest.launch(null);
        MainActivity main = controller.get();
        // Waits until the IM client is logged in as patient_1, the receiver the invite is
        // addressed to.
        TestServer.await(() -> "patient_1".equals(TIMManager.getInstance().getLoginUser()));
        TIMMessage invite = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"msgType\":2,\"content\":\"1001\",\"avatar\":\"http://files.example/files/d1.png\","
                + "\"display_name\":\"王建国\",\"userBuyRecordId\":\"5\"}").getBytes(StandardCharsets.UTF_8));
        invite.addElement(elem);
        TIMManager.getInstance().deliverIncoming("doctor_1", TIMConversationType.C2C, "patient_1", invite);
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] room = new Intent[1];
        TestServer.await(() -> (room[0] = MainActivityTest.startedOf(main, C2CConsultationActivity.class)) != null);
        // The extras must be built from the message: roomId from content, hostId from the sender,
        // name, image from avatar, and IsLaunch false; the default of true shows that false was
        // actually set.
        assertEquals("1001 doctor_1 王建国 http://files.example/files/d1.png false", room[0].getStringExtra("roomId") + " "
                + room[0].getStringExtra("hostId") + " " + room[0].getStringExtra("name") + " "
                + room[0].getStringExtra("image") + " " + room[0].getBooleanExtra("IsLaunch", true));

        // The activity is built but never set up, because only its presence in the application's
        // activity list matters here.
        JoinRoomActivity liveRoom = Robolectric.buildActivity(JoinRoomActivity.class).get();
        MainApplication.addActivity(liveRoom);
        EventBus.getDefault().post(new C2CDialogEvent("1002", "doctor_1", "", "王建国"));
        // Removed right after the post so the list is restored; the dialog must already have been
        // shown by then.
        MainApplication.removeActivity(liveRoom);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.style_content).startsWith("由于您处于咨询室中"));
        // With a live room open, the invite shows a dialog instead of starting the consultation
        // screen.
        assertNull(MainActivityTest.startedOf(main, C2CConsultationActivity.class));
    }
}
