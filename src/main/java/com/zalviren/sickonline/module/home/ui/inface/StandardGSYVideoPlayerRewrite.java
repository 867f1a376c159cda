/*
 * Extends the GSY standard video player so the bottom control bar stays hidden while preparing,
 * playing, buffering and paused. While playing it also hides the top bar and the start button.
 * onClickUiToggle, which runs on a tap, uses the top container's visibility as the toggle state
 * and switches between each state's "clear" and "show" variants. For the playing state it uses
 * changeUiToPlayingShows, so a tap brings the start button back.
 */
package com.zalviren.sickonline.module.home.ui.inface;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class StandardGSYVideoPlayerRewrite extends StandardGSYVideoPlayer {
    public StandardGSYVideoPlayerRewrite(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayerRewrite(Context context) {

        super(context);
    }

    public StandardGSYVideoPlayerRewrite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Applied after the superclass call, so these visibilities override whatever the
        // superclass set.
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // With the top bar, bottom bar and start button all hidden, entering playback shows no
        // controls.
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
    }

    /**
     * Not an override; only onClickUiToggle calls it. It calls the superclass playing-show
     * directly, bypassing the override above, so the top container keeps the superclass visibility
     * while the start button is shown.
     */
    protected void changeUiToPlayingShows() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);

    }

    @Override
    protected void changeUiToPlayingClear() {
        Debuger.printfLog("changeUiToPlayingClear");
        // The shared clear step runs first, and then the thin bottom progress bar is hidden as
        // well.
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
    @Override
    protected void onClickUiToggle() {

            // In locked fullscreen a tap only reveals the lock button and skips every state
            // toggle.
            if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
                setViewShowState(mLockScreen, VISIBLE);
            } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
                if (mTopContainer != null) {
                    // A visible top container means the controls are showing, so a tap clears
                    // them; otherwise it shows them. If the container is null, the tap does
                    // nothing.
                    if (mTopContainer.getVisibility() == VISIBLE) {
                        changeUiToPrepareingClear();
                    } else {
                        changeUiToPreparingShow();
                    }
                }
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                if (mTopContainer != null) {
                    if (mTopContainer.getVisibility() == VISIBLE) {
                        changeUiToPlayingClear();
                    } else {
                        changeUiToPlayingShows();
                    }
                }
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                if (mTopContainer != null) {
                    if (mTopContainer.getVisibility() == VISIBLE) {
                        changeUiToPauseClear();
                    } else {
                        changeUiToPauseShow();
                    }
                }
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                if (mTopContainer != null) {
                    if (mTopContainer.getVisibility() == VISIBLE) {
                        changeUiToCompleteClear();
                    } else {
                        changeUiToCompleteShow();
                    }
                }
            } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                if (mTopContainer != null) {
                    if (mTopContainer.getVisibility() == VISIBLE) {
                        changeUiToPlayingBufferingClear();
                    } else {
                        changeUiToPlayingBufferingShow();
                    }
                }
            }

    }

}
