/*
 * Stand-in for GSYVideoPlayer (not served). The player is a device and renderer, so this is a plain view:
 * it keeps the url, title and options it is given, shows the cover, a title bar, a start button and a bottom
 * bar, and moves through the player states (preparing, playing, paused, released) reporting them through the
 * VideoAllCallBack the code sets. Full screen puts a copy of the player over the activity's content. No media
 * is decoded or shown.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The start button drives clickStartIcon, startPlayLogic and release through setStateAndUi, which
 * picks the subclass's changeUiTo method for the new state, while the manager holds whichever
 * copy, small or full screen, counts as the playing one. Unlike the library, which inflates the
 * player's views from a layout resource, this stub builds them in code in init, so a subclass
 * cannot supply its own layout.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    /**
     * The library also has an error state, which this stub neither defines nor enters.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    private static final int DISMISS_CONTROL_TIME = 2500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mLockLand;
    protected boolean mCache;
    protected String mUrl;
    protected String mTitle = "";
    protected VideoAllCallBack mVideoAllCallBack;

    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected ProgressBar mBottomProgressBar;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControlTask = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            hideAllWidget();
        }
    };
    private GSYBaseVideoPlayer mFullPlayer;
    private GSYBaseVideoPlayer mSmallPlayer;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int bar = dp(44);

        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER);
        mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                activityOf(getContext()).onBackPressed();
            }
        });
        top.addView(mBackButton, new LinearLayout.LayoutParams(bar, bar));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bottom.setBackgroundColor(0x66000000);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setScaleType(ImageView.ScaleType.CENTER);
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                startWindowFullscreen(getContext(), false, true);
            }
        });
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));

        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgressBar.setMax(100);
        addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));

        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_partial_secure);
        mLockScreen.setScaleType(ImageView.ScaleType.CENTER);
        mLockScreen.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
            if (mLockCurScreen) {
                changeUiToClear();
                setViewShowState(mLockScreen, VISIBLE);
            } else {
                setStateAndUi(mCurrentState);
            }
        });
        addView(mLockScreen, new LayoutParams(bar, bar, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        setOnClickListener(v -> onClickUiToggle());
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    protected GSYVideoBaseManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void startPlayLogic() {
        GSYBaseVideoPlayer playing = getGSYVideoManager().getPlayer();
        if (playing != null && playing != this) {
            playing.release();
        }
        getGSYVideoManager().setPlayer(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        // The switch to playing and onPrepared come on the next main-thread message, with no
        // decoder to wait for as in the library, so a release or setUp before then leaves the
        // state other than PREPAREING and skips both.
        mainHandler.post(() -> {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
                }
            }
        });
    }

    public void release() {
        if (getGSYVideoManager().getPlayer() == this) {
            getGSYVideoManager().setPlayer(null);
        }
        boolean wasStarted = mCurrentState != CURRENT_STATE_NORMAL;
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (wasStarted && mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mUrl, mTitle, this);
        }
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
            }
        }
    }

    /**
     * No code in this stub sets AUTO_COMPLETE or PLAYING_BUFFERING_START, which the library enters
     * when playback ends or the decoder reports buffering, so those branches run only when a
     * caller or subclass passes such a state in.
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mainHandler.removeCallbacks(dismissControlTask);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mainHandler.postDelayed(dismissControlTask, DISMISS_CONTROL_TIME);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
        }
    }

    /**
     * actionBar is not read here, while the library uses it to hide the action bar in full screen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a (Context, Boolean) constructor for full screen", e);
        }
        full.mSmallPlayer = this;
        full.mUrl = mUrl;
        full.mCache = mCache;
        full.mTitle = mTitle;
        full.mTitleTextView.setText(mTitle);
        full.mNeedLockFull = mNeedLockFull;
        full.mLockLand = mLockLand;
        full.mVideoAllCallBack = mVideoAllCallBack;
        mFullPlayer = full;
        if (!statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mLockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getGSYVideoManager().getPlayer() == this) {
            getGSYVideoManager().setPlayer(full);
        }
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    private void quitFullscreen() {
        Activity activity = activityOf(getContext());
        ((ViewGroup) getParent()).removeView(this);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mLockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        GSYBaseVideoPlayer small = mSmallPlayer;
        small.mFullPlayer = null;
        if (getGSYVideoManager().getPlayer() == this) {
            getGSYVideoManager().setPlayer(small);
        }
        small.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToCompleteClear();

    protected abstract void changeUiToClear();

    protected abstract void hideAllWidget();

    protected abstract void onClickUiToggle();
}
