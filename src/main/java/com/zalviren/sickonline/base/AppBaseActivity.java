package com.zalviren.sickonline.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import butterknife.ButterKnife;

/**
 * 页面基类: 设置布局并绑定控件, 然后依次调用 init → initView → initData → initListener
 */
public abstract class AppBaseActivity extends BaseActivity {

    protected Handler handler = new Handler();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomDensity(isAdaptUiByHeight() ? "height" : "width");
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        init(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected void init(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
