/*
 * Reads the status bar height and switches status-bar icons between dark and light on Flyme and
 * MIUI through reflection on vendor-only fields and methods. Callers check isFlyme or isMiui and
 * then call the matching setter; where the vendor members are absent the reflection throws and the
 * error is only logged, so nothing changes.
 */
package com.zalviren.sickonline.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具 (高度, 魅族/小米的深色状态栏字体)
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimen by name; when it is missing getIdentifier returns 0 and the
        // height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 魅族: 通过 WindowManager.LayoutParams 的 meizuFlags 设置状态栏字体颜色
     */
    public static void setFlymeUI(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit and keeps the other meizuFlags bits; the
            // change takes effect only after setAttributes below.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            LogCatUtil.e("StatusBarUtil", e.toString());
        }
    }

    /**
     * 小米: 通过 Window.setExtraFlags 设置状态栏字体颜色
     */
    public static void setMiuiUI(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so dark false writes 0 into just the dark-mode bit
            // and clears it.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            LogCatUtil.e("StatusBarUtil", e.toString());
        }
    }
}
