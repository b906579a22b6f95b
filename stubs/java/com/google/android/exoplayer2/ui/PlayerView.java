// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.ui.PlayerView (ExoPlayer is not served here):
// a plain FrameLayout. The stand-in player draws no frames and there are no controls to show.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
    }

    public interface ControllerVisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
