/*
 * Copies the preview layout's width and height into the StickerPreview once the first layout pass
 * has given them real values.
 */
package fensaza;

import android.view.ViewTreeObserver;

import com.brilavia.activity.StickerPreview;

/**
 * Takes the preview area's size at its first layout.
 */
public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final StickerPreview preview;

    public LayoutSizeListener(StickerPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the size is taken once and not on every later layout
        // pass.
        preview.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        preview.imageWidth = preview.layout.getWidth();
        preview.imageHeight = preview.layout.getHeight();
    }
}
