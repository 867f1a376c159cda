/*
 * Sets up the JPush SDK and assigns the device an alias, retrying when the SDK reports a failure.
 * setAlias does not call the SDK directly. It posts a message to a static Handler, which makes the
 * SDK call and reports back to a static callback. On result code 6002 the callback posts the same
 * alias to the Handler again, delayed by three seconds.
 */
package com.zalviren.sickonline.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.utils.LogUtil;

import java.util.Set;

/***
 * 极光推送助手类
 */
public class JPushHelper {

    private static Context appContext;
    /**
     * Message code for the single job the Handler performs: applying the alias carried in the
     * message's obj field.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @SuppressLint("HandlerLeak")
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(MainApplication.getAppContext(), (String) msg.obj, mAliasCallback);
                    break;
            }
        }
    };

    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    if (TextUtils.isEmpty(alias)) {
                        logs = "取消别名设置成功：别名=" + alias;
                    } else {
                        logs = "别名设置成功：别名=" + alias;
                    }
                    break;
                case 6002:
                    if (TextUtils.isEmpty(alias)) {
                        logs = "取消别名设置失败 3秒后重新设置：别名=" + alias;
                    } else {
                        logs = "别名设置失败 3秒后重新设置：别名=" + alias;
                    }
                    // A retry is queued again each time 6002 comes back, so retries repeat every
                    // three seconds until another code arrives or setAlias clears the queue.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 3000);
                    break;
                default:
                    logs = "别名设置位置错误: code=" + code;
                    break;
            }
            LogUtil.e("frank", logs);
        }
    };

    /**
     * Turns on SDK debug mode and initialises JPush with the application instance.
     */
    public static void init(MainApplication application) {
        appContext = MainApplication.getAppContext();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application);
    }

    public static void setAlias(String alias) {
        LogUtil.e("frank", "开始设置别名 alias=" + alias);
        // Clearing pending messages first cancels any scheduled retry, so an older alias cannot be
        // reapplied after this newer request.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
}
