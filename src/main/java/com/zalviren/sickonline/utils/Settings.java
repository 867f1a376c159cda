/*
 * Static wrapper over one private SharedPreferences file shared by the whole app. init must run
 * before any getter or setter, otherwise preferences is still null and every call throws.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储(SharedPreferences)
 */
public class Settings {

    private static final String NAME = "sick_online_settings";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the application context, so the static field does not hold on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
