// Stands in for ExoPlayer 2's DefaultBandwidthMeter (old API, not served here); MediaPlayer measures for itself.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
