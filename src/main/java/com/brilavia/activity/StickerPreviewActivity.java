/*
 * Lets the user decorate a square sticker preview with text, picture stickers and freehand
 * drawing, then save the result as a compressed WebP file and share it. The preview, one sticker
 * layer and any drawing layers are stacked inside layout_inflate. Init binds the views and
 * handlers, and onCreate fills the font and decoration lists from Realm and sizes the containers
 * to the screen width. Text and picture stickers share one lazily created StickerView, and
 * mSticker tracks which sticker the font and colour pickers change. Saving captures layout_inflate
 * on the main thread, then scales and writes it in a background task. The write repeats at lower
 * quality while the file is too big, and the share buttons send the scanned path kept in
 * finalStickerPath.
 */
package com.brilavia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.brilavia.adapter.EmojiAdapter;
import com.brilavia.adapter.FontsListAdapter;
import com.brilavia.asyctask.DownloadingFonts;
import com.brilavia.custom.ColorSeekBar;
import com.brilavia.custom.WpButton;
import com.brilavia.db.api.DecorationApi;
import com.brilavia.db.api.FontsApi;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_DECORATION;
import com.brilavia.method.OnDownloaded;
import com.brilavia.method.OnEmojiClick;
import com.brilavia.method.OnFailedBanner;
import com.brilavia.stickerasset.BitmapStickerIcon;
import com.brilavia.stickerasset.DeleteIconEvent;
import com.brilavia.stickerasset.DrawableSticker;
import com.brilavia.stickerasset.Sticker;
import com.brilavia.stickerasset.StickerView;
import com.brilavia.stickerasset.TextSticker;
import com.brilavia.stickerasset.ZoomIconEvent;
import com.brilavia.utility.ADSIDS;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.ImagesLoading;
import com.brilavia.utility.PrivodorAdsLoading;
import com.brilavia.utility.PrivodorPro;
import com.brilavia.wastickerapps.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fensaza.DialogUtils;

public class StickerPreviewActivity extends PrivodorBase implements OnDownloaded, OnEmojiClick {

    public RelativeLayout layout_text, layout_sticker_edit, layout_editer, layout_list;
    public RecyclerView list_item, list_fonts, list_item_stickers, list_fonts_sticker_edit;
    public EmojiAdapter emojiAdapter, stickerAdapter;
    public ImageView iv_doodle, iv_sticker, iv_text, imgview_sticker;
    public LinearLayout btn_sticker, btn_text, button_doodle, btn_edit_sticker, layout_btns,
            layout_view_bottom_edit, layout_view_bottom_share, btn_whatsapp, btn_facebook, btn_instagram, btn_share, img_lock, adContainer;
    public FontsListAdapter fontsListAdapter, fontsList;
    /**
     * Screen width and height in pixels, read from the display metrics in onCreate; both are 0
     * until then. width also sets the square size of the canvas and of the sticker layer.
     */
    public int width = 0, height = 0;
    public ColorSeekBar color_seek_doodle;
    public RelativeLayout layout_bg;
    /**
     * Number of save retries made so far for a file that was too large. It picks the WebP quality
     * in SaveCustomSticker and stops retrying at 3. Nothing in this class resets it.
     */
    public int sizeReduceCount = 0;
    /**
     * Opened when the activity instance is constructed and closed in onDestroy; every Realm query
     * in onCreate uses it.
     */
    public Realm realm = Realm.getDefaultInstance();
    /**
     * Shared by every MyViewDoodle. The colour bar and DoodleWork change it, and each view draws
     * its live path and commits finished strokes with it, so a colour change also alters a stroke
     * still in progress.
     */
    public Paint mPaint;
    public MaskFilter mEmboss;
    public MaskFilter mBlur1;
    /**
     * Most recently created drawing layer; earlier ones stay in layout_inflate.
     */
    public MyViewDoodle mv;
    public DownloadingFonts downloadingFonts;
    /**
     * The sticker the pickers act on. Add, tap, touch-down and double-tap events from the sticker
     * layer set it, and btn_text clears it to null so the next text entry adds a new sticker
     * instead of editing one.
     */
    public Sticker mSticker = null;
    public RelativeLayout layout_inflate;
    /**
     * mListEmojis and mListStickers hold full file paths, built in onCreate from base_path plus
     * "DECORATION/" and each thumbnail name.
     */
    public ArrayList<String> mListEmojis = new ArrayList<>(), mListShape = new ArrayList<>(), mListStickers = new ArrayList<>();
    public AppCompatEditText edt_text;
    /**
     * Created lazily by mAddTextStickers for the first text or picture sticker; the save button
     * drops it again when it holds no stickers.
     */
    public StickerView stickerView;
    /**
     * Path of the last chosen font file; empty means the default typeface.
     */
    public String mFontPath = "";
    /**
     * Last colour picked on the text-entry colour bar; it is applied only to edt_text.
     */
    public int mColor = 0;
    /**
     * Tracks whether the text-sticker edit panel is open, so a second tap on a text sticker closes
     * the panel again.
     */
    public boolean isClickedStickers = false;
    /**
     * finalStickerPath stays empty until a save finishes. The share buttons use that to choose
     * between sharing the original preview image and the saved file.
     */
    public String selectedSticker, finalStickerPath = "";
    /**
     * Gates MyViewDoodle touch handling. DoodleWork turns it on and the sticker and text buttons
     * turn it off, which lets touches fall through to the layers below.
     */
    public boolean isTouchable = false;

    /**
     * Switches the editor into drawing mode: highlights the drawing icon, shows its colour bar and
     * stacks a new MyViewDoodle on layout_inflate. Each call adds another layer. The shared paint
     * is reset to opaque red, width 20, with round joins and caps, so an earlier colour choice is
     * lost on re-entry, while strokes already committed keep their pixels.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void DoodleWork() {
        iv_doodle.setBackgroundResource(R.drawable.bg_circle_selection);
        iv_text.setBackgroundResource(R.drawable.bg_circle);
        iv_sticker.setBackgroundResource(R.drawable.bg_circle);
        isTouchable = true;
        color_seek_doodle.setVisibility(View.VISIBLE);
        mv = new MyViewDoodle(StickerPreviewActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mv.setLayoutParams(params);
        mv.setDrawingCacheEnabled(true);
        layout_inflate.addView(mv);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(20);
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},
                0.4f, 6, 3.5f);
        mBlur1 = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Freehand drawing view that keeps finished strokes in an offscreen bitmap and the stroke in
     * progress as a Path. A touch-down starts the path, moves extend it with quadratic segments,
     * and lifting the finger draws it into the bitmap and clears it. onDraw shows the bitmap with
     * the live path over it.
     */
    public class MyViewDoodle extends View {

        public static final float MINP = 0.25f;
        public static final float MAXP = 0.75f;
        public Bitmap mBitmap;
        public Canvas mCanvas;
        public Path mPath;
        public Paint mBitmapPaint;
        public Context context;

        public MyViewDoodle(Context c) {
            super(c);
            context = c;
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }


        /**
         * Runs when the view is laid out and on any later size change. Each run replaces the
         * offscreen bitmap with a blank one of the new size, so strokes committed before a resize
         * are not kept. mCanvas is null until this runs, so touch_up depends on the view having
         * been laid out.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        /**
         * The committed bitmap is drawn first, then the unfinished path on top with the shared
         * paint.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Minimum movement in pixels, on either axis, before a move event extends the path.
         */
        public static final float TOUCH_TOLERANCE = 4;
        public float mX, mY;

        /**
         * Clears any leftover path and anchors the new stroke at the touch point, which touch_move
         * then treats as the previous point.
         */
        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Smooths the stroke by using the previous point as the control point and the midpoint as
         * the end. Example: from (10, 10), a move to (12, 13) is ignored because both deltas are
         * below 4. A move to (15, 10) adds a curve ending at (12.5, 10) and makes (15, 10) the new
         * previous point.
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        /**
         * The curves from touch_move end at a midpoint; this line carries the stroke on to the
         * last accepted point before it is committed to the bitmap.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }

        /**
         * The view consumes the gesture only while isTouchable is set; returning false on
         * ACTION_DOWN lets the touch go to the views behind it. Actions other than down, move and
         * up are consumed without drawing.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (isTouchable) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touch_start(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touch_up();
                        invalidate();
                        break;
                }
                return true;
            } else {
                return false;
            }

        }

    }


    /**
     * Returns the centre of a view in window coordinates. Example: a view at (100, 200) measuring
     * 50 by 80 gives (125, 240).
     */
    public Point getCenterPointOfView(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return new Point(location[0] + v.getWidth() / 2, location[1] + v.getHeight() / 2);
    }

    /**
     * Starts one save of layout_inflate to a new file in a .privodor folder on external storage,
     * named by the current time in milliseconds. The sticker layer is locked first. A private pool
     * of three threads runs the single task, and shutdown lets that task finish before the pool
     * ends. The scan callback calls this again for each retry.
     */
    final void SaveSticker() {
        long millis = System.currentTimeMillis();
        ThreadPoolExecutor threadPool;
        if (stickerView != null)
            stickerView.setLocked(true);
        threadPool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(15));

        String mFilePath = new File(Environment.getExternalStorageDirectory(), ".privodor").toString() + File.separator + millis + ".webp";
        new SaveCustomSticker().executeOnExecutor(threadPool, mFilePath);
        threadPool.shutdown();

    }

    /**
     * Saves the composed canvas. onPreExecute copies it on the main thread, doInBackground scales
     * and writes it, and onPostExecute checks the file size and then either retries or switches to
     * the share bar. The only parameter is the target path, and the result is that path, or null
     * on failure.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveCustomSticker extends AsyncTask<String, Integer, String> {


        public Bitmap bitmap;
        public File imageFile;
        public Dialog dialog;
        public Bitmap CreateSaveBitmap;

        /**
         * The drawing cache is read on the main thread and copied, so the bitmap outlives the
         * cache, which is turned off again right after. A failure here is only logged and leaves
         * bitmap null for the background step.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                layout_inflate.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(layout_inflate.getDrawingCache());
                layout_inflate.setDrawingCacheEnabled(false);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        /**
         * Raises the thread priority slightly above plain background and creates the parent
         * folder. It then scales the capture to 512 by 512 and writes WebP at the quality picked
         * from sizeReduceCount. The canvas is square, width by width, so the scaling keeps its
         * proportions. Any exception or out-of-memory error returns null.
         */
        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(String... strings) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            try {
                File mediaStorageDir = new File(strings[0]);
                // The mkdirs result is ignored; if the folder cannot be made, opening the stream
                // throws and the task returns null.
                mediaStorageDir.getParentFile().mkdirs();

                CreateSaveBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

                imageFile = new File(strings[0]);
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    // Quality steps down with each retry: count 0 gives 100, 1 gives 80, 2 gives 70, 3
                    // gives 60. The count never passes 3; onPostExecute stops retrying there.
                    int quality = 100;
                    if (sizeReduceCount == 1) {
                        quality = 80;
                    } else if (sizeReduceCount == 2) {
                        quality = 70;
                    } else if (sizeReduceCount == 3) {
                        quality = 60;
                    }
                    CreateSaveBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos);
                    fos.flush();
                } finally {
                    // The stream is closed even when compress or flush throws.
                    fos.close();
                }
                CreateSaveBitmap.recycle();
                return strings[0];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


        }

        /**
         * The file is first scanned into the media store, and the size check runs inside the scan
         * callback with the path and uri the scan reports.
         */
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result means an exception or out-of-memory in the background. A short
            // message is shown and the bottom bar stays in edit mode.
            if (s != null) {
                MediaScannerConnection.scanFile(StickerPreviewActivity.this.getApplicationContext(), new String[]{s}, null, (path, uri) -> {

                    // The file length divided by 1024, with integer division, must not exceed 100;
                    // after three retries the last save is kept as it is.
                    // A length of 103,424 gives 101 and forces another save, while 102,400 gives
                    // exactly 100 and is kept.
                    long length = AppUtility.fileSize(s).length / 1024;
                    if (length > 100 && sizeReduceCount < 3) {

                        // too large: save again with a lower quality
                        sizeReduceCount++;
                        // The scan may report no uri; then only the file itself is removed.
                        if (uri != null) {
                            getContentResolver().delete(uri, null, null);
                        }
                        //noinspection ResultOfMethodCallIgnored
                        new File(s).delete();
                        Log.e("filesize", "------if---------------------------->> " + length);
                        // The scan callback is not tied to the main thread, so the retry and the
                        // UI changes are posted back to it. Each retry writes a new timestamped
                        // file, and the oversized one is deleted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("---------", "-------SaveSticker---------");
                                SaveSticker();
                            }
                        });

                    } else {
                        Log.e("filesize", "------else-------------------->> " + length);
                        Log.e("save", "------path-------------------->> " + path);
                        // The scanned path, which the share buttons later hand to FileProvider.
                        finalStickerPath = path;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StickerPreviewActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                                layout_view_bottom_edit.setVisibility(View.GONE);
                                layout_view_bottom_share.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                });
            } else {
                Toast.makeText(StickerPreviewActivity.this, "Could not save sticker", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Creates the single sticker layer, a square width-by-width view with a delete icon and a zoom
     * icon, wires its events and adds it on top of layout_inflate. Callers check stickerView for
     * null first, so only one layer exists at a time.
     */
    private void mAddTextStickers() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        stickerView = new StickerView(StickerPreviewActivity.this);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(false);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(getDrawable(R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        // The events keep mSticker pointing at the sticker last added or touched and switch the
        // bottom bar. A text sticker shows the sticker-edit panel; any other sticker shows the
        // main buttons.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (sticker instanceof TextSticker) {
                    isClickedStickers = true;
                    layout_btns.setVisibility(View.GONE);
                    layout_sticker_edit.setVisibility(View.VISIBLE);
                } else {
                    layout_btns.setVisibility(View.VISIBLE);
                    layout_sticker_edit.setVisibility(View.GONE);
                }
            }

            // Taps on a text sticker toggle the edit panel through isClickedStickers: the first
            // tap opens it and the second closes it.
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

                mSticker = sticker;
                if (sticker instanceof TextSticker) {
                    if (isClickedStickers) {
                        isClickedStickers = false;
                        layout_btns.setVisibility(View.VISIBLE);
                        layout_sticker_edit.setVisibility(View.GONE);
                    } else {
                        isClickedStickers = true;
                        layout_btns.setVisibility(View.GONE);
                        layout_sticker_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_btns.setVisibility(View.VISIBLE);
                    layout_sticker_edit.setVisibility(View.GONE);
                }


            }

            // Refreshes the lock icon so it hides once the last sticker is removed.
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                mIsTextStickerAvailable();

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            // A touch-down alone retargets the pickers without changing any panel.
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

                mSticker = sticker;

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            // Reopens the text panel with the sticker's text loaded. Because mSticker stays set,
            // the Done action then edits this sticker instead of adding a new one.
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (sticker instanceof TextSticker) {
                    edt_text.requestFocus();
                    edt_text.setText(((TextSticker) mSticker).getText());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    layout_text.setVisibility(View.VISIBLE);
                    layout_editer.setVisibility(View.GONE);

                }

            }
        });
        stickerView.setLayoutParams(params);

        layout_inflate.addView(stickerView);

    }

    /**
     * Counts every sticker on the layer, text or picture. img_lock is shown when there is at least
     * one, and hidden when the layer is empty or has not been created.
     */
    private void mIsTextStickerAvailable() {

        if (stickerView != null) {
            if (stickerView.stickers.size() != 0) {
                img_lock.setVisibility(View.VISIBLE);
            } else {
                img_lock.setVisibility(View.GONE);
            }
        } else {
            img_lock.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters. setContentView runs before Init so the views exist, and Init runs before
     * the list setup because the adapters attach to bound views. width is read before the
     * containers are sized at the end. The Realm work sits in one try block, so a failure skips
     * the remaining lists, but the canvas is still sized and the preview still loaded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        // Set up the user interaction to manually show or hide the system UI.
        final View decorView = getWindow().getDecorView();
        // Re-applies the full-screen flags whenever the status bar comes back, which keeps the
        // editor immersive.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sticker_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        onCreateCustom();
        // File path of the sticker to decorate; it is loaded into imgview_sticker at the end of
        // onCreate.
        selectedSticker = getIntent().getStringExtra("StickerPath");
        Init();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        try {

            // Fonts are listed only when the query returns a result. Both font lists share the
            // same Realm results and the same download folder under the app's files directory.
            RealmResults realmResults = FontsApi.mRetriveData(realm);
            String base_path = SettingsApi.mRetriveSettings(realm, 2);
            if (realmResults != null) {
                // Fonts in the text-entry panel. The callback builds a typeface from the file; an
                // empty path or a file that fails to load leaves the default. It lays out the
                // typed text at 50sp at its measured width and sizes a transparent box to it. When
                // isForSticker is set and a text sticker is current, it restyles that sticker;
                // otherwise it only sets the edit field's typeface.
                fontsListAdapter = new FontsListAdapter(realmResults, true, (path, isForSticker) -> {
                    try {

                        mFontPath = path;
                        Typeface typeface = null;

                        if (!mFontPath.equals("")) {
                            try {
                                typeface = Typeface.createFromFile(mFontPath);
                            } catch (RuntimeException r) {
                                r.printStackTrace();
                            }
                        }

                        TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                        if (typeface != null) {
                            textPaint.setTypeface(typeface);
                        }


                        textPaint.setTextSize(AppUtility.convertSpToPx(this, 50));

                        StaticLayout staticLayout = new StaticLayout(edt_text.getText().toString(), textPaint,
                                (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setColor(Color.TRANSPARENT);
                        // The box is capped at the screen width minus 100. Example: on a
                        // 1080-pixel screen the cap is 980. Text measuring 600 wide keeps its own
                        // size, while text 1200 wide gets a 980-by-490 box.
                        int x = width - 100;
                        if (x > staticLayout.getWidth()) {

                            gd.setSize(staticLayout.getWidth(), staticLayout.getHeight());
                        } else {
                            gd.setSize(x, x / 2);
                        }


                        if (isForSticker) {
                            if (mSticker instanceof TextSticker) {
                                ((TextSticker) mSticker).setTypeface(typeface).setDrawable(gd).resizeText();
                                stickerView.replace(mSticker);
                                stickerView.invalidate();
                            }
                        } else {
                            edt_text.setTypeface(typeface);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }


                }, false, getFilesDir().toString() + File.separator + "fonts" + File.separator);


                // Fonts in the sticker-edit panel. The typeface and box steps are the same, but
                // they measure the current text sticker's text and are applied only when a text
                // sticker is current; otherwise only mFontPath changes.
                fontsList = new FontsListAdapter(realmResults, true, (path, isForSticker) -> {
                    try {

                        mFontPath = path;
                        Typeface typeface = null;

                        if (!mFontPath.equals("")) {
                            try {
                                typeface = Typeface.createFromFile(mFontPath);
                            } catch (RuntimeException r) {
                                r.printStackTrace();
                            }
                        }

                        TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                        if (typeface != null) {
                            textPaint.setTypeface(typeface);
                        }


                        textPaint.setTextSize(AppUtility.convertSpToPx(this, 50));

                        String mText = mSticker instanceof TextSticker ? ((TextSticker) mSticker).getText() : edt_text.getText().toString();
                        StaticLayout staticLayout = new StaticLayout(mText, textPaint,
                                (int) textPaint.measureText(mText), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setColor(Color.TRANSPARENT);
                        int x = width - 100;
                        if (x > staticLayout.getWidth()) {

                            gd.setSize(staticLayout.getWidth(), staticLayout.getHeight());
                        } else {
                            gd.setSize(x, x / 2);

                        }


                        if (mSticker instanceof TextSticker) {
                            ((TextSticker) mSticker).setTypeface(typeface).setDrawable(gd).resizeText();
                            stickerView.replace(mSticker);
                            stickerView.invalidate();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }


                }, false, getFilesDir().toString() + File.separator + "fonts" + File.separator);


                list_fonts.setAdapter(fontsListAdapter);
                list_fonts_sticker_edit.setAdapter(fontsList);

                // The fonts are copied out of Realm into an unmanaged list before going to
                // DownloadingFonts. That task runs on the shared AsyncTask thread pool and reports
                // back through onDownloaded, which does nothing here.
                ArrayList fonts = new ArrayList<>(realm.copyFromRealm(realmResults));

                downloadingFonts = new DownloadingFonts(fonts, base_path, this, StickerPreviewActivity.this);
                downloadingFonts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }

            // Two decoration groups are read with different query keys, and each entry becomes a
            // file path under base_path plus "DECORATION/". The first group fills the sticker grid
            // and the second the emoji grid.
            RealmResults<TB_DECORATION> realmResultsSticker =
                    DecorationApi.mRetriveData(realm, "3");
            if (realmResultsSticker != null) {


                ArrayList<TB_DECORATION> categories = new ArrayList<>(realm.copyFromRealm(realmResultsSticker));

                for (TB_DECORATION decoration : categories) {
                    mListStickers.add(base_path + "DECORATION/" + decoration.getTHUMBNAIL());
                }
                stickerAdapter = new EmojiAdapter(mListStickers, this, StickerPreviewActivity.this);
                list_item_stickers.setAdapter(stickerAdapter);
            }

            RealmResults<TB_DECORATION> realmResultsEmoji =
                    DecorationApi.mRetriveData(realm, "1");
            if (realmResultsEmoji != null) {


                ArrayList<TB_DECORATION> categories = new ArrayList<>(realm.copyFromRealm(realmResultsEmoji));


                for (TB_DECORATION decoration : categories) {
                    mListEmojis.add(base_path + "DECORATION/" + decoration.getTHUMBNAIL());
                }

                emojiAdapter = new EmojiAdapter(mListEmojis, StickerPreviewActivity.this, StickerPreviewActivity.this);
                list_item.setAdapter(emojiAdapter);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The canvas and its background are made squares of screen width, which matches the square
        // sticker layer and the 512-by-512 output.
        layout_inflate.getLayoutParams().height = width;
        layout_inflate.getLayoutParams().width = width;
        layout_bg.getLayoutParams().height = width;
        layout_bg.getLayoutParams().width = width;


        ImagesLoading.Companion.mLoadingImg(selectedSticker, imgview_sticker);


    }

    /**
     * Binds every view and sets horizontal lists for fonts and four-column grids for decorations.
     * It hides the lock icon, since no layer exists yet, loads the ad, and installs all click and
     * colour handlers. It must run after setContentView.
     */
    public void Init() {

        mPaint = new Paint();
        adContainer = findViewById(R.id.adContainer);
        imgview_sticker = findViewById(R.id.imgview_sticker);
        layout_inflate = findViewById(R.id.layout_inflate);
        layout_bg = findViewById(R.id.layout_bg);
        layout_btns = findViewById(R.id.layout_btns);
        layout_sticker_edit = findViewById(R.id.layout_sticker_edit);
        WpButton btn_save_sticker = findViewById(R.id.btn_save_sticker);
        WpButton btn_cancel = findViewById(R.id.btn_cancel);
        layout_view_bottom_edit = findViewById(R.id.layout_view_bottom_edit);
        layout_view_bottom_share = findViewById(R.id.layout_view_bottom_share);
        btn_whatsapp = findViewById(R.id.btn_whatsapp);
        btn_facebook = findViewById(R.id.btn_facebook);
        btn_instagram = findViewById(R.id.btn_instagram);
        btn_edit_sticker = findViewById(R.id.btn_edit_sticker);
        btn_share = findViewById(R.id.btn_share);
        btn_sticker = findViewById(R.id.btn_sticker);
        btn_text = findViewById(R.id.btn_text);
        button_doodle = findViewById(R.id.button_doodle);
        img_lock = findViewById(R.id.img_lock);
        color_seek_doodle = findViewById(R.id.color_seek_doodle);
        WpButton button_one_emj = findViewById(R.id.button_one_emj);
        WpButton button_two_sti = findViewById(R.id.button_two_sti);
        layout_editer = findViewById(R.id.layout_editer);
        iv_doodle = findViewById(R.id.iv_doodle);
        iv_text = findViewById(R.id.iv_text);
        iv_sticker = findViewById(R.id.iv_sticker);
        list_fonts = findViewById(R.id.list_fonts);
        list_fonts_sticker_edit = findViewById(R.id.list_fonts_sticker_edit);
        edt_text = findViewById(R.id.edt_text);
        ColorSeekBar color_seek = findViewById(R.id.color_seek);
        ColorSeekBar color_seek_sticker_edit = findViewById(R.id.color_seek_sticker_edit);
        layout_list = findViewById(R.id.layout_list);
        layout_text = findViewById(R.id.layout_text);
        list_fonts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list_fonts_sticker_edit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list_item = findViewById(R.id.list_item);
        list_item_stickers = findViewById(R.id.list_item_stickers);
        list_item.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        list_item_stickers.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        mIsTextStickerAvailable();
        mAdsLoading();
        color_seek_doodle.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int barProgress, int alphaProgress, int color) {
                mPaint.setColor(color);
            }
        });

        // Before any save, finalStickerPath is empty, so the original preview bitmap is inserted
        // into the media store and that image is shared. After a save, the saved WebP goes out
        // through FileProvider under the package name plus ".provider". Both paths are limited to
        // one target package. Any failure, such as a preview drawable that is not a
        // BitmapDrawable, is only logged.
        btn_whatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (finalStickerPath != null && finalStickerPath.equals("")) {
                        String share_text = "http://play.google.com/store/apps/details?id=" + getPackageName();
                        Bitmap b = ((BitmapDrawable) imgview_sticker.getDrawable()).getBitmap();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, share_text);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null)));
                        share.setPackage("com.whatsapp");
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    } else {
                        String shareBody = "http://play.google.com/store/apps/details?id=" + StickerPreviewActivity.this.getPackageName();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/*");

                        File file = new File(finalStickerPath);

                        Uri uri1 = FileProvider.getUriForFile(StickerPreviewActivity.this, getPackageName() + ".provider", file);
                        Log.e("----------", "-------uri1------" + uri1);
                        share.putExtra(Intent.EXTRA_STREAM, uri1);
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                        share.setPackage("com.whatsapp");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same two cases as the button above, but with no target package, so the chooser lists
        // every app that accepts an image.
        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (finalStickerPath != null && finalStickerPath.equals("")) {
                        String share_text = "http://play.google.com/store/apps/details?id=" + getPackageName();
                        Bitmap b = ((BitmapDrawable) imgview_sticker.getDrawable()).getBitmap();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, share_text);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null)));
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));


                    } else {
                        String shareBody = "http://play.google.com/store/apps/details?id=" + StickerPreviewActivity.this.getPackageName();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/*");

                        File file = new File(finalStickerPath);
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StickerPreviewActivity.this, getPackageName() + ".provider", file));
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(share, "Share Sticker..."));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same two cases as the first share button, aimed at a different package.
        btn_facebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (finalStickerPath != null && finalStickerPath.equals("")) {
                        String share_text = "http://play.google.com/store/apps/details?id=" + getPackageName();
                        Bitmap b = ((BitmapDrawable) imgview_sticker.getDrawable()).getBitmap();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, share_text);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null)));
                        share.setPackage("com.facebook.katana");
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    } else {
                        String shareBody = "http://play.google.com/store/apps/details?id=" + StickerPreviewActivity.this.getPackageName();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/*");

                        File file = new File(finalStickerPath);
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StickerPreviewActivity.this, getPackageName() + ".provider", file));
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                        share.setPackage("com.facebook.katana");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same two cases again, aimed at another package.
        btn_instagram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (finalStickerPath != null && finalStickerPath.equals("")) {
                        String share_text = "http://play.google.com/store/apps/details?id=" + getPackageName();
                        Bitmap b = ((BitmapDrawable) imgview_sticker.getDrawable()).getBitmap();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, share_text);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "", null)));
                        share.setPackage("com.instagram.android");
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    } else {
                        String shareBody = "http://play.google.com/store/apps/details?id=" + StickerPreviewActivity.this.getPackageName();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/*");

                        File file = new File(finalStickerPath);
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StickerPreviewActivity.this, getPackageName() + ".provider", file));
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                        share.setPackage("com.instagram.android");
                        startActivity(Intent.createChooser(share, "Share Sticker..."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Leaves the share bar and returns to editing. The canvas keeps its layers, so saving
        // again writes a new file.
        btn_edit_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_view_bottom_share.setVisibility(View.GONE);
                layout_view_bottom_edit.setVisibility(View.VISIBLE);
            }
        });
        // Opens the decoration picker on the emoji grid and stops drawing input.
        btn_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_sticker.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_text.setBackgroundResource(R.drawable.bg_circle);
                color_seek_doodle.setVisibility(View.GONE);
                isTouchable = false;
                button_one_emj.setBackgroundResource(R.drawable.bg_see_all);
                button_two_sti.setBackgroundResource(R.drawable.bg_btn_emj);
                layout_list.setVisibility(View.VISIBLE);
                list_item_stickers.setVisibility(View.GONE);
                list_item.setVisibility(View.VISIBLE);
            }
        });
        // The two tabs inside the picker swap which grid is visible and which tab looks selected.
        button_two_sti.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button_two_sti.setBackgroundResource(R.drawable.bg_see_all);
                button_one_emj.setBackgroundResource(R.drawable.bg_btn_emj);
                layout_list.setVisibility(View.VISIBLE);
                list_item_stickers.setVisibility(View.VISIBLE);
                list_item.setVisibility(View.GONE);
            }
        });
        button_one_emj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button_one_emj.setBackgroundResource(R.drawable.bg_see_all);
                button_two_sti.setBackgroundResource(R.drawable.bg_btn_emj);
                layout_list.setVisibility(View.VISIBLE);
                list_item_stickers.setVisibility(View.GONE);
                list_item.setVisibility(View.VISIBLE);

            }
        });
        // Starts a new text entry. Clearing mSticker makes Done add a new sticker, and the
        // keyboard is forced open on the edit field.
        btn_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_text.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_sticker.setBackgroundResource(R.drawable.bg_circle);
                color_seek_doodle.setVisibility(View.GONE);
                isTouchable = false;
                mSticker = null;
                edt_text.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                layout_text.setVisibility(View.VISIBLE);

            }
        });
        button_doodle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DoodleWork();
            }
        });
        // On Done, hides the keyboard and the text panel. For non-empty text it builds the
        // typeface and a transparent box as the font lists do, but at 100sp, and then either edits
        // the current text sticker or adds a new one. Empty text only closes the panel. The event
        // is consumed only for the Done action.
        edt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    layout_text.setVisibility(View.GONE);
                    layout_editer.setVisibility(View.VISIBLE);
                    if (!edt_text.getText().toString().equals("")) {
                        try {
                            Typeface typeface = null;

                            if (!mFontPath.equals("")) {
                                try {
                                    typeface = Typeface.createFromFile(mFontPath);
                                } catch (RuntimeException r) {
                                    r.printStackTrace();
                                }
                            }

                            TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                            if (typeface != null) {
                                textPaint.setTypeface(typeface);
                            }


                            textPaint.setTextSize(AppUtility.convertSpToPx(StickerPreviewActivity.this, 100));

                            StaticLayout staticLayout = new StaticLayout(edt_text.getText().toString(), textPaint,
                                    (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setShape(GradientDrawable.RECTANGLE);
                            gd.setColor(Color.TRANSPARENT);
                            // Here the capped box is taller than in the font callbacks. Example:
                            // on a 1080-pixel screen, text wider than 980 gets a 980-by-735 box,
                            // which is 980 minus a quarter of 980.
                            int x = width - 100;
                            if (x > staticLayout.getWidth()) {

                                gd.setSize(staticLayout.getWidth(), staticLayout.getHeight());
                            } else {
                                gd.setSize(x, x - (x / 4));
                            }
                            // The sticker layer is created on first use.
                            if (stickerView == null) {
                                mAddTextStickers();
                            }


                            // A set mSticker means an existing sticker is being edited, and only a
                            // text sticker is changed.
                            if (mSticker != null) {
                                if (mSticker instanceof TextSticker) {

                                    ((TextSticker) mSticker)
                                            .setText(edt_text.getText().toString())
                                            .setTypeface(typeface)
                                            .setDrawable(gd)
                                            .resizeText();
                                    stickerView.replace(mSticker);
                                    stickerView.invalidate();
                                }
                            } else {


                                // New text stickers start red, whatever colour the entry bar
                                // shows.
                                stickerView.addSticker(new TextSticker(StickerPreviewActivity.this, gd, width, height)
                                        .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                                        .setText(edt_text.getText().toString())
                                        .setTextColor(getResources().getColor(R.color.red))
                                        .setTypeface(typeface)
                                        .resizeText(), 1);

                            }


                            // The sticker layer is raised above any drawing layers. The lock icon
                            // is refreshed two seconds later through a Handler on the main-thread
                            // looper.
                            stickerView.bringToFront();
                            final Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                mIsTextStickerAvailable();
                            }, 2000);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                return false;
            }
        });
        // The save button works in two stages. While the sticker-edit panel or the drawing colour
        // bar is showing, a press only leaves that mode and clears the icon highlights; the next
        // press saves. Example: after drawing, the first press hides the colour bar and the second
        // starts SaveSticker.
        btn_save_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_sticker_edit.getVisibility() == View.VISIBLE || color_seek_doodle.getVisibility() == View.VISIBLE) {
                    layout_sticker_edit.setVisibility(View.GONE);
                    color_seek_doodle.setVisibility(View.GONE);
                    layout_btns.setVisibility(View.VISIBLE);
                    iv_sticker.setBackgroundResource(R.drawable.bg_circle);
                    iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                    iv_text.setBackgroundResource(R.drawable.bg_circle);
                    img_lock.setVisibility(View.GONE);
                } else {

                    // drop an empty sticker layer before saving
                    if (stickerView != null && stickerView.stickers.size() == 0) {
                        layout_inflate.removeView(stickerView);
                        stickerView = null;
                    }

                    // With no layer left over the sticker (layout_inflate's first child) there
                    // is nothing to capture, so the screen closes without saving.
                    if (layout_inflate.getChildCount() > 1) {

                        SaveSticker();
                    } else {
                        finish();
                    }
                }
            }
        });


        // Sets the colour of the text being typed; the change is posted to the main thread before
        // it touches the field.
        color_seek.setOnColorChangeListener((barProgress, alphaProgress, color) -> runOnUiThread(() -> {
            mColor = color;
            edt_text.setTextColor(mColor);

        }));


        // Recolours the current text sticker only; when no text sticker is current, nothing
        // changes.
        color_seek_sticker_edit.setOnColorChangeListener((barProgress, alphaProgress, color) -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSticker instanceof TextSticker) {
                    ((TextSticker) mSticker).setTextColor(color);
                    stickerView.replace(mSticker);
                    stickerView.invalidate();
                    stickerView.bringToFront();
                }

            }
        }));


    }


    /**
     * Completion callback from DownloadingFonts; there is nothing to do here.
     */
    @Override
    public void onDownloaded() {

    }

    /**
     * Closes the Realm instance opened with this activity, if it is still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }


    /**
     * Called with a decoration's file path. It closes the picker, decodes the file into a drawable
     * sticker, creates the layer if needed and adds the sticker on top. Errors are only logged,
     * and the canvas stays as it was.
     */
    @Override
    public void onEmojiClick(String emojiPath) {

        try {

            layout_list.setVisibility(View.GONE);
            Bitmap mBitmap = BitmapFactory.decodeFile(emojiPath);
            BitmapDrawable mainDrawable = new BitmapDrawable(getResources(), mBitmap);

            if (stickerView == null) {
                mAddTextStickers();
            }
            stickerView.addSticker(new DrawableSticker(mainDrawable));
            stickerView.bringToFront();
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                mIsTextStickerAvailable();
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads an ad into adContainer when the free-tier check passes. The ad settings for this
     * screen come from the "CREATE" preferences: the first entry names the provider, which is
     * mapped to an index, and the second is the ad id. Each provider falls back to
     * ShowCustomBanner on failure. An unknown name loads nothing, and null settings skip ads
     * entirely.
     */
    public void mAdsLoading() {
        boolean network = AppUtility.isNetworkConnected(this);
        if (network && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                PrivodorAdsLoading adsLoading = new PrivodorAdsLoading(this);
                SharedPreferences preferences = StickerPreviewActivity.this.getSharedPreferences("CREATE", MODE_PRIVATE);
                String[] ad = ADSIDS.Companion.mGetAdsId("Native_Create", preferences, "MODE_NATIVE");
                if (ad != null) {
                    int which = -1;
                    switch (ad[0]) {
                        case "Google":
                            which = 0;
                            break;
                        case "StartApp":
                            which = 1;
                            break;
                        case "Facebook":
                            which = 2;
                            break;
                        case "CUSTOM":
                            which = 3;
                            break;
                    }

                    switch (which) {
                        case 0:
                            adsLoading.GoogleNativeBanner(ad[1], adContainer, new OnFailedBanner() {
                                @Override
                                public void onFailed() {
                                    ShowCustomBanner(adContainer,realm);
                                }
                            });
                            break;
                        case 1:
                            StartAppSDK.init(this, ad[1], false);
                            StartAppAd.disableAutoInterstitial();
                            StartAppAd.disableSplash();

                            AppUtility util = new AppUtility();
                            util.LoadNativeBannerStartApp(this,adContainer, new OnFailedBanner() {
                                @Override
                                public void onFailed() {
                                    ShowCustomBanner(adContainer,realm);
                                }
                            });
                            break;
                        case 2:
                            AppUtility appUtility = new AppUtility();
                                LinearLayout native_back = findViewById(R.id.native_back);



                                appUtility.FacebookBannerAds(this, ad[1], native_back,adContainer,new OnFailedBanner() {
                                    @Override
                                    public void onFailed() {
                                        ShowCustomBanner(adContainer,realm);
                                    }
                                });
                            break;
                        case 3:
                            ShowCustomBanner(adContainer,realm);
                            break;
                    }


                }
            }
    }

    /**
     * Exit prompt shown by back when no panel is open. No cancels with an empty "result" extra and
     * closes the screen. Yes saves when layout_inflate holds more than the preview, and otherwise
     * cancels the same way. A save leaves the screen open on the share bar.
     */
    public void AlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert_bg_remove);
        DialogUtils.setupDialogWindow(Objects.requireNonNull(dialog.getWindow()), R.color.dialogbg, dialog, false, true);
        dialog.findViewById(R.id.btn_no).setOnClickListener(view -> {
            if (!isFinishing()) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(RESULT_CANCELED, intent);
                finish();

            }

        });

        dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> {
            if (!isFinishing()) {

                if (layout_inflate.getChildCount() > 1) {
                    SaveSticker();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", "");
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }

                dialog.dismiss();
            }

        });

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        dialog.show();
    }

    /**
     * Back closes the innermost open panel first, in this order: decoration picker, text entry,
     * sticker edit. With none open it shows the exit prompt. Back is always consumed here, so it
     * never closes the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (layout_list.getVisibility() == View.VISIBLE) {
                layout_list.setVisibility(View.GONE);
                return true;
            } else if (layout_text.getVisibility() == View.VISIBLE) {
                layout_text.setVisibility(View.GONE);
                layout_editer.setVisibility(View.VISIBLE);
                return true;
            } else if (layout_sticker_edit.getVisibility() == View.VISIBLE) {
                layout_sticker_edit.setVisibility(View.GONE);
                layout_btns.setVisibility(View.VISIBLE);
                return true;
            } else {
                AlertDialog();
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar's up arrow is passed to onBackPressed, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
