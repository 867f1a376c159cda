/*
 * Records speech while the microphone icon is held and turns it into text for WordInputActivity.
 * Pressing starts VoiceRecordUtil and a diffusion animation. Releasing stops the recording, opens
 * a session on the shared SpeechRecognizer and feeds it the saved file's PCM, decoded by
 * AudioDecodeUtil. Each partial result reaches mRecognizerListener and is merged by printResult
 * into mIatResults; when the result marked last arrives, the joined text is sent on as the
 * voice_word extra. setParam runs right after the recognizer is created in init, and every later
 * session reuses those settings.
 */
package com.zalviren.sickonline.module.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.utils.AudioDecodeUtil;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.JsonParser;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.VoiceRecordUtil;
import com.zalviren.sickonline.widget.DiffusView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import me.jessyan.autosize.AutoSize;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment {


    @BindView(R.id.record_voice_iv)
    ImageView recordVoiceIv;
    @BindView(R.id.diffusView)
    DiffusView diffusView;
    /**
     * 语音识别对象
     */
    private SpeechRecognizer mIat;

    /**
     * The decoder of the current recognition; its completion callback releases it once the PCM
     * chunks have been handled.
     */
    private AudioDecodeUtil audioDecode;
    private String mEngineType = "cloud";
    /**
     * Return code of startListening; any value other than 0 ends the attempt with a toast instead
     * of decoding.
     */
    int ret = 0;// 函数调用返回值
    /**
     * Set on ACTION_DOWN and compared with stopTime on ACTION_UP to measure how long the icon was
     * held.
     */
    private long startTime;
    private long stopTime;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    @Override
    protected int getLayoutId() {
        AutoSize.autoConvertDensityOfGlobal(getActivity()); //使用的是全局替换方案，AS在new所有fragment请加上这句话，并把其地方的替换方案关闭
        return R.layout.fragment_search;
    }

    @Override
    protected void init() {
        // Created with no init listener; setParam then applies the fixed dictation settings.
        mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        setParam();
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initListener() {

        // Returning true for every event keeps the touch stream coming to this listener, which is
        // what lets ACTION_UP arrive after ACTION_DOWN.
        recordVoiceIv.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    diffusView.setVisibility(View.GONE);
                    diffusView.stop();
                    stopTime = System.currentTimeMillis(); //录音时间
                    // The flag is true for presses under one second: 600 ms gives stopRecord(true)
                    // and 1500 ms gives stopRecord(false). Recognition goes ahead only when
                    // stopRecord reports success.
                    boolean isSuccess = VoiceRecordUtil.stopRecord(stopTime - startTime < 1000); //判断是时间是否正确
                    if (isSuccess) {
                        LogCatUtil.e("gaohua", "save--path:" + VoiceRecordUtil.getVoicePath());
                        showProgress("录音识别中...");
                        // A new timestamped wav path in the record folder of external storage,
                        // passed to the recognizer as asr_source_path for this session.
                        String asrSourcePath = Environment.getExternalStorageDirectory().toString() + File.separator + "record" + File.separator + System.currentTimeMillis() + "_changeVoice.wav";
                        String audioPath = VoiceRecordUtil.getVoicePath();
                        LogCatUtil.e("gaohua", "识别的文件目录:" + audioPath);
                        // These per-session parameters are set before startListening so they apply
                        // to this session; the audio is then supplied through writeAudio in
                        // audioDecodeFun.
                        mIat.setParameter("audio_source", "-1");
                        mIat.setParameter("sample_rate","16000");
                        mIat.setParameter("asr_source_path", asrSourcePath);
                        // Cleared so fragments from an earlier session do not end up in front of
                        // the new text.
                        mIatResults.clear();
                        ret = mIat.startListening(mRecognizerListener);
                        if (ret != 0) {
                            showToast("识别失败,错误码：" + ret);
                        } else {
                            // Decoding starts only after the session is open, because the decoded
                            // chunks are written straight into it.
                            audioDecodeFun(audioPath);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    //开始录音，给imageView增加扩散动效
                    diffusView.startDiffus();
                    diffusView.setVisibility(View.VISIBLE);
                    // 开始录音
                    VoiceRecordUtil.startRecord();
                    showToast("录音开始...");
                    break;
            }
            return true;
        });
    }

    /**
     * Decodes the recorded file asynchronously and streams its PCM into the open session. The
     * completion listener is set before startAsync. On success the chunks are written in list
     * order and stopListening marks the end of input so the final results can follow. A null
     * result cancels the session, hides the progress and reports a damaged file. The decoder is
     * released in both cases.
     */
    private void audioDecodeFun(String audioPath) {
        //获取解码器实例
        audioDecode = AudioDecodeUtil.newInstance();
        //设置文件路径
        audioDecode.setFilePath(audioPath);
        //解码实例初始化
        audioDecode.prepare();
        //设置解码以及转换完成的回调
        audioDecode.setOnCompleteListener(data -> {
            if (data != null) {
                for (byte[] pcmData : data) {
                    mIat.writeAudio(pcmData, 0, pcmData.length);//使用codec的方式调用写入
                }
                mIat.stopListening();
            } else {
                mIat.cancel();
                hideProgress();
                showToast("音频文件已损坏！");
                Log.d("gaohua", "--->读取音频流失败");
            }
            //解码完成取消引用
            audioDecode.release();
        });
        //开始解码
        audioDecode.startAsync();
    }

    /**
     * 转写回调.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            Log.d(TAG, "返回音频数据：" + bytes.length);
        }

        @Override
        public void onBeginOfSpeech() {}

        @Override
        public void onEndOfSpeech() {}

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d("gaohua", "返回json:" + recognizerResult.getResultString());
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.d(TAG, "error:" + speechError.getPlainDescription(true));
            hideProgress();
            showToast(speechError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }
    };

    /**
     * Merges one partial result into mIatResults, keyed by its sn field, so a repeated sn replaces
     * the earlier text while the LinkedHashMap keeps first-arrival order. For example, sn 1 with
     * 你好 followed by sn 2 with 医生 joins to 你好医生. If the JSON cannot be parsed, sn stays null and
     * is stored as a null key. Only a result whose ls flag is true hands the joined text on.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        LogCatUtil.e("gaohua", "recognizerResult:" + text);
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        LogCatUtil.e("gaohua", "录音:" + resultBuffer.toString());
        boolean lastResult = GsonUtils.getBooleanFormJSON(results.getResultString(), "ls");
        if (lastResult) {
            LogCatUtil.e("gaohua", "录音识别：" + resultBuffer.toString());
            hideProgress();
            //识别完了进行页面跳转实现文字呈现
            Intent intent=new Intent(getContext(), WordInputActivity.class);
            intent.putExtra("voice_word",resultBuffer.toString());
            startActivity(intent);

        }
    }

    /**
     * 参数设置.
     */
    private void setParam() {
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("domain", "iat"); //听写
        // 设置语言区域
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");
        mIat.setParameter("asr_ptt", "1");//设置标点符号
        mIat.setParameter("audio_format","wav");
        mIat.setParameter("text_encoding","utf-8");
    }

    @Override
    @OnClick({R.id.word_input_tv})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.word_input_tv:
                // Opens the input screen with no voice_word extra, so its text box starts editable
                // and focused.
                startActivity(WordInputActivity.class);
                break;
        }
    }
}
