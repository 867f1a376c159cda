/* Stand-in for the TwinklingRefreshLayout library (not served): the plain spinner footer shown while loading more. */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends FrameLayout implements IBottomView {
    private final ProgressBar progressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Gets only the pull fraction, unlike the library's footer callback, which also receives the
     * maximum and current footer heights.
     */
    @Override
    public void onPullingUp(float fraction) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void startAnim() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(INVISIBLE);
    }
}
