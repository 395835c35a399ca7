// Stands in for ExoPlayer 2's SimpleExoPlayer (old API, not served here): hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare loads the source (STATE_BUFFERING, then STATE_READY); playback runs while ready and
 * play-when-ready is set. Errors, also those of a source MediaPlayer cannot open, go to
 * onPlayerError and leave the player idle. Position and duration are 0 until the media is ready.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
        }
    };
    private SurfaceHolder surfaceHolder;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
    }

    public void prepare(MediaSource mediaSource) {
        try {
            mediaPlayer.reset();
            if (surfaceHolder != null) attachSurface();
            mediaSource.prepareSource(context, mediaPlayer);
            mediaPlayer.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY && playWhenReady) {
            mediaPlayer.start();
        } else if (state == STATE_READY && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * ExoPlayer accepts a seek in any state and applies it once the media is ready; this stub
     * ignores seekTo while idle or buffering. From STATE_ENDED it returns straight to STATE_READY
     * without buffering.
     */
    public void seekTo(long positionMs) {
        if (state == STATE_READY || state == STATE_ENDED) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED && playWhenReady) mediaPlayer.start();
            if (state == STATE_ENDED) setState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        return state == STATE_READY || state == STATE_ENDED ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * ExoPlayer returns C.TIME_UNSET while the duration is unknown; this stub returns 0.
     */
    public long getDuration() {
        return state == STATE_READY || state == STATE_ENDED ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) surfaceHolder.removeCallback(surfaceCallback);
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
            attachSurface();
        } else {
            mediaPlayer.setDisplay(null);
        }
    }

    public void stop() {
        if (state != STATE_IDLE) mediaPlayer.stop();
        setState(STATE_IDLE);
    }

    public void release() {
        if (surfaceHolder != null) surfaceHolder.removeCallback(surfaceCallback);
        listeners.clear();
        mediaPlayer.release();
        state = STATE_IDLE;
    }

    private void attachSurface() {
        Surface surface = surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) mediaPlayer.setDisplay(surfaceHolder);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    /**
     * ExoPlayer hands onPlayerError an ExoPlaybackException; this stub passes the raw exception,
     * an IOException for MediaPlayer errors.
     */
    private void fail(Exception e) {
        state = STATE_IDLE;
        for (EventListener l : listeners) l.onPlayerError(e);
    }
}
