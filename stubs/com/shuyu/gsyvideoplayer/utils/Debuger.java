/* Stand-in for GSYVideoPlayer (not served): the player's log helper. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfLog(String log) {
        Log.d(TAG, log);
    }
}
