/*
 * Renders a text string once into an off-screen 512×512 bitmap when the view is built, then shows
 * that bitmap in a view the user can pan with one finger and pinch-zoom. The constructor reads
 * data[0] as a font file path, data[1] as the text and data[2] as a colour string for the fill.
 * onTouchEvent moves mPosX and mPosY, and ScaleListener changes mScaleFactor. Both call
 * invalidate, so onDraw repaints the same bitmap with the new offset and zoom; the text itself is
 * never redrawn after construction.
 */
package com.brilavia.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CanvasView extends View {


    public float xscale=1f;
    public float yscale=1f;
    public float mulY=1.0f;
    public float mulX=1.0f;
    public Paint mainCanvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int CollageWith=0;
    public int CollageHight=0;
    /**
     * Zoom used by onDraw; ScaleListener keeps it between 0.1 and 5.
     */
    public float mScaleFactor = 1.f;
    public ScaleGestureDetector mScaleDetector;
    /**
     * Id of the finger that drives panning, or INVALID_POINTER_ID (-1) after the gesture ends.
     */
    public int mActivePointerId = -1;
    public String [] data;
    public int screenHeight;
    public int screenWidth;

    public Context context;
    public String str="";
    public int demoy=50;
    public int offsetX;
    public int offsetY;
    public RectF drawingAreaRect;
    public TextPaint paint;
    public TextPaint paint2;
    public TextPaint paint_stoke;
    public Bitmap bitmap;
    public Rect bounds;
    public float w;
    public StaticLayout sl;
    public StaticLayout s2;
    public float textSize;
    public Bitmap bmp;
    public Paint paintGray;
    public String [] separated;

    public CanvasView(Context context,String[] data,int screenWidth, int screenHeight) {
        super(context);
        this.data=data;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // One typeface is shared by the fill and stroke paints, so the outline traces the same
        // glyph shapes as the fill.
        Typeface tf =  Typeface.createFromFile(data[0]);

        paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf);
        paint.setColor(Color.parseColor(data[2]));
        paint.setTextSize(50);
        paint.setLinearText(true);

        paint2 = new TextPaint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTypeface(tf);
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(50);
        paint2.setLinearText(true);


        paint_stoke = new TextPaint();
        paint_stoke.setTypeface(tf);
        paint_stoke.setStyle(Paint.Style.STROKE);
        paint_stoke.setStrokeWidth(8);
        paint_stoke.setColor(Color.WHITE);
        paint_stoke.setTextSize(50);



        w = paint2.measureText(data[1]) / 2;
        textSize = paint2.getTextSize();
        bounds= new Rect(100,100-data[1].length(),50,100);
        // The bitmap size is fixed, so text pushed past 512 pixels by the offset or by wrapping is
        // cut off.
        bmp = Bitmap.createBitmap(512,512, Bitmap.Config.ARGB_8888);

        // Both layouts use the same text and the same 300-pixel wrap width, so they break lines
        // identically and the outline sits exactly under the fill.
        sl = new StaticLayout(data[1], paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
        s2 = new StaticLayout(data[1], paint_stoke, 300, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
        Canvas canvas = new Canvas(bmp);
        canvas.save();
        // An opaque background fills the whole bitmap before any text is drawn.
        canvas.drawColor(0xFFFFFF00);

        // The offset must be applied before either layout draws so that both shift together.
        CanvasDrawText(canvas,data[1].length());

        // Draw the white outline first, then the coloured fill on top of it.
        s2.draw(canvas);
        sl.draw(canvas);


        separated  = data[1].split(" ");
    }

    // Shifts the text origin depending on how long the text is.
    private void CanvasDrawText(Canvas canvas, int length) {


        // Shorter text is pushed further right and down. For example, "Hello" (5 characters) moves
        // by (200, 250) and a 12-character string moves by (140, 210). An empty string or one over
        // 50 characters gets no offset and draws at the bitmap's corner.
        if(length>0 && length<=5)
            canvas.translate(200, 250);

     else if(length>5 && length<=10)
             canvas.translate(170, 230);

        else if(length>10 && length<=20)
            canvas.translate(140, 210);

        else if(length>20 && length<=30)
            canvas.translate(110, 180);

        else if(length>30 && length<=40)
            canvas.translate(80, 150);

        else if(length>40 && length<=50)
            canvas.translate(50, 100);

    }


    /**
     * Scales the paint's current size by targetWidth divided by the measured width, then clamps it
     * to the given range. For example, at size 50 a 200-pixel-wide text with target 300 gives a
     * ratio of 1.5, so the size becomes 75 before clamping. Text that measures zero width with a
     * positive target gives an infinite ratio, which clamps to maxTextSize.
     */
    public void calibrateTextSize(TextPaint paint, String text, float minTextSize, float maxTextSize, final float targetWidth)
    {
        float size = targetWidth / paint.measureText(text);

        // Apply our min/max size requirements:
        size = Math.max(Math.min(paint.getTextSize() * size, maxTextSize), minTextSize);

        paint.setTextSize(size);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The prebuilt bitmap is drawn at the current pan offset and zoom.
        canvas.translate(mPosX, mPosY);
        // Translating before scaling keeps the pan offset in screen pixels, so zoom does not
        // multiply it.
        canvas.scale(mScaleFactor, mScaleFactor);

        canvas.drawBitmap(bmp, 0, 0, paint);

    }

    public float mPosX;
    public float mPosY;

    public float mLastTouchX;
    public float mLastTouchY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        // If the tracked pointer id is gone, findPointerIndex returns -1 and getX throws
        // IllegalArgumentException; that event is then skipped.
        try {
            // Masking removes the pointer index bits, so a non-primary finger lifting still
            // matches ACTION_POINTER_UP.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = ev.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                     final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                     final float x = ev.getX(pointerIndex);
                     final float y = ev.getY(pointerIndex);


                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if (!mScaleDetector.isInProgress()) {
                        // The offset grows by the finger's movement since the last event. For
                        // example, lastX 100 and x 130 add 30 to mPosX.
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        mPosX += dx;
                        mPosY += dy;
                        invalidate();
                    }

                    // The last position is updated even during a pinch, so panning resumes from
                    // the current finger position without a jump.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {


                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This code determines what the new pointer is.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;



                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning true keeps this view receiving the rest of every gesture's events.
        return true;
    }

    public static final int INVALID_POINTER_ID = -1;
    public class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since its previous event, so factors multiply. For
            // example, 2.0 × 1.1 gives 2.2, which is then clamped.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }
}
