/*
 * An IconEvent that deletes the selected sticker once its icon is let go.
 */
package com.brilavia.stickerasset;

import android.view.MotionEvent;

/** Removes the selected sticker when its icon is released. */
public class DeleteIconEvent implements BitmapStickerIcon.IconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Does nothing and returns false when no sticker is selected.
        stickerView.removeCurrentSticker();
    }
}
