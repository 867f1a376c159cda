/*
 * Shows the same floating timer without a stop button, counting elapsed seconds up toward a target
 * given to show() and stopping the session on its own when the target is reached. show() loads the
 * target and the elapsed seconds, and it starts the Handler tick chain only if no tick has run
 * yet. Each tick calls timeKeeping(), which advances the clock, raises a one-time warning, calls
 * stop(false) at the target and, within the last 180 s, stores the remaining seconds in
 * serviceOverTimeCount for display. dismiss() nulls the handler, so the next pending tick is
 * dropped and the chain ends.
 */
package com.zalviren.sickonline.module.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.ViewUtil;

public class ConsultTimerDialogS {
    public static final int COUNT_DOWN = 0x123;
    private Context context;
    private TextView tv_time_now;
    private TextView tv_time_over;
    private TextView tv_stop;
    public Dialog timerDialog;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    private int overHour = 0;
    private int overMinute = 0;
    private int overSecond = 0;
    private StringBuffer overHourSB = new StringBuffer();
    private StringBuffer overMinuteSB = new StringBuffer();
    private StringBuffer overSecondSB = new StringBuffer();
    private int serviceTimeCount = 0;
    /**
     * Within the last 180 s this holds the seconds left before the target, and the handler shows
     * it as a countdown.
     */
    private int serviceOverTimeCount = 0;
    private int valid_end_time = 0;
    private StringBuffer hourSB = new StringBuffer();
    private StringBuffer minuteSB = new StringBuffer();
    private StringBuffer secondSB = new StringBuffer();
    private boolean isTimeout = false;
    private ConsultDialogImpl impl;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private View views;
    private boolean isConsult = true;
    /**
     * Set on the first handled tick, so later show() calls reset the counters without posting a
     * second chain.
     */
    private boolean isInto = false;
    private ImageView iv_triangle;


    /**
     * Unlike the other timer, nothing is posted here; the first tick waits for show().
     */
    public ConsultTimerDialogS(Context context, ConsultDialogImpl ConsultDialog) {
        this.context = context;
        this.impl = ConsultDialog;
        initDialog();
    }

    private void initDialog() {
        timerDialog = new Dialog(context, R.style.MaterialDialogSheetS);
        timerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(context, R.layout.pop_live_consulting, null);
        tv_time_now = view.findViewById(R.id.tv_time_now);
        tv_time_over = view.findViewById(R.id.tv_time_over);
        iv_triangle = view.findViewById(R.id.iv_triangle);
        tv_stop = view.findViewById(R.id.tv_stop);
        views = view.findViewById(R.id.view);
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);

        // The stop button and triangle are hidden; ll_2 is left as laid out until the first
        // warning makes it visible.
        views.setVisibility(View.VISIBLE);
        ll_1.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        iv_triangle.setVisibility(View.GONE);
        timerDialog.setContentView(view);
        timerDialog.setCancelable(true);
        timerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The window is sized 160 by 160 dp, its width is set again through the attributes, and it
        // is raised 15 dp from the bottom-right corner.
        timerDialog.getWindow().setLayout(ViewUtil.dp2px(context, 160), ViewUtil.dp2px(context, 160));
        WindowManager.LayoutParams params = timerDialog.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(context, 160);
        params.y = ViewUtil.dp2px(context, 15);
        timerDialog.getWindow().setAttributes(params);
        timerDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    public void show(int consulted_time, int consult_time, int over_time, int valid_end_time) {
        // consulted_time becomes the target and consult_time the elapsed seconds; minute can
        // exceed 59 here, and later ticks fold it into hours.
        targetTime = consulted_time;
        serviceTimeCount = consult_time;
        this.valid_end_time = valid_end_time;
        minute = serviceTimeCount / 60;
        second = serviceTimeCount % 60;
        // If elapsed already meets or passes the target, the first tick calls stop(false), shows
        // the end text and posts nothing more.
        if (!isInto)
            handler.sendEmptyMessage(COUNT_DOWN);
        timerDialog.show();
    }

    public void dismiss() {
        handler = null;
        timerDialog.dismiss();
    }


    /**
     * Total seconds the session may run; show() sets it, and every tick compares it with
     * serviceTimeCount.
     */
    int targetTime;

    /**
     * 计时
     */
    private void timeKeeping() {
        second++;
        // serviceTimeCount is the elapsed seconds and advances together with the clock digits on
        // every tick.
        serviceTimeCount++;

        // Remaining seconds are the target minus elapsed. The warning fires on the first tick
        // within the last 180 s (isTimeout is set after that tick) and stop on the first tick at
        // or past the target.
        if (!isTimeout && targetTime - serviceTimeCount <= 180 && targetTime - serviceTimeCount > 0)
            showDialogDate("三分钟");
        else if (targetTime - serviceTimeCount <= 0)
            impl.stop(false);
        // Example with target 600: at elapsed 420 there are 180 s left, so the warning shows and
        // 180 is stored; at 425 the stored value is 175, and at 600 stop(false) fires and 0 is
        // stored.
        if (targetTime - serviceTimeCount <= 180)
            serviceOverTimeCount = targetTime - serviceTimeCount;
        if (second >= 60) {
            second -= 60;
            minute++;
        }
        if (minute >= 60) {
            minute -= 60;
            hour++;
        }

        // Zero-padded as in the other timer: values below 10 get a leading 0, and hours of 10 or
        // more print in full.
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
     * Shows a notice with only a confirm button whose message ends with title, then reveals the
     * ll_2 row.
     */
    private void showDialogDate(final String title) {
        DialogUtils.showStyleDialog(context, "提示",
                "距离服务结束还剩" + title, "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        ll_2.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the creating thread's Looper; handleMessage reads the handler field, so once
     * dismiss() sets it to null, the pending tick is dropped and no new tick is posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null)
                switch (msg.what) {
                    case COUNT_DOWN:
                        isInto = true;
                        if (isConsult) {
                            timeKeeping();
                            tv_time_now.setText(hourSB.toString() + ":" + minuteSB.toString() + ":" + secondSB.toString());
                            // The value is positive only within the last 180 s, so isTimeout turns
                            // true on the warning tick and the row counts down; zero or a negative
                            // value shows the end text instead.
                            if (serviceOverTimeCount > 0) {
                                isTimeout = true;
                                overHourSB.setLength(0);
                                overSecondSB.setLength(0);
                                overMinuteSB.setLength(0);
                                if (serviceOverTimeCount / 3600 >= 10) {
                                    overHourSB.append(serviceOverTimeCount / 3600);
                                } else {
                                    overHourSB.append("0");
                                    overHourSB.append("" + serviceOverTimeCount / 3600);
                                }

                                // Minutes are n/60 with no modulo, which is enough here because n
                                // is at most 180; for example, 125 shows 00:02:05.
                                if (serviceOverTimeCount / 60 >= 10) {
                                    overMinuteSB.append(serviceOverTimeCount / 60);
                                } else {
                                    overMinuteSB.append("0");
                                    overMinuteSB.append(serviceOverTimeCount / 60);
                                }
                                if (serviceOverTimeCount % 60 >= 10) {
                                    overSecondSB.append(serviceOverTimeCount % 60);
                                } else {
                                    overSecondSB.append("0");
                                    overSecondSB.append(serviceOverTimeCount % 60);
                                }

                                tv_time_over.setText(overHourSB.toString() + ":" + overMinuteSB.toString() + ":" + overSecondSB.toString());
                            } else {
                                tv_time_over.setText("服务已结束");
                            }
                            // The chain ends on the tick where elapsed reaches the target, the same
                            // tick that calls stop(false).
                            if (serviceTimeCount < targetTime)
                                handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                        }
                        break;
                }
        }
    };
}
