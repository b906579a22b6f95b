/*
 * onDraw composites in an offscreen layer. It draws the shape drawable stretched to the view, then
 * draws the image through matrix with SRC_IN, which keeps image pixels only where the shape
 * already has alpha. setImage sets the starting fit. onTouchEvent then adds translations and
 * scales to matrix, tracking the previous focus point and finger span in lastX, lastY and
 * lastSpan. Nothing is drawn until both the image and the shape are set.
 */
package com.brilavia.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The editor's photo layer: the image cut to the shape drawable's opaque part. One finger moves
 * the image inside the shape, two fingers scale it.
 */
public class TouchShapeView extends ImageView {
    public Drawable shape;
    public Bitmap image;
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Focus point and finger span from the previous event; a span of 0 means one finger.
     */
    public float lastX, lastY, lastSpan;

    public TouchShapeView(Context context) {
        super(context);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setShapeDrawable(Drawable drawable) {
        shape = drawable;
        invalidate();
    }

    /**
     * Fits the image into width x height (filling it under CENTER_CROP); null clears the layer.
     */
    public void setImage(Bitmap bitmap, int width, int height) {
        image = bitmap;
        matrix.reset();
        if (bitmap != null && width > 0 && height > 0) {
            // A 1000x500 bitmap in 400x400 gives sx 0.4 and sy 0.8. Under CENTER_CROP the scale is
            // 0.8, so 800x400 shifted by (-200, 0). Otherwise it is 0.4, so 400x200 shifted by (0,
            // 100).
            float sx = (float) width / bitmap.getWidth(), sy = (float) height / bitmap.getHeight();
            float scale = getScaleType() == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.isRecycled() || shape == null) {
            return;
        }
        // The layer makes SRC_IN combine with the shape alone rather than with whatever is already
        // on the canvas behind this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        shape.setBounds(0, 0, getWidth(), getHeight());
        shape.draw(canvas);
        canvas.drawBitmap(image, matrix, paint);
        canvas.restoreToCount(layer);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes touches on to whatever lies beneath while there is no image.
        if (image == null) {
            return false;
        }
        float x = event.getX(), y = event.getY(), span = 0;
        if (event.getPointerCount() > 1) {
            // With two or more fingers, only the first two count; their midpoint is the focus that
            // moves the image and anchors the scale.
            x = (event.getX(0) + event.getX(1)) / 2f;
            y = (event.getY(0) + event.getY(1)) / 2f;
            span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                // A span going from 100 to 150 scales by 1.5 about the midpoint. A zero on either
                // side, as with one finger or just after a lift, skips scaling.
                if (span > 0 && lastSpan > 0) {
                    matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the lifted finger's partner takes over the drag
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                // The remaining finger's position becomes the last point, so the next move does
                // not jump by the gap between the two fingers.
                x = event.getX(rest);
                y = event.getY(rest);
                span = 0;
                break;
        }
        // Stored for every action, including the first press, so the first move translates from
        // where the finger landed.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
