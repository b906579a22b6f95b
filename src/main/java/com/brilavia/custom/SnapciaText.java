/*
 * Custom view that draws a text in a typeface loaded from a file path, as a colored fill with a
 * white outline. The constructor builds all drawing state: a fill paint in the parsed color and a
 * stroke paint of width 8, both at size 50, each wrapped in a centered StaticLayout 230 pixels
 * wide. onDraw shifts the canvas to the stored bounds and paints the outline layout under the fill
 * layout.
 */
package com.brilavia.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class SnapciaText extends View {
    public StaticLayout sl;
    public StaticLayout s2;
    public String[] separated;
    public float w;
    public int demoy = 100 ;
    public TextPaint paint;
    public TextPaint paint_stoke;
    public String font_style;
    public String text_color;
    public float textSize;
    public Rect bounds;
    public String text;

    public SnapciaText(Context context, String font_style, String text, String text_color) {
        super(context);
        this.font_style = font_style;
        this.text = text;
        this.text_color = text_color;
        Typeface font = Typeface.createFromFile(font_style);
        paint= new TextPaint(Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(font);
        // Color.parseColor throws IllegalArgumentException if the string is not a color it
        // recognizes.
        paint.setColor(Color.parseColor(text_color));
        paint.setTextSize(50);
        paint.setLinearText(true);
        paint_stoke= new TextPaint(Paint.FILTER_BITMAP_FLAG);
        paint_stoke.setTypeface(font);
        paint_stoke.setStyle(Paint.Style.STROKE);
        paint_stoke.setStrokeWidth(8);
        paint_stoke.setColor(Color.WHITE);
        paint_stoke.setTextSize(50);
        separated = text.split(" ");
        w = paint.measureText(text)/2;
        textSize = paint.getTextSize();
        // Only left and top are used when drawing; top shrinks as the text grows, so "hello"
        // (length 5) gives a top of 95.
        Rect rect = new Rect(100,100-text.length(), (int) 50, 100);
        bounds = rect;
        sl = new android.text.StaticLayout(text.toString(), paint, 230, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        s2 = new android.text.StaticLayout(text.toString(), paint_stoke, 230, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
    }

    public void calibrateTextSize(TextPaint paint, String text, float objectWidth, float targetMaxTextSize, float containerWidth) {
        // Scales the size by how much wider the container is than the measured text: container
        // 460, text 230 wide at size 50 gives ratio 2 and size 100.
        float ratio = containerWidth / paint.measureText(text);
        float textSize = Math.min(paint.getTextSize() * ratio, targetMaxTextSize);
        // The result is capped at targetMaxTextSize, then floored at objectWidth; a cap of 80 and
        // a floor of 30 turn 100 into 80.
        textSize = Math.max(textSize, objectWidth);

        paint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(bounds.left, bounds.top);
        // The stroke is drawn first so the fill covers its inner half, leaving a white outline
        // around the glyphs.
        s2.draw(canvas);
        sl.draw(canvas);
    }
}
