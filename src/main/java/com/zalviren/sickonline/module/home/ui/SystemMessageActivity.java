/*
 * Fills the system_container view with a new SystemMessageFragment, which supplies all of this
 * screen's content.
 */
package com.zalviren.sickonline.module.home.ui;

import android.os.Bundle;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;

public class SystemMessageActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.system_container,new SystemMessageFragment()).commit();
    }
}
