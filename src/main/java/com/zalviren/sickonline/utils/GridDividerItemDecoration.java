/*
 * Adds even 8 dp gaps around the items of a RecyclerView laid out by a GridLayoutManager. Any
 * other layout manager makes the cast in getItemOffsets throw.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间隔：每列左右间距相等，行与行之间留空
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridDividerItemDecoration(Context context) {
        space = DpTools.dip2px(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Splits space so that every gap totals the same width. With 3 columns and a space of 24,
        // column 0 gets 24 and 8, column 1 gets 16 and 16, and column 2 gets 8 and 24, so the
        // outer edges and the inner gaps are all 24.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap, and the bottom gap on every item keeps the rows
        // apart; each item is assumed to fill one column.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
