/*
 * Lazily creates one shared instance that holds a single Gson. getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.zalviren.sickonline.utils;

import com.google.gson.Gson;

/**
 * 单例Gson
 */
public class GsonAloneUtil {

    private static GsonAloneUtil instance;

    private final Gson gson = new Gson();

    private GsonAloneUtil() {
    }

    public static synchronized GsonAloneUtil getInstance() {
        if (instance == null) {
            instance = new GsonAloneUtil();
        }
        return instance;
    }

    public Gson reGson() {
        return gson;
    }
}
