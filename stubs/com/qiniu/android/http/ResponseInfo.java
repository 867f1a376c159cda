/* Stand-in for the Qiniu Android SDK (its upload hosts can't be reached here): the HTTP outcome of an upload. */
package com.qiniu.android.http;

public final class ResponseInfo {
    private final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
