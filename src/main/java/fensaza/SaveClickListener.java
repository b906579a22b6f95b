package fensaza;

import android.view.View;

import com.brilavia.activity.StickerEditor;

/**
 * Save: writes the collage as a sticker of the canvas size.
 */
public class SaveClickListener implements View.OnClickListener {
    private final StickerEditor editor;

    public SaveClickListener(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if (editor.collageView != null) {
            editor.collageView.exportSticker(editor.canvasSize, editor.canvasSize);
        }
    }
}
