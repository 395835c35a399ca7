// Stands in for ExoPlayer 2's MediaSource (old API, not served here): media a player can load.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /**
     * Sets this media as the data source of the player (which is in its idle state).
     */
    void prepareSource(Context context, MediaPlayer player) throws IOException;
}
