/*
 * Builds its view in code as one horizontal LinearLayout with an "Aa" sample for each entry of
 * FONTS, each set in that typeface. A tap reports the entry's typeface to fontChoosedListener. The
 * listener is read at click time, so it can be set before or after the view is created.
 */
package com.brilavia.canvastext;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A row of fonts under the text layer; tapping one hands its typeface to the listener.
 */
public class FontFragment extends Fragment {

    public interface FontChoosedListener {
        void onFontChoosed(Typeface typeface);
    }

    /**
     * Four system typefaces, shown left to right in this order.
     */
    public static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
    public FontChoosedListener fontChoosedListener;

    public void setFontChoosedListener(FontChoosedListener fontChoosedListener) {
        this.fontChoosedListener = fontChoosedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        // Bottom gravity applies when the parent is a FrameLayout.
        row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        for (Typeface typeface : FONTS) {
            TextView font = new TextView(getContext());
            font.setText("Aa");
            // Text size is in sp, while the padding below is in raw pixels.
            font.setTextSize(24f);
            font.setPadding(24, 12, 24, 12);
            font.setTypeface(typeface);
            font.setOnClickListener(v -> {
                // A tap before any listener is set does nothing.
                if (fontChoosedListener != null) {
                    fontChoosedListener.onFontChoosed(typeface);
                }
            });
            row.addView(font);
        }
        return row;
    }
}
