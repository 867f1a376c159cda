/*
 * Receives the outcome of one network request: either the response text or an error code with a
 * message.
 */
package com.zalviren.sickonline.net.interfaces;

/**
 * 网络请求回调 (在主线程回调)
 */
public interface OnRequestCallBack {

    void onOk(String response);

    void onError(int errorCode, String errorMessage);
}
