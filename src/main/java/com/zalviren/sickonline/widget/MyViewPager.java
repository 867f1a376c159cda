/*
 * A ViewPager whose height follows one chosen page. resetHeight stores the position and requests
 * layout, and onMeasure then finds that page through findPage, measures it with unbounded height
 * and fixes its own height to the result. Nothing here listens for page changes, so the height
 * only updates when resetHeight is called.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度跟随当前页内容的ViewPager（放在ScrollView里用），切换页面后调用resetHeight
 */
public class MyViewPager extends ViewPager {
    private int currentPosition;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetHeight(int position) {
        currentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = findPage(currentPosition);
        if (page != null) {
            // An UNSPECIFIED height lets the page report its natural height rather than one capped
            // by a ScrollView parent.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 上次布局时页面按位置横向排列，当前页的left为 position * (宽度 + 页间距)；还没布局过时取第一页
     */
    private View findPage(int position) {
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            if (child.getLeft() == position * (getWidth() + getPageMargin())) {
                return child;
            }
            if (first == null) {
                first = child;
            }
        }
        // Falls back to the first non-decor child, or null when there is none, and onMeasure then
        // keeps the spec it was given.
        return first;
    }
}
