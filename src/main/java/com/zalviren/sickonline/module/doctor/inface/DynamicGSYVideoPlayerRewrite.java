/*
 * Narrows StandardGSYVideoPlayer's control display. Each UI-state override first lets the parent
 * set visibility, then forces selected widgets (start button, top or bottom container, bottom
 * progress bar) to INVISIBLE. Taps that would toggle the controls go to a callback registered with
 * setDynamicClickListener instead. That listener must be set before the first tap reaches
 * onClickUiToggle.
 */
package com.zalviren.sickonline.module.doctor.inface;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class DynamicGSYVideoPlayerRewrite extends StandardGSYVideoPlayer {


    /**
     * Target of onClickUiToggle; it stays null until setDynamicClickListener is called.
     */
    private onDynamicClickListener listener;
    public DynamicGSYVideoPlayerRewrite(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DynamicGSYVideoPlayerRewrite(Context context) {
        super(context);
    }

    public DynamicGSYVideoPlayerRewrite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Hiding runs after the super call because the parent sets widget visibility for the
        // state; reversing the order would let the parent show the bottom container again.
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
    }

    /**
     * Not an override; it hides the start button and bottom container but, unlike
     * changeUiToPlayingShow, leaves mTopContainer as the parent left it.
     */
    protected void changeUiToPlayingShows() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);

    }

    @Override
    protected void changeUiToPlayingClear() {
        Debuger.printfLog("changeUiToPlayingClear");
        // Skips super.changeUiToPlayingClear and uses changeUiToClear directly, then also hides
        // the bottom progress bar.
        changeUiToClear();
        setViewShowState(mBottomProgressBar, INVISIBLE);

    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    // Taps are handed to the listener instead of toggling the controls
    @Override
    protected void onClickUiToggle() {
        listener.onClick();
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setDynamicClickListener(onDynamicClickListener listener) {
        this.listener = listener;
    }

    public  interface onDynamicClickListener {
        void onClick();

    }


}
