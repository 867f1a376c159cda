/*
 * Forwards form post, get and file upload calls unchanged to RequestModel4. Callers using this
 * entry point therefore get the same headers, response checks and main-thread callbacks. The
 * single INSTANCE constant makes the enum a singleton, and it holds no state of its own.
 */
package com.zalviren.sickonline.net.request;

import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.interfaces.OnUpLoadCallBack;

import java.io.File;
import java.util.Map;

/**
 * 请求方式1 (NetworkManager 固定使用方式4, 这里转给 RequestModel4)
 */
public enum RequestModel1 {
    INSTANCE;

    public void post(String tag, String url, Map<String, String> params, OnRequestCallBack callBack) {
        RequestModel4.INSTANCE.post(tag, url, params, callBack);
    }

    public void get(String tag, String url, Map<String, String> params, OnRequestCallBack callBack) {
        RequestModel4.INSTANCE.get(tag, url, params, callBack);
    }

    public void upLoadFile(String url, String paramKey, File file, OnUpLoadCallBack callBack) {
        RequestModel4.INSTANCE.upLoadFile(url, paramKey, file, callBack);
    }
}
