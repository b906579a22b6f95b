package fensaza;

import com.brilavia.activity.StickerEditor;
import com.brilavia.canvastext.CustomRelativeLayout;

/**
 * Closes the text layer and the font row; the collage draws its texts again.
 */
public class TextRemoveListener implements CustomRelativeLayout.OnRemoveText {
    private final StickerEditor editor;

    public TextRemoveListener(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onRemoveText() {
        editor.rootLayout.removeView(editor.textLayout);
        if (editor.fontFragment != null) {
            editor.getSupportFragmentManager().beginTransaction().remove(editor.fontFragment).commit();
        }
        editor.showText = true;
        editor.collageView.invalidate();
    }
}
