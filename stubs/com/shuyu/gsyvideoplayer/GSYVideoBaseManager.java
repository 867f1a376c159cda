/* Stand-in for GSYVideoPlayer (not served): keeps the one player that is playing, so starting another releases it. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYVideoBaseManager {
    private GSYBaseVideoPlayer player;
    private boolean needMute;

    public GSYBaseVideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(GSYBaseVideoPlayer player) {
        this.player = player;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }
}
