/*
 * Routes each network call to one of four request-model singletons, chosen by the build-time value
 * BuildConfig.SERVER_MODE, so callers only ever use NetworkManager.INSTANCE. init passes the
 * Application to OkGo's shared instance. post, get and upLoadFile forward their arguments
 * unchanged, and post and get also add an empty string as the first argument. Each method returns
 * straight away and reports results only through its callback.
 */
package com.zalviren.sickonline.net;

import android.app.Application;

import com.zalviren.sickonline.BuildConfig;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.interfaces.OnUpLoadCallBack;
import com.zalviren.sickonline.net.request.RequestModel1;
import com.zalviren.sickonline.net.request.RequestModel2;
import com.zalviren.sickonline.net.request.RequestModel3;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.Map;

/**
 * Description : switch network data by setting the mark
 */
public enum NetworkManager {
    /**
     * The only enum constant, so the JVM creates exactly one dispatcher.
     */
    INSTANCE;

    /**
     * init okGo
     */
    public void init(Application application) {
        // Nothing is stored in this enum; all setup state lives in OkGo's process-wide instance.
        OkGo.getInstance().init(application);
    }

    /**
     * post data
     */
    public void post(String url, Map<String, String> params, OnRequestCallBack callBack) {
        // the mark is fixed to request model 4
        switch (BuildConfig.SERVER_MODE) {
            case 1:
                RequestModel1.INSTANCE.post("", url, params, callBack);
                break;
            case 2:
                RequestModel2.INSTANCE.post("", url, params, callBack);
                break;
            case 3:
                RequestModel3.INSTANCE.post("", url, params, callBack);
                break;
            case 4:
                RequestModel4.INSTANCE.post("", url, params, callBack);
                break;
            // If SERVER_MODE is outside 1 to 4, no request is sent and callBack is never called,
            // so the caller never gets a reply.
            default:
                break;
        }
    }

    /**
     * get data
     */
    public void get(String url, Map<String, String> params, OnRequestCallBack callBack) {
        // Uses the same mode-to-model mapping as post, so adding a mode means adding a case to all
        // three switches.
        switch (BuildConfig.SERVER_MODE) {
            case 1:
                RequestModel1.INSTANCE.get("", url, params, callBack);
                break;
            case 2:
                RequestModel2.INSTANCE.get("", url, params, callBack);
                break;
            case 3:
                RequestModel3.INSTANCE.get("", url, params, callBack);
                break;
            case 4:
                RequestModel4.INSTANCE.get("", url, params, callBack);
                break;
            default:
                break;
        }
    }

    /**
     * upload a file
     */
    public void upLoadFile(String url, String paramKey, File file, OnUpLoadCallBack callBack) {
        // Unlike post and get, the upload calls do not add a leading empty string.
        switch (BuildConfig.SERVER_MODE) {
            case 1:
                RequestModel1.INSTANCE.upLoadFile(url, paramKey, file, callBack);
                break;
            case 2:
                RequestModel2.INSTANCE.upLoadFile(url, paramKey, file, callBack);
                break;
            case 3:
                RequestModel3.INSTANCE.upLoadFile(url, paramKey, file, callBack);
                break;
            case 4:
                RequestModel4.INSTANCE.upLoadFile(url, paramKey, file, callBack);
                break;
            default:
                break;
        }
    }
}
