/*
 * Delivers JPush broadcasts to the receiver that the manifest declares for each action and checks
 * what every message type produces. The outputs are EventBus events, a posted notification, a
 * started activity, or a dialog over an open page. push builds the {"from":{...}} payload,
 * resolves the receiver through the package manager and calls onReceive directly. It then runs the
 * main looper so posted work finishes before the assertions. Events is registered for each test
 * and unregistered after, so got holds just that test's events in arrival order.
 */
package com.zalviren.sickonline.push;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.PushEvent;
import com.zalviren.sickonline.module.main.StartActivity;
import com.zalviren.sickonline.module.search.event.SearchSuccessEvent;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push is the broadcast JPushReceiver is registered for, with the message in EXTRA_EXTRA as {"from":{...}}. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance per test, so each test starts with an empty event list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        TestServer.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * content goes in as a plain string, which is JSON text for most types. pushTime and
     * messageExpireTime are epoch milliseconds, and the receiver uses them to drop stale or
     * expired messages.
     */
    private void push(String action, int type, String content, long pushTime, long expireTime) {
        JsonObject from = new JsonObject();
        from.addProperty("type", type);
        from.addProperty("title", "新消息");
        from.addProperty("content", content);
        from.addProperty("pushTime", pushTime);
        from.addProperty("messageExpireTime", expireTime);
        JsonObject extra = new JsonObject();
        extra.add("from", from);
        Intent intent = new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        // delivered as the system does to the receiver the manifest registers for the action
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match the action, so a missing or duplicated manifest
        // registration fails here instead of silently delivering nothing.
        assertEquals(1, receivers.size());
        try {
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            // Reflective failures become an assertion failure, so a receiver that can't be created
            // fails the test.
            throw new AssertionError(e);
        }
        // Work the receiver posts to the main thread runs here, before the caller checks events,
        // notifications or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Most tests send ordinary custom messages, so the shorter overload uses
     * ACTION_MESSAGE_RECEIVED.
     */
    private void push(int type, String content, long pushTime, long expireTime) {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, type, content, pushTime, expireTime);
    }

    @Test
    public void eachMessageTypeDoesWhatItsCodeSays() {
        long now = System.currentTimeMillis();
        // Type 1 posts only a NewPushMessageEvent.
        push(1, "{\"ide\":1}", now, 0);
        assertTrue(events.got.get(0) instanceof NewPushMessageEvent);

        // Type 2 is accepted at 10 seconds old and posts a SearchSuccessEvent carrying the doctor
        // parsed from content.
        push(2, "{\"ide\":3,\"name\":\"李医生\",\"tengxunAccount\":\"doctor_3\"}", now - 10000, 0);
        assertEquals("doctor_3", ((SearchSuccessEvent) events.got.get(1)).getInfoBean().getTengxunAccount());

        // Type 13 carries plain text rather than JSON and expires one minute from now. It becomes
        // a PushEvent whose pending intent opens StartActivity.
        push(13, "面试时间：周五下午三点", now, now + 60000);
        PushEvent interview = (PushEvent) events.got.get(2);
        assertEquals("新消息", interview.getTitle());
        assertEquals("面试时间：周五下午三点", interview.getMsg());
        assertEquals(StartActivity.class.getName(),
                shadowOf(interview.getPendingIntent()).getSavedIntent().getComponent().getClassName());

        // Type 4 posts a notification whose tap opens info_detail for the given id over https.
        push(4, "{\"ide\":12}", now, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(WebViewActivity.KEY_WEBURL)
                .startsWith("https://app.example/doctor_online/h5/wap/tmpl/account/info_detail.html?id=12&"));
        // After a second type-4 push, index 0 carries the newer id 32.
        push(4, "{\"ide\":32}", now, 0);
        notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(WebViewActivity.KEY_WEBURL)
                .contains("info_detail.html?id=32&"));

        // The opened-notification action for the same message starts the info_detail screen
        // directly rather than posting anything.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 4, "{\"ide\":12}", now, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getStringExtra(WebViewActivity.KEY_WEBURL)
                .startsWith("https://app.example/doctor_online/h5/wap/tmpl/account/info_detail.html?id=12&"));

        // Type 3 needs an open WebViewActivity to show its dialog over, so one is set up first.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.KEY_WEBURL, "http://app.example/doctor_online/h5/wap/tmpl/account/order_list.html")).setup();
        push(3, "{\"ide\":2}", now, 0);
        assertEquals("您购买的咨询服务，医生已开播",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style_content)).getText().toString());
        Dialog live = ShadowDialog.getLatestDialog();
        // After the dialog is dismissed, a repeat type-3 push must show a new dialog rather than
        // reuse the dismissed one.
        live.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        push(3, "{\"ide\":2}", now, 0);
        assertTrue(ShadowDialog.getLatestDialog() != live && ShadowDialog.getLatestDialog().isShowing());
        page.pause().stop().destroy();
    }

    @Test
    public void staleAndExpiredMessagesAreDropped() {
        long now = System.currentTimeMillis();
        // A type 2 sent 61 seconds ago is dropped where the 10-second-old one above was kept. A
        // type 13 whose expiry passed a minute ago is dropped too, so no event reaches got.
        push(2, "{\"ide\":3}", now - 61000, 0);
        push(13, "面试时间：周五下午三点", now - 120000, now - 60000);
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void aliasIsSetAtLoginAndClearedAtLogout() {
        // Logs are cleared so the check below sees only the alias calls made by this login and
        // logout.
        ShadowLog.clear();
        TestServer.loginAs("13800000001", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        UserHelper.loginOut();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("frank").forEach(l -> logs.add(l.msg));
        // The alias set for this account is push_1. Logout clears it with an empty alias, and both
        // results are logged under the tag frank.
        assertTrue(logs.toString(), logs.contains("别名设置成功：别名=push_1"));
        assertTrue(logs.toString(), logs.contains("取消别名设置成功：别名="));
    }

    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(NewPushMessageEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(SearchSuccessEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(PushEvent event) {
            got.add(event);
        }
    }
}
