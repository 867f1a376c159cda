/*
 * Footer for TwinklingRefreshLayout pull-up loading: a hint while dragging, and a spinner with
 * loading text once loading starts. The layout calls onPullingUp during the drag, startAnim when
 * loading begins and reset afterwards; the constructor calls reset so the footer starts idle.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.zalviren.sickonline.R;

/**
 * TwinklingRefreshLayout的上拉加载底部：提示文字 + 加载中转圈
 */
public class LoadMoreBottomView extends LinearLayout implements IBottomView {
    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreBottomView(Context context) {
        this(context, null);
    }

    public LoadMoreBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_load_more_bottom, this);
        progressBar = findViewById(R.id.widget_load_more_progress);
        textView = findViewById(R.id.widget_load_more_text);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        // fraction reaches 1 once the drag passes the load threshold, switching the hint to
        // release-to-load.
        textView.setText(fraction >= 1 ? "释放加载更多" : "上拉加载更多");
    }

    @Override
    public void startAnim() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        textView.setText("上拉加载更多");
    }
}
