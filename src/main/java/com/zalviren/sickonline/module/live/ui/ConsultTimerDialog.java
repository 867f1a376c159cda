/*
 * Shows a small floating dialog at the bottom right that counts a consultation's elapsed time up
 * by one second per Handler tick. Once the over-time count is positive, each tick also counts and
 * shows the over-time. The constructor builds the dialog and posts the first tick at once, so
 * counting starts before show() is called. show() posts a request and, on success, reloads the
 * elapsed and over-time seconds from the response. Each tick calls timeKeeping() to advance and
 * format the clock, then re-posts itself while isConsult is true; the stop button's confirmation
 * and dismiss() both clear that flag, which ends the chain.
 */
package com.zalviren.sickonline.module.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class ConsultTimerDialog {
    public static final int COUNT_DOWN = 0x123;
    private Context context;
    private TextView tv_time_now;
    private TextView tv_time_over;
    private TextView tv_stop;
    private Dialog timerDialog;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    private int overHour = 0;
    private int overMinute = 0;
    private int overSecond = 0;
    private StringBuffer overHourSB = new StringBuffer();
    private StringBuffer overMinuteSB = new StringBuffer();
    private StringBuffer overSecondSB = new StringBuffer();
    /**
     * Seconds already served and seconds over time, as read from the response; the over-time count
     * only advances on ticks once it is above zero, so a zero from the server means it never
     * counts.
     */
    private int serviceTimeCount = 0;
    private int serviceOverTimeCount = 0;
    private StringBuffer hourSB = new StringBuffer();
    private StringBuffer minuteSB = new StringBuffer();
    private StringBuffer secondSB = new StringBuffer();
    /**
     * Becomes true on the first tick with positive over-time and is never reset; this is the value
     * the listener's stop() receives.
     */
    private boolean isTimeout = false;
    private ConsultDialogImpl impl;
    private String liveType;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private View views;
    /**
     * Gate for the tick chain: while true, each tick posts the next one.
     */
    private boolean isConsult = true;

    /**
     * Field initialisers run before this body, so handler already exists when the first tick is
     * posted here.
     */
    public ConsultTimerDialog(Context context, String liveType, ConsultDialogImpl ConsultDialog) {
        this.context = context;
        this.impl = ConsultDialog;
        this.liveType = liveType;
        initDialog();
        handler.sendEmptyMessage(COUNT_DOWN);
    }

    private void initDialog() {
        timerDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.pop_live_consulting, null);
        tv_time_now = view.findViewById(R.id.tv_time_now);
        tv_time_over = view.findViewById(R.id.tv_time_over);
        tv_stop = view.findViewById(R.id.tv_stop);
        views = view.findViewById(R.id.view);
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        onControl();
        // Stop hides the timer first and then asks for confirmation; Cancel leaves it hidden while
        // the ticks go on, and OK reports isTimeout to the listener, ends the ticks and drops the
        // dialog reference.
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
                DialogUtils.showStyleDialog(context, "提示", "确定结束咨询？", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        impl.stop(getIsTimeOut());
                        isConsult = false;
                        timerDialog = null;
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        timerDialog.setContentView(view);
        timerDialog.setCancelable(true);
        // -2 is WRAP_CONTENT for both sizes; the width is then set to 160 dp and the dialog is
        // lifted 30 dp from the bottom-right corner.
        timerDialog.getWindow().setLayout(-2, -2);
        WindowManager.LayoutParams params = timerDialog.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(context, 160);
        params.y = ViewUtil.dp2px(context, 30);
        timerDialog.getWindow().setAttributes(params);
        timerDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    private void onControl() {
        // Type "1" shows the divider and both time rows, "2" hides all three, and any other value
        // keeps the layout's own visibility; liveType must not be null, since a switch on a null
        // String throws NullPointerException.
        switch (liveType) {
            case "1":
                views.setVisibility(View.VISIBLE);
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                break;
            case "2":
                views.setVisibility(View.GONE);
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                break;
        }
    }

    public void show(int proId, int isFree) {
        Map<String, String> param = new HashMap<>();
        param.put("proId", proId + "");
        param.put("doctorId", UserHelper.getUser().getIde());
        // Any isFree other than 2 is sent as type "1".
        param.put("type", isFree == 2 ? "2" : "1");
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.consult.listVedioConsult", param, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                GsonUtils.getStringFromJSON(response, "consultUserNumber");
                // This callback runs after timerDialog.show() below, so the dialog first shows the
                // locally counted time. Only minute and second are rebuilt, and hour keeps its
                // value; for example, 3725 s gives minute 62 and second 5, and the next tick rolls
                // that to minute 2 with hour one higher.
                serviceTimeCount = GsonUtils.getIntFromJSON(response, "serviceTimeCount");
                serviceOverTimeCount = GsonUtils.getIntFromJSON(response, "serviceOverTimeCount");
                minute = serviceTimeCount / 60;
                second = serviceTimeCount % 60;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
        timerDialog.show();
    }

    public void dismiss() {
        // The ticks end with the dialog, as after a confirmed stop.
        isConsult = false;
        timerDialog.dismiss();
    }


    /**
     * 计时
     */
    private void timeKeeping() {
        // Carries are applied once per tick, so a minute value of 120 or more from the response
        // takes one tick per extra hour to fold down (130 becomes 70, then 10).
        second++;
        if (serviceOverTimeCount > 0) {
            serviceOverTimeCount++;
        }
        if (second >= 60) {
            second -= 60;
            minute++;
        }
        if (minute >= 60) {
            minute -= 60;
            hour++;
        }

        // Each part is zero-padded to two digits when below 10, so 7 becomes "07"; hours of 10 or
        // more print in full, so 123 stays "123".
        if (hour < 10) {
            hourSB.setLength(0);
            hourSB.append("0");
            hourSB.append(hour);
        } else {
            hourSB.setLength(0);
            hourSB.append(hour);
        }

        if (minute < 10) {
            minuteSB.setLength(0);
            minuteSB.append("0");
            minuteSB.append(minute);
        } else {
            minuteSB.setLength(0);
            minuteSB.append(minute);
        }

        if (second < 10) {
            secondSB.setLength(0);
            secondSB.append("0");
            secondSB.append(second);
        } else {
            secondSB.setLength(0);
            secondSB.append(second);
        }
    }

    public boolean getIsTimeOut() {
        return isTimeout;
    }

    public interface ConsultDialogImpl {
        void stop(boolean isTimeOut);

    }

    /**
     * A no-argument Handler binds to the Looper of the creating thread, so this object must be
     * built on a thread with a Looper, such as the main thread; each COUNT_DOWN message is one
     * second's tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN:
                    if (isConsult) {
                        timeKeeping();
                        tv_time_now.setText(hourSB.toString() + ":" + minuteSB.toString() + ":" + secondSB.toString());
                        if (serviceOverTimeCount > 0) {
                            isTimeout = true;
                            overHourSB.setLength(0);
                            overSecondSB.setLength(0);
                            overMinuteSB.setLength(0);
                            // Over-time is split into hours n/3600, minutes n/60%60 and seconds
                            // n%60, each padded; for example, n = 3725 shows 01:02:05.
                            if (serviceOverTimeCount / 3600 >= 10) {
                                overHourSB.append(serviceOverTimeCount / 3600);
                            } else {
                                overHourSB.append("0");
                                overHourSB.append("" + serviceOverTimeCount / 3600);
                            }

                            if (serviceOverTimeCount / 60 % 60 >= 10) {
                                overMinuteSB.append(serviceOverTimeCount / 60 % 60);
                            } else {
                                overMinuteSB.append("0");
                                overMinuteSB.append(serviceOverTimeCount / 60 % 60);
                            }
                            if (serviceOverTimeCount % 60 >= 10) {
                                overSecondSB.append(serviceOverTimeCount % 60);
                            } else {
                                overSecondSB.append("0");
                                overSecondSB.append(serviceOverTimeCount % 60);
                            }

                            tv_time_over.setText(overHourSB.toString() + ":" + overMinuteSB.toString() + ":" + overSecondSB.toString());
                        } else {
                            tv_time_over.setText("未超时");
                        }
                        // Because the re-post sits inside the isConsult branch, the first tick
                        // after the flag clears is consumed and no further tick follows.
                        handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    }

                    break;
            }
        }
    };
}
