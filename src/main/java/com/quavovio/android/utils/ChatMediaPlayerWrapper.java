/*
 * Plays chat voice files through one shared MediaPlayer and reports progress to whichever message
 * holder is attached. The holder is held weakly; attachHolder swaps it and unbind clears it. A
 * Handler loop sends progress to the holder every 150 ms while the player is playing. The loop
 * starts when onPrepared fires and stops on pause, stop, completion or release. After release, the
 * next play call rebuilds the player.
 */
package com.quavovio.android.utils;

import android.media.MediaPlayer;
import android.os.Handler;

import com.quavovio.android.adapters.holders.ChatMessageHolder;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatMediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = "ChatMediaPlayerWrapper";

    private MediaPlayer mediaPlayer;
    private WeakReference<ChatMessageHolder> messageHolder = new WeakReference<>(null);
    private Handler handler;
    private Runnable updateProgress;

    /**
     * Built eagerly when the class loads. The no-argument Handler inside binds to the current
     * thread's Looper, so the first getInstance call must come from a thread that has one.
     */
    private static final ChatMediaPlayerWrapper ourInstance = new ChatMediaPlayerWrapper();

    public static ChatMediaPlayerWrapper getInstance() {
        return ourInstance;
    }

    private ChatMediaPlayerWrapper() {
        initialize();
    }

    /**
     * Each part is created only when it is null, so this call also rebuilds the player after
     * release.
     */
    private void initialize() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (updateProgress == null) {
            updateProgress = () -> {
                Logger.d(TAG, "Update player progress");
                if (mediaPlayer != null
                        && messageHolder != null
                        && messageHolder.get() != null) {
                    if (mediaPlayer.isPlaying()) {
                        messageHolder.get().onUpdate(mediaPlayer);
                    }
                }
                // Reposts itself every time, so the loop runs until removeCallbacks takes it off
                // the queue.
                handler.postDelayed(updateProgress, 150);
            };
        }
    }

    public boolean play(File file) {
        if (file == null || !file.exists()) {
            return false; //no file - no play
        }
        initialize();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(file.getPath());
            // prepare blocks until the file is ready, so start can follow right away.
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    public boolean pause() {
        if (mediaPlayer == null) {
            return false;
        }

        updateHolder();
        mediaPlayer.pause();
        return true;
    }

    public void attachHolder(ChatMessageHolder holder) {
        if (messageHolder.get() != holder) {
            // Held weakly so that a discarded holder can be garbage-collected while the singleton
            // lives on.
            messageHolder = new WeakReference<>(holder);
        }
    }

    private void updateHolder() {
        handler.removeCallbacks(updateProgress);
        if (messageHolder.get() != null) {
            messageHolder.get().onPause();
        }
    }

    public boolean stop() {
        if (mediaPlayer == null) {
            return false;
        }
        handler.removeCallbacks(updateProgress);
        updateHolder();
        try {
            mediaPlayer.stop();
            // reset puts the player back in the idle state, where play can set a new data source.
            mediaPlayer.reset();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        handler.removeCallbacks(updateProgress);
        updateHolder();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // Null marks the player as released, so pause and stop return false and play builds a new
        // player.
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ChatMessageHolder holder = messageHolder.get();
        if (holder != null) {
            holder.onPrepared(mp);
        }
        // Removing any pending post first keeps just one progress loop running; the delay of 0
        // sends the first update right away.
        handler.removeCallbacks(updateProgress);
        handler.postDelayed(updateProgress, 0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (messageHolder.get() != null) {
            messageHolder.get().onCompletion(mp);
        }
        stop();
    }

    public void unbind(ChatMessageHolder holder) {
        if (messageHolder.get() == holder) {
            // The reference is cleared before stop runs, so the unbound holder is not sent
            // onPause.
            messageHolder = new WeakReference<>(null);
            stop();
        }
    }
}
