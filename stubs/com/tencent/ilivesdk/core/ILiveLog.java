/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see ILiveRoomManager. */
package com.tencent.ilivesdk.core;

import android.util.Log;

public class ILiveLog {
    private static boolean logPrint = true;

    public static void setLogPrint(boolean print) {
        logPrint = print;
    }

    public static void d(String tag, String msg) {
        if (logPrint) {
            Log.d(tag, msg);
        }
    }
}
