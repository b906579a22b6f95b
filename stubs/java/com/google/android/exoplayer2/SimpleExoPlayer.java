// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer is not served here).
// A player without decoders: it keeps the state the app drives (prepare, play/pause, repeat, stop,
// release); preparing a source whose file is missing leaves it idle, as a load error would.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.File;

public class SimpleExoPlayer implements Player {
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;

    SimpleExoPlayer() {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        String path = mediaSource.getUri().getPath();
        playbackState = path != null && new File(path).isFile() ? STATE_READY : STATE_IDLE;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void stop(boolean reset) {
        playbackState = STATE_IDLE;
    }

    public void release() {
        playbackState = STATE_IDLE;
        playWhenReady = false;
    }
}
