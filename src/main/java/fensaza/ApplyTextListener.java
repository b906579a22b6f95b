package fensaza;

import com.brilavia.activity.StickerEditor;
import com.brilavia.canvastext.CustomRelativeLayout;
import com.brilavia.canvastext.TextData;

import java.util.ArrayList;

/**
 * OK on the text layer: the texts go onto the collage and the layer and font row close.
 */
public class ApplyTextListener implements CustomRelativeLayout.OnApplyText {
    private final StickerEditor editor;

    public ApplyTextListener(StickerEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onApplyText(ArrayList<TextData> textDataList) {
        editor.textDataList = textDataList;
        new TextRemoveListener(editor).onRemoveText();
    }
}
