/*
 * Receives the outcome of one file upload: either the response text or an error code with a
 * message.
 */
package com.zalviren.sickonline.net.interfaces;

/**
 * 文件上传回调 (在主线程回调)
 */
public interface OnUpLoadCallBack {

    void onSuccess(String response);

    void onError(int errorCode, String errorMessage);
}
