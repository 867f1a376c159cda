/*
 * Grid layout manager that refuses vertical scrolling, so the RecyclerView never scrolls
 * vertically itself and vertical drags can reach an enclosing scroller.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局，RecyclerView按全部条目的高度显示，不在内部竖向滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
