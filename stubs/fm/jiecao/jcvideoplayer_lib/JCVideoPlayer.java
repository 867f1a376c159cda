/*
 * Stand-in for JieCaoVideoPlayer (the served versions differ from the calls). The player is a device and
 * renderer, so this is a plain view: setUp(url, cover, title) keeps the url, shows the cover image, the title
 * and a start button; the start button starts it (through JCMediaManager) and stops it again. No media is decoded.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class JCVideoPlayer extends FrameLayout {
    private final ImageView coverView;
    private final TextView titleView;
    private final ImageView startButton;
    private String url;
    private boolean playing;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        int padding = (int) (12 * density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> {
            if (playing) {
                JCMediaManager.intance().mediaPlayer.stop();
            } else {
                playing = true;
                coverView.setVisibility(INVISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                JCMediaManager.intance().mediaPlayer.start(this);
            }
        });
        int size = (int) (56 * density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public boolean setUp(String url, Object... objects) {
        this.url = url;
        if (objects.length > 0) {
            Glide.with(getContext()).load(objects[0]).into(coverView);
        }
        if (objects.length > 1) {
            titleView.setText(String.valueOf(objects[1]));
        }
        showStopped();
        return true;
    }

    void showStopped() {
        playing = false;
        coverView.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }
}
