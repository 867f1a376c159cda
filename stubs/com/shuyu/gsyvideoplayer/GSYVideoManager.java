/* Stand-in for GSYVideoPlayer (not served): the manager of the ordinary players. */
package com.shuyu.gsyvideoplayer;

public final class GSYVideoManager extends GSYVideoBaseManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }
}
