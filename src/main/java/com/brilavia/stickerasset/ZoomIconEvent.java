package com.brilavia.stickerasset;

import android.view.MotionEvent;

/** Dragging this icon scales and turns the selected sticker about its centre. */
public class ZoomIconEvent implements BitmapStickerIcon.IconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.onZoomFinished();
    }
}
