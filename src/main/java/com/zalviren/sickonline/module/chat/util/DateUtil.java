/*
 * Builds message-list time labels relative to the current clock and the device's default time
 * zone. postTime tests the cases from newest to oldest and returns the first one that matches.
 */
package com.zalviren.sickonline.module.chat.util;

import java.util.Calendar;

public class DateUtil {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 消息列表里的时间: 刚刚 / x分钟前 / x小时前(当天) / 昨天 HH:mm / MM-dd HH:mm(今年) / yyyy-MM-dd
     */
    public static String postTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Midnight at the start of today, which is the boundary for both the "today" and
        // "yesterday" checks.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStart = today.getTimeInMillis();
        // diff >= 0 keeps future timestamps out of the relative labels. A time later today fails
        // the first three checks and ends as "MM-dd HH:mm".
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Reached only when diff is at least an hour, so an entry from 3h10m earlier today shows
        // "3小时前".
        if (time >= todayStart && diff >= 0) {
            return diff / HOUR + "小时前";
        }
        // The 24 hours before today's midnight. For example, 23:50 last night shows "昨天 23:50".
        if (time >= todayStart - 24 * HOUR && time < todayStart) {
            return "昨天 " + DateFormatUtils.format(time, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return DateFormatUtils.format(time, "MM-dd HH:mm");
        }
        return DateFormatUtils.format(time, "yyyy-MM-dd");
    }
}
