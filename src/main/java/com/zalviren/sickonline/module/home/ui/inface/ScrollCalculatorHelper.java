/*
 * Decides which list video should play once a RecyclerView stops scrolling. onScroll must be fed
 * the visible item range as scrolling proceeds, because playVideo bounds its search with that
 * stored range. When the scroll goes idle, the topmost fully visible player whose vertical center
 * falls inside [rangeTop, rangeBottom] on screen becomes the target. Every other player that is
 * not in its normal state is released, and the target is started unless it is already playing or
 * preparing.
 */
package com.zalviren.sickonline.module.home.ui.inface;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表滑动时自动播放: 停下后播放完整显示且位于中间区域 [rangeTop, rangeBottom] 的播放器, 其余的释放
 */
public class ScrollCalculatorHelper {
    /**
     * View id looked up inside each row to find its player.
     */
    private int playId;
    /**
     * Screen y bounds, in pixels, that a player's center must lie between.
     */
    private int rangeTop;
    private int rangeBottom;
    private int firstVisible;
    private int lastVisible;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    /**
     * Only the idle state triggers a decision; dragging and settling are ignored.
     */
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        firstVisible = firstVisibleItem;
        // Takes the larger of the reported last item and first + count - 1. For example, first 3,
        // last 5 and count 4 give max(5, 6) = 6.
        lastVisible = Math.max(lastVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }

    private void playVideo(RecyclerView view) {
        StandardGSYVideoPlayer target = null;
        // Checks no more children than the stored range covers; with first 3 and last 6 that is 4,
        // capped by how many children are actually attached.
        int count = Math.min(view.getChildCount(), lastVisible - firstVisible + 1);
        for (int i = 0; i < count; i++) {
            StandardGSYVideoPlayer player = findPlayer(view.getChildAt(i));
            // target == null keeps the first match in child order, which is the topmost qualifying
            // row.
            if (player != null && target == null && isInRange(player)) {
                target = player;
            }
        }
        // Scans every attached child, not just the bounded count, so players outside the stored
        // range are also released.
        for (int i = 0; i < view.getChildCount(); i++) {
            StandardGSYVideoPlayer player = findPlayer(view.getChildAt(i));
            if (player != null && player != target
                    && player.getCurrentPlayer().getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_NORMAL) {
                // Players already in the normal state are skipped, which avoids releasing idle
                // players again.
                player.getCurrentPlayer().release();
            }
        }
        if (target != null) {
            int state = target.getCurrentPlayer().getCurrentState();
            // Skipping the playing and preparing states keeps a video that is already running from
            // being restarted on every idle event.
            if (state != StandardGSYVideoPlayer.CURRENT_STATE_PLAYING && state != StandardGSYVideoPlayer.CURRENT_STATE_PREPAREING) {
                target.startPlayLogic();
            }
        }
    }

    private StandardGSYVideoPlayer findPlayer(View child) {
        // Rows without a view carrying playId return null and are ignored by both loops.
        return child == null ? null : child.findViewById(playId);
    }

    private boolean isInRange(StandardGSYVideoPlayer player) {
        Rect rect = new Rect();
        boolean visible = player.getLocalVisibleRect(rect);
        // The player counts as fully visible only when its visible rect starts at its top (0) and
        // ends at its full height; a partly clipped player is rejected.
        if (!visible || rect.top != 0 || rect.bottom != player.getHeight()) {
            return false;
        }
        int[] location = new int[2];
        player.getLocationOnScreen(location);
        // Screen y of the player's middle. For example, a top at 800 and a height of 400 give
        // 1000, which is accepted only if rangeTop <= 1000 <= rangeBottom.
        int center = location[1] + player.getHeight() / 2;
        return center >= rangeTop && center <= rangeBottom;
    }
}
