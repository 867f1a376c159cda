/*
 * A ScrollView that passes each scroll change on to at most one listener, registered through
 * setOnScrollChanged.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView（科普页用来在Tab滚出屏幕时显示悬浮Tab）
 */
public class ScienceScrollview extends ScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public ScienceScrollview(Context context) {
        super(context);
    }

    public ScienceScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the previous one, and passing null stops the callbacks.
     */
    public void setOnScrollChanged(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the view's own scroll handling finishes before the
        // listener sees the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
