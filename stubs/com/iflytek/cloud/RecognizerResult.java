/* Stand-in for the iFlytek MSC SDK (not served): one piece of a dictation result, as the service's JSON text
   ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}). */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
