/*
 * Receives JPush broadcasts and acts on them according to the intent action. For custom messages
 * it reads a "type" value from the JSON extras. Type 1 posts a NewPushMessageEvent and may vibrate
 * and play a sound. Type 4 shows a system notification that opens a web page. Type 3 shows a
 * live-service hint when MainActivity is not live. Type 2 posts a SearchSuccessEvent if the push
 * is recent. Type 13 posts a PushEvent carrying a PendingIntent if it has not expired. Tapping a
 * JPush notification opens a web page built from the same extras. Registration,
 * notification-received, rich-push and connection broadcasts are only logged.
 */
package com.zalviren.sickonline.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.util.PlayerUtil;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.PushEvent;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.main.StartActivity;
import com.zalviren.sickonline.module.search.bean.SearchResultInfoBean;
import com.zalviren.sickonline.module.search.event.SearchSuccessEvent;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.LogUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "gaohua";
    private Integer msgId;
    private int count = 1;
    /**
     * Counter used both as the PendingIntent request code and as the id placed in each PushEvent;
     * it starts at 1 and goes up once per interview message.
     */
    private int mun = 1;
    HashSet<Integer> integerHashSet = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.e(TAG, "[MyReceiver] 接收EXTRA_EXTRA: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // All custom-message handling depends on the EXTRA_EXTRA JSON string; an empty payload
            // skips every branch and the final log.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                // The type is looked up with the keys "from" and "type"; a value matching none of
                // the branches below falls through to the log only.
                int type = GsonUtils.getIntFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from", "type");
                if (type == 1) {
                    //提示轮询请求消息
                    EventBus.getDefault().post(new NewPushMessageEvent());
                    // The "is_open" setting defaults to false, so vibration and the system sound
                    // play unless it has been set to true.
                    if (!Settings.getBoolean("is_open", false)) {
                        PlayerUtil.INSTANCE.playerVibrator();
                        PlayerUtil.INSTANCE.playSystemMusic();
                    }
                } else if (type == 4) {
                    // Passes the string under "from" rather than the whole payload, so the helper
                    // reads "content" and "title" from that object.
                    showMessageNotification(context, GsonUtils.getStringFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from"), type);
                } else if (type == 3) {
                    String fromJSON = GsonUtils.getStringFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from");
                    Log.e("json", fromJSON);
                    showDoctorDetailNotification(context, fromJSON, type);
                } else if (type == 2) {//确认咨询
                    LogCatUtil.e(TAG, "收到医生的确认咨询111111。。。");
                    String fromJSON = GsonUtils.getStringFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from");
                    // pushTime is compared with System.currentTimeMillis, so it is treated as
                    // epoch milliseconds.
                    long pushTime = GsonUtils.getLongFormJSON(fromJSON, "pushTime");
                    LogCatUtil.e(TAG, "sick--left-time:" + (System.currentTimeMillis() - pushTime) / 1000);
                    // Integer division truncates: a 60,999 ms age gives 60 and still passes, while
                    // 61,000 ms gives 61 and the message is dropped without posting or logging.
                    if ((System.currentTimeMillis() - pushTime) / 1000 > 60) {
                        return;
                    }
                    String content = GsonUtils.getStringFromJSON(fromJSON, "content");
                    // The nested "content" string is parsed into a SearchResultInfoBean, which
                    // subscribers receive through SearchSuccessEvent.
                    SearchResultInfoBean bean = GsonUtils.jsonToBean(content, SearchResultInfoBean.class);
                    EventBus.getDefault().post(new SearchSuccessEvent(bean));
                    LogCatUtil.e(TAG, "收到医生的确认咨询--发送。。。");
                } else if (type == 13) {//面试消息
                    bundle.getString(JPushInterface.EXTRA_MSG_ID);
                    String fromJSON = GsonUtils.getStringFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from");
                    long pushTime = GsonUtils.getLongFormJSON(fromJSON, "messageExpireTime");
                    // messageExpireTime is an absolute epoch-millisecond deadline; once the
                    // current time passes it, the message is dropped and the final log is skipped.
                    if (System.currentTimeMillis() > pushTime) {
                        return;
                    }
                    String content = GsonUtils.getStringFromJSON(fromJSON, "content");
                    String title = GsonUtils.getStringFromJSON(fromJSON, "title");
                    // The message content is passed as the second argument and its title as the
                    // third.
                    showInterviewMessageNotification(context, content, title);
                }
                LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 用户点击打开了通知,进入app");
            // Only a tap on a notification leads to navigation; a notification simply arriving is
            // logged by the branch above.
            handleMessage(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK:" + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the broadcast carries no connection extra.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 点击事件处理
     *
     * @param context
     * @param bundle
     */
    private void handleMessage(Context context, Bundle bundle) {
        // Reads the chain "from", then "content", then "ide" from the extras; that ide becomes the
        // id parameter of the page URL.
        String fromJSON = GsonUtils.getStringFromJSON(bundle.getString(JPushInterface.EXTRA_EXTRA), "from");
        String content = GsonUtils.getStringFromJSON(fromJSON, "content");
        content.replace("{", "");
        content.replace("}", "");
        String ide = GsonUtils.getStringFromJSON(content, "ide");
        // Only ide goes through Uri.encode; the user id and current token from UserHelper are
        // appended as they are.
        String mUrl = "https://app.example/doctor_online/h5/wap/tmpl/account/info_detail.html?id=" + Uri.encode(ide) + "&uid=" + UserHelper.getUser().getIde() + "&key=" + UserHelper.getCurrentToken() + "&appType=1";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("KEY_WEBURL", mUrl);
        // A BroadcastReceiver context is not an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }


    /**
     * Builds and posts a system notification whose tap opens WebViewActivity on a page for the
     * item id found under the payload's "content". The notification title is fixed and its text
     * comes from the payload's "title" field.
     */
    private void showMessageNotification(Context context, String bundleStr, int type) {

        String channelName = "JPush";
        String contentJson = GsonUtils.getStringFromJSON(bundleStr, "content");
        contentJson.replace("{", "");
        contentJson.replace("}", "");
        String ide = GsonUtils.getStringFromJSON(contentJson, "ide");
        String title = "消息";
        String content = GsonUtils.getStringFromJSON(bundleStr, "title");
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        String mUrl;
        // Type 2 selects the dynamic-detail page; any other type selects the info-detail page,
        // whose URL matches the one handleMessage opens.
        if (type == 2) {
            mUrl = "https://app.example/doctor_online/h5/wap/tmpl/doctor/dynamic_detail.html?id=" + Uri.encode(ide) + "&uid=" + UserHelper.getUser().getIde() + "&key=" + UserHelper.getCurrentToken() + "&appType=1";
        } else {
            mUrl = "https://app.example/doctor_online/h5/wap/tmpl/account/info_detail.html?id=" + Uri.encode(ide) + "&uid=" + UserHelper.getUser().getIde() + "&key=" + UserHelper.getCurrentToken() + "&appType=1";
        }
        Intent mIntent = new Intent(context, WebViewActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("KEY_WEBURL", mUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification replaces the URL extra held by the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            // From Android O a notification needs a channel; creating channel "0" again with the
            // same id leaves the existing channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("0", channelName, NotificationManager.IMPORTANCE_LOW);
                Log.i(TAG, mChannel.toString());
                mNM.createNotificationChannel(mChannel);
                notification = new Notification.Builder(context).setChannelId("0").setContentTitle(title).setContentText(content)
                        .setContentIntent(pendingIntent).setDefaults(Notification.FLAG_ONLY_ALERT_ONCE | Notification.DEFAULT_ALL)
                        .setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher).build();
            } else {
                notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content)
                        .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE | Notification.DEFAULT_ALL).setContentIntent(pendingIntent).setAutoCancel(true)
                        .build();
            }
        } else {
            // Without a PendingIntent the notification is built with no content intent, so tapping
            // it only dismisses it through auto-cancel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "0";
                NotificationChannel mChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_LOW);
                Log.i(TAG, mChannel.toString());
                mNM.createNotificationChannel(mChannel);
                notification = new Notification.Builder(context).setChannelId(id).setContentTitle(title).setContentText(content)
                        .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE | Notification.DEFAULT_ALL)
                        .setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher).build();
            } else {
                notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title).setContentText(content).setDefaults(Notification.FLAG_ONLY_ALERT_ONCE | Notification.DEFAULT_ALL)
                        .setAutoCancel(true).build();
            }

        }
        // The fixed notification id 0 makes each new message notification replace the one already
        // shown.
        mNM.notify(0, notification);
    }


    /**
     * 医生详情推送处理
     *
     * @param context
     * @param bundleStr
     */
    private void showDoctorDetailNotification(Context context, String bundleStr, int type) {

        // The doctor id is extracted and the hint shown only while MainActivity.isLive is false;
        // otherwise the message has no effect.
        if (!MainActivity.isLive) {
            String contentJson = GsonUtils.getStringFromJSON(bundleStr, "content");
            contentJson.replace("{", "");
            contentJson.replace("}", "");
            String doctorId = GsonUtils.getStringFromJSON(contentJson, "ide");
            // Hands the doctor id from "content"/"ide" to MainApplication to display the
            // live-service hint.
            MainApplication.showLiveServiceHint(doctorId);
            String url = "http://app.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?" +
                    "id=" + Uri.encode(doctorId) +
                    "&key=" + UserHelper.getCurrentToken() +
                    "&uid=" + UserHelper.getUser().getIde() +
                    "&appType=1&doctorId=" + Uri.encode(doctorId);
        }

    }


    /**
     * 面试消息推送处理
     *
     * @param context
     * @param bundleStr
     */
    private void showInterviewMessageNotification(Context context, String bundleStr, String title) {

        // Picks a launch target based on app state, wraps it in a PendingIntent and posts it
        // through EventBus in a PushEvent instead of notifying directly, leaving display to the
        // event's subscriber.
        Intent intent = null;
        PendingIntent pendingIntent = null;
        // StartActivity is used when MainActivity is not the base activity of any running task;
        // otherwise MainActivity is launched as the launcher would launch it.
        if (!isExistMainActivity(MainActivity.class, context)) {//app未启动
            intent = new Intent(context, StartActivity.class);
        } else {
            if (isAppOnForeground(context)) {//app在前台
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {//app在后台
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Using mun as the request code gives each interview message its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier message.
        pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mun, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        EventBus.getDefault().post(new PushEvent(title, bundleStr, mun, pendingIntent));
        // The increment happens after posting, so the first event carries 1, the next 2, and so on
        // for this receiver instance.
        mun++;
    }


    private int testRandom3() {
        Random random = new Random();
        int randomInt = 0;
        for (int i = 0; i < 10; i++) {
            randomInt = random.nextInt(99999);
            System.out.println("生成的randomInt=" + randomInt);
            if (!integerHashSet.contains(randomInt)) {
                integerHashSet.add(randomInt);
                System.out.println("添加进HashSet的randomInt=" + randomInt);
                break;
            }
            System.out.println("该数字已经被添加,不能重复添加");
        }
        return randomInt;
    }

    // 判断某个activity是否存在
    private boolean isExistMainActivity(Class<?> activity, Context context) {

        // Returns true only if the class resolves to an activity in the package manager and is the
        // base activity of one of up to ten running tasks.
        Intent intent = new Intent(context.getApplicationContext(), activity);

        // A null ComponentName means no installed activity matches, and the method returns false
        // without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getApplicationContext().getPackageManager());

        boolean flag = false;

        if (cmpName != null) { // 说明系统中存在这个activity

            ActivityManager am = (ActivityManager) context.getApplicationContext()

                    .getSystemService(Context.ACTIVITY_SERVICE);

            // getRunningTasks is limited by the platform from Android 5.0 onward, returning mainly
            // the caller's own tasks, which is enough to find this app's activity.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // Only the base (root) activity of each task is compared, so an activity sitting
                // above another in a task is not detected.
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了

                    flag = true;
                    break; // 跳出循环
                }
            }
        }
        return flag;
    }


    /**
     * Returns true when this app's process, matched by package name, has foreground or visible
     * importance; if no process matches, it returns false.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        boolean isOnForground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)) {
                // Any importance other than FOREGROUND or VISIBLE, such as service or cached,
                // counts as background.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    Log.e("my", "后台显示");
                    isOnForground = false;
                } else {
                    Log.e("my", "前台显示");
                    isOnForground = true;
                }
                break;
            }
        }

        if (activityManager.getRunningTasks(1).size() > 0) {
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
            cn.getPackageName();
        }
        return isOnForground;
    }
}
