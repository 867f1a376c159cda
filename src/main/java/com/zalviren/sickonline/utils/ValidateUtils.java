/*
 * Treats null, empty strings and empty collections as invalid and any other non-null object as
 * valid; null fails both instanceof checks and reaches the final test.
 */
package com.zalviren.sickonline.utils;

import android.text.TextUtils;

import java.util.Collection;

/**
 * 数据有效性判断
 */
public class ValidateUtils {

    /**
     * 字符串非空、集合非空、其他对象不为null时有效
     */
    public static boolean isValidate(Object object) {
        if (object instanceof CharSequence) {
            return !TextUtils.isEmpty((CharSequence) object);
        }
        if (object instanceof Collection) {
            return !((Collection<?>) object).isEmpty();
        }
        return object != null;
    }
}
