/* Stand-in for GSYVideoPlayer (not served): the manager of the advert players, kept apart from the ordinary ones. */
package com.shuyu.gsyvideoplayer;

public final class GSYVideoADManager extends GSYVideoBaseManager {
    private static final GSYVideoADManager INSTANCE = new GSYVideoADManager();

    private GSYVideoADManager() {
    }

    public static GSYVideoADManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.releasePlayer();
    }
}
