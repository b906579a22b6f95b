/*
 * Builds its whole UI in code: a translucent dark overlay holding an EditText above OK and Cancel
 * buttons. OK runs applyText, which appends a TextData to the caller's list. That entry takes the
 * typed message, the current typeface, the field's pixel text size and baseMatrix; the list then
 * goes to applyTextListener. Cancel only calls removeTextListener. setTypeface keeps the stored
 * typeface and the field's display in step, so added text matches what was typed.
 */
package com.brilavia.canvastext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The text-editing layer over the collage: a field for the message, OK adds it to the text list,
 * Cancel drops it.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface OnApplyText {
        void onApplyText(ArrayList<TextData> textDataList);
    }

    public interface OnRemoveText {
        void onRemoveText();
    }

    /**
     * The caller's own list, changed in place rather than copied.
     */
    public ArrayList<TextData> textDataList;
    public Matrix baseMatrix;
    public EditText editText;
    public Typeface typeface = Typeface.DEFAULT;
    public OnApplyText applyTextListener;
    public OnRemoveText removeTextListener;

    public CustomRelativeLayout(Context context, ArrayList<TextData> textDataList, Matrix baseMatrix, OnRemoveText removeTextListener) {
        super(context);
        this.textDataList = textDataList;
        this.baseMatrix = baseMatrix;
        this.removeTextListener = removeTextListener;
        // Alpha 0xAA is 170 of 255, about two-thirds opaque black.
        setBackgroundColor(0xAA000000);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        column.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> applyText());
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // The listener field is read at click time, so it must be non-null by then.
        cancel.setOnClickListener(v -> this.removeTextListener.onRemoveText());
        buttons.addView(ok);
        buttons.addView(cancel);
        column.addView(buttons);
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must be set before OK is pressed, since applyText calls it without a null check.
     */
    public void setApplyTextListener(OnApplyText applyTextListener) {
        this.applyTextListener = applyTextListener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        editText.setTypeface(typeface);
    }

    /**
     * An empty message adds nothing; the layer closes either way.
     */
    public void applyText() {
        String message = editText.getText().toString();
        if (!message.trim().isEmpty()) {
            // TextData copies baseMatrix, so later changes to this layout's matrix do not move
            // texts already added.
            textDataList.add(new TextData(message, typeface, editText.getTextSize(), baseMatrix));
        }
        // Runs even when nothing was added, for example for "   ", so the caller always gets the
        // list back to close the layer.
        applyTextListener.onApplyText(textDataList);
    }
}
