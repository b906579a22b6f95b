/*
 * Runnable that logs a fixed marker line at error level, then calls SaveSticker on the activity
 * that owns the wrapped SaveCustomSticker, so the save runs wherever this runnable is posted.
 */
package com.brilavia.activity;

import android.util.Log;

public class StickerEditorNewActivity$SaveCustomSticker$1 implements Runnable {
    public final StickerEditorNewActivity.SaveCustomSticker saveCustomSticker;

    public StickerEditorNewActivity$SaveCustomSticker$1(StickerEditorNewActivity.SaveCustomSticker saveCustomSticker) {
        this.saveCustomSticker = saveCustomSticker;
    }

    @Override
    public void run() {
        Log.e("---------", "-------SaveSticker---------");
        this.saveCustomSticker.activity.SaveSticker();
    }
}
