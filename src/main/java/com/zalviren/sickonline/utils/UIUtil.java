/*
 * Converts dp to pixels and reports the default display's width and height in pixels, read fresh
 * from the WindowManager on every call.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 尺寸工具
 */
public class UIUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    private static DisplayMetrics getWindowMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
