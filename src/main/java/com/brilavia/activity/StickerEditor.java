/*
 * An Android activity that loads one image named by the launching intent's "path" extra and shows
 * it in a CollageView as a single masked shape. The user can tap that shape to select it and lay
 * text over it, and exportSticker writes the result as a WebP file. CollageView's constructor
 * stores the decoded bitmap in the activity's bitmaps array before initShapes reads it to build
 * the mask points, a CollageLayout and a ShapeLayout of Shape objects. onDraw and exportSticker
 * both draw the current ShapeLayout's shapes first and then each TextData from textDataList
 * through its own layoutMatrix. The inner view reads state held on the activity: canvasSize,
 * textDataList, showText, bitmaps and the shape and text matrices. Touches pass first through a
 * GestureDetectorCompat, which handles taps, and then through onTouchEvent, which records drag or
 * pinch start state and passes moves to TouchMoveRunnable.
 */
package com.brilavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;

import com.brilavia.canvastext.CustomRelativeLayout;
import com.brilavia.canvastext.FontFragment;
import com.brilavia.canvastext.TextData;
import com.brilavia.custom.CollageLayout;
import com.brilavia.custom.MaskPair;
import com.brilavia.custom.Shape;
import com.brilavia.custom.ShapeLayout;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.DatabaseHelper;
import com.brilavia.wastickerapps.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fensaza.ApplyTextListener;
import fensaza.DelayedTask;
import fensaza.FontChoiceHandler;
import fensaza.LayoutReadyListener;
import fensaza.SaveClickListener;
import fensaza.StickerUtils;
import fensaza.TextRemoveListener;
import fensaza.TouchMoveRunnable;

public class StickerEditor extends AppCompatActivity implements View.OnClickListener {

    public TextView titleText;

    public LinearLayout adContainer;
    /**
     * Holds the images that become shapes; CollageView's constructor sets it to a one-element
     * array, and initShapes makes one Shape per entry.
     */
    public Bitmap[] bitmaps;
    /**
     * Corner points of each mask polygon; initShapes replaces it with one four-point rectangle and
     * hands it to the CollageLayout it creates.
     */
    public List<PointF[]> maskPoints;
    /**
     * Side length of the sticker area in canvas pixels, read by canvasBounds, applyScaleMatrix and
     * setPathPadding; at its default of 0, canvasBounds collapses to a single point at the offset.
     */
    public int canvasSize = 0;
    public int mode = 0;
    public RelativeLayout mainLayout;
    public RelativeLayout rootLayout;

    public List<CollageLayout> collageLayouts;
    /**
     * Full-size image decoded from the intent's "path" extra; it is also the single entry of
     * bitmaps.
     */
    public Bitmap sourceBitmap = null;

    public int index = 0;
    /**
     * Passed unchanged into every Shape that initShapes builds.
     */
    public boolean busy;
    public FontFragment.FontChoosedListener fontListener = new FontChoiceHandler(this);
    public CustomRelativeLayout textLayout;
    /**
     * Text items shared with the text layer and drawn by onDraw and exportSticker;
     * onRestoreInstanceState never leaves it null.
     */
    public ArrayList<TextData> textDataList = new ArrayList<>();
    /**
     * When true, onDraw draws shapes into a saved layer and then draws every TextData;
     * addTextLayer sets it false while the editing layer is on screen.
     */
    public boolean showText = false;
    public FontFragment fontFragment;
    /**
     * shapeMatrix takes a copy of the first shape's image matrix at each touch down or pinch
     * start; textMatrix is passed to every Shape.
     */
    public Matrix shapeMatrix = new Matrix(), textMatrix = new Matrix();
    public CollageView collageView;


    /**
     * Starts with an empty mask list and busy cleared, so initShapes can replace maskPoints
     * without a null check.
     */
    public StickerEditor()
    {
        this.busy = false;
        this.maskPoints = new ArrayList();
    }

    /**
     * Requires collageView to exist, because the new text layer is built around its baseMatrix.
     * Each call adds another CustomRelativeLayout to rootLayout and another FontFragment to the
     * container, so repeated taps stack layers.
     */
    public void addTextLayer()
    {
        this.textLayout = new CustomRelativeLayout(this, this.textDataList, this.collageView.baseMatrix, new TextRemoveListener(this));
        this.textLayout.setApplyTextListener(new ApplyTextListener(this));
        // Hides the texts drawn by CollageView while the editable layer covers them, so the same
        // text is not shown twice.
        this.showText = false;
        this.collageView.invalidate();
        this.rootLayout.addView(this.textLayout);
        // Raises the fragment container above the text layer just added, so the font picker stays
        // on top.
        findViewById(R.id.collage_text_view_fragment_container).bringToFront();
        this.fontFragment = new FontFragment();
        Bundle arguments = new Bundle();
        this.fontFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.collage_text_view_fragment_container, this.fontFragment, "FONT_FRAGMENT").commit();
        Log.e("CollageView", "add fragment");
        // The listener is attached after commit(); commit only schedules the transaction, so the
        // fragment object already exists when the listener is set.
        this.fontFragment.setFontChoosedListener(this.fontListener);
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
        // Both checks are needed: the service can be null, and with no focused view there is no
        // window token to pass.
        if ((inputMethodManager != null) && (getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the text-sticker button does anything; a click on btn_add_shape, or on any other
        // id, falls through with no action.
        int id = view.getId();
        if (id != R.id.btn_add_shape)
            if (id == R.id.btn_add_text_sticker)
                addTextLayer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the 5380 visibility flags to the decor view and returns that view so the
        // listener below can set them again.
        final View decorView = StickerUtils.applySystemUiVisibility(this, 5380);
        // Re-applies the immersive flags whenever the system bars come back
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // Bit 0x4 of the reported visibility is tested; when it is cleared, the full 5380
                // set is applied again.
                if ((visibility & 0x4) == 0) {
                    decorView.setSystemUiVisibility(5380);
                }
            }
        });
        // The content view has to be set before any findViewById call below, or those lookups
        // would return null.
        setContentView(R.layout.activty_sticker_editor);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The custom action bar holds the title and save icon; saving is delegated to
        // SaveClickListener, which receives this activity.
        View customView = layoutInflater.inflate(R.layout.custom_actionbar, null);
        titleText=customView.findViewById(R.id.txt_title_ac);
        ImageView saveIMG=customView.findViewById(R.id.img_save);
        saveIMG.setVisibility(View.VISIBLE);

        getSupportActionBar().setCustomView(customView);
        saveIMG.setOnClickListener(new SaveClickListener(this));

        titleText.setText("Sticker Preview");

        getIntent().getStringArrayExtra("font");
        BitmapFactory.decodeResource(getResources(), R.drawable.pattern);
        this.mainLayout = ((RelativeLayout)findViewById(R.id.layout_main));

        // LayoutReadyListener is given this activity and runs once the main layout has been
        // measured.
        this.mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        this.collageLayouts = new ArrayList();
        // DelayedTask receives this activity and is run on the main looper two seconds after
        // onCreate.
        new Handler().postDelayed(new DelayedTask(this), 2000L);
        adContainer=findViewById(R.id.native_ad_container);
        this.rootLayout = ((RelativeLayout)findViewById(R.id.main_layout));
        getSharedPreferences("LIST", MODE_PRIVATE);
        getSharedPreferences("LIST", MODE_PRIVATE).edit();
        new DatabaseHelper(this);

        // Ads are hidden by removing the container from layout (GONE), not just making it
        // invisible, so it takes no space.
        if (!AppUtility.shouldShowAds(this)) {
            adContainer.setVisibility(View.GONE);
        }

        // Both buttons route through onClick, which tells them apart by view id.
        findViewById(R.id.btn_add_text_sticker).setOnClickListener(this::onClick);
        findViewById(R.id.btn_add_shape).setOnClickListener(this::onClick);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == 4)
            return super.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // When the selected item id equals 16908332, the default back behaviour runs and the item
        // is reported as handled; all other items go to the superclass.
        if (item.getItemId() == 16908332)
        {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the text state saved under "show_text" and "text_data"; a missing text entry
        // yields null, which is replaced below.
        this.showText = savedInstanceState.getBoolean("show_text");
        this.textDataList = ((ArrayList)savedInstanceState.getSerializable("text_data"));
        // Later loops call textDataList.size() without a null check, so an empty list is put in
        // place when nothing was saved.
        if (this.textDataList == null) {
            this.textDataList = new ArrayList();
        }
    }

    /**
     * Scales the selected shape of the view's current layout about its own centre as the pinch
     * gesture reports scale steps.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        public CollageView view;

        public ScaleListener(CollageView collageView)
        {
            this.view = collageView;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // With no selection (index -1) the gesture is consumed but nothing changes; returning
            // true keeps the detector delivering events.
            if (view.selectedIndex < 0) {
                return true;
            }
            this.view.scaleFactor = detector.getScaleFactor();
            detector.isInProgress();
            // Clamps each step factor into 0.5 to 5.0; for example, a reported 7.0 becomes 5.0 and
            // 0.3 becomes 0.5.
            view.scaleFactor = Math.max(0.5F, Math.min(this.view.scaleFactor, 5.0F));
            Shape[] shapes = ((ShapeLayout)this.view.shapeLayouts.get(this.view.currentLayoutIndex)).shapes;
            // Also records the scaled shape as the view's selectedShape.
            this.view.selectedShape = shapes[this.view.selectedIndex];
            Shape shape = this.view.selectedShape;
            float scale = this.view.scaleFactor;
            // The pivot is the centre of the shape's bounds, so the shape grows or shrinks in
            // place rather than towards the origin.
            shape.scale(scale, scale, shape.bounds.centerX(), this.view.selectedShape.bounds.centerY());
            this.view.invalidate();
            this.view.requestLayout();
            return true;
        }
    }

    /**
     * Gesture callbacks for CollageView; only a single tap changes state, by selecting the shape
     * under the finger, while every other callback returns the base result.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public String logTag = "XXXXXXXXXXXXXXXX";
        public CollageView collageView;

        public GestureListener(CollageView collageView)
        {
            this.collageView = collageView;
        }

        @Override
        public boolean onContextClick(MotionEvent motionEvent) {
            return super.onContextClick(motionEvent);
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return super.onDoubleTapEvent(motionEvent);
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            Log.e("xxxxxxxxxxxx", velocityX + "velocityXaaaaaaaaaaaaaaaaaaa" + "velocityY" + velocityY);
            return super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            return super.onScroll(motionEvent, motionEvent1, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            super.onShowPress(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Taps are ignored while ignoreTouch is set; otherwise the tap point picks the shape
            // beneath it.
            if (!this.collageView.ignoreTouch)
                CollageView.selectShapeAt(this.collageView, motionEvent.getX(), motionEvent.getY(), true);
            Log.e(this.logTag, "onSingleTapUp: " + motionEvent.getX() + "xxxxxxxxxxxxxxxxxxxxx" + motionEvent.getY());
            return super.onSingleTapUp(motionEvent);
        }
    }


    /**
     * Draws the sticker area and its shapes and texts, hosts the touch handling, and exports the
     * composed result; most geometry derives from offsetX/offsetY, ratioX/ratioY and the
     * activity's canvasSize.
     */
    public class CollageView extends View{
        public Paint backgroundPaint ;
        public Paint borderPaint = new Paint(1);
        public Paint filterPaint = new Paint(1);
        /**
         * Holds ShapeLayout objects as a raw list, so each read is cast; currentLayoutIndex
         * selects the one drawn and edited.
         */
        public List shapeLayouts = new ArrayList();
        public Shape selectedShape;
        /**
         * Left and top margins that centre the sticker area inside the view, computed in
         * initShapes.
         */
        public int offsetX;
        public int offsetY;
        /**
         * Distance in pixels between the two pointers when the second touch went down; a pinch
         * starts only when it is above 10.
         */
        public float pinchDistance = 1.0F;
        public float scaleFactor;
        /**
         * Receives the nine matrix values of the shape chosen in selectShapeAt; entry 0 is its x
         * scale.
         */
        public float[] matrixValues;
        public PointF midpoint = new PointF();
        public Matrix drawMatrix;
        /**
         * Uniform scale applied by drawMatrix; 1.0 means no zoom, set from a progress value in
         * applyScaleMatrix.
         */
        public float zoom;
        public Matrix textDrawMatrix;
        public RectF canvasBounds;
        public RectF textBounds;

        public float cornerRadius;
        /**
         * One padding ratio per entry of shapeLayouts, at the same index, taken from minScore of
         * that layout's shapes.
         */
        public ArrayList paddingRatios;
        public boolean ignoreTouch ;
        public Context context;
        public int viewHeight;
        public int viewWidth;
        public int currentLayoutIndex ;
        /**
         * Compared with selectedIndex after a tap; when the two match, the selection is cleared.
         */
        public int previousIndex;
        public int selectedIndex = -1;    // -1 = nothing selected
        /**
         * Scratch buffer reused by matrixValue, so every call overwrites the previous values.
         */
        public final float[] tempValues = new float[9];
        public Paint bitmapPaint = new Paint(1);
        public Paint strokePaint;
        /**
         * ratioX and ratioY give the sticker area's width and height as fractions of the view
         * width; aspectWidth/aspectHeight feed getRatio.
         */
        public float ratioX = 1, ratioY = 1, aspectWidth = 1, aspectHeight = 1;
        /**
         * Reset to identity in initShapes, given to the text layer and restored after each text is
         * drawn in onDraw.
         */
        public Matrix baseMatrix = new Matrix();
        /**
         * Value 0 makes onDraw outline canvasBounds with borderPaint.
         */
        public int drawMode =0;
        public GestureDetectorCompat gestureDetector;
        public PointF lastTouch =new PointF();
        public int touchMode=  0;  // 0=idle  1=dragging  2=pinching
        /**
         * Null unless two pointers are down; otherwise holds x0, x1, y0, y1 in that order, not as
         * x/y pairs.
         */
        public float[] pointerXY=null;
        public RectF centerRect;
        public RectF topRect;
        public RectF leftRect;
        public RectF bottomRect;

        public CollageView(Context context, int width, int height)
        {
            super(context);

            this.context = context;
            this.viewHeight = height;
            this.viewWidth = width;
            // The bitmap has to be decoded and stored in bitmaps before initShapes runs, because
            // initShapes sizes its shape loop from bitmaps.length.
            StickerEditor.this.sourceBitmap = AppUtility.decodeFile(StickerEditor.this.getIntent().getStringExtra("path"), 1500);

            StickerEditor.setBitmaps(StickerEditor.this, new Bitmap[]{StickerEditor.this.sourceBitmap});

            initShapes();
        }

        /**
         * Static accessors such as this one expose private-style state to helper classes outside
         * the view, such as the touch-move runnable.
         */
        public static int getTouchMode(CollageView view)
        {
            return view.touchMode;
        }

        public static float getPinchDistance(CollageView view)
        {
            return view.pinchDistance;
        }

        public static PointF getMidpoint(CollageView view)
        {
            return view.midpoint;
        }

        /**
         * Needs an event with at least two pointers, as pointerDistance reads indexes 0 and 1.
         */
        public static float getPointerDistance(CollageView view, MotionEvent event)
        {
            return view.pointerDistance(event);
        }

        /**
         * Gives every shape of the current layout the same CornerPathEffect of the given radius,
         * then requests a redraw from any thread.
         */
        private void setCornerRadius(float radius)
        {
            this.cornerRadius = radius;
            CornerPathEffect effect = new CornerPathEffect(radius);
            for (int i = 0; i < ((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes.length; i++) {
                ((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes[i].setPathEffect(effect);
            }
            postInvalidate();
        }

        private void setPathPadding(float padding)
        {
            for (int i = 0; i < ((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes.length; i++) {
                Shape shape = ((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes[i];
                // The layout's padding ratio is divided by 250 and multiplied by padding; for
                // example, a ratio of 50 with padding 10 gives 2.0. Every shape gets the same
                // value.
                float scaledPadding = (Float) this.paddingRatios.get(this.currentLayoutIndex) / 250.0F * padding;
                int size = StickerEditor.this.canvasSize;
                shape.applyPadding(scaledPadding, size, size);
            }
            postInvalidate();
        }

        /**
         * getScale and the two translate getters read the selected shape's image matrix, so they
         * need selectedIndex to be 0 or higher; at -1 the array access fails.
         */
        public float getScale()
        {
            // Index 0 of an Android Matrix value array is the x scale, 2 is x translation and 5 is
            // y translation.
            return matrixValue(((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes[this.selectedIndex].imageMatrix, 0);
        }

        public float getTranslateX()
        {
            return matrixValue(((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes[this.selectedIndex].imageMatrix, 2);
        }

        public float getTranslateY()
        {
            return matrixValue(((ShapeLayout) this.shapeLayouts.get(this.currentLayoutIndex)).shapes[this.selectedIndex].imageMatrix, 5);
        }

        /**
         * Rebuilds every piece of geometry from viewWidth, viewHeight and the aspect fields:
         * paints, the sticker area's offsets, one rectangular mask, and a ShapeLayout per
         * CollageLayout. Each call appends another CollageLayout to the activity's list.
         */
        public void initShapes() {
            paddingRatios = new ArrayList();
            canvasBounds = new RectF();
            textBounds = new RectF();
            Rect textRect = new Rect();
            backgroundPaint = new Paint(1);
            backgroundPaint.setColor(getResources().getColor(R.color.colorPrimary));
            borderPaint.setColor(getResources().getColor(R.color.actionbar));
            filterPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            this.drawMatrix = new Matrix();
            this.zoom = 1.0F;
            this.textDrawMatrix = new Matrix();
            this.strokePaint = new Paint(1);
            // A fully transparent colour leaves the 5 px stroke invisible.
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(5.0F);

            Path centerPath = new Path();
            Path topPath = new Path();
            Path leftPath = new Path();
            Path bottomPath = new Path();
            // Quadrant rectangles measured from the view centre; centerRect has zero width and
            // height.
            this.centerRect = new RectF(this.viewWidth * 0.5F, this.viewHeight * 0.5F, this.viewWidth * 0.5F, this.viewHeight * 0.5F);
            this.topRect = new RectF(this.viewWidth * 0.5F, this.viewHeight * 0.0F, this.viewWidth * 1.0F, this.viewHeight * 0.5F);
            this.leftRect = new RectF(this.viewWidth * 0.5F, this.viewHeight * 0.5F, this.viewWidth * 0.5F, this.viewHeight * 1.0F);
            this.bottomRect = new RectF(this.viewWidth * 0.5F, this.viewHeight * 0.5F, this.viewWidth * 1.0F, this.viewHeight * 1.0F);

            centerPath.addRect(centerRect, Path.Direction.CCW);
            topPath.addRect(topRect, Path.Direction.CCW);
            leftPath.addRect(leftRect, Path.Direction.CCW);
            bottomPath.addRect(bottomRect, Path.Direction.CCW);

            this.scaleFactor = 1.0F;
            this.matrixValues = new float[9];
            // Single taps reach GestureListener through this detector, which onTouchEvent feeds
            // first on every event.
            this.gestureDetector = new GestureDetectorCompat(this.context, new StickerEditor.GestureListener(this));
            new ScaleGestureDetector(this.context, new StickerEditor.ScaleListener(this));
            PointF ratioPoint = getRatio();
            ratioPoint = getRatio();
            int maskWidth = 0;
            // Centres the sticker area in the view. With viewWidth 1080, viewHeight 1500 and both
            // ratios 1, offsetX = 0 and offsetY = (1500 - 1080) / 2 = 210. Both use viewWidth for
            // the area size, so it stays square unless getRatio changes it.
            this.offsetX = ((int)((this.viewWidth - ratioPoint.x * this.viewWidth) / 2.0F));
            this.offsetY = ((int)((this.viewHeight - ratioPoint.y * this.viewWidth) / 2.0F));
            // Number of shapes to build, one per bitmap; the constructor supplies one.
            int shapeCount = StickerEditor.getBitmaps(StickerEditor.this).length;
            int maskHeight = (int) (this.viewWidth * ratioPoint.y);
            maskWidth = (int) (this.viewWidth * ratioPoint.x);
            // Both lists are cleared together so shapeLayouts and paddingRatios stay aligned by
            // index.
            this.shapeLayouts.clear();
            this.paddingRatios.clear();
            StickerEditor.this.maskPoints = new ArrayList();
            // One rectangular mask inset by 1% on each side
            StickerEditor.this.maskPoints.add(new PointF[]{new PointF((float) maskWidth * 0.01F, (float) maskHeight * 0.01F), new PointF((float) maskWidth * 0.01F, (float) maskHeight * 0.99F), new PointF((float) maskWidth * 0.99F, (float) maskHeight * 0.99F), new PointF((float) maskWidth * 0.99F, (float) maskHeight * 0.01F)});
            new ArrayList<MaskPair>().add(new MaskPair(0));
            // The new layout is built from the mask list just replaced, so its shapeList follows
            // that one rectangle.
            StickerEditor.this.collageLayouts.add(new CollageLayout(StickerEditor.this.maskPoints));

            int shapeIdx = 0;
            Bitmap img_rotate = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_shape);
            // The shape array is sized from the first layout's mask count, and the inner loop
            // fills one slot per bitmap, so shapeCount must not exceed maskCount.
            int maskCount = ((CollageLayout)StickerEditor.this.collageLayouts.get(0)).shapeList.size();
            for (int layoutIdx = 0; layoutIdx < StickerEditor.this.collageLayouts.size(); layoutIdx++) {
                Shape[] shapes = new Shape[maskCount];
                for (shapeIdx = 0; shapeIdx < shapeCount; shapeIdx++) {
                    if (((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).maskPairs != null && !((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).maskPairs.isEmpty()) {
                        for (MaskPair pair : ((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).maskPairs) {
                            maskWidth = pair.maskIndex;
                        }
                    }
                    // Each Shape pairs mask path shapeIdx with bitmap shapeIdx and bounds shapeIdx
                    // of the layout, placed at the sticker area's offsets.
                    shapes[shapeIdx] = new Shape(((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).shapeList.get(shapeIdx), StickerEditor.getBitmaps(StickerEditor.this)[shapeIdx], ((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).getShapeBounds(shapeIdx), this.offsetX, this.offsetY, shapeIdx, -100, StickerEditor.this.busy, StickerEditor.this.textMatrix, true, img_rotate);
                }
                // minScore reads shapes[0], so each layout needs at least one shape built by this
                // point.
                this.paddingRatios.add(Float.valueOf(minScore(shapes)));
                ShapeLayout shapeLayout = new ShapeLayout(shapes);
                shapeLayout.setShapeIndex(((CollageLayout)StickerEditor.this.collageLayouts.get(layoutIdx)).getDefaultShapeIndex());
                this.shapeLayouts.add(shapeLayout);
            }
            // Both branches reset drawMatrix to zoom 1 centred on the sticker area; the radius is
            // only re-applied when there is not exactly one bitmap.
            if (shapeCount != 1) {
                setCornerRadius(this.cornerRadius);
                applyScaleMatrix(this.drawMatrix, 0);
            } else if (StickerEditor.getBitmaps(StickerEditor.this).length == 1) {
                applyScaleMatrix(this.drawMatrix, 0);
            }
            // canvasBounds spans the sticker area: offset plus ratio times canvasSize on each
            // axis; for example, offsets (0, 210), ratios 1 and canvasSize 1080 give (0, 210,
            // 1080, 1290).
            this.canvasBounds.set(this.offsetX, this.offsetY, this.offsetX + this.ratioX * StickerEditor.this.canvasSize, this.offsetY + this.ratioY * StickerEditor.this.canvasSize);
            this.baseMatrix.reset();
        }

        @SuppressLint("WrongConstant")
        public void unselectShapes()
        {
            // -1 is the no-selection value that ScaleListener and the getters check.
            this.selectedIndex = -1;
            Log.e("CollageView", "unselectShapes");
            postInvalidate();
        }

        /**
         * Picks the highest-index shape whose region contains the point; when no region contains
         * it, the old selectedIndex stays. The fromTap argument is not read.
         */
        public static void selectShapeAt(CollageView view, float x, float y, boolean fromTap)
        {
            for (int shapeIdx = 0; shapeIdx < ((ShapeLayout) view.shapeLayouts.get(view.currentLayoutIndex)).shapes.length; shapeIdx++) {
                if (((ShapeLayout) view.shapeLayouts.get(view.currentLayoutIndex)).shapes[shapeIdx].region.contains((int) x, (int) y)) {
                    view.selectedIndex = shapeIdx;
                }
            }
            // A repeat of the previous index clears the selection, so the block below is skipped
            // because selectedIndex is then -1.
            if (view.previousIndex == view.selectedIndex) {
                view.unselectShapes();
            }
            if (view.selectedIndex >= 0) {
                ((ShapeLayout) view.shapeLayouts.get(view.currentLayoutIndex)).shapes[view.selectedIndex].copyMatrixValues(view.matrixValues);
                // Keeps scaleFactor in step with the chosen shape's current x scale.
                view.scaleFactor = view.matrixValues[0];
            }
            view.postInvalidate();
        }

        /**
         * Euclidean distance between the first two pointers; for example, (0,0) and (30,40) give
         * 50.
         */
        public final synchronized float pointerDistance(MotionEvent event) {
            float pinchX = event.getX(0) - event.getX(1);
            float pinchY = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(pinchY * pinchY + pinchX * pinchX);
        }

        /**
         * Angle in degrees from pointer 1 to pointer 0, in the range -180 to 180; for example,
         * pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
         */
        public final synchronized float pointerAngle(MotionEvent event)
        {
            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float y0 = event.getY(0);
            float y1 = event.getY(1);
            return (float)Math.toDegrees(Math.atan2(y0 - y1, x0 - x1));
        }

        /**
         * Writes the average of the first two pointers into the given point rather than allocating
         * a new one.
         */
        public final synchronized void setMidpoint(PointF point, MotionEvent event) {
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            point.set(x, y);
        }

        public float matrixValue(Matrix matrix, int valueIndex)
        {
            // Fills the shared tempValues array, so the returned value must be read before another
            // call.
            matrix.getValues(this.tempValues);
            return this.tempValues[valueIndex];
        }

        /**
         * Returns the lowest getScore() among the shapes; for example, scores 3, 1 and 2 give 1.
         * An empty array fails on shapes[0].
         */
        public float minScore(Shape[] shapes)
        {
            float min = shapes[0].getScore();
            for (int i = 0; ; i++)
            {
                if (i >= shapes.length) {
                    return min;
                }
                float score = shapes[i].getScore();
                if (score < min) {
                    min = score;
                }
            }
        }

        /**
         * Resets both ratios to 1, then derives them from aspectWidth/aspectHeight. With the
         * default 1/1 both stay 1. A ratio above 1.25 is capped: 16/9 ≈ 1.78 gives ratioY = 1.38
         * and ratioX = 1.38 / 1.78 ≈ 0.78.
         */
        public PointF getRatio()
        {
            this.ratioX = 1.0F;
            this.ratioY = 1.0F;
            this.ratioY = (this.aspectWidth / this.aspectHeight);
            if (this.ratioY > 1.25F)
            {
                this.ratioX = (1.38F / this.ratioY);
                this.ratioY = 1.38F;
            }
            return new PointF(this.ratioX, this.ratioY);
        }

        /**
         * Replaces the matrix with a pure scale of zoomFromProgress(progress) about the centre of
         * the sticker area, offset plus half of canvasSize times the ratio on each axis, then
         * redraws.
         */
        public final void applyScaleMatrix(Matrix matrix, int progress)
        {
            matrix.reset();
            this.zoom = zoomFromProgress(progress);
            matrix.postScale(this.zoom, this.zoom, (2 * this.offsetX + StickerEditor.this.canvasSize * this.ratioX) / 2.0F, (2 * this.offsetY + StickerEditor.this.canvasSize * this.ratioY) / 2.0F);
            invalidate();
        }

        /**
         * Maps progress linearly to zoom: 0 gives 1.0, 100 gives 0.5 and 200 gives 0.
         */
        public float zoomFromProgress(float progress)
        {
            return 1.0F - progress / 200.0F;
        }

        // Renders the current layout and its texts into a WebP file of at most 512px and returns its path
        public String exportSticker(int width, int height)
        {
            try
            {
                Canvas canvas;
                ShapeLayout shapeLayout;
                Matrix matrix;
                this.bitmapPaint.setColor(Color.TRANSPARENT);

                float widthF = width;
                // The output size starts from the sticker area at the given width, then is scaled
                // so its longer side is 512. For example, width 1024 with ratios 1 gives a divider
                // of 0.5 and a 512 x 512 bitmap.
                int outWidth = (int)(this.ratioX * widthF);
                int outHeight = (int)(this.ratioY * widthF);
                float imageCorrectDevider=(float)512/Math.max(outWidth, outHeight);
                float rectWidth = outWidth;
                int scaledWidth = (int)(rectWidth * imageCorrectDevider);
                float rectHeight = outHeight;
                int scaledHeight = (int)(rectHeight * imageCorrectDevider);
                // If scaling truncates a side to 0, the unscaled size is kept so createBitmap
                // never receives zero.
                if (scaledWidth > 0) { outWidth = scaledWidth; }
                if (scaledHeight > 0) { outHeight = scaledHeight; }

                // ARGB_4444 keeps an alpha channel, so areas outside the shapes stay transparent
                // in the WebP.
                Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                shapeLayout = (ShapeLayout)this.shapeLayouts.get(this.currentLayoutIndex);
                matrix = new Matrix();
                matrix.reset();
                // The final matrix first moves the sticker area's top-left offset to the origin,
                // then shrinks by the divider, then applies the on-screen zoom about the output
                // centre, so the export matches what the view shows.
                matrix.preScale(imageCorrectDevider,imageCorrectDevider);
                canvas.setMatrix(matrix);
                canvas.drawRect(0.0F, 0.0F, rectWidth, rectHeight, this.bitmapPaint);
                matrix.postScale(this.zoom, this.zoom, outWidth / 2.0F, outHeight / 2.0F);
                matrix.preTranslate(-this.offsetX, -this.offsetY);
                canvas.setMatrix(matrix);
                float left = -width / this.zoom;
                float top = -height / this.zoom;
                float right = widthF / this.zoom + this.offsetX;
                float bottom = height / this.zoom + this.offsetY;

                // The layer bounds are divided by zoom so they still cover the whole area when
                // zoom is below 1; the layer is restored once shapes and text are drawn.
                int saveLayerCount = canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
                for (int shapeIdx = 0;; shapeIdx++)
                {
                    // The loop exits only through this branch, after every shape has been drawn;
                    // text, saving and the return all happen here.
                    if (shapeIdx >= shapeLayout.shapes.length)
                    {
                        if (StickerEditor.this.textDataList != null)
                        {
                            int textIdx;
                            for (textIdx = 0; textIdx < StickerEditor.this.textDataList.size(); )
                            {
                                Matrix textMatrix = new Matrix();
                                textMatrix.set(((TextData)StickerEditor.this.textDataList.get(textIdx)).layoutMatrix);
                                // setMatrix replaces the export transform, so each text is placed
                                // by its own layoutMatrix only, not by the divider or zoom.
                                canvas.setMatrix(textMatrix);
                                // Text wraps at two thirds of the output width and is centred; the
                                // outline layout is drawn first so the fill sits on top of it.
                                StaticLayout textLayout = new StaticLayout(((TextData)StickerEditor.this.textDataList.get(textIdx)).message, ((TextData)StickerEditor.this.textDataList.get(textIdx)).textPaint, (int)(canvas.getWidth() /1.5), Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
                                StaticLayout outlineLayout = new StaticLayout(((TextData)StickerEditor.this.textDataList.get(textIdx)).message, ((TextData)StickerEditor.this.textDataList.get(textIdx)).outlinePaint, (int)(canvas.getWidth() /1.5), Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                                Log.e("left onDraw", "=================>>> " + (canvas.getWidth() / 2 - textLayout.getWidth() / 2 - 10.0f));
                                Log.e("top onDraw", "=================>>> " + ((float) ((canvas.getHeight() / 2) - (textLayout.getHeight() / 2)) - textLayout.getHeight() - 30.0f));
                                Log.e("right onDraw", "=================>>> " + ((float) ((canvas.getWidth() / 2) - (textLayout.getWidth() / 2)) + textLayout.getWidth() + 20.0f));
                                Log.e("bottom ", "=================>>> " + ((canvas.getHeight() / 2) - (textLayout.getHeight() / 2) + 30.0f));
                                // The text block is centred horizontally and sits one text height
                                // plus 30 px above the vertical centre; the sticker area's offsets
                                // are added to left and top.
                                RectF textBound = new RectF(canvas.getWidth() / 2 - textLayout.getWidth() / 2 - 10.0f + this.offsetX, (float) ((canvas.getHeight() / 2) - (textLayout.getHeight() / 2)) - textLayout.getHeight() - 30.0f + this.offsetY, (float) ((canvas.getWidth() / 2) - (textLayout.getWidth() / 2)) + textLayout.getWidth() + 20.0f, (canvas.getHeight() / 2) - (textLayout.getHeight() / 2) + 30);
                                canvas.translate(textBound.left, textBound.top);
                                outlineLayout.draw(canvas);
                                textLayout.draw(canvas);
                                textIdx++;
                            }
                        }

                        canvas.restoreToCount(saveLayerCount);

                        long time = System.currentTimeMillis();
                        // The timestamp is appended directly to the ".stickerstudio" path string,
                        // so the file is named .stickerstudio followed by the milliseconds and
                        // lies in the external storage root; mkdirs creates that parent if it is
                        // absent.
                        String path = new File(Environment.getExternalStorageDirectory(), ".stickerstudio").toString() + time + ".webp";
                        new File(path).getParentFile().mkdirs();

                        FileOutputStream outputStream = new FileOutputStream(path);
                        try {
                            // WebP at quality 70; the stream is closed in finally even if compress
                            // or flush throws.
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 70, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }

                        // The scan runs after this method has returned. Only its callback sets
                        // RESULT_OK with the scanned path and finishes the activity.
                        MediaScannerConnection.scanFile(StickerEditor.this.getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String scannedPath, Uri uri) {
                                Intent intent=new Intent();
                                intent.putExtra("result",scannedPath);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });
                        // The bitmap is recycled once it has been written, and the path is
                        // returned without waiting for the scan callback.
                        bitmap.recycle();
                        return path;
                    }
                    if (shapeIdx == shapeLayout.getShapeIndex())
                    {
                        shapeLayout.shapes[shapeIdx].drawShapeForSave(canvas, outWidth, outHeight, saveLayerCount, true);
                    }
                    else
                    {
                        shapeLayout.shapes[shapeIdx].drawShapeForSave(canvas, outWidth, outHeight, saveLayerCount, false);
                    }
                }
            }
            catch (FileNotFoundException ex)
            {
                // Each failure, including running out of memory for the bitmap, is printed and the
                // method falls through to return null.
                ex.printStackTrace();
            }
            catch (IOException ex1) {
                ex1.printStackTrace();
            }
            catch (OutOfMemoryError ex2){
                ex2.printStackTrace();
            }
            catch (Exception ex3){
                ex3.printStackTrace();
            }
            // Null tells the caller that nothing was saved.
            return null;
        }

        @Override
        @SuppressLint("DrawAllocation")
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Uses the view's laid-out size, not viewWidth/viewHeight from construction.
            int width = getWidth();
            int height = getHeight();

            canvas.save();
            canvas.drawPaint(this.backgroundPaint);

            // Mode 0 outlines the sticker area before the zoom matrix is applied, so the outline
            // is not zoomed.
            if (this.drawMode == 0)
            {
                canvas.drawRect(this.canvasBounds, this.borderPaint);
            }

            canvas.setMatrix(this.drawMatrix);
            int layerCount = 0;
            if (StickerEditor.this.showText)
            {
                // A layer is saved only when text is shown; 31 is the full save-flag mask. It is
                // restored just before the texts are drawn.
                layerCount = canvas.saveLayer(0.0F, 0.0F, width / this.zoom, height / this.zoom, null, 31);
            }
            // Like exportSticker, the loop ends only in the branch below, after every shape has
            // been drawn.
            for (int shapeIdx = 0;; shapeIdx++)
            {
                if (shapeIdx >= ((ShapeLayout)this.shapeLayouts.get(this.currentLayoutIndex)).shapes.length) {
                    if (StickerEditor.this.showText)
                    {
                        canvas.restoreToCount(layerCount);
                        int textIdx = 0;

                        while (textIdx<StickerEditor.this.textDataList.size())
                        {
                            this.textDrawMatrix.set(((TextData)StickerEditor.this.textDataList.get(textIdx)).layoutMatrix);
                            canvas.setMatrix(this.textDrawMatrix);
                            // The outline paint is switched to an 8 px stroke before its layout is
                            // built, so the outline is measured and drawn as a stroke around the
                            // glyphs.
                            StaticLayout textLayout = new StaticLayout(((TextData)StickerEditor.this.textDataList.get(textIdx)).message, ((TextData)StickerEditor.this.textDataList.get(textIdx)).textPaint, (int)(canvas.getWidth() /1.5), Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
                            ((TextData)StickerEditor.this.textDataList.get(textIdx)).outlinePaint.setStyle(Paint.Style.STROKE);
                            ((TextData)StickerEditor.this.textDataList.get(textIdx)).outlinePaint.setStrokeWidth(8.0f);
                            StaticLayout outlineLayout = new StaticLayout(((TextData)StickerEditor.this.textDataList.get(textIdx)).message, ((TextData)StickerEditor.this.textDataList.get(textIdx)).outlinePaint, (int)(canvas.getWidth() /1.5), Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                            // Same placement rule as the export, without the offsets: centred
                            // horizontally, one text height plus 30 px above centre.
                            textBounds=new RectF(canvas.getWidth()/2 - textLayout.getWidth()/2 - 10.0f,((canvas.getHeight()/2) - (textLayout.getHeight()/2))- textLayout.getHeight() - 30.0f, (canvas.getWidth()/2 - textLayout.getWidth()/2)+ textLayout.getWidth() + 20.0f,
                                    (canvas.getHeight()/2) - (textLayout.getHeight()/2) + 30);
                            canvas.translate(textBounds.left, textBounds.top);
                            outlineLayout.draw(canvas);
                            textLayout.draw(canvas);
                            // Returns to the identity baseMatrix so the next text, and the masks
                            // after it, start from no transform.
                            canvas.setMatrix(this.baseMatrix);
                            textIdx++;
                        }
                    }

                    // Covers everything outside the sticker area
                    Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(getResources().getColor(R.color.colorPrimary));
                    paint.setStyle(Paint.Style.FILL);

                    RectF topRect=new RectF();
                    RectF leftRect=new RectF();
                    RectF rightRect=new RectF();
                    RectF bottomRect=new RectF();

                    // Four bars in the primary colour hide everything outside the sticker area;
                    // they are drawn last so they sit above shapes and text.
                    topRect.set(0,0,width,offsetY);
                    leftRect.set(0,0,offsetX,height);
                    bottomRect.set(0, offsetY+(width*ratioY), width, height);
                    rightRect.set(offsetX+(width*ratioX), offsetY, width, height);

                    canvas.drawRect(topRect,paint);
                    canvas.drawRect(leftRect,paint);
                    canvas.drawRect(bottomRect,paint);
                    canvas.drawRect(rightRect,paint);

                    return;
                }
                // The shape whose index matches the layout's stored shape index is drawn with the
                // true flag, and every other shape with false.
                if (shapeIdx == ((ShapeLayout)this.shapeLayouts.get(this.currentLayoutIndex)).getShapeIndex()) {
                    ((ShapeLayout)this.shapeLayouts.get(this.currentLayoutIndex)).shapes[shapeIdx].drawShape(canvas, width, height, 0, true);
                } else {
                    ((ShapeLayout)this.shapeLayouts.get(this.currentLayoutIndex)).shapes[shapeIdx].drawShape(canvas, width, height, 0, false);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The gesture detector sees every event first, so taps select shapes whatever the
            // switch below does.
            gestureDetector.onTouchEvent(event);
            // Masking with 0xFF removes the pointer index bits, so POINTER_DOWN and POINTER_UP
            // match for any pointer.
            switch (event.getAction() & 0xFF) {

                case MotionEvent.ACTION_DOWN:
                    // Drag start: stores the first shape's matrix and the touch point so later
                    // moves can be measured from them.
                    shapeMatrix.set(((ShapeLayout) shapeLayouts.get(currentLayoutIndex)).shapes[0].imageMatrix);
                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 1;
                    pointerXY = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchDistance = pointerDistance(event);
                    // Fingers 10 px apart or closer do not start a pinch; the pointer coordinates
                    // are still recorded.
                    if (pinchDistance > 10f) {
                        shapeMatrix.set(((ShapeLayout) shapeLayouts.get(currentLayoutIndex)).shapes[0].imageMatrix);
                        setMidpoint(midpoint, event);
                        touchMode = 2;
                    }
                    pointerXY = new float[4];
                    pointerXY[0] = event.getX(0);
                    pointerXY[1] = event.getX(1);
                    pointerXY[2] = event.getY(0);
                    pointerXY[3] = event.getY(1);
                    pointerAngle(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // onTouchEvent runs on the UI thread, where runOnUiThread executes the
                    // runnable at once, so each move is handled before the next event.
                    runOnUiThread(new TouchMoveRunnable(this, event));
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either finger of a pinch ends the gesture and clears the stored
                    // pointer coordinates.
                    touchMode = 0;
                    pointerXY = null;
                    break;
            }
            // Always returning true keeps this view receiving the rest of the gesture after
            // ACTION_DOWN.
            return true;
        }
    }

    /**
     * Static accessors let the inner view and helpers read and replace the activity's bitmap
     * array.
     */
    public static Bitmap[] getBitmaps(StickerEditor editor)
    {
        return editor.bitmaps;
    }

    /**
     * Returns the array it stored, so the call can be used inline.
     */
    public static Bitmap[] setBitmaps(StickerEditor editor, Bitmap[] bitmaps)
    {
        editor.bitmaps = bitmaps;
        return bitmaps;
    }
}
