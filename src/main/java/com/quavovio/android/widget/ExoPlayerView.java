/*
 * Drives a MediaPlayer that draws onto a TextureView, with an artwork ImageView stacked over it.
 * setDataUri releases any previous player and builds a new one. Preparation is asynchronous and
 * the prepared flag guards playback calls, so start and pause before readiness only record
 * playWhenReady for the prepared callback. The Surface comes from the TextureView callbacks
 * independently of the player, so setDataUri and onSurfaceTextureAvailable both attach it,
 * whichever runs last. States go out through setPlaybackState and positions through the
 * timeUpdater runnable posted on this view.
 */
package com.quavovio.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavovio.android.utils.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * Plays one looping video from a URI, with request headers, through MediaPlayer onto a
 * TextureView. An artwork picture covers the view until the first video frame is drawn.
 * Playback states are reported as 1 idle, 2 buffering, 3 ready; each is reported once on entry.
 */
public class ExoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = ExoPlayerView.class.getSimpleName();

    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;

    /**
     * Values for changeFocusState; any value other than FOCUS_STATE_FOCUSED pauses.
     */
    public static final int FOCUS_STATE_UNFOCUSED = 1;
    public static final int FOCUS_STATE_FOCUSED = 2;

    public interface StateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface TimeListener {
        void onTimeChanged(long duration, long position);
    }

    private final ImageView artworkView;
    private MediaPlayer player;
    private Surface surface;
    /**
     * True from onPrepared until stop, an error or release; player can be non-null and still
     * unprepared.
     */
    private boolean prepared = false;
    /**
     * The caller's request, kept across setDataUri, so a new video starts by itself if start was
     * the last call.
     */
    private boolean playWhenReady = false;
    private boolean muted = false;
    /**
     * The last state reported, used to drop repeats.
     */
    private int playbackState = STATE_IDLE;
    private StateListener stateListener;
    private TimeListener timeListener;

    // Reports the time twice a second while the video plays.
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops a run still queued after stop or an error, before it touches the player.
            if (!prepared) return;
            if (timeListener != null) {
                timeListener.onTimeChanged(player.getDuration(), player.getCurrentPosition());
            }
            // Reschedules only while playing, so after pause the chain ends after one more report;
            // start posts it again.
            if (player.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        artworkView = new ImageView(context);
        artworkView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the texture view, so it is drawn on top of the video.
        addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setDefaultArtwork(Bitmap artwork) {
        artworkView.setImageBitmap(artwork);
    }

    public void resetDefaultArtwork() {
        artworkView.setImageDrawable(null);
    }

    /**
     * Replaces the current video and starts preparing the new one. It plays once ready if start()
     * was called and not followed by pause().
     */
    public void setDataUri(Uri uri, Map<String, String> headers) {
        releaseResources();
        // The artwork covers the view again until the new video renders its first frame.
        artworkView.setVisibility(VISIBLE);

        player = new MediaPlayer();
        player.setLooping(true);
        // Carries the current mute setting over to the new player.
        applyVolume();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setPlaybackState(STATE_READY);
            if (playWhenReady) {
                start();
            } else {
                // Not playing: a single time report gives the listener the duration, and the
                // runnable does not repeat because the player is not playing.
                post(timeUpdater);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                artworkView.setVisibility(GONE);
            }
            // Returning false marks the info as not handled here.
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Logger.e(TAG, String.format("Playback error %d, %d", what, extra));
            prepared = false;
            setPlaybackState(STATE_IDLE);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            return true;
        });
        // Surface may still be null; onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), uri, headers);
            player.prepareAsync();
            // Buffering is reported only once prepareAsync has been accepted; if an exception is
            // caught, the state stays idle from releaseResources.
            setPlaybackState(STATE_BUFFERING);
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Logger.e(TAG, "Can't play " + uri, e);
        }
    }

    public void start() {
        playWhenReady = true;
        if (prepared) {
            player.start();
            // Removed first, so repeated start calls do not run two report chains at once.
            removeCallbacks(timeUpdater);
            post(timeUpdater);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playWhenReady = false;
        if (prepared) {
            player.stop();
            // A stopped MediaPlayer must be prepared again before it can start, so start now only
            // records playWhenReady.
            prepared = false;
        }
        setPlaybackState(STATE_IDLE);
    }

    public void releaseResources() {
        // Time reports stop before the player is released and set to null.
        removeCallbacks(timeUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        setPlaybackState(STATE_IDLE);
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    public boolean isVideoMuted() {
        return muted;
    }

    public boolean isPlaying() {
        // The prepared check keeps this from calling a null or unprepared player.
        return prepared && player.isPlaying();
    }

    /**
     * A focused video plays, an unfocused one pauses.
     */
    public void changeFocusState(int focusState) {
        if (focusState == FOCUS_STATE_FOCUSED) {
            start();
        } else {
            pause();
        }
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    private void setPlaybackState(int state) {
        // Repeats are dropped: releaseResources followed by setDataUri reports idle once, then
        // buffering.
        if (playbackState == state) return;
        playbackState = state;
        if (stateListener != null) {
            // Passes playWhenReady as it stands at the moment of the change.
            stateListener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.setSurface(null);
        }
        // The Surface made in onSurfaceTextureAvailable is released here; returning true lets the
        // TextureView release its SurfaceTexture.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
