/*
 * Checks the replay and live-play screens under Robolectric against the test server. A replay is
 * opened with a video id and cover extra. The test polls until the player's first text child reads
 * the replay title, or, for an id the server does not know, until the loading dialog closes with
 * the title still empty. Each screen is destroyed before the next is built, and the live-play
 * screen is checked to open with an empty content root.
 */
package com.zalviren.sickonline.module.live.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** the player's title bar reads "直播回放" once the replay's address is set up */
    private static String playerTitle(VideoPlayActivity activity) {
        // Scans only the player's direct children and returns the first TextView's text, or null
        // if there is none.
        JCVideoPlayer player = activity.findViewById(R.id.video_player);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof TextView) {
                return ((TextView) player.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static ActivityController<VideoPlayActivity> replay(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_id", videoId).putExtra("cover", "http://files.example/files/rooms/10001.png");
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    @Test
    public void replayAsksItsAddressAndSetsUpThePlayer() {
        ActivityController<VideoPlayActivity> controller = replay("1");
        TestServer.await(() -> "直播回放".equals(playerTitle(controller.get())));
        // The loading dialog is closed once the address reply has set up the player.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();

        // The server knows no video 99, so the dialog still closes but the title stays an empty
        // string.
        ActivityController<VideoPlayActivity> missing = replay("99");
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", playerTitle(missing.get()));
        missing.pause().stop().destroy();
    }

    @Test
    public void livePlayOpensWithoutContent() {
        ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class).setup();
        // Built with no intent extras, the live-play screen adds nothing to its content root.
        assertEquals(0, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        controller.pause().stop().destroy();
    }
}
