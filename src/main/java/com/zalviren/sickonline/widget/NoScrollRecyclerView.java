/*
 * A RecyclerView that lays out all its items at full height and leaves scrolling to an outer
 * scrolling parent.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 展开全部条目、自身不滚动的RecyclerView，滚动交给外层的NestedScrollView
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, the list does not take part in the scroll gestures that the
        // outer NestedScrollView should handle.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with the largest MeasureSpec size lets the layout manager measure every item
        // rather than a viewport's worth.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
