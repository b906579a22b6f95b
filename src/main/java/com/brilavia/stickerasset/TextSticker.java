/*
 * Draws a text layout over a background drawable, both under the sticker's matrix. The setters
 * only change state; resizeText builds the StaticLayout that draw uses, shrinking the text until
 * it fits the box.
 */
package com.brilavia.stickerasset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker of text drawn over a background drawable; resizeText fits the text into the
 * drawable's box, from 100sp down to 6sp.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private final int defaultWidth;
    private final int defaultHeight;
    private Drawable drawable;
    /**
     * Never null: setText turns null into an empty string.
     */
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    /** width and height are the box used while the drawable has no size of its own. */
    public TextSticker(Context context, Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.defaultWidth = width;
        this.defaultHeight = height;
        // sp to pixels: with a font scale giving 2 pixels per sp, 100 sp is 200 pixels and 6 sp is
        // 12.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if (staticLayout != null) {
            // Centres the text block in the box: a box 300 high and a layout 200 high shifts it
            // down 50; a layout taller than the box shifts it up.
            canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // A drawable reporting no size (0 or below) falls back to the constructor's box.
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Lays the text out in the box at the largest size whose height fits it. */
    public TextSticker resizeText() {
        int width = getWidth();
        // No width or no text: no layout, so draw shows only the drawable.
        if (width <= 0 || text.isEmpty()) {
            staticLayout = null;
            return this;
        }
        float size = maxTextSize;
        textPaint.setTextSize(size);
        staticLayout = layout(width);
        // Steps down 2 pixels at a time from the largest size, clamped at the smallest: 200, 198
        // and so on. The wrap width stays fixed, so lines break afresh at each size; at the
        // smallest size the loop stops even if the text still overflows.
        while (size > minTextSize && staticLayout.getHeight() > getHeight()) {
            size = Math.max(minTextSize, size - 2);
            textPaint.setTextSize(size);
            staticLayout = layout(width);
        }
        return this;
    }

    private StaticLayout layout(int width) {
        // Wraps at the box width, with no extra line spacing and with font padding kept.
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment).setLineSpacing(0f, 1f).setIncludePad(true).build();
    }
}
