/*
 * Stand-in for the TwinklingRefreshLayout library (not served): the arrow-and-text pull-down header.
 * Its layout (with the TextView R.id.tv the app styles) is R.layout.tk_sina_refresh_header.
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.zalviren.sickonline.R;

public class SinaRefreshView extends FrameLayout implements IHeaderView {
    private final ImageView arrowView;
    private final ProgressBar loadingView;
    private final TextView refreshTextView;

    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tk_sina_refresh_header, this);
        arrowView = findViewById(R.id.tk_arrow);
        loadingView = findViewById(R.id.tk_loading);
        refreshTextView = findViewById(R.id.tv);
        reset();
    }

    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Takes only the fraction, unlike the library, which also passes the maximum and current
     * header heights and reports the release stage through a separate onPullReleasing callback.
     */
    @Override
    public void onPullingDown(float fraction) {
        refreshTextView.setText(fraction >= 1 ? "释放刷新" : "下拉刷新");
        arrowView.setRotation(fraction >= 1 ? 180 : 0);
    }

    @Override
    public void startAnim() {
        arrowView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        refreshTextView.setText("正在刷新...");
    }

    @Override
    public void reset() {
        arrowView.setRotation(0);
        arrowView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        refreshTextView.setText("下拉刷新");
    }
}
