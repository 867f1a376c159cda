/*
 * Stand-in for GSYVideoPlayer (not served): the standard player's control states, i.e. which of the title bar,
 * bottom bar, start button, cover, thin progress bar and full-screen lock are shown in each player state, and a
 * tap toggling between the shown and the cleared controls.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Most changeUiTo methods set all six controls at once through showControls, and in the show
 * states the full-screen lock appears only when the player is full screen and needs the lock; the
 * library's standard player also shows a loading indicator while preparing and buffering, which
 * this stub has no view for.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int lockVisibility() {
        return mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE;
    }

    private void showControls(int top, int bottom, int start, int thumb, int bottomProgress, int lock) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, lock);
    }

    @Override
    protected void changeUiToNormal() {
        showControls(VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        showControls(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, lockVisibility());
    }

    @Override
    protected void changeUiToPrepareingClear() {
        showControls(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, lockVisibility());
    }

    @Override
    protected void changeUiToPlayingClear() {
        changeUiToClear();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, lockVisibility());
    }

    @Override
    protected void changeUiToPauseClear() {
        changeUiToClear();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        showControls(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, lockVisibility());
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        showControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, lockVisibility());
    }

    @Override
    protected void changeUiToCompleteClear() {
        showControls(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, GONE);
    }

    @Override
    protected void changeUiToClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        boolean shown = mTopContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (shown) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if (shown) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
        }
    }
}
