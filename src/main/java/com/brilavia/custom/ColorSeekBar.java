/*
 * Draws a rounded horizontal bar filled by a gradient of the eight COLORS spread evenly, with a
 * circular thumb at colorBarPosition. Each down, move and up event maps the touch x to a position
 * from 0 to 100. getColor turns that position into a colour between the two neighbouring stops,
 * then the listener is told and the bar redraws. Sizes are given in dp and scaled by the screen
 * density.
 */
package com.brilavia.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from black through the rainbow to white; touching or dragging along it picks
 * the colour under the finger and reports it with the bar position (0..100).
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * This bar passes 0 as alphaBarPosition.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnColorChangeListener onColorChangeListener;
    /**
     * Starts at 0, black, until the first touch.
     */
    private int colorBarPosition;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    private int getColor() {
        // Seven segments share the 0..100 range. Position 50 gives place 3.5, so index 3 (GREEN)
        // with fraction 0.5 toward CYAN, which yields rgb(0, 255, 127).
        float place = colorBarPosition * (COLORS.length - 1) / (float) MAX_POSITION;
        // Position 100 gives place 7. The clamp makes that index 6 with fraction 1, which is
        // WHITE, instead of reading past the array.
        int index = Math.min((int) place, COLORS.length - 2);
        float fraction = place - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        // Each channel is interpolated linearly and truncated, which matches the evenly spaced
        // stops of the drawn gradient.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 32 dp unless the parent fixes it; width takes whatever the parent
        // offers.
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private RectF barRect() {
        float inset = 12 * density;
        // An 8 dp bar, centred vertically and inset 12 dp at each end. The 10 dp thumb with its 1
        // dp outer half-stroke therefore stays inside the view at 0 and 100.
        return new RectF(inset, getHeight() / 2f - 4 * density, getWidth() - inset, getHeight() / 2f + 4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bar = barRect();
        // Null stop positions spread the colours evenly, as getColor assumes. Building the shader
        // on every draw follows any size change.
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        // The thumb's x uses the same bar rectangle as the touch mapping, so it sits under the
        // finger.
        float x = bar.left + bar.width() * colorBarPosition / MAX_POSITION;
        canvas.drawCircle(x, getHeight() / 2f, 10 * density, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                RectF bar = barRect();
                // A bar with no width, as before layout, maps to 0 instead of dividing by zero.
                float fraction = bar.width() <= 0 ? 0 : (event.getX() - bar.left) / bar.width();
                // Clamping holds the position at 0 or 100 when a drag runs past the ends. For
                // example, fraction 0.456 becomes 46.
                colorBarPosition = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION);
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(colorBarPosition, 0, getColor());
                }
                invalidate();
                // Taking the down event keeps the following moves and the up coming to this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
