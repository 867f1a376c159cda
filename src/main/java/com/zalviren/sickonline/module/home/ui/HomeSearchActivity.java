/*
 * Hosts a SearchFragment, which init places into search_container with replace, so any fragment
 * already there is swapped out.
 */
package com.zalviren.sickonline.module.home.ui;

import android.os.Bundle;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.module.search.ui.SearchFragment;

/**
 * Description : 首页-搜索
 */

public class HomeSearchActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, new SearchFragment()).commit();
    }
}
