/* Stand-in for the Qiniu Android SDK (its upload hosts can't be reached here): called on the main thread when an upload ends. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
