/*
 * Single enum instance that plays new-message alerts through the application context: a short
 * double vibration and one play of the default notification sound.
 */
package com.zalviren.sickonline.module.chat.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.zalviren.sickonline.base.MainApplication;

/**
 * 新消息提醒: 震动和系统通知音
 */
public enum PlayerUtil {
    INSTANCE;

    /**
     * Vibrates once: no delay, 200 ms on, 100 ms off, 200 ms on; -1 means the pattern does not
     * repeat. Android requires the VIBRATE permission for this call.
     */
    public void playerVibrator() {
        Vibrator vibrator = (Vibrator) MainApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 200, 100, 200}, -1);
    }

    public void playSystemMusic() {
        Ringtone ringtone = RingtoneManager.getRingtone(MainApplication.getAppContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone returns null when the default notification sound cannot be resolved, in
        // which case nothing is played.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
