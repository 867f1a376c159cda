/*
 * Converts dp to pixels, rounding to nearest, and returns screen width and height from the display
 * metrics of the context's resources.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;

/**
 * 尺寸工具
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
