/*
 * Stand-in for the TwinklingRefreshLayout library (not served): a container around one scrolling child.
 * Pulling down while the child is at its top (or startRefresh()) shows the header and calls onRefresh;
 * pulling up while it is at its bottom (or startLoadMore()) shows the footer and calls onLoadMore;
 * finishRefreshing() and finishLoadmore() hide them again.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends RelativeLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private final int headHeight;
    private final int maxPullHeight;
    private final int bottomHeight;
    private final int touchSlop;
    private View childView;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pullMode = PULL_NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headHeight = (int) (60 * density);
        maxPullHeight = (int) (120 * density);
        bottomHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childView = getChildAt(0);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerParams.addRule(ALIGN_PARENT_TOP);
        addView(headerContainer, 0, headerParams);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomContainer, 0, bottomParams);
        if (headerView == null) {
            setHeaderView(new SinaRefreshView(getContext()));
        }
        if (bottomView == null) {
            setBottomView(new LoadingView(getContext()));
        }
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headerContainer.removeAllViews();
        headerContainer.addView(header.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight, Gravity.BOTTOM));
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomContainer.removeAllViews();
        bottomContainer.addView(bottom.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight, Gravity.TOP));
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        setHeaderOffset(headHeight);
        headerView.startAnim();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (refreshing || loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        setBottomOffset(bottomHeight);
        bottomView.startAnim();
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        setHeaderOffset(0);
        headerView.reset();
    }

    public void finishLoadmore() {
        loadingMore = false;
        setBottomOffset(0);
        bottomView.reset();
    }

    /**
     * The header height and the content offset jump straight to the given value, both while
     * pulling and on release; the library animates the header open and closed.
     */
    private void setHeaderOffset(int height) {
        headerContainer.getLayoutParams().height = height;
        headerContainer.requestLayout();
        childView.setTranslationY(height);
    }

    private void setBottomOffset(int height) {
        bottomContainer.getLayoutParams().height = height;
        bottomContainer.requestLayout();
        childView.setTranslationY(-height);
    }

    private int pullModeFor(float dy) {
        if (refreshing || loadingMore) {
            return PULL_NONE;
        }
        if (dy > touchSlop && !childView.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && enableLoadmore && !childView.canScrollVertically(1)) {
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
                if (pullMode == PULL_DOWN) {
                    int height = (int) Math.min(Math.max(dy / 2, 0), maxPullHeight);
                    setHeaderOffset(height);
                    headerView.onPullingDown(height / (float) headHeight);
                } else if (pullMode == PULL_UP) {
                    int height = (int) Math.min(Math.max(-dy / 2, 0), maxPullHeight);
                    setBottomOffset(height);
                    bottomView.onPullingUp(height / (float) bottomHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullMode == PULL_DOWN) {
                    if (headerContainer.getLayoutParams().height >= headHeight) {
                        startRefresh();
                    } else {
                        finishRefreshing();
                    }
                } else if (pullMode == PULL_UP) {
                    if (bottomContainer.getLayoutParams().height >= bottomHeight) {
                        startLoadMore();
                    } else {
                        finishLoadmore();
                    }
                }
                pullMode = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
