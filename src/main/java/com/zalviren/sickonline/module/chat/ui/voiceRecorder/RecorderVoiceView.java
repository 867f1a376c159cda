/*
 * Hold-to-talk recording view. A touch listener on the mic image starts VoiceRecordUtil on press
 * and stops it on release or cancel, switching the hint text between its two prompts. On release,
 * the time since the press sets the flag passed to stopRecord. When stopRecord returns true, the
 * callback receives the recorder's file path and the length in whole seconds.
 */
package com.zalviren.sickonline.module.chat.ui.voiceRecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.utils.VoiceRecordUtil;

/**
 * 按住录音, 松开结束; 录满1秒的语音交给回调(文件路径, 秒数)
 */
public class RecorderVoiceView extends LinearLayout {

    private TextView hintTv;
    private VoiceRecorderCallback callback;
    /**
     * Press time in ms, set on ACTION_DOWN and read on ACTION_UP.
     */
    private long startTime;

    public interface VoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    public RecorderVoiceView(Context context) {
        // Code-created instances reuse the XML constructor with no attributes.
        this(context, null);
    }

    public RecorderVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates the layout with this view as the parent, so its children are attached here
        // directly.
        inflate(context, R.layout.view_recorder_voice, this);
        hintTv = findViewById(R.id.recorder_hint_tv);
        ImageView recordIv = findViewById(R.id.recorder_voice_iv);
        recordIv.setOnTouchListener(this::onRecordTouch);
    }

    public void setVoiceRecorderCallback(VoiceRecorderCallback callback) {
        this.callback = callback;
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                hintTv.setText("松开 发送");
                VoiceRecordUtil.startRecord();
                break;
            case MotionEvent.ACTION_UP:
                hintTv.setText("按住 说话");
                long duration = System.currentTimeMillis() - startTime;
                // The flag passed to stopRecord is true for presses under 1000 ms. The length
                // truncates to whole seconds: 1999 ms gives 1 and 2500 ms gives 2.
                if (VoiceRecordUtil.stopRecord(duration < 1000)) {
                    callback.onVoiceRecordComplete(VoiceRecordUtil.getVoicePath(), (int) (duration / 1000));
                } else if (duration < 1000) {
                    ToastUtil.showToast(getContext(), "说话时间太短");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hintTv.setText("按住 说话");
                // A cancelled gesture stops with true and never reaches the callback.
                VoiceRecordUtil.stopRecord(true);
                break;
        }
        // Returning true claims the gesture, so the matching UP or CANCEL is delivered to this
        // listener after the DOWN.
        return true;
    }
}
