/*
 * Collects free-text feedback and sends it to the server. onCreate inflates the layout, binds the
 * views and sets the title. The back icon closes the screen. Submit rejects empty text, posts the
 * text as "feedback" and closes the screen only after a successful response.
 */
package com.zalviren.sickonline.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Binding must follow setContentView, since the views it looks up exist only after the
        // layout is inflated.
        ButterKnife.bind(this);
        titleTv.setText("意见反馈");
    }

    @OnClick({R.id.back_iv,  R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    //提交
    private void submit() {
        String feed_back = contentEt.getText().toString();
        // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces passes and
        // is sent.
        if (TextUtils.isEmpty(feed_back))
            showToast("请输入反馈内容");
        else {
            Map<String, String> params = new HashMap<>();
            params.put("feedback", feed_back);
            showProgress();
            NetworkManager.INSTANCE.post("http://backend.example/doctor_online/commonRequest.action?actionName=?", params, new OnRequestCallBack() {
                @Override
                public void onOk(String response) {
                    hideProgress();
                    showToast("提交成功");
                    // On success the screen closes; on an error the typed text stays so the user
                    // can retry.
                    finish();
                }

                @Override
                public void onError(int code, String errorMessage) {
                    hideProgress();
                    showToast(errorMessage);
                }
            });
        }
    }

}
