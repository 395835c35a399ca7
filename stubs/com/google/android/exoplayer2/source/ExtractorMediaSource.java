// Stands in for ExoPlayer 2's ExtractorMediaSource (old API, not served here): a media file at a Uri.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.util.Collections;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DefaultHttpDataSourceFactory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * Only a failed setDataSource reaches onLoadError here. The library source also reports errors
     * raised while loading, which this stub leaves to MediaPlayer's error listener.
     */
    @Override
    public void prepareSource(Context context, MediaPlayer player) throws IOException {
        try {
            player.setDataSource(context, uri,
                    Collections.singletonMap("User-Agent", dataSourceFactory.getUserAgent()));
        } catch (IOException e) {
            if (eventHandler != null && eventListener != null) eventHandler.post(() -> eventListener.onLoadError(e));
            throw e;
        }
    }
}
