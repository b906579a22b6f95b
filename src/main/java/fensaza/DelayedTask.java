package fensaza;

import com.brilavia.activity.StickerEditor;

/**
 * Builds the collage view over the measured area, once the layout has settled.
 */
public class DelayedTask implements Runnable {
    private final StickerEditor editor;

    public DelayedTask(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.collageView = editor.new CollageView(editor, editor.mainLayout.getWidth(), editor.mainLayout.getHeight());
        editor.mainLayout.addView(editor.collageView);
    }
}
