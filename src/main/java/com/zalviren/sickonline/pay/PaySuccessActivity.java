/*
 * Shows a paid order's payment method and order number, passed in as intent extras by
 * startActivity, and offers to close the last two screens in the app's shared activity list,
 * optionally then opening the order's detail page in a web view.
 */
package com.zalviren.sickonline.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import java.util.ArrayList;

public class PaySuccessActivity extends BaseActivity {


    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;
    @BindView(R.id.order_no_tv)
    TextView orderNoTv;
    @BindView(R.id.go_detail_btn)
    Button goDetailBtn;
    @BindView(R.id.go_home_btn)
    Button goHomeBtn;

    private String payType;
    private String orderId;

    /**
     * 启动方法
     */
    public static void startActivity(Context context, String payType, String orderId) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysucces);
        ButterKnife.bind(this);
        // A missing extra is null here, and string concatenation prints it as "null" after the
        // label prefix.
        payType = getIntent().getStringExtra("payType");
        orderId = getIntent().getStringExtra("orderId");
        payTypeTv.setText("支付方式：" + payType);
        orderNoTv.setText("订单号：" + orderId);
    }

    @OnClick({R.id.back_iv, R.id.go_detail_btn, R.id.go_home_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.go_detail_btn:
                // The screens are closed before the web view starts, and the order id goes into
                // the detail page address as its id query parameter.
                finishLastTwoPage();
                WebViewActivity.startActivity(PaySuccessActivity.this,
                        "http://app.example/doctor_online/h5/wap/tmpl/account/order_detail.html?id=" + orderId);
                break;
            case R.id.go_home_btn:
                finishLastTwoPage();
                break;
        }
    }

    /**
     * 关闭最后两个activity
     */
    private void finishLastTwoPage() {
        // Only the last two indices are finished: with five entries, i = 3 and 4; with one entry
        // only index 0; an empty list finishes nothing.
        ArrayList<BaseActivity> activitys = MainApplication.activitys;
        for (int i = 0; i < activitys.size(); i++) {
            if (i == activitys.size() - 2 || i == activitys.size() - 1) {
                BaseActivity activity = activitys.get(i);
                activity.finish();
            }
        }
    }
}
