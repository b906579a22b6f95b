/*
 * Holds what is needed to draw one text: a white fill paint and a black 8-pixel stroke paint. Both
 * share one typeface and size, so the outline traces the same glyphs as the fill.
 */
package com.brilavia.canvastext;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * One text of the collage: its message, fill and outline paints, and the matrix it is drawn with.
 */
public class TextData {
    public String message;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint outlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Matrix layoutMatrix;

    public TextData(String message, Typeface typeface, float textSize, Matrix layoutMatrix) {
        this.message = message;
        // Copied, so later changes to the caller's matrix do not move this text.
        this.layoutMatrix = new Matrix(layoutMatrix);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the glyph edges, so 4 px falls outside them.
        outlinePaint.setStrokeWidth(8.0f);
    }
}
