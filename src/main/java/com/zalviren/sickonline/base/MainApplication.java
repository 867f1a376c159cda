package com.zalviren.sickonline.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.iflytek.cloud.SpeechUtility;
import com.zalviren.sickonline.BuildConfig;
import com.zalviren.sickonline.constant.Constants;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.push.JPushHelper;
import com.zalviren.sickonline.utils.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

/**
 * Application: 初始化各sdk, 管理打开的页面
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    /**
     * 打开中的页面, 最后一个在最上面
     */
    public static ArrayList<BaseActivity> activitys = new ArrayList<>();

    /**
     * 按网页地址记录打开中的网页页面
     */
    public static Map<String, Activity> webActivityList = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Settings.init(this);
        // 本次启动还没有登录过
        Settings.setBoolean("is_click_login", false);
        UserHelper.setVersionCode(BuildConfig.VERSION_CODE);
        NetworkManager.INSTANCE.init(this);
        JPushHelper.init(this);
        SpeechUtility.createUtility(this, "appid=" + Constants.xunFeiAppId);
        Realm.init(this);
        createPushChannel();
    }

    /**
     * 推送通知的渠道 (MainActivity 的推送通知使用)
     */
    private void createPushChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("pushs", "推送消息", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void addActivity(BaseActivity activity) {
        activitys.add(activity);
    }

    public static void removeActivity(BaseActivity activity) {
        activitys.remove(activity);
    }

    public static void addActivity(String url, Activity activity) {
        webActivityList.put(url, activity);
    }

    public static void removeActivity(String url) {
        webActivityList.remove(url);
    }

    public static void finishAllActivity() {
        for (BaseActivity activity : new ArrayList<>(activitys)) {
            activity.finish();
        }
    }

    /**
     * 医生已开播, 在最上面的页面弹出提示
     */
    public static void showLiveServiceHint(String doctorId) {
        if (!activitys.isEmpty()) {
            activitys.get(activitys.size() - 1).showLiveServiceDialog(doctorId);
        }
    }
}
