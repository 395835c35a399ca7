// Stands in for ExoPlayer 2's DefaultExtractorsFactory (old API, not served): MediaPlayer reads the containers itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
