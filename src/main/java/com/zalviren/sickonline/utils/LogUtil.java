/*
 * Writes error and debug Logcat messages only when BuildConfig.IS_DEBUG is true, so release builds
 * stay silent; String.valueOf turns a null message into the text "null".
 */
package com.zalviren.sickonline.utils;

import android.util.Log;

import com.zalviren.sickonline.BuildConfig;

/**
 * 日志输出, 只在调试版输出
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        if (BuildConfig.IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.IS_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
