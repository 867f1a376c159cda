/* Stand-in for the iFlytek MSC SDK (a vendor jar with native code, not served): the speech utility the app creates
   at start; while it exists, SpeechRecognizer.createRecognizer hands out recognizers. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * @param params e.g. "appid=12345678"
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
