/*
 * Stand-in for SmartRefreshLayout v1 (not served): a container around one scrolling child with a text
 * header and footer. Pulling down at the child's top (or autoRefresh()) calls OnRefreshListener, pulling
 * up at its bottom (or autoLoadMore()) calls OnLoadMoreListener; finishRefresh()/finishLoadMore() end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final TextView headerView;
    private final TextView footerView;
    private final int triggerHeight;
    private final int touchSlop;
    private View contentView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pullMode = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
    }

    private TextView createIndicator(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setVisibility(INVISIBLE);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight, Gravity.TOP));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight, Gravity.BOTTOM));
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * The header is shown fully in one step and the listener is called at once, on the caller's
     * thread, whereas the library first animates the header into view and only then starts the
     * refresh.
     */
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        showHeader(triggerHeight, "正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    public boolean autoLoadMore() {
        if (refreshing || loading || !contentFull() && !loadMoreWhenContentNotFull) {
            return false;
        }
        loading = true;
        showFooter(triggerHeight, "正在加载...");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        showHeader(0, "");
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        showFooter(0, "");
        return this;
    }

    private boolean contentFull() {
        return contentView.canScrollVertically(-1) || contentView.canScrollVertically(1);
    }

    private void showHeader(int offset, String text) {
        headerView.setText(text);
        headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        headerView.setTranslationY(offset - triggerHeight);
        contentView.setTranslationY(offset);
    }

    private void showFooter(int offset, String text) {
        footerView.setText(text);
        footerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footerView.setTranslationY(triggerHeight - offset);
        contentView.setTranslationY(-offset);
    }

    private int pullModeFor(float dy) {
        if (refreshing || loading) {
            return PULL_NONE;
        }
        if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && !contentView.canScrollVertically(1) && (loadMoreWhenContentNotFull || contentFull())) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pullMode = pullModeFor(ev.getY() - downY);
                return pullMode != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullMode = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullMode == PULL_NONE) {
                    pullMode = pullModeFor(dy);
                }
                int offset = (int) Math.min(Math.abs(dy) / 2, triggerHeight * 2);
                if (pullMode == PULL_DOWN) {
                    showHeader(offset, offset >= triggerHeight ? "释放立即刷新" : "下拉可以刷新");
                } else if (pullMode == PULL_UP) {
                    showFooter(offset, offset >= triggerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reached = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - downY) / 2 >= triggerHeight;
                if (pullMode == PULL_DOWN) {
                    showHeader(0, "");
                    if (reached) {
                        autoRefresh();
                    }
                } else if (pullMode == PULL_UP) {
                    showFooter(0, "");
                    if (reached) {
                        autoLoadMore();
                    }
                }
                pullMode = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
