/*
 * Shows the splash layout, then after 1500 ms opens MainActivity and closes itself.
 */
package com.zalviren.sickonline.module.main;

import android.os.Bundle;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;

/**
 * 启动页: 显示片刻后进入首页
 */
public class StartActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Posts the delayed switch through the inherited handler rather than blocking init.
        handler.postDelayed(() -> {
            startActivity(MainActivity.class);
            // Finishing removes the splash from the back stack, so pressing back from the main
            // screen does not return here.
            finish();
        }, 1500);
    }
}
