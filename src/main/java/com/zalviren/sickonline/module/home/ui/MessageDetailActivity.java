/*
 * Displays one system message passed in through the launching Intent: it binds the title,
 * formatted push time and content to three text views during init. The caller must put a
 * SystemMessageItemBean under the key "system_message_bean" before starting this activity.
 */
package com.zalviren.sickonline.module.home.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.module.home.bean.SystemMessageItemBean;
import com.zalviren.sickonline.utils.DateUtils;

/**
 * 系统消息详情
 */
public class MessageDetailActivity extends AppBaseActivity {
    @BindView(R.id.message_detail_title_tv)
    TextView titleTv;
    @BindView(R.id.message_detail_time_tv)
    TextView timeTv;
    @BindView(R.id.message_detail_content_tv)
    TextView contentTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra yields null here, and the next line would fail on it.
        SystemMessageItemBean bean = getIntent().getParcelableExtra("system_message_bean");
        titleTv.setText(bean.getTitle());
        // The push time is rendered as year-month-day hour:minute, for example 2-digit month and
        // 24-hour clock.
        timeTv.setText(DateUtils.convertToString(bean.getPushTime(), "yyyy-MM-dd HH:mm"));
        contentTv.setText(bean.getContent());
    }
}
