/*
 * Static app-wide settings; deviceName joins build brand and model with no separator.
 */
package com.zalviren.sickonline.constant;

import android.os.Build;

public class Constants {
    public static final int sdkAppId = 1400120803;
    public static String deviceName = Build.BRAND + Build.MODEL;
    public static final String xunFeiAppId = "YOUR_XUNFEI_APP_ID";
}
