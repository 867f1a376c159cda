/*
 * Stand-in for JieCaoVideoPlayer (the served versions differ from the calls): the shared media player. It is
 * a device, so it decodes nothing; it knows which JCVideoPlayer is playing and stop() returns that one to
 * its cover.
 */
package fm.jiecao.jcvideoplayer_lib;

public final class JCMediaManager {
    private static final JCMediaManager INSTANCE = new JCMediaManager();

    public final Player mediaPlayer = new Player();

    private JCMediaManager() {
    }

    public static JCMediaManager intance() {
        return INSTANCE;
    }

    public static final class Player {
        private JCVideoPlayer playing;

        void start(JCVideoPlayer player) {
            if (playing != null && playing != player) {
                playing.showStopped();
            }
            playing = player;
        }

        public void stop() {
            if (playing != null) {
                playing.showStopped();
                playing = null;
            }
        }
    }
}
