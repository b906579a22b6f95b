/*
 * Previews a sticker full screen, inside a frame over a tiled backdrop, and tracks touch gestures
 * on it. onCreate decodes the bitmap from the "path" intent extra and registers LayoutSizeListener
 * on the root layout. Three seconds later it adds a StickerView built from imageWidth and
 * imageHeight. StickerView works out the frame once in init. Each onDraw then paints the
 * background, the tile pattern, the sticker through matrix and bands hiding the outside.
 * onTouchEvent records the gesture's starting state and passes each move to TouchMoveRunnable.
 */
package com.brilavia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brilavia.wastickerapps.R;

import fensaza.LayoutSizeListener;
import fensaza.StickerUtils;
import fensaza.TouchMoveRunnable;

public class StickerPreview extends AppCompatActivity {
    public RelativeLayout layout;
    public Bitmap bitmap;

    /**
     * Both start at 0 and are read when the delayed StickerView is built, so the frame size
     * depends on what imageWidth holds at that moment.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive full screen, restored whenever the system bars come back
        final View decorView = StickerUtils.getDecorView(this, 5380);
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(5380);
            }
        });
        setContentView(R.layout.activity_preview);

        layout = findViewById(R.id.layout_main);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        // decodeFile returns null if the path is missing or can't be decoded; onDraw rescales this
        // bitmap on every frame.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));

        vto.addOnGlobalLayoutListener(new LayoutSizeListener(this));

        // The view is created after a fixed 3000 ms delay on the main thread; the width and height
        // passed here become viewWidth and viewHeight.
        new Handler().postDelayed(() -> {
            StickerView stickerView = new StickerView(StickerPreview.this, imageWidth, imageHeight);
            layout.addView(stickerView);
        }, 3000);
    }


    public class StickerView extends View {
        /**
         * Set by getRatio and read again in onDraw to place the right and bottom bands.
         */
        public float scaleX = 1;
        public float scaleY = 1;
        /**
         * init sets both to 1, so getRatio returns (1, 1) unless they are changed later.
         */
        public float ratioNum = 1;
        public float ratioDen = 1;
        public Bitmap sourceBitmap;
        public Bitmap scaledTile;
        public RectF bounds;
        public int offsetX;
        public int offsetY;
        public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        public Paint bgPaint;
        /**
         * matrix positions the sticker bitmap; savedMatrix is a copy taken at the start of each
         * gesture.
         */
        public Matrix matrix = new Matrix(), savedMatrix = new Matrix();
        private static final int NONE = 0, DRAG = 1, PINCH = 2;
        /**
         * The gesture state captured in onTouchEvent is the first touch point, pinch midpoint and
         * spacing, start angle, and the two-finger coordinates in lastEvent.
         */
        public PointF downPoint = new PointF();
        public int mode = NONE;
        public float oldDist = 1f;
        public float[] lastEvent = null;
        public PointF midPoint = new PointF();
        public float oldAngle = 0f;
        public float newAngle = 0f;
        public Context context;
        public int viewWidth, viewHeight;

        public StickerView(Context context, int width, int height) {
            super(context);
            this.context = context;
            viewHeight = height;
            viewWidth = width;
            init();
        }

        public void init() {
            ratioDen = 1f;
            ratioNum = 1f;

            sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.check3);

            bounds = new RectF();
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            bgPaint.setColor(getResources().getColor(R.color.colorPrimary));
            borderPaint.setColor(getResources().getColor(R.color.inactiveAddButtonColor));

            PointF c = getRatio();
            PointF m = getRatio();
            // With m = (1, 1), a 1080 x 1920 view gives offsetX = 0 and offsetY = (1920 - 1080) /
            // 2 = 420. Both offsets use viewWidth for the frame size.
            offsetX = (int) ((viewWidth - (viewWidth * m.x)) / 2f);
            offsetY = (int) ((viewHeight - (viewWidth * m.y)) / 2f);
            float finalScaleX = c.y;
            float finalScaleY = c.x;
            // Both sides come from imageWidth, so with scale (1, 1) and imageWidth 1080, bounds is
            // (0, 420, 1080, 1500).
            bounds.set(offsetX, offsetY, offsetX + (finalScaleY * imageWidth), offsetY + (finalScaleX * imageWidth));

            // centerX minus half the width equals bounds.left, and the same holds for the top, so
            // this moves the sticker to the frame's top-left corner, for example (0, 420).
            matrix.postTranslate(bounds.centerX() - bounds.width() / 2f, bounds.centerY() - bounds.height() / 2f);
        }

        /**
         * The result is derived from ratioNum / ratioDen and also stored in scaleX and scaleY. A
         * ratio up to 1.25 gives (1, ratio). Above that, scaleY is capped at 1.38 and scaleX
         * shrinks: a ratio of 2 gives (0.69, 1.38).
         */
        public PointF getRatio() {
            scaleY = 1f;
            scaleX = 1f;

            float currentRatio = ratioNum / ratioDen;
            scaleY = currentRatio;
            if (scaleY > 1.25f) {
                scaleX = 1.38f / scaleY;
                scaleY = 1.38f;
            }
            return new PointF(scaleX, scaleY);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            canvas.save();
            canvas.drawPaint(bgPaint);

            canvas.drawRect(bounds, borderPaint);
            int scale = 2;
            // The tile is square, each side half the source width: a 200-pixel-wide source gives a
            // 100 x 100 tile repeated across bounds. It is rebuilt on every draw.
            scaledTile = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / scale, sourceBitmap.getWidth() / scale, false);

            tilePaint.setShader(new BitmapShader(scaledTile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(bounds, tilePaint);
            // The sticker is rescaled to the frame size and drawn through matrix, so gestures that
            // change matrix move it without changing bounds.
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (int) bounds.width(), (int) bounds.height(), true), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

            // Cover everything outside the sticker area
            Paint transPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            transPaint.setColor(getResources().getColor(R.color.colorPrimary));
            transPaint.setStyle(Paint.Style.FILL);
            // The four bands are drawn last so they cover any part of the sticker that matrix
            // moves outside the frame. With scale (1, 1), width 1080 and offsetY 420, the bottom
            // band starts at 1500, matching bounds.bottom.
            float tm = offsetY;
            float bm = offsetY;
            RectF topRect = new RectF();
            RectF leftRect = new RectF();
            RectF bottomRect = new RectF();
            RectF rightRect = new RectF();
            topRect.set(0, 0, width, tm);
            leftRect.set(0, 0, offsetX, height);
            bottomRect.set(0, (scaleY * width) + bm, width, height);
            rightRect.set((scaleX * width) + offsetX, tm, width, height);
            canvas.drawRect(topRect, transPaint);
            canvas.drawRect(leftRect, transPaint);
            canvas.drawRect(bottomRect, transPaint);
            canvas.drawRect(rightRect, transPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_MASK removes the pointer index bits, so the pointer up and down cases match
            // for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting a finger while others stay down ends the gesture; it does not fall
                    // back to dragging with the remaining finger.
                    mode = NONE;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    // second finger down: start pinch from the distance between both points
                    oldDist = getSpacing(event);
                    // A pinch starts only if the fingers are more than 10 px apart; otherwise mode
                    // keeps its DRAG value from ACTION_DOWN.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(midPoint, event);
                        mode = PINCH;
                    }

                    // lastEvent holds both fingers' x, then both fingers' y, and is recorded even
                    // when no pinch starts.
                    lastEvent = new float[4];

                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);

                    oldAngle = computeAngle(event);

                    break;
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    downPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // onTouchEvent already runs on the main thread, so runOnUiThread runs the
                    // runnable at once instead of queueing it.
                    StickerPreview.this.runOnUiThread(new TouchMoveRunnable(this, event));
                    break;
            }

            // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view.
            return true;
        }

        /**
         * Returns the angle in degrees of the line from finger 1 to finger 0, in the range -180 to
         * 180; differences of (10, 10) give 45. The event needs at least two pointers.
         */
        public final synchronized float computeAngle(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Returns the straight-line distance between the first two pointers: (0, 0) and (30, 40)
         * give 50.
         */
        public final synchronized float getSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes into the given point instead of allocating a new one: (0, 0) and (30, 40) give
         * (15, 20).
         */
        public final synchronized void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }
}
