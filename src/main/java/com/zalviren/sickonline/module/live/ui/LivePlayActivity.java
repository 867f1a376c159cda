/*
 * Declares an activity on the app base class whose layout id is 0.
 */
package com.zalviren.sickonline.module.live.ui;

import com.zalviren.sickonline.base.AppBaseActivity;

public class LivePlayActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
