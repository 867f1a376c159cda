/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 28 px.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;

/**
 * dp转px
 */
public class DpTools {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
