// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.util.Clock (not served here).
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
