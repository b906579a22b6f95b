// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.Player (ExoPlayer is not served here).
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    int REPEAT_MODE_OFF = 0;

    int getPlaybackState();
}
