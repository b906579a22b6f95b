// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not served here).
// The stand-in player reads only local files, so there is nothing to open here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
