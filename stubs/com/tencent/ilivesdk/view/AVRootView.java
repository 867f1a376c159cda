/* Stand-in for the Tencent iLive SDK's room view (com.tencent.ilivesdk, not served). The real one renders the
 * room's video streams with OpenGL; here it is a plain FrameLayout with 10 video slots (AVVideoView): slot 0 fills
 * the view, slots 1-9 are the small windows, stacked from the top along one edge with the margins, size and
 * spacing set on it. Slots show the videos ILiveRoomManager hands over (only the own camera: no stream arrives from
 * others), and the listeners run when the view is attached to a window (its surface is created). */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private static final int VIEW_COUNT = 10;
    private static final int GRAVITY_RIGHT = 2;

    private final AVVideoView[] views = new AVVideoView[VIEW_COUNT];
    private boolean localFullScreen = true;
    private int subGravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int subWidth;
    private int subHeight;
    private onSurfaceCreatedListener surfaceCreatedListener;
    private onSubViewCreatedListener subViewCreatedListener;

    public interface onSurfaceCreatedListener {
        void onSurfaceCreated();
    }

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < VIEW_COUNT; i++) {
            views[i] = new AVVideoView(context);
            views[i].show(null, 0);
            addView(views[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        layoutSubViews();
    }

    /**
     * @param fullScreen true: the own video takes slot 0 when it is free; false: a small window
     */
    public void setLocalFullScreen(boolean fullScreen) {
        localFullScreen = fullScreen;
    }

    /**
     * @param gravity 2 puts the small windows along the right edge, any other value along the left
     */
    public void setGravity(int gravity) {
        subGravity = gravity;
        layoutSubViews();
    }

    public void setSubMarginX(int px) {
        subMarginX = px;
        layoutSubViews();
    }

    public void setSubMarginY(int px) {
        subMarginY = px;
        layoutSubViews();
    }

    public void setSubPadding(int px) {
        subPadding = px;
        layoutSubViews();
    }

    public void setSubWidth(int px) {
        subWidth = px;
        layoutSubViews();
    }

    public void setSubHeight(int px) {
        subHeight = px;
        layoutSubViews();
    }

    /**
     * Whether the picture follows the device's orientation: a renderer option, nothing is rendered here.
     */
    public void setAutoOrientation(boolean auto) {
    }

    public void setSurfaceCreateListener(onSurfaceCreatedListener listener) {
        surfaceCreatedListener = listener;
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subViewCreatedListener = listener;
    }

    /**
     * @return the slot, null when index is out of range
     */
    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < VIEW_COUNT ? views[index] : null;
    }

    /**
     * @return the slot showing identifier's video of srcType, -1 when none
     */
    public int findUserViewIndex(String identifier, int srcType) {
        for (int i = 0; i < VIEW_COUNT; i++) {
            if (identifier != null && identifier.equals(views[i].getIdentifier()) && views[i].getSrcType() == srcType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exchanges the videos the two slots show.
     */
    public void swapVideoView(int first, int second) {
        AVVideoView a = getViewByIndex(first);
        AVVideoView b = getViewByIndex(second);
        if (a == null || b == null) {
            return;
        }
        String id = a.getIdentifier();
        int srcType = a.getSrcType();
        a.show(b.getIdentifier(), b.getSrcType());
        b.show(id, srcType);
    }

    /**
     * Shows identifier's video in slot 0 if it is free and the own video goes full screen, else in the first free
     * small window.
     */
    public void renderVideoView(String identifier, int srcType) {
        int index = localFullScreen && views[0].getIdentifier() == null ? 0 : -1;
        for (int i = 1; index < 0 && i < VIEW_COUNT; i++) {
            if (views[i].getIdentifier() == null) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        views[index].show(identifier, srcType);
        VideoListener listener = views[index].getVideoListener();
        if (listener != null) {
            listener.onHasVideo(identifier, srcType);
        }
    }

    /**
     * Empties the slot showing identifier's video of srcType.
     */
    public void closeUserView(String identifier, int srcType, boolean refresh) {
        int index = findUserViewIndex(identifier, srcType);
        if (index < 0) {
            return;
        }
        views[index].show(null, 0);
        VideoListener listener = views[index].getVideoListener();
        if (listener != null) {
            listener.onNoVideo(identifier, srcType);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedListener != null) {
            surfaceCreatedListener.onSurfaceCreated();
        }
        if (subViewCreatedListener != null) {
            subViewCreatedListener.onSubViewCreated();
        }
    }

    private void layoutSubViews() {
        int edge = subGravity == GRAVITY_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        for (int i = 1; i < VIEW_COUNT; i++) {
            LayoutParams lp = new LayoutParams(subWidth, subHeight, Gravity.TOP | edge);
            lp.topMargin = subMarginY + (i - 1) * (subHeight + subPadding);
            lp.leftMargin = subMarginX;
            lp.rightMargin = subMarginX;
            views[i].setLayoutParams(lp);
        }
    }
}
