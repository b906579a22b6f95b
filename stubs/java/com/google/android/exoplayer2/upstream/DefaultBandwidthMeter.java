// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (not served here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
