/*
 * Formats millisecond timestamps as text and describes the time left until a future moment in
 * days, hours and minutes.
 */
package com.zalviren.sickonline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

    /**
     * 毫秒时间戳按格式转成文字
     */
    public static String convertToString(long time, String pattern) {
        // A new formatter is built on every call, so calls from several threads share no formatter
        // state; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒时间戳(文字)转成 yyyy-MM-dd
     */
    public static String getStrTime(String time) {
        // Throws NumberFormatException if time is not a whole number.
        return convertToString(Long.parseLong(time), "yyyy-MM-dd");
    }

    /**
     * 距离开始时间还有多久, 例如 1天2小时3分
     */
    public static String getTimeDifference(long startTime) {
        // Start times in the past clamp to 0. For example, 93784000 ms ahead is 1563 minutes,
        // which gives 1 day, 2 hours and 3 minutes, written 1天2小时3分.
        long minutes = Math.max(0, startTime - System.currentTimeMillis()) / (60 * 1000);
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        // Hours are shown whenever days are, even as 0, as in 1天0小时5分; with neither, only minutes
        // appear, as 0分 for a past time.
        if (days > 0 || hours > 0) {
            builder.append(hours).append("小时");
        }
        builder.append(minutes % 60).append("分");
        return builder.toString();
    }
}
