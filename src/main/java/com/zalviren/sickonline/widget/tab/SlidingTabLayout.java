/*
 * A scrolling row of TextView tabs built by setViewPager and kept in step with a ViewPager through
 * one page listener. onPageScrolled stores the page and its fraction for onDraw, which slides the
 * underline between two tabs. onPageSelected recolors the tabs and scrolls the strip so the
 * selected tab is centered. setViewPager has to run before setCurrentTab, which uses the stored
 * pager.
 */
package com.zalviren.sickonline.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;

/**
 * 可横向滚动的标题Tab，和ViewPager联动：点击Tab切换页面，滑动页面时下划线跟随、选中Tab变色
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int textUnselectColor;
    private int textSelectColor;
    private ViewPager viewPager;
    private int currentTab;
    /**
     * scrollPosition and scrollOffset hold the pager's left page and its fraction toward the next
     * page; they change during drags and only onDraw reads them.
     */
    private int scrollPosition;
    private float scrollOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabs();
            View tab = tabsContainer.getChildAt(position);
            // Scroll x that centers the tab: in a 400 px strip, a 100 px tab at left 500 gives 500
            // - 150 = 350; HorizontalScrollView clamps values that are out of range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab container to the full width when the tabs are narrower
        // than the view.
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw unless told otherwise, and the underline is drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        textSelectColor = getResources().getColor(R.color.colorPrimary);
        textUnselectColor = getResources().getColor(R.color.widget_text_main);
        indicatorPaint.setColor(getResources().getColor(R.color.colorPrimary));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        // The container is the only child of the HorizontalScrollView and holds all the tabs.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        // Old tabs are removed, so calling this again with a new title list does not duplicate
        // them.
        tabsContainer.removeAllViews();
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // The loop index is copied to a final local for the click lambda.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Removing first keeps the listener from being registered twice when setViewPager runs
        // again on the same pager.
        vp.removeOnPageChangeListener(pageChangeListener);
        vp.addOnPageChangeListener(pageChangeListener);
        currentTab = vp.getCurrentItem();
        // The underline starts under the pager's current page with no offset.
        scrollPosition = currentTab;
        scrollOffset = 0;
        updateTabs();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // A page change also reaches onPageSelected; calling updateTabs here still recolors when
        // the pager fires no selection callback.
        viewPager.setCurrentItem(currentTab);
        updateTabs();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(scrollPosition);
        // Before any tabs exist there is nothing to underline.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        // Both edges move toward the next tab: at offset 0.5 between a tab spanning 0–100 and one
        // spanning 100–260, the line spans 50–180.
        if (next != null && scrollOffset > 0) {
            left += scrollOffset * (next.getLeft() - left);
            right += scrollOffset * (next.getRight() - right);
        }
        // The line fills the bottom indicatorHeight pixels (2 dp) of the view.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
