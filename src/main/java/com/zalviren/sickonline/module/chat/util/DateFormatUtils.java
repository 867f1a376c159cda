/*
 * Formats millisecond timestamps with Chinese locale symbols. A new SimpleDateFormat is built on
 * each call, so no formatter state is shared between callers or threads.
 */
package com.zalviren.sickonline.module.chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * 毫秒时间戳按格式输出, 例如 format(t, "HH:mm")
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
