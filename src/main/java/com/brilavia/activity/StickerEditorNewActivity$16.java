/*
 * Runnable that applies its stored color to the activity's current sticker, then refreshes the
 * sticker view and brings it to the front so the change shows.
 */
package com.brilavia.activity;

import com.brilavia.stickerasset.TextSticker;

public class StickerEditorNewActivity$16 implements Runnable {
    public final StickerEditorNewActivity activity;
    public final int color;

    public StickerEditorNewActivity$16(StickerEditorNewActivity stickerEditorNewActivity, int i) {
        this.activity = stickerEditorNewActivity;
        this.color = i;
    }

    @Override
    public void run() {
        // Any other sticker type is left untouched and the view is not refreshed.
        if (this.activity.mSticker instanceof TextSticker) {
            ((TextSticker) this.activity.mSticker).setTextColor(this.color);
            this.activity.stickerView.replace(this.activity.mSticker);
            this.activity.stickerView.invalidate();
            this.activity.stickerView.bringToFront();
        }
    }
}
