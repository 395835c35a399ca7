// Stands in for ExoPlayer 2's SimpleExoPlayerView (old API, not served here): the video surface and a play/pause control.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A click on the view shows the control (or hides it); the control hides itself after 5 seconds.
 */
public class SimpleExoPlayerView extends FrameLayout {

    public interface ControllerVisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private static final int SHOW_TIMEOUT_MS = 5000;
    private final SurfaceView surfaceView;
    private final ImageButton playPauseButton;
    private final Runnable hideAction = () -> setControllerVisibility(GONE);
    private SimpleExoPlayer player;
    private ControllerVisibilityListener visibilityListener;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The library's controller also has a seek bar and skip buttons; this stub offers only
        // play/pause.
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(0);
        playPauseButton.setVisibility(GONE);
        playPauseButton.setOnClickListener(v -> {
            player.setPlayWhenReady(!player.getPlayWhenReady());
            setControllerVisibility(VISIBLE);
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (player != null) setControllerVisibility(playPauseButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
    }

    /**
     * The library view accepts null to detach its player. This stub calls into the player at once,
     * so null throws NullPointerException.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.setVideoSurfaceHolder(surfaceView.getHolder());
        setControllerVisibility(VISIBLE);
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    private void setControllerVisibility(int visibility) {
        removeCallbacks(hideAction);
        if (visibility == VISIBLE) {
            playPauseButton.setImageResource(player.getPlayWhenReady()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            postDelayed(hideAction, SHOW_TIMEOUT_MS);
        }
        playPauseButton.setVisibility(visibility);
        if (visibilityListener != null) visibilityListener.onVisibilityChange(visibility);
    }
}
