/*
 * Shows the consultation text, either dictated in SearchFragment or typed here, sends it for
 * matching and runs a 60-second countdown dialog while it waits. A match click sends the request
 * and calls showProgress, whose Timer lowers the shared time field once per second. A
 * SearchSuccessEvent on the bus stops the countdown, hides the dialog and lists the returned
 * doctor; if the count reaches zero first, the no-match text is shown instead. Every Timer is kept
 * in timerList so that clicks and onDestroy can cancel them all.
 */
package com.zalviren.sickonline.module.search.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.module.search.adapter.SearchDoctorItemAdapter;
import com.zalviren.sickonline.module.search.bean.SearchResultInfoBean;
import com.zalviren.sickonline.module.search.event.SearchSuccessEvent;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.ViewUtil;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordInputActivity extends AppBaseActivity {
    @BindView(R.id.search_content_edt)
    EditText contentEdt;
    @BindView(R.id.match_btn)
    Button matchBtn;
    @BindView(R.id.result_doctor_recycler)
    NoScrollRecyclerView doctorRecycler;
    @BindView(R.id.result_no_match_tv)
    TextView noMatchTv;

    /**
     * The Timer from the latest showProgress call; the success handler cancels only this one.
     */
    private Timer timer;
    /**
     * Remaining seconds, shared by the timer thread and the main thread; the value 60 also marks
     * that no count is running, which decides whether a click sends a new request.
     */
    private int time = 60;//匹配只有60s

    private ProgressDialog loadingDialog;
    private TextView loading_tv;

    private String voice_word;
    private View dialogLayout;
    private SearchDoctorItemAdapter adapter;
    private String content;
    private List<Timer> timerList = new ArrayList<>();

    /**
     * Runs on the main thread for each SearchSuccessEvent posted to the default bus. The list is
     * cleared first, so only the single bean carried by the event is shown, and the 为您推荐 text set
     * on the button makes later match clicks do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchSuccessEvent event) {
        LogCatUtil.e("gaohua", "收到消息--match--success");
        adapter.clear();
        if (time > 0 && timer != null) {
            timer.cancel();
            time = 60;
        }
        hide();
        showToast("匹配成功！");
        matchBtn.setText("为您推荐");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.gray));
        // A 1000 dp radius is far beyond the button height, so the gray background draws with
        // fully rounded ends.
        drawable.setCornerRadius(ViewUtil.dp2px(this, 1000f));
        matchBtn.setBackground(drawable);
        SearchResultInfoBean infoBean = event.getInfoBean();
        adapter.add(infoBean);

    }

    @Override
    public boolean isAdaptUiByHeight() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_input;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The guard keeps the same subscriber from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogCatUtil.e("gaohua", "注册了=====");
            EventBus.getDefault().register(this);
        }
        voice_word = getIntent().getStringExtra("voice_word");
        if (TextUtils.isEmpty(voice_word)) {
            //表示没有图表的录音输入获取，需要手动输入
            contentEdt.setFocusable(true);
            contentEdt.setFocusableInTouchMode(true);//设置是否可以获取焦点
            contentEdt.requestFocus();//请求获取焦点
        } else {
            //输入框禁止输入
            contentEdt.setFocusable(false);
            contentEdt.setFocusableInTouchMode(false);//设置是否可以获取焦点
        }
    }

    @Override
    public void initView() {
        contentEdt.setText(voice_word);
        doctorRecycler.setLayoutManager(new LinearLayoutManager(this));
        doctorRecycler.setVerticalScrollBarEnabled(false);
        doctorRecycler.setAdapter(adapter = new SearchDoctorItemAdapter(this));
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        // Opens the doctor detail page in WebViewActivity, passing the clicked bean's getIde()
        // value as the id parameter.
        adapter.setOnItemClickListener(position -> {
            SearchResultInfoBean infoBean = adapter.getAllData().get(position);
            WebViewActivity.startActivity(this, "http://doctor-app.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + infoBean.getIde());
        });
    }

    @Override
    @OnClick({R.id.match_btn,R.id.consult_edit_iv})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.consult_edit_iv:
                //点击笔图标可以对文本内容进行编辑修改
                contentEdt.setFocusableInTouchMode(true);//设置是否可以获取焦点
                contentEdt.setFocusable(true);
                contentEdt.requestFocus();//请求获取焦点
                break;
            case R.id.match_btn:
                content = contentEdt.getText().toString().trim();
                if (!"为您推荐".equals(matchBtn.getText().toString().trim())) {
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入咨询信息");
                        return;
                    }
                    noMatchTv.setVisibility(View.GONE);
                    doctorRecycler.setVisibility(View.VISIBLE);

                    // Earlier countdowns are stopped first, so only the one that showProgress
                    // starts keeps ticking.
                    for (Timer timer : timerList) {
                        timer.cancel();
                        timer.purge();
                    }
                    // A request is sent only when time is 60. If the dialog was dismissed
                    // mid-count, say at 45, a click restarts the countdown from 45 without sending
                    // the request again.
                    if (time == 60) {
                        showProgress();
                        doMatch();
                    } else {
                        showProgress();
                    }
                }
                break;
        }
    }

    /**
     * Starts a new fixed-rate Timer and shows the loading dialog, which is built on first use and
     * reused afterwards. The first tick runs at once, so 60 becomes 59 immediately. After 60 ticks
     * time is 0, and the next tick hides the dialog, resets time to 60, stops the timer and
     * switches to the no-match view. View updates from the timer thread go through handler.post.
     */
    @Override
    public void showProgress() {
        //表示进入等待状态,表示匹配开始
        timer = new Timer();
        timerList.add(timer);
        if (loadingDialog == null) {
            dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_view_loading, null);
            loading_tv = dialogLayout.findViewById(R.id.loading_tv);
            loadingDialog = new ProgressDialog(this, R.style.transparent_dialog_theme);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The custom layout is set after show, once the dialog has built its own content; a
            // dismiss forwards to onLoadingDismiss.
            loadingDialog.setContentView(dialogLayout);
            loadingDialog.setOnDismissListener(dialog -> onLoadingDismiss());
        }
        loading_tv.setText(time + " s...");
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (time == 0 && timer != null) {
                    hide();//先隐藏,停止计时
                    time = 60;
                    timer.purge();//停止计时
                    timer.cancel();
                    handler.post(() -> {
                        noMatchTv.setVisibility(View.VISIBLE);
                        matchBtn.setText("重新匹配");
                        doctorRecycler.setVisibility(View.GONE);
                    });
                } else {
                    time--;
                    LogCatUtil.e("gaohua", "倒计时 time：" + time);
                    handler.post(() -> loading_tv.setText(time + " s..."));
                }
            }
        }, 0, 1000);
        // Without a base context the dialog is not shown again, although the timer is already
        // scheduled.
        if (getBaseContext() == null) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing before the first showProgress, because the dialog is created there.
     */
    public void hide() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 查询咨询结果
     */
    private void doMatch() {
        // Posts the trimmed content as consultContent. A successful response is only logged,
        // because the doctor is shown when a SearchSuccessEvent arrives. An error shows a toast
        // and leaves the countdown running.
        HashMap<String, String> params = new HashMap<>();
        params.put("consultContent", content);
        NetworkManager.INSTANCE.post("http://doctor-app.example/doctor_online/commonRequest.action?actionName=api.consult.quickConsult", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                LogCatUtil.e("gaohua", "开始匹配:" + response);
            }

            @Override
            public void onError(int code, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and cancels every Timer in timerList, so no event or tick
        // reaches the screen after it is destroyed.
        EventBus.getDefault().unregister(this);
        for (Timer timer : timerList) {
            timer.cancel();
        }
        hide();
        super.onDestroy();
    }
}
