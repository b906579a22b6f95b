/*
 * RecyclerView with its top fading edge switched off, so only the bottom edge can fade.
 */
package com.brilavia.wastickerapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning 0 gives the top edge no fade at any scroll position, while the bottom edge keeps
     * RecyclerView's own computation.
     */
    @Override
    public float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
