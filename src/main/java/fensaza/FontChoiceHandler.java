package fensaza;

import android.graphics.Typeface;

import com.brilavia.activity.StickerEditor;
import com.brilavia.canvastext.FontFragment;

/**
 * A font picked in the font row goes to the text being written.
 */
public class FontChoiceHandler implements FontFragment.FontChoosedListener {
    private final StickerEditor editor;

    public FontChoiceHandler(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFontChoosed(Typeface typeface) {
        if (editor.textLayout != null) {
            editor.textLayout.setTypeface(typeface);
        }
    }
}
