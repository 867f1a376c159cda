/*
 * Stand-in for the Qiniu Android SDK (its upload hosts can't be reached here): put() sends the file as a
 * multipart POST (fields token, key, file) to the upload path of the stand-in server and hands the key, the
 * HTTP outcome and the JSON reply (with the stored key) to the handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    private static final String UPLOAD_URL = "http://upload.qiniu.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, final String key, String token, final UpCompletionHandler completionHandler, Object options) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(key, -1, null, completionHandler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    json = null;
                }
                deliver(key, response.code(), json, completionHandler);
            }
        });
    }

    private void deliver(final String key, final int statusCode, final JSONObject response, final UpCompletionHandler completionHandler) {
        mainHandler.post(() -> completionHandler.complete(key, new ResponseInfo(statusCode), response));
    }
}
