/*
 * Checks that input is exactly 11 digits starting with 1; null or empty input returns false before
 * any matching.
 */
package com.zalviren.sickonline.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    private static final String REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$";

    /**
     * 简单校验手机号: 1开头的11位数字
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }
}
