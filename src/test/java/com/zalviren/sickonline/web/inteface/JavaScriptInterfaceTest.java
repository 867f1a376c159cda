/*
 * Calls the "app" bridge methods of WebViewActivity as the page's script would and checks their
 * effects. These are started activities, dialogs, toasts, server store changes, EventBus events
 * and javascript: URLs loaded back into the WebView. open builds a page, keeps its controller for
 * tearDown and points webView and js at it, so bridge calls after an open act on the newest page.
 * next runs the main looper before taking the next started activity, so work the bridge posts has
 * run; it returns null when nothing was started.
 */
package com.zalviren.sickonline.web.inteface;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.BuildConfig;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.ui.AppChatActivity;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.live.ui.C2CConsultationActivity;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.module.main.event.H5ControlEvent;
import com.zalviren.sickonline.module.qr.QRActivity;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge "app" called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

    private static final String URL = "http://app.example/doctor_online/h5/wap/tmpl/account/member_info.html";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every page opened during a test is kept here, so tearDown destroys all of them and not only
     * the first.
     */
    private final List<ActivityController<WebViewActivity>> pages = new ArrayList<>();
    private WebViewActivity page;
    private WebView webView;
    private JavaScriptInterface js;

    @Before
    public void setUp() {
        TestServer.start();
        page = open(URL);
    }

    @After
    public void tearDown() {
        for (ActivityController<WebViewActivity> p : pages) {
            p.pause().stop().destroy();
        }
    }

    /**
     * Besides returning the activity, this repoints webView and js, so open changes which page
     * later calls reach.
     */
    private WebViewActivity open(String url) {
        ActivityController<WebViewActivity> p = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.KEY_WEBURL, url)).setup();
        pages.add(p);
        webView = p.get().findViewById(R.id.webView);
        js = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("app");
        return p.get();
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The last URL loaded into the current page's WebView, which is how answers sent back to the
     * script show up.
     */
    private String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void backLoginC2CAndPaySuccessJump() {
        js.login();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // The consultation JSON is passed through unchanged as the "data" extra, with IsLaunch set
        // to true.
        js.getC2CConsultation("{\"tencentAccount\":\"doctor_3\",\"name\":\"李医生\",\"headUrl\":\"\"}");
        Intent c2c = next();
        assertEquals(C2CConsultationActivity.class.getName(), c2c.getComponent().getClassName());
        assertTrue(c2c.getBooleanExtra("IsLaunch", false));
        assertTrue(c2c.getStringExtra("data").contains("doctor_3"));

        // The pay page becomes the bridge target. paySuccessJumpToUrl finishes it and opens the
        // given URL with appType=1 added, here with "?" since the URL has no query.
        WebViewActivity payPage = open("http://app.example/doctor_online/h5/wap/tmpl/account/pay.html");
        js.paySuccessJumpToUrl("http://app.example/doctor_online/h5/wap/tmpl/account/order_list.html");
        Intent jump = next();
        assertTrue(payPage.isFinishing());
        assertEquals("http://app.example/doctor_online/h5/wap/tmpl/account/order_list.html?appType=1",
                jump.getStringExtra(WebViewActivity.KEY_WEBURL));

        // back on a fresh page finishes that page once its posted work runs.
        page = open("http://app.example/doctor_online/h5/wap/tmpl/account/setting.html");
        js.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void go2chatNeedsLoginAndAnotherUser() {
        // With nobody logged in, go2chat opens LoginActivity instead of a chat.
        js.go2chat("2", "session_2", "李医生", "", "88", "5");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        UserBean me = TestServer.loginAs("13800000001", "123456");
        // Passing the logged-in user's own id starts nothing and only shows a toast refusing a
        // chat with oneself.
        js.go2chat(me.getIde(), "session_1", "我", "", "88", "5");
        assertNull(next());
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());

        // For another user, AppChatActivity gets the uid, session id and record id from the call's
        // first, second and fifth arguments.
        js.go2chat("2", "session_2", "李医生", "http://files.example/files/d2.png", "88", "5");
        Intent chat = next();
        assertEquals(AppChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("uid"));
        assertEquals("session_2", chat.getStringExtra("session_id"));
        assertEquals("88", chat.getStringExtra("record_id"));
    }

    @Test
    public void loginOutSignsOutOfImAndAppAndOpensLogin() {
        UserBean me = TestServer.loginAs("13800000001", "123456");
        // The IM SDK is started and logged in as this user, so loginOut has an IM session to end.
        TIMManager.getInstance().init(app);
        TIMUser user = new TIMUser();
        user.setIdentifier(me.getTengxunAccount());
        TIMManager.getInstance().login(0, user, "sig", null);
        // Logs are cleared so the alias check below sees only what loginOut wrote.
        ShadowLog.clear();

        js.loginOut();
        // Logging out finishes asynchronously; the page finishing marks its end. By then the IM
        // user is empty, the app is logged out and LoginActivity was started.
        TestServer.await(() -> page.isFinishing());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(UserHelper.isLogin());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("frank").stream().anyMatch(l -> l.msg.startsWith("取消别名设置成功")));
    }

    @Test
    public void clearAppCacheAfterConfirm() throws Exception {
        // A file in the cache directory must be gone after the user confirms the clear-cache
        // dialog; nothing is deleted before the confirm click.
        File cached = new File(app.getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        js.clearAppCache();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(cached.exists());
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanOpensQrScreenAndHandsResultToThePage() {
        // The camera and storage permissions are granted up front, so in this test scan goes
        // straight on to start QRActivity for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.scan();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QRActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qrcode_result", "http://legacy.example/doctor.html?id=3"));
        assertEquals("javascript:scanResult(\"http:\\/\\/web.example\\/doctor.html?id=3\")", lastJs());
    }

    @Test
    public void go2LiveRoomOpensTheDoctorsRoom() {
        // The first live room in the server store supplies a doctor who has a room, so the call
        // finds it, finishes the page and opens JoinRoomActivity for that room.
        JsonObject room = Store.list("rooms").get(0);
        js.go2LiveRoom(room.get("doctorId").getAsString());
        TestServer.await(() -> page.isFinishing());
        Intent join = next();
        assertEquals(JoinRoomActivity.class.getName(), join.getComponent().getClassName());
        LiveItemBean bean = join.getParcelableExtra("live_item_bean");
        assertEquals(room.get("roomId").getAsString(), bean.getRoomId());

        page = open(URL);
        // A doctor id with no room shows a toast and leaves the page open. The lookup answers
        // asynchronously, so the test waits for the toast.
        js.go2LiveRoom("999999");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该医生暂无直播间", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void chosePicUploadsThePictureAndGivesItsUrlToThePage() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), png);
        js.chosePic();
        shadowOf(Looper.getMainLooper()).idle();
        // menu2 in the picture dialog opens the system content picker, and the picked file's Uri
        // comes back through onActivityResult.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload runs off the main thread, so the test polls until the page receives getPic.
        TestServer.await(() -> lastJs().startsWith("javascript:getPic("));
        // The URL is taken from inside getPic('...'), and the bytes downloaded from it must match
        // the picked file exactly.
        String url = lastJs().replaceAll("^javascript:getPic\\('(.*)'\\)$", "$1");
        assertTrue(url.startsWith("http://files.example/files/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void answersThePagesQuestionsAndPassesDownloads() {
        // onLocation builds its JSON from the province and city saved in Settings.
        Settings.setString("province", "广东省");
        Settings.setString("city", "深圳市");
        assertEquals("{\"province\":\"广东省\",\"city\":\"深圳市\"}", js.onLocation());
        UserBean me = TestServer.loginAs("13800000001", "123456");
        // returnBaseData includes the logged-in user's token, so it is checked after loginAs.
        assertTrue(js.returnBaseData().contains(me.getToken()));
        // getSystemVersion is called here with an empty argument and returns the app's
        // VERSION_CODE.
        assertEquals(BuildConfig.VERSION_CODE, js.getSystemVersion(""));

        // controlDownload posts an H5ControlEvent with the URL. The assertion comes after
        // unregistering, so delivery must happen on the calling thread before controlDownload
        // returns. The finally block unregisters even if the call throws.
        Downloads downloads = new Downloads();
        EventBus.getDefault().register(downloads);
        try {
            js.controlDownload("http://app.example/apk/sickonline.apk");
        } finally {
            EventBus.getDefault().unregister(downloads);
        }
        assertEquals("http://app.example/apk/sickonline.apk", downloads.url);
    }

    @Test
    public void shareGoesThroughTheChosenPlatformAndStartsNoApp() {
        ShadowLog.clear();
        // Arguments are image URL, title, text and link. Choosing the WeChat-friend entry logs
        // them under the ShareSDK tag in the order title, text, image, link, then toasts success
        // without starting any activity.
        js.share("http://files.example/files/icon.png", "名医直播", "今晚八点", "http://app.example/share/live.html?id=3");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.we_chat_friend_share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Wechat share: 名医直播 | 今晚八点 | http://files.example/files/icon.png | http://app.example/share/live.html?id=3",
                ShadowLog.getLogsForTag("ShareSDK").get(0).msg);
        assertNull(next());
    }

    public static class Downloads {
        String url;

        @Subscribe
        public void onDownload(H5ControlEvent event) {
            url = event.getUrl();
        }
    }
}
