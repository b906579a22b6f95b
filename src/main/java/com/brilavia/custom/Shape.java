package com.brilavia.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One collage cell: a polygon mask, in view coordinates, filled with a bitmap that imageMatrix
 * places. Moving or scaling the image changes imageMatrix only; the mask stays.
 */
public class Shape {
    public PointF[] points;
    public Bitmap bitmap;
    public Bitmap handleIcon;
    public Path path = new Path();
    public RectF bounds = new RectF();
    public Region region = new Region();
    public Matrix imageMatrix = new Matrix();
    public int index;
    public float score;
    public boolean busy;
    public Matrix textMatrix;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // Holds the corner effect the mask is clipped with.
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * points are in mask coordinates and move by (offsetX, offsetY). The bitmap is fitted into
     * maskBounds, whole (fitWhole) or filling it. A negative score takes the shorter side of the
     * bounds.
     */
    public Shape(PointF[] points, Bitmap bitmap, RectF maskBounds, int offsetX, int offsetY, int index, int score, boolean busy, Matrix textMatrix, boolean fitWhole, Bitmap handleIcon) {
        this.points = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            this.points[i] = new PointF(points[i].x + offsetX, points[i].y + offsetY);
        }
        this.bitmap = bitmap;
        this.index = index;
        this.busy = busy;
        this.textMatrix = textMatrix;
        this.handleIcon = handleIcon;
        buildPath(null);
        RectF target = new RectF(maskBounds);
        target.offset(offsetX, offsetY);
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), target, fitWhole ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
        this.score = score < 0 ? Math.min(bounds.width(), bounds.height()) : score;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setColor(Color.WHITE);
    }

    private void buildPath(Matrix transform) {
        path.reset();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        if (transform != null) {
            path.transform(transform);
        }
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
    }

    public float getScore() {
        return score;
    }

    public void scale(float scaleX, float scaleY, float pivotX, float pivotY) {
        imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
    }

    public void setPathEffect(PathEffect effect) {
        maskPaint.setPathEffect(effect);
    }

    /**
     * Shrinks the mask by padding on each side, about its own centre.
     */
    public void applyPadding(float padding, int width, int height) {
        buildPath(null);
        Matrix inset = new Matrix();
        inset.setRectToRect(new RectF(bounds), new RectF(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding), Matrix.ScaleToFit.FILL);
        buildPath(inset);
    }

    public void copyMatrixValues(float[] values) {
        imageMatrix.getValues(values);
    }

    /**
     * Fills the mask with the image; a selected shape also gets its outline and handle.
     */
    public void drawShape(Canvas canvas, int width, int height, int layer, boolean selected) {
        drawShapeForSave(canvas, width, height, layer, selected);
        if (selected) {
            canvas.drawPath(path, borderPaint);
            if (handleIcon != null) {
                canvas.drawBitmap(handleIcon, bounds.right - handleIcon.getWidth(), bounds.top, null);
            }
        }
    }

    /**
     * The image in its mask only, as it goes into the saved sticker.
     */
    public void drawShapeForSave(Canvas canvas, int width, int height, int layer, boolean selected) {
        Path clip = new Path();
        maskPaint.getFillPath(path, clip);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        canvas.restore();
    }
}
