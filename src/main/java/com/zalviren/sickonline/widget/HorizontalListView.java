/*
 * Horizontal scroller that shows every item of a ListAdapter in one LinearLayout row. setAdapter
 * registers an observer, and each change or invalidation rebuilds the whole row, creating a new
 * view per item because no convertView is passed.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表，条目由ListAdapter提供，数据变化时重建
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null; there is no check before registering.
        adapter.registerDataSetObserver(observer);
        fillItems();
    }

    private void fillItems() {
        // Clears old views first; an empty adapter leaves the row empty.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
