// Stands in for ExoPlayer 2's TrackSelection (old API, not served here); MediaPlayer picks the tracks.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
