/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see AVRootView. One video slot of
 * the room view: black while it shows someone's video (nothing is drawn into it), see-through while empty. */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AVVideoView extends View {
    private String identifier;
    private int srcType;
    private VideoListener videoListener;
    private GestureDetector gestureDetector;

    public AVVideoView(Context context) {
        super(context);
    }

    /**
     * Whether the picture turns with the sender's camera: a renderer option, nothing is rendered here.
     */
    public void setRotate(boolean rotate) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * @return the account whose video this slot shows, null when empty
     */
    public String getIdentifier() {
        return identifier;
    }

    public int getPosLeft() {
        return getLeft();
    }

    public int getPosTop() {
        return getTop();
    }

    public int getPosWidth() {
        return getWidth();
    }

    public int getPosHeight() {
        return getHeight();
    }

    int getSrcType() {
        return srcType;
    }

    void show(String identifier, int srcType) {
        this.identifier = identifier;
        this.srcType = srcType;
        setBackgroundColor(identifier == null ? Color.TRANSPARENT : Color.BLACK);
    }

    VideoListener getVideoListener() {
        return videoListener;
    }
}
