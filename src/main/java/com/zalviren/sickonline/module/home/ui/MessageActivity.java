/*
 * Hosts the message center by placing a HomeMessageFragment into the activity's container during
 * init.
 */
package com.zalviren.sickonline.module.home.ui;

import android.os.Bundle;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;

/**
 * 消息中心
 */
public class MessageActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Uses replace rather than add, so whatever the container held before is swapped out and
        // only this fragment shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_container, new HomeMessageFragment()).commit();
    }
}
