package fensaza;

import android.view.ViewTreeObserver;

import com.brilavia.activity.StickerEditor;

/**
 * Takes the collage area's width as the canvas size at its first layout.
 */
public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final StickerEditor editor;

    public LayoutReadyListener(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onGlobalLayout() {
        editor.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        editor.canvasSize = editor.mainLayout.getWidth();
    }
}
