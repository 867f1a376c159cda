/*
 * Sends HTTP requests through one shared OkHttpClient and reports each outcome to an
 * OnRequestCallBack on the main thread. Every public method builds its request through newRequest,
 * which attaches the caller's tag and a URL-encoded baseData header, and then hands it to enqueue.
 * enqueue runs the call asynchronously and logs the request and the response. It turns network
 * failures, non-2xx statuses and nonzero result codes into onError; only a result code of 0
 * reaches onOk, with the full body. upLoadFile adapts its OnUpLoadCallBack onto the same path.
 */
package com.zalviren.sickonline.net.request;

import android.os.Handler;
import android.os.Looper;

import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.interfaces.OnUpLoadCallBack;
import com.zalviren.sickonline.net.utils.BaseDataUtil;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求 (OkHttp): 每个请求带 baseData 头; 返回体 {"result":{"code":0,"msg":""}, ...},
 * code为0时 onOk(整个返回体), 否则 onError(code, msg); 回调都在主线程
 */
public enum RequestModel4 {
    INSTANCE;

    private static final String TAG = "RequestModel4";
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_FILE = MediaType.parse("application/octet-stream");

    /**
     * One client is shared by every request, so OkHttp's connection pool and dispatcher are reused
     * rather than created per call.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 表单 post
     */
    public void post(String tag, String url, Map<String, String> params, OnRequestCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        // params must not be null; an empty map sends an empty form body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is replaced by an empty string, so the key is still sent.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(newRequest(tag, url).post(body.build()).build(), callBack);
    }

    /**
     * get, 参数拼在地址后
     */
    public void get(String tag, String url, Map<String, String> params, OnRequestCallBack callBack) {
        // HttpUrl.parse returns null for a malformed address, which makes newBuilder throw, so url
        // must be a full http or https URL.
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(newRequest(tag, httpUrl.build().toString()).get().build(), callBack);
    }

    /**
     * post json 文本
     */
    public void postJSON(String tag, String url, String json, OnRequestCallBack callBack) {
        // The text is sent as given, labeled as UTF-8 JSON; nothing here checks that it is valid
        // JSON.
        enqueue(newRequest(tag, url).post(RequestBody.create(MEDIA_JSON, json)).build(), callBack);
    }

    /**
     * put json 文本
     */
    public void putBody(String tag, String url, String body, OnRequestCallBack callBack) {
        // Same as postJSON but with the PUT method; the body is labeled as JSON too.
        enqueue(newRequest(tag, url).put(RequestBody.create(MEDIA_JSON, body)).build(), callBack);
    }

    /**
     * 上传文件 (multipart, 文件放在 paramKey 字段)
     */
    public void upLoadFile(String url, String paramKey, File file, OnUpLoadCallBack callBack) {
        // The file goes in one form part under the field name paramKey, with its own name as the
        // part's filename; its bytes are read when the request is written, not here.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(paramKey, file.getName(), RequestBody.create(MEDIA_FILE, file))
                .build();
        // Uploads use an empty tag, and this adapter maps onOk to onSuccess. An upload therefore
        // also reports onError when the server's result code is not 0.
        enqueue(newRequest("", url).post(body).build(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callBack.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Attaches tag to the request and sets the baseData header, which is read again from
     * BaseDataUtil for every request.
     */
    private Request.Builder newRequest(String tag, String url) {
        return new Request.Builder()
                .url(url)
                .tag(tag)
                .header("baseData", encode(BaseDataUtil.getBaseData()));
    }

    /**
     * URL-encodes the header value so that it holds only ASCII characters. UTF-8 is a charset
     * every JVM must support, so the catch is not expected to run; if it did, it would rethrow the
     * error unchecked.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void enqueue(Request request, OnRequestCallBack callBack) {
        // Logs the method and the full URL, including query parameters, before the request is
        // sent.
        LogCatUtil.e(TAG, request.method() + " " + request.url());
        // enqueue returns at once and OkHttp calls the Callback on one of its own threads, which
        // is why every outcome below is posted to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogCatUtil.e(TAG, request.url() + " failed: " + e);
                // Failures without a response, such as a timeout or no connection, report code -1
                // and the exception message, which may be null.
                answerError(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check so that it can be logged on
                // every path; an OkHttp body can be read only once.
                String body = response.body().string();
                LogCatUtil.e(TAG, request.url() + " -> " + response.code() + " " + body);
                // Statuses outside 200 to 299 report the HTTP code and reason phrase rather than
                // the body.
                if (!response.isSuccessful()) {
                    answerError(callBack, response.code(), response.message());
                    return;
                }
                // A body that is not a JSON object or has no result key yields an empty string,
                // which gives code 0 below, so such a body goes to onOk.
                String result = GsonUtils.getStringFromJSON(body, "result");
                int code = GsonUtils.getIntFromJSON(result, "code");
                // For example, the body {"result":{"code":3,"msg":"x"}} calls onError(3, "x"),
                // while a code of 0 passes the whole body to onOk.
                if (code != 0) {
                    answerError(callBack, code, GsonUtils.getStringFromJSON(result, "msg"));
                } else {
                    // onOk receives the entire response text, not just the result object.
                    new Handler(Looper.getMainLooper()).post(() -> callBack.onOk(body));
                }
            }
        });
    }

    /**
     * Both failure paths go through here, so every error callback runs on the main thread.
     */
    private static void answerError(OnRequestCallBack callBack, int code, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onError(code, msg));
    }
}
