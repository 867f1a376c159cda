/* Stand-in for the iFlytek MSC SDK (not served): iFlytek dictation is a cloud service that can't be reached from here.
   The recognizer takes the audio written to it and, on stopListening, answers through the listener's onError that no
   recognition service is reachable; it never produces a result. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static final int ERROR_SERVICE_UNREACHABLE = 30001;
    private static final int ERROR_NOT_LISTENING = 30002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;
    private long audioBytes;

    private SpeechRecognizer() {
    }

    /**
     * @return a recognizer, or null while SpeechUtility.createUtility has not been called
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(() -> initListener.onInit(0));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * Opens a session; a second call replaces the open one.
     *
     * @return 0 when the session is open
     */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        audioBytes = 0;
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (!listening) {
            return ERROR_NOT_LISTENING;
        }
        audioBytes += length;
        return 0;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener l = listener;
        final SpeechError error = new SpeechError(ERROR_SERVICE_UNREACHABLE,
                "无法连接语音识别服务（已收到" + audioBytes + "字节音频）");
        mainHandler.post(() -> {
            l.onEndOfSpeech();
            l.onError(error);
        });
    }

    public void cancel() {
        listening = false;
        listener = null;
    }
}
