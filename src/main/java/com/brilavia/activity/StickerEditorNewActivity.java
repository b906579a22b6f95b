/*
 * Builds one square sticker from layers stacked inside layout_inflate, then saves it and returns
 * its file path to the caller. The layers are a photo cut by a shape mask (optionally over a
 * blurred copy), text and picture stickers held by a single StickerView, and freehand doodle
 * views. onCreate reads the "ImagePath" extra and the screen size, loads fonts and decoration
 * lists from Realm, and builds the first photo layer; Init wires every button. Later changes
 * arrive through onActivityResult, onChangeShape and onEmojiClick, which all replace or add
 * children of layout_inflate and share the mOrigin/mBlur bitmaps. Saving captures layout_inflate,
 * writes a 512x512 WebP and lowers the quality on each pass until the file is at most 100 KB or
 * three retries are spent.
 */
package com.brilavia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.brilavia.adapter.EmojiAdapter;
import com.brilavia.adapter.FontsListAdapter;
import com.brilavia.adapter.ShapeList;
import com.brilavia.asyctask.DownloadingFonts;
import com.brilavia.custom.ColorSeekBar;
import com.brilavia.custom.TouchShapeView;
import com.brilavia.custom.WpButton;
import com.brilavia.db.api.DecorationApi;
import com.brilavia.db.api.FontsApi;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_DECORATION;
import com.brilavia.method.OnChangeShape;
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
import com.brilavia.utility.BlurBuilder;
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

/**
 * Receives three callbacks from the adapters: onChangeShape gets a position in mListShape,
 * onEmojiClick gets the file path of a tapped emoji or sticker, and onDownloaded is left empty.
 * All layer work happens on the UI thread except the bitmap decoding in ChangeShape and the file
 * writing in SaveCustomSticker.
 */
public class StickerEditorNewActivity extends PrivodorBase implements OnChangeShape, OnDownloaded, OnEmojiClick {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult:
     * CAMERA_PICTURE for the camera, GET_STICKER for BackgroundRemoveActivity and
     * SELECT_IMAGE_GALLERY for the picker.
     */
    public static final int CAMERA_PICTURE = 121;
    public static final int GET_STICKER = 122;
    public static final int SELECT_IMAGE_GALLERY = 120;
    public LinearLayout adContainer;
    public LinearLayout btn_add_pic;
    public LinearLayout btn_eraser;
    public LinearLayout btn_shape;
    public LinearLayout btn_sticker;
    public LinearLayout btn_text;
    public LinearLayout button_doodle;
    public ColorSeekBar color_seek_doodle;
    /**
     * Loading dialog shown when the eraser opens BackgroundRemoveActivity; the GET_STICKER branch
     * dismisses it and sets it to null whatever the result code.
     */
    public Dialog dialogBgRemove;
    public DownloadingFonts downloadingFonts;
    public AppCompatEditText edt_text;
    public EmojiAdapter emojiAdapter;
    public FontsListAdapter fontsList;
    public FontsListAdapter fontsListAdapter;
    public ImageView imageView;
    public ImageView img_delete;
    public ImageView img_done;
    public ImageView img_lock;
    public ImageView imgview_sticker;
    public ImageView iv_doodle;
    public ImageView iv_eraser;
    public ImageView iv_shape;
    public ImageView iv_sticker;
    public ImageView iv_text;
    public RelativeLayout layout_bg;
    public LinearLayout layout_btns;
    public RelativeLayout layout_editer;
    public RelativeLayout layout_inflate;
    public RelativeLayout layout_list;
    public RelativeLayout layout_shapes;
    public RelativeLayout layout_sticker_edit;
    public RelativeLayout layout_text;
    public RecyclerView list_fonts;
    public RecyclerView list_fonts_sticker_edit;
    public RecyclerView list_item;
    public RecyclerView list_item_stickers;
    public RecyclerView list_shapes;
    public MaskFilter mBlur1;
    public MaskFilter mEmboss;
    public FirebaseAnalytics mFirebaseAnalytics;
    public Paint mPaint;
    public File mediaFile;
    /**
     * Most recent doodle view; each DoodleWork call replaces this reference, while earlier doodle
     * views stay in layout_inflate.
     */
    public MyViewDoodle mv;
    /**
     * Path of the current photo, or the literal "doodle" from the launching intent when there is
     * no photo. ChangeShape decodes it again, so it must still point at a readable file when a
     * shape is chosen.
     */
    public String selectedImage;
    public ShapeList shapeList;
    public TouchShapeView shapesImage;
    public TouchShapeView shapesImageBlur;
    public EmojiAdapter stickerAdapter;
    public StickerView stickerView;
    /**
     * Display width and height in pixels, set in onCreate before Init runs. Width is the side of
     * every square layer and of layout_inflate itself, and text sizing subtracts 100 from it.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Colour chosen on color_seek; it is only applied to the text box, while new text stickers
     * take R.color.red.
     */
    public int mColor = 0;
    /**
     * File path of the last font tapped in either font list; an empty string means the default
     * typeface is kept.
     */
    public String mFontPath = "";
    /**
     * Sticker last added, touched, clicked or double-tapped. When it is null the text Done action
     * adds a new TextSticker; when it holds a TextSticker that sticker is edited in place.
     * btn_text clears it before new text is typed.
     */
    public Sticker mSticker = null;

    /**
     * Tracks whether the text-sticker edit panel is open, so repeated clicks on a text sticker
     * toggle that panel.
     */
    public boolean isClickedStickers = false;
    /**
     * Camera output as a FileProvider Uri (fileUri) and as an absolute path (mPath); both point at
     * the same file and are set just before the camera starts.
     */
    public Uri fileUri = null;
    public String mPath = "";
    /**
     * Thumbnail paths for the emoji grid, the shape strip and the sticker grid, filled in onCreate
     * from Realm. mListShape later gets "reset" and "round" inserted at its front.
     */
    public ArrayList<String> mListEmojis = new ArrayList<>();
    public ArrayList<String> mListShape = new ArrayList<>();
    public ArrayList<String> mListStickers = new ArrayList<>();
    /**
     * Opened when the activity object is created and closed in onDestroy; onCreate reads fonts,
     * settings and decorations through it, and the ad fallback also receives it.
     */
    public Realm realm = Realm.getDefaultInstance();
    /**
     * Gate for MyViewDoodle touches: only DoodleWork sets it to true, and the other tool buttons
     * set it back to false so strokes stop while those tools are in use.
     */
    public boolean isTouchable = false;
    /**
     * mOrigin is the decoded photo shown by shapesImage; mBlur is its blurred copy shown by
     * shapesImageBlur. Both are recycled when a new photo or a file-based shape replaces the
     * layers.
     */
    public Bitmap mOrigin = null;
    public Bitmap mBlur = null;
    /**
     * Number of save retries already made because the file came out over 100 KB; SaveCustomSticker
     * picks its WebP quality from it and stops retrying at 3.
     */
    public int sizeReduceCount = 0;

    /**
     * Switches to the doodle tool: highlights its icon, shows the colour bar, adds a new
     * wrap-content MyViewDoodle on top of layout_inflate and sets the shared mPaint to a round, 20
     * px, anti-aliased stroke. Every call adds another view, so earlier drawings remain on their
     * own layers.
     */
    private void DoodleWork() {
        try {
            iv_doodle.setBackgroundResource(R.drawable.bg_circle_selection);
            iv_eraser.setBackgroundResource(R.drawable.bg_circle);
            iv_text.setBackgroundResource(R.drawable.bg_circle);
            iv_sticker.setBackgroundResource(R.drawable.bg_circle);
            iv_shape.setBackgroundResource(R.drawable.bg_circle);
            isTouchable = true;
            color_seek_doodle.setVisibility(View.VISIBLE);
            mv = new MyViewDoodle(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mv.setLayoutParams(layoutParams);
            mv.setDrawingCacheEnabled(true);
            layout_inflate.addView(mv);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // Resets the stroke colour to opaque red on each call, so a colour picked earlier on
            // color_seek_doodle is not kept until the bar is moved again.
            mPaint.setColor(0xFFFF0000);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(20);
            mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
            mBlur1 = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks stickerView before the layout is captured, then runs one SaveCustomSticker with a
     * target of .privodor/<current millis>.webp on external storage. A retry calls this method
     * again, so each pass writes a new file name.
     */
    void SaveSticker() {
        if (stickerView != null)
            stickerView.setLocked(true);
        long timeStamp = System.currentTimeMillis();
        // A fresh pool of three threads is made per save; shutdown right after submitting still
        // lets the queued task run, then the pool ends and accepts nothing more.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(15));
        String finalPath = new File(Environment.getExternalStorageDirectory(),
                ".privodor").toString() + File.separator + timeStamp + ".webp";
        new SaveCustomSticker().executeOnExecutor(pool, finalPath);
        pool.shutdown();
    }

    /**
     * Creates the .privodor folder on external storage and, only for type 1, returns the fixed
     * file privodor_selfie.jpg in it and stores it in mediaFile. Any other type returns null. The
     * fixed name means each camera shot overwrites the previous one.
     */
    private File getOutputMediaFile(int type) {
        File file = new File(Environment.getExternalStorageDirectory(),
                ".privodor");
        file.mkdirs();
        if (type == 1) {
            File selfieFile = new File(new StringBuilder().append(file.getPath()).append(File.separator).append("privodor_selfie.jpg").toString());
            mediaFile = selfieFile;
            return selfieFile;
        }
        return null;
    }

    /**
     * Creates the single StickerView, sized width x width, unlocked, with borders and icons shown
     * and unconstrained, and adds it on top of layout_inflate. It is built lazily the first time a
     * text or picture sticker is added. Its listener keeps mSticker current and swaps between the
     * main toolbar (layout_btns) and the text-sticker edit panel (layout_sticker_edit).
     */
    private void mAddTextStickers() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        stickerView = new StickerView(this);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(false);

        // Two corner icons are attached: a delete icon built with 0 and a scale icon built with 3
        // as the second argument, each given its own icon event.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(getDrawable(R.drawable.sticker_ic_scale_white_18dp),
                3);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon));

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (mSticker instanceof TextSticker) {
                    isClickedStickers = true;
                    layout_btns.setVisibility(View.GONE);
                    layout_sticker_edit.setVisibility(View.VISIBLE);
                } else {
                    layout_btns.setVisibility(View.VISIBLE);
                    layout_sticker_edit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (mSticker instanceof TextSticker) {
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

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deleting a sticker refreshes the lock icon, which hides it once the last sticker
                // is gone.
                mIsTextStickerAvailable();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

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

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (mSticker instanceof TextSticker) {
                    edt_text.requestFocus();
                    edt_text.setText(((TextSticker) mSticker).getText());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.toggleSoftInput(2, 0);
                    layout_text.setVisibility(View.VISIBLE);
                    layout_editer.setVisibility(View.GONE);
                }
            }
        });

        stickerView.setLayoutParams(layoutParams);
        layout_inflate.addView(stickerView);
    }

    /**
     * Shows the lock icon when stickerView holds at least one sticker of any kind and hides it
     * when there are none or the view has not been created yet.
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
     * Exit confirmation shown on back or home when no panel is open. "No" returns RESULT_CANCELED
     * with an empty "result" extra; "Yes" saves when layout_inflate has any child, otherwise
     * cancels the same way. Unlike the save button, it does not first remove an empty stickerView,
     * so that layer alone counts as content here.
     */
    public void AlertDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert_bg_remove);
        DialogUtils.setupDialogWindow(Objects.requireNonNull(dialog.getWindow()), R.color.dialogbg, dialog, false, true);
        dialog.findViewById(R.id.btn_no).setOnClickListener(view -> {
            if (!isFinishing()) {
                dialog.dismiss();
                Intent mIntent = new Intent();
                mIntent.putExtra("result", "");
                setResult(Activity.RESULT_CANCELED, mIntent);
                finish();
            }
        });
        dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> {
            if (!isFinishing()) {
                if (layout_inflate.getChildCount() != 0) {
                    SaveSticker();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("result", "");
                    setResult(Activity.RESULT_CANCELED, mIntent);
                    finish();
                }
                dialog.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // -1 is MATCH_PARENT for both sides, so the dialog window fills the screen.
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
    }

    /**
     * Looks up every view, sets up the font strips (horizontal) and the emoji and sticker grids
     * (four columns), and attaches all tool listeners, ending with ad loading. onCreate calls it
     * after width is known, because the text handlers size stickers from width. mFirebaseAnalytics
     * is assigned only after Init returns, which works because it is read only when the save
     * button is clicked.
     */
    public void Init() {
        mPaint = new Paint();
        adContainer = findViewById(R.id.adContainer);
        imgview_sticker = findViewById(R.id.imgview_sticker);
        btn_eraser = findViewById(R.id.btn_eraser);
        btn_add_pic = findViewById(R.id.btn_add_pic);
        btn_sticker = findViewById(R.id.btn_sticker);
        btn_shape = findViewById(R.id.btn_shape);
        btn_text = findViewById(R.id.btn_text);
        button_doodle = findViewById(R.id.button_doodle);
        Button btn_save_sticker = findViewById(R.id.btn_save_sticker);
        WpButton button_one_emj = findViewById(R.id.button_one_emj);
        WpButton button_two_sti = findViewById(R.id.button_two_sti);
        iv_doodle = findViewById(R.id.iv_doodle);
        iv_text = findViewById(R.id.iv_text);
        iv_shape = findViewById(R.id.iv_shape);
        iv_sticker = findViewById(R.id.iv_sticker);
        iv_eraser = findViewById(R.id.iv_eraser);
        img_delete = findViewById(R.id.img_delete);
        img_done = findViewById(R.id.img_done);
        color_seek_doodle = findViewById(R.id.color_seek_doodle);

        layout_list = findViewById(R.id.layout_list);
        NativeAdLayout fbNativeAdLayout = findViewById(2131296836);
        img_lock = findViewById(R.id.img_lock);
        layout_shapes = findViewById(R.id.layout_shapes);
        list_shapes = findViewById(R.id.list_shapes);
        layout_sticker_edit = findViewById(R.id.layout_sticker_edit);
        layout_editer = findViewById(R.id.layout_editer);
        layout_btns = findViewById(R.id.layout_btns);
        layout_inflate = findViewById(R.id.layout_inflate);
        layout_bg = findViewById(R.id.layout_bg);
        list_fonts = findViewById(R.id.list_fonts);
        list_fonts_sticker_edit = findViewById(R.id.list_fonts_sticker_edit);
        edt_text = findViewById(R.id.edt_text);
        ColorSeekBar color_seek = findViewById(R.id.color_seek);
        ColorSeekBar color_seek_sticker_edit = findViewById(R.id.color_seek_sticker_edit);
        layout_text = findViewById(R.id.layout_text);
        list_fonts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list_fonts_sticker_edit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        list_item = findViewById(androidx.appcompat.R.id.list_item);
        list_item_stickers = findViewById(R.id.list_item_stickers);

        list_item.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        list_item_stickers.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        // stickerView is still null at this point, so this call hides the lock icon at startup.
        mIsTextStickerAvailable();
        color_seek_doodle.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorPosition, int alphaPosition, int color) {
                mPaint.setColor(color);
            }
        });
        // Clears the photo from shapesImage and returns the toolbar to the "add picture" state. If
        // no photo layer exists, the NullPointerException is caught before any button visibility
        // changes.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shapesImage.setImage(null, 0, 0);
                    btn_eraser.setVisibility(View.GONE);
                    btn_shape.setVisibility(View.GONE);
                    img_delete.setVisibility(View.GONE);
                    btn_add_pic.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddImageMenu();
            }
        });
        // Save is a two-step control: while the shapes strip or the text edit panel is open, it
        // only closes that panel and shows the toolbar. Otherwise it logs an analytics "save"
        // event and either saves or, when layout_inflate has no children left, finishes.
        btn_save_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("save", "save");
                mFirebaseAnalytics.logEvent("StickerEditorScreen", mBundle);
                if (layout_shapes.getVisibility() == View.VISIBLE || layout_sticker_edit.getVisibility() == View.VISIBLE) {
                    layout_shapes.setVisibility(View.GONE);
                    layout_sticker_edit.setVisibility(View.GONE);
                    layout_btns.setVisibility(View.VISIBLE);
                } else {
                    // an empty sticker layer is dropped so it does not count as content
                    if (stickerView != null && stickerView.stickers.size() == 0) {
                        layout_inflate.removeView(stickerView);
                    }
                    if (layout_inflate.getChildCount() != 0) {
                        SaveSticker();
                    } else {
                        // finish without setResult, so the caller gets RESULT_CANCELED and no
                        // data.
                        finish();
                    }
                }
            }
        });
        // Sends the current photo path to BackgroundRemoveActivity under "path" and shows a
        // loading dialog. The GET_STICKER branch of onActivityResult closes that dialog and swaps
        // in the returned image.
        btn_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_eraser.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_shape.setBackgroundResource(R.drawable.bg_circle);
                iv_sticker.setBackgroundResource(R.drawable.bg_circle);
                iv_text.setBackgroundResource(R.drawable.bg_circle);
                color_seek_doodle.setVisibility(View.GONE);
                isTouchable = false;
                dialogBgRemove = new Dialog(StickerEditorNewActivity.this);
                AppUtility.DialogLoading(dialogBgRemove, StickerEditorNewActivity.this);
                Intent mIntent = new Intent(StickerEditorNewActivity.this, BackgroundRemoveActivity.class);
                mIntent.putExtra("path", selectedImage);
                startActivityForResult(mIntent, GET_STICKER);
            }
        });
        // Opens the decoration panel on the emoji tab: that grid is shown, the sticker grid is
        // hidden and the tab backgrounds are swapped to match.
        btn_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_sticker.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_eraser.setBackgroundResource(R.drawable.bg_circle);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_shape.setBackgroundResource(R.drawable.bg_circle);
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
        // The two tab buttons swap which of the two grids is visible and which tab gets the
        // highlighted background.
        button_two_sti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_two_sti.setBackgroundResource(R.drawable.bg_see_all);
                button_one_emj.setBackgroundResource(R.drawable.bg_btn_emj);
                layout_list.setVisibility(View.VISIBLE);
                list_item_stickers.setVisibility(View.VISIBLE);
                list_item.setVisibility(View.GONE);
            }
        });
        button_one_emj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_one_emj.setBackgroundResource(R.drawable.bg_see_all);
                button_two_sti.setBackgroundResource(R.drawable.bg_btn_emj);
                layout_list.setVisibility(View.VISIBLE);
                list_item_stickers.setVisibility(View.GONE);
                list_item.setVisibility(View.VISIBLE);
            }
        });
        btn_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_shape.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_eraser.setBackgroundResource(R.drawable.bg_circle);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_sticker.setBackgroundResource(R.drawable.bg_circle);
                iv_text.setBackgroundResource(R.drawable.bg_circle);
                color_seek_doodle.setVisibility(View.GONE);
                isTouchable = false;
                // The shapes strip takes the place of the main toolbar; save, back and home close
                // it again.
                layout_shapes.setVisibility(View.VISIBLE);
                layout_btns.setVisibility(View.GONE);
                // The first press inserts "reset" and "round" at the front. onChangeShape handles
                // positions 0 and 1 by index and treats every other position as a file path.
                if (mListShape.isEmpty() || !"reset".equals(mListShape.get(0))) {
                    mListShape.add(0, "reset");
                    mListShape.add(1, "round");
                    if (shapeList != null)
                        shapeList.notifyDataSetChanged();
                }
            }
        });
        // Starts entering new text: clearing mSticker makes the following Done add a new
        // TextSticker rather than edit the selected one.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_text.setBackgroundResource(R.drawable.bg_circle_selection);
                iv_eraser.setBackgroundResource(R.drawable.bg_circle);
                iv_doodle.setBackgroundResource(R.drawable.bg_circle);
                iv_sticker.setBackgroundResource(R.drawable.bg_circle);
                iv_shape.setBackgroundResource(R.drawable.bg_circle);
                color_seek_doodle.setVisibility(View.GONE);
                isTouchable = false;
                mSticker = null;
                edt_text.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.toggleSoftInput(2, 0);
                layout_text.setVisibility(View.VISIBLE);
            }
        });
        button_doodle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoodleWork();
            }
        });

        // Toggles whether stickers can be moved, but only once at least one sticker exists. The
        // icon shows the state a tap will switch to: ic_unlock while locked and ic_lock while
        // unlocked.
        img_lock.setOnClickListener(view -> {
            if (stickerView != null) {
                if (stickerView.stickers.size() != 0) {
                    if (stickerView.isLocked()) {
                        stickerView.setLocked(false);
                        img_lock.setImageResource(R.drawable.ic_lock);
                    } else {
                        stickerView.setLocked(true);
                        img_lock.setImageResource(R.drawable.ic_unlock);
                    }
                }
            }
        });
        // Handles the keyboard Done action the same way as the img_done button; other IME actions
        // return false so the system handles them. Empty text just closes the text panel without
        // changing any sticker.
        edt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    layout_text.setVisibility(View.GONE);
                    layout_editer.setVisibility(View.VISIBLE);
                    if (!edt_text.getText().toString().equals("")) {
                        try {
                            Typeface mTypeface = null;
                            if (!mFontPath.equals("")) {
                                try {
                                    // A font file that cannot be loaded leaves mTypeface null and
                                    // the text keeps the default typeface.
                                    mTypeface = Typeface.createFromFile(mFontPath);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                            TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                            if (mTypeface != null)
                                textPaint.setTypeface(mTypeface);
                            textPaint.setTextSize(AppUtility.convertSpToPx(StickerEditorNewActivity.this, 100));
                            // The layout is as wide as the measured text at 100 sp, so its width
                            // is the text's full single-line width in pixels.
                            StaticLayout mTextLayout = new StaticLayout(edt_text.getText().toString(), textPaint,
                                    (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                            GradientDrawable drawableNormal = new GradientDrawable();
                            drawableNormal.setShape(GradientDrawable.RECTANGLE);
                            drawableNormal.setColor(Color.TRANSPARENT);
                            // Sizes the transparent box the sticker is drawn on. Example with
                            // width 1080: the limit is 980; text measuring 500 px gives a box of
                            // 500 by the layout height, while text measuring 1200 px gives 980 by
                            // 735 (980 minus 980/4).
                            int maxWidthOfText = width - 100;
                            if (maxWidthOfText > mTextLayout.getWidth()) {
                                drawableNormal.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                            } else {
                                drawableNormal.setSize(maxWidthOfText, maxWidthOfText - (maxWidthOfText / 4));
                            }
                            if (stickerView == null)
                                mAddTextStickers();
                            // When mSticker holds a picture sticker (last touched), neither branch
                            // adds or edits anything, so the typed text is dropped.
                            if (mSticker != null) {
                                if (mSticker instanceof TextSticker) {
                                    ((TextSticker) mSticker).setText(edt_text.getText().toString()).setTypeface(mTypeface).setDrawable(drawableNormal).resizeText();
                                    stickerView.replace(mSticker);
                                    stickerView.invalidate();
                                }
                            } else {
                                stickerView.addSticker(new TextSticker(StickerEditorNewActivity.this, drawableNormal, width, height)
                                        .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                                        .setText(edt_text.getText().toString())
                                        .setTextColor(getResources().getColor(R.color.red)).setTypeface(mTypeface).resizeText(), 1);
                            }
                            stickerView.bringToFront();
                            // The lock icon is refreshed after 2000 ms rather than at once.
                            new Handler().postDelayed(() -> mIsTextStickerAvailable(), 2000);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Same flow as the keyboard Done action: hides the keyboard, returns to the editor panel
        // and, when text is present, adds or updates the text sticker using the same 100 sp
        // sizing.
        img_done.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            layout_text.setVisibility(View.GONE);
            layout_editer.setVisibility(View.VISIBLE);

            if (!edt_text.getText().toString().equals("")) {
                try {
                    Typeface mTypeface = null;
                    if (!mFontPath.equals("")) {
                        try {
                            mTypeface = Typeface.createFromFile(mFontPath);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                    if (mTypeface != null)
                        textPaint.setTypeface(mTypeface);
                    textPaint.setTextSize(AppUtility.convertSpToPx(StickerEditorNewActivity.this, 100));
                    StaticLayout mTextLayout = new StaticLayout(edt_text.getText().toString(), textPaint,
                            (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                    GradientDrawable drawableNormal = new GradientDrawable();
                    drawableNormal.setShape(GradientDrawable.RECTANGLE);
                    drawableNormal.setColor(Color.TRANSPARENT);
                    int maxWidthOfText = width - 100;
                    if (maxWidthOfText > mTextLayout.getWidth()) {
                        drawableNormal.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                    } else {
                        drawableNormal.setSize(maxWidthOfText, maxWidthOfText - (maxWidthOfText / 4));
                    }
                    if (stickerView == null)
                        mAddTextStickers();
                    if (mSticker != null) {
                        if (mSticker instanceof TextSticker) {
                            ((TextSticker) mSticker).setText(edt_text.getText().toString()).setTypeface(mTypeface).setDrawable(drawableNormal).resizeText();
                            stickerView.replace(mSticker);
                            stickerView.invalidate();
                        }
                    } else {
                        stickerView.addSticker(new TextSticker(StickerEditorNewActivity.this, drawableNormal, width, height)
                                .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                                .setText(edt_text.getText().toString())
                                .setTextColor(getResources().getColor(R.color.red)).setTypeface(mTypeface).resizeText(), 1);
                    }
                    stickerView.bringToFront();
                    new Handler().postDelayed(() -> mIsTextStickerAvailable(), 2000);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only updates mColor and the colour of the text box.
        color_seek.setOnColorChangeListener((colorPosition, alphaPosition, color) -> runOnUiThread(() -> {
            mColor = color;
            edt_text.setTextColor(mColor);
        }));
        // Recolours the selected sticker, only when it is a TextSticker, and redraws the sticker
        // layer.
        color_seek_sticker_edit.setOnColorChangeListener((colorPosition, alphaPosition, color) -> runOnUiThread(new Runnable() {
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
        mAdsLoading();
    }

    /**
     * Wraps the type-1 camera file in a FileProvider Uri; the authority is the package name plus
     * ".my.package.name.provider" and must match a FileProvider declared for the app. For any
     * other type, requireNonNull throws.
     */
    public Uri getOutputMediaFileUri(int type) {
        Uri uriForFile = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".my.package.name.provider", Objects.requireNonNull(getOutputMediaFile(type)));
        return uriForFile;
    }

    /**
     * Turns a content Uri into a file path by reading its "_data" column. A null cursor makes
     * requireNonNull throw; with no rows, moveToFirst returns false and the read throws. The
     * gallery branch of onActivityResult catches both. The cursor is closed in every case.
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndexOrThrow = Objects.requireNonNull(cursor).getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String string = cursor.getString(columnIndexOrThrow);
            return string;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Because && binds tighter than ||, ads load when the network is up and the tier is
     * PRIVODOR_FREE, or whenever the tier is PRIVODOR_STICKER_FREE even offline. The stored
     * "Native_Create" setting gives a provider label in element 0 and an ad id in element 1. Each
     * provider's failure callback, and the "CUSTOM" label, fall back to ShowCustomBanner; an
     * unknown label or a null array loads nothing.
     */
    public void mAdsLoading() {
        if (AppUtility.isNetworkConnected(this) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE
                || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            PrivodorAdsLoading privodorAdsLoading = new PrivodorAdsLoading(this);
            SharedPreferences preferences = getSharedPreferences("CREATE", Context.MODE_PRIVATE);
            String[] idsNative = ADSIDS.Companion.mGetAdsId("Native_Create", preferences, "MODE_NATIVE");
            if (idsNative != null) {
                switch (idsNative[0]) {
                    case "Google":
                        privodorAdsLoading.GoogleNativeBanner(idsNative[1], adContainer, new OnFailedBanner() {
                            @Override
                            public void onFailed() {
                                ShowCustomBanner(adContainer, realm);
                            }
                        });
                        break;
                    case "Facebook":
                        new AppUtility().FacebookBannerAds(this, idsNative[1], findViewById(R.id.fb_native_ad_container), adContainer, new OnFailedBanner() {
                            @Override
                            public void onFailed() {
                                ShowCustomBanner(adContainer, realm);
                            }
                        });
                        break;
                    case "StartApp":
                        // This provider is set up here each time, with its auto interstitial and
                        // splash disabled before the banner loads.
                        StartAppSDK.init(this, idsNative[1], false);
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.disableSplash();
                        new AppUtility().LoadNativeBannerStartApp(this, adContainer, new OnFailedBanner() {
                            @Override
                            public void onFailed() {
                                ShowCustomBanner(adContainer, realm);
                            }
                        });

                        break;
                    case "CUSTOM":
                        ShowCustomBanner(adContainer, realm);
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case GET_STICKER:
                // The background-removal screen returns the new image path in "result". A
                // cancelled or empty result leaves the current layers untouched.
                if (resultCode == RESULT_OK && intent != null) {
                    if (shapesImage != null) {
                        layout_inflate.removeView(shapesImage);
                        shapesImage = null;
                        if (mOrigin != null && !mOrigin.isRecycled()) {
                            mOrigin.recycle();
                            mOrigin = null;
                        }
                        if (shapesImageBlur != null) {
                            layout_inflate.removeView(shapesImageBlur);
                            shapesImageBlur = null;
                            if (mBlur != null && !mBlur.isRecycled()) {
                                mBlur.recycle();
                                mOrigin = null;
                            }
                        }
                        if (imageView != null) {
                            layout_inflate.removeView(imageView);
                        }

                    }
                    selectedImage = intent.getStringExtra("result");
                    mOrigin = AppUtility.decodeFile(selectedImage, 600);
                    // If the returned file cannot be decoded, the old layers are already removed
                    // and no new photo layer is added.
                    if (mOrigin != null) {
                        LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                        param1s.setMargins(10, 10, 10, 10);
                        shapesImage = new TouchShapeView(this);
                        shapesImage.setLayoutParams(param1s);
                        shapesImage.setShapeDrawable(getResources().getDrawable(
                                R.drawable.ic_shape));
                        shapesImage.setImage(mOrigin, width, width);
                        layout_inflate.addView(shapesImage);
                        if (stickerView != null)
                            stickerView.bringToFront();
                    }
                }
                // The loading dialog is dismissed for every GET_STICKER outcome, including cancel.
                if (!isFinishing()) {
                    if (dialogBgRemove != null && dialogBgRemove.isShowing()) {
                        dialogBgRemove.dismiss();
                        dialogBgRemove = null;
                    }
                }
                break;
            case SELECT_IMAGE_GALLERY:
                // The picked image's file path comes from the "_data" column. The edit buttons are
                // revealed before the layer is built, so a failure later in the block still leaves
                // them visible.
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        try {
                            Uri parse = Uri.parse(getRealPathFromUri(this, intent.getData()));
                            selectedImage = parse.toString();
                            btn_add_pic.setVisibility(View.GONE);
                            btn_eraser.setVisibility(View.VISIBLE);
                            btn_shape.setVisibility(View.VISIBLE);
                            img_delete.setVisibility(View.VISIBLE);
                            if (shapesImage != null) {
                                layout_inflate.removeView(shapesImage);
                                shapesImage = null;
                                if (mOrigin != null && !mOrigin.isRecycled()) {
                                    mOrigin.recycle();
                                    mOrigin = null;
                                }
                                if (shapesImageBlur != null) {
                                    layout_inflate.removeView(shapesImageBlur);
                                    shapesImageBlur = null;
                                    if (mBlur != null && !mBlur.isRecycled()) {
                                        mBlur.recycle();
                                        mOrigin = null;
                                    }
                                }
                                if (imageView != null) {
                                    layout_inflate.removeView(imageView);
                                }

                            }

                            Uri img = Uri.parse(getRealPathFromUri(this, intent.getData()));
                            selectedImage = img.toString();
                            mOrigin = AppUtility.decodeFile(selectedImage, 600);
                            LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                            param1s.setMargins(10, 10, 10, 10);
                            shapesImage = new TouchShapeView(this);
                            shapesImage.setLayoutParams(param1s);
                            shapesImage.setShapeDrawable(getResources().getDrawable(
                                    R.drawable.ic_shape));
                            shapesImage.setImage(mOrigin, width, width);
                            layout_inflate.addView(shapesImage);
                            if (stickerView != null)
                                stickerView.bringToFront();
                        } catch (OutOfMemoryError | Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CAMERA_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote straight to mPath through EXTRA_OUTPUT. The file is scanned
                    // into the media store first, and the layer rebuild runs in the scan callback,
                    // posted to the UI thread because it changes views.
                    if (new File(mPath).exists()) {
                        try {
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mPath}, null, (str, uri) ->
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Uri img;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                img = fileUri;
                                            } else {
                                                img = Uri.fromFile(new File(mPath));
                                            }
                                            try {
                                                btn_add_pic.setVisibility(View.GONE);
                                                btn_eraser.setVisibility(View.VISIBLE);
                                                btn_shape.setVisibility(View.VISIBLE);
                                                img_delete.setVisibility(View.VISIBLE);
                                                if (shapesImage != null) {
                                                    layout_inflate.removeView(shapesImage);
                                                    shapesImage = null;
                                                    if (mOrigin != null && !mOrigin.isRecycled()) {
                                                        mOrigin.recycle();
                                                        mOrigin = null;
                                                    }
                                                    if (shapesImageBlur != null) {
                                                        layout_inflate.removeView(shapesImageBlur);
                                                        shapesImageBlur = null;
                                                        if (mBlur != null && !mBlur.isRecycled()) {
                                                            mBlur.recycle();
                                                            mOrigin = null;
                                                        }
                                                    }
                                                    if (imageView != null) {
                                                        layout_inflate.removeView(imageView);
                                                    }

                                                }
                                                // img is only tested for null here; the bitmap is
                                                // always decoded from mPath, whichever Uri was
                                                // chosen above.
                                                if (img != null) {
                                                    selectedImage = mPath;
                                                    mOrigin = AppUtility.decodeFile(selectedImage, 600);
                                                    LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                                                    param1s.setMargins(10, 10, 10, 10);
                                                    shapesImage = new TouchShapeView(StickerEditorNewActivity.this);
                                                    shapesImage.setLayoutParams(param1s);
                                                    shapesImage.setShapeDrawable(getResources().getDrawable(
                                                            R.drawable.ic_shape));
                                                    shapesImage.setImage(mOrigin, width, width);
                                                    layout_inflate.addView(shapesImage);
                                                    if (stickerView != null)
                                                        stickerView.bringToFront();
                                                }

                                            } catch (OutOfMemoryError | Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }));
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        } catch (ActivityNotFoundException | Resources.NotFoundException e) {
                            e.printStackTrace();
                            // A missing output file or a failure to start the scan shows the same
                            // "Failed to load" toast.
                            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onChangeShape(int position) {
        try {
            if (position == 0) {
                layout_inflate.removeView(shapesImage);
                if (shapesImageBlur != null) {
                    layout_inflate.removeView(shapesImageBlur);
                }
                if (imageView != null) {
                    layout_inflate.removeView(imageView);
                }
                LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                param1s.setMargins(10, 10, 10, 10);
                shapesImage = new TouchShapeView(this);
                shapesImage.setLayoutParams(param1s);
                shapesImage.setShapeDrawable(getResources().getDrawable(
                        R.drawable.ic_shape));
                shapesImage.setImage(mOrigin, width, width);
                layout_inflate.addView(shapesImage);
                if (stickerView != null)
                    stickerView.bringToFront();
            } else if (position == 1) {
                layout_inflate.removeView(shapesImage);
                if (shapesImageBlur != null) {
                    layout_inflate.removeView(shapesImageBlur);
                }
                if (imageView != null) {
                    layout_inflate.removeView(imageView);
                }

                LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                param1s.setMargins(10, 10, 10, 10);
                // The blur is taken from mOrigin; the blurred layer is then added after the white
                // backing, so the order of the addView calls below gives the stack from the bottom
                // up: white backing, blurred layer, sharp layer.
                mBlur = BlurBuilder.blur(this, mOrigin);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(8, 8, 8, 8);
                imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.ic_round);
                imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                layout_inflate.addView(imageView);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                // The blurred and sharp layers share the same params with a 20 px margin, 12 px
                // more than the 8 px on the white image, so a white ring shows around the photo.
                param.setMargins(20, 20, 20, 20);
                shapesImageBlur = new TouchShapeView(this);
                shapesImageBlur.setLayoutParams(param);
                shapesImageBlur.setShapeDrawable(getResources().getDrawable(
                        R.drawable.ic_round));
                shapesImageBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shapesImageBlur.setImage(mBlur, width, width);
                shapesImageBlur.invalidate();
                layout_inflate.addView(shapesImageBlur);
                shapesImage = new TouchShapeView(this);
                shapesImage.setLayoutParams(param);
                shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_round));
                shapesImage.setImage(mOrigin, width, width);
                layout_inflate.addView(shapesImage);
                if (stickerView != null)
                    stickerView.bringToFront();
            } else {
                // Keeps only the file name after the last "/" and looks it up under the app's
                // external files "stickers" folder. Example: an entry ending in
                // "DECORATION/heart.png" gives <external files>/stickers/heart.png.
                String str = getExternalFilesDir(null) + File.separator + "stickers" + File.separator + mListShape.get(position).substring(mListShape.get(position).lastIndexOf("/") + 1);
                ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(15));
                new ChangeShape(str).executeOnExecutor(pool);
                pool.shutdown();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_new_editor);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        onCreateCustom();
        select_sticker:
        {
            Intent mIntent = getIntent();
            // The extra holds either an image file path or the literal "doodle", which is checked
            // near the end of onCreate.
            selectedImage = mIntent.getStringExtra("ImagePath");

            Log.e("----------", "--------------selectedImage-----" + selectedImage);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }
        Init();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.mFirebaseAnalytics.setCurrentScreen(this, "StickerEditorActivity", "Sticker Editor");
        this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        this.mFirebaseAnalytics.setMinimumSessionDuration(20000L);
        this.mFirebaseAnalytics.setSessionTimeoutDuration(500L);
        // Two font adapters share the same Realm results. The strip in the text panel is built
        // with late true, and its callback branches on isLate: true restyles the selected
        // TextSticker, false only changes the typeface of the text box. Here text is measured at
        // 50 sp, and an over-wide box is capped at width-100 by half that. Example with width
        // 1080: 980 by 490.
        final boolean late = true;
        try {
            RealmResults results = FontsApi.mRetriveData(realm);
            // Setting 2 is used both as the prefix for every decoration thumbnail path
            // ("DECORATION/" is appended) and as input to DownloadingFonts.
            String res = SettingsApi.mRetriveSettings(realm, 2);
            if (results != null) {
                fontsListAdapter = new FontsListAdapter(results, late, (fontPath, isLate) -> {
                    try {
                        mFontPath = fontPath;
                        Typeface tf = null;
                        if (!mFontPath.equals("")) {
                            try {
                                tf = Typeface.createFromFile(mFontPath);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        final TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                        if (tf != null)
                            textPaint.setTypeface(tf);

                        textPaint.setTextSize(AppUtility.convertSpToPx(this, 50));

                        final StaticLayout mTextLayout = new StaticLayout(edt_text.getText().toString(), textPaint,
                                (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                        GradientDrawable drawableNormal = new GradientDrawable();
                        drawableNormal.setShape(GradientDrawable.RECTANGLE);
                        drawableNormal.setColor(Color.TRANSPARENT);
                        int maxWidthOfText = width - 100;
                        if (maxWidthOfText > mTextLayout.getWidth()) {
                            drawableNormal.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                        } else {
                            drawableNormal.setSize(maxWidthOfText, maxWidthOfText / 2);
                        }
                        if (isLate) {
                            if (mSticker instanceof TextSticker) {
                                ((TextSticker) mSticker).setTypeface(tf).setDrawable(drawableNormal).resizeText();
                                stickerView.replace(mSticker);
                                stickerView.invalidate();
                            }
                        } else {
                            edt_text.setTypeface(tf);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }, false, getFilesDir().toString() + File.separator + "fonts" + File.separator);
                // Font strip inside the text-sticker edit panel: it measures the selected
                // TextSticker's own text when there is one, otherwise the text box, and restyles
                // only a selected TextSticker.
                fontsList = new FontsListAdapter(results, true, (fontPath, isLate) -> {
                    try {
                        mFontPath = fontPath;
                        Typeface tf = null;
                        if (!mFontPath.equals("")) {
                            try {
                                tf = Typeface.createFromFile(mFontPath);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        final TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                        if (tf != null)
                            textPaint.setTypeface(tf);

                        textPaint.setTextSize(AppUtility.convertSpToPx(this, 50));

                        String mText = mSticker instanceof TextSticker ? ((TextSticker) mSticker).getText() : edt_text.getText().toString();
                        final StaticLayout mTextLayout = new StaticLayout(mText, textPaint,
                                (int) textPaint.measureText(mText), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                        GradientDrawable drawableNormal = new GradientDrawable();
                        drawableNormal.setShape(GradientDrawable.RECTANGLE);
                        drawableNormal.setColor(Color.TRANSPARENT);
                        int maxWidthOfText = width - 100;
                        if (maxWidthOfText > mTextLayout.getWidth()) {
                            drawableNormal.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                        } else {
                            drawableNormal.setSize(maxWidthOfText, maxWidthOfText / 2);
                        }

                        if (mSticker instanceof TextSticker) {
                            ((TextSticker) mSticker).setTypeface(tf).setDrawable(drawableNormal).resizeText();
                            stickerView.replace(mSticker);
                            stickerView.invalidate();
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }, false, getFilesDir().toString() + File.separator + "fonts" + File.separator);
                list_fonts.setAdapter(fontsListAdapter);
                list_fonts_sticker_edit.setAdapter(fontsList);
                // copyFromRealm makes detached objects, so DownloadingFonts can use them on a
                // worker thread; Realm objects are confined to the thread that read them.
                ArrayList mArrayFonts = new ArrayList<>(realm.copyFromRealm(results));
                downloadingFonts = new DownloadingFonts(mArrayFonts, res, StickerEditorNewActivity.this, this);
                downloadingFonts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Decoration category "2" fills the shape strip, "3" the sticker grid and "1" the
            // emoji grid. Each entry is the settings prefix plus "DECORATION/" plus the thumbnail
            // name.
            RealmResults<TB_DECORATION> decoration = (RealmResults<TB_DECORATION>) DecorationApi.mRetriveData(realm, "2");
            if (decoration != null) {
                ArrayList<TB_DECORATION> shapeDecorations = new ArrayList<>(realm.copyFromRealm(decoration));
                for (TB_DECORATION p : shapeDecorations) {
                    mListShape.add(res + "DECORATION/" + p.getTHUMBNAIL());
                }
                // 0 is LinearLayoutManager.HORIZONTAL, so the shapes scroll sideways.
                list_shapes.setLayoutManager(new LinearLayoutManager(this, 0, false));
                shapeList = new ShapeList(mListShape, StickerEditorNewActivity.this, StickerEditorNewActivity.this);
                list_shapes.setAdapter(shapeList);
            }
            RealmResults<TB_DECORATION> decoration2 = (RealmResults<TB_DECORATION>) DecorationApi.mRetriveData(realm, "3");
            if (decoration2 != null) {
                ArrayList<TB_DECORATION> decorationArrayList = new ArrayList<>(realm.copyFromRealm(decoration2));
                for (TB_DECORATION p : decorationArrayList) {
                    mListStickers.add(res + "DECORATION/" + p.getTHUMBNAIL());
                }
                stickerAdapter = new EmojiAdapter(mListStickers, StickerEditorNewActivity.this, StickerEditorNewActivity.this);
                list_item_stickers.setAdapter(stickerAdapter);
            }
            RealmResults<TB_DECORATION> emoji = (RealmResults<TB_DECORATION>) DecorationApi.mRetriveData(realm, "1");
            if (emoji != null) {
                ArrayList<TB_DECORATION> decorationArrayList = new ArrayList<>(realm.copyFromRealm(emoji));
                for (TB_DECORATION p : decorationArrayList) {
                    mListEmojis.add(res + "DECORATION/" + p.getTHUMBNAIL());
                }
                emojiAdapter = new EmojiAdapter(mListEmojis, StickerEditorNewActivity.this, StickerEditorNewActivity.this);
                list_item.setAdapter(emojiAdapter);
            }
        } catch (OutOfMemoryError | Exception err) {
            err.printStackTrace();
        }

        // Makes the drawing area and its background square, width by width, matching the size of
        // every layer and the capture used for saving.
        layout_inflate.getLayoutParams().height = width;
        layout_inflate.getLayoutParams().width = width;
        layout_bg.getLayoutParams().height = width;
        layout_bg.getLayoutParams().width = width;
        // "doodle" mode hides every photo tool and starts the doodle tool right away; any other
        // value is treated as an image path for the first photo layer.
        if (selectedImage.equals("doodle")) {
            btn_eraser.setVisibility(View.GONE);
            btn_shape.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
            btn_add_pic.setVisibility(View.GONE);
            DoodleWork();
        } else {
            btn_eraser.setVisibility(View.VISIBLE);
            btn_shape.setVisibility(View.VISIBLE);
            try {
                if (shapesImage != null) {
                    layout_inflate.removeView(shapesImage);
                    shapesImage = null;
                    if (mOrigin != null && !mOrigin.isRecycled()) {
                        mOrigin.recycle();
                        mOrigin = null;
                    }
                    if (shapesImageBlur != null) {
                        layout_inflate.removeView(shapesImageBlur);
                        shapesImageBlur = null;
                        if (mBlur != null && !mBlur.isRecycled()) {
                            mBlur.recycle();
                            mOrigin = null;
                        }
                    }
                    if (imageView != null) {
                        layout_inflate.removeView(imageView);
                    }

                }

                // The decode, mask and layer steps match those in onActivityResult; errors,
                // including out-of-memory, leave the editor open with no photo layer.
                mOrigin = AppUtility.decodeFile(selectedImage, 600);
                LinearLayout.LayoutParams param1s = new LinearLayout.LayoutParams(width, width);
                param1s.setMargins(10, 10, 10, 10);
                shapesImage = new TouchShapeView(this);
                shapesImage.setLayoutParams(param1s);
                shapesImage.setShapeDrawable(getResources().getDrawable(
                        R.drawable.ic_shape));
                shapesImage.setImage(mOrigin, width, width);
                layout_inflate.addView(shapesImage);
                if (stickerView != null)
                    stickerView.bringToFront();
            } catch (OutOfMemoryError | Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onDownloaded() {

    }

    @Override
    public void onEmojiClick(String path) {
        try {
            layout_list.setVisibility(View.GONE);
            Bitmap image = BitmapFactory.decodeFile(path);
            BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), image);
            Drawable drawable = mBitmapDrawable;
            if (stickerView == null)
                mAddTextStickers();
            stickerView.addSticker(new DrawableSticker(drawable));
            stickerView.bringToFront();
            new Handler().postDelayed(() -> mIsTextStickerAvailable(), 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            } else if (layout_shapes.getVisibility() == View.VISIBLE) {
                layout_sticker_edit.setVisibility(View.GONE);
                layout_shapes.setVisibility(View.GONE);
                layout_btns.setVisibility(View.VISIBLE);
                return true;
            } else if (layout_sticker_edit.getVisibility() == View.VISIBLE) {
                layout_sticker_edit.setVisibility(View.GONE);
                layout_shapes.setVisibility(View.GONE);
                layout_btns.setVisibility(View.VISIBLE);
                return true;
            } else {
                AlertDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (layout_list.getVisibility() == View.VISIBLE) {
                    layout_list.setVisibility(View.GONE);
                    return true;
                } else if (layout_text.getVisibility() == View.VISIBLE) {
                    layout_text.setVisibility(View.GONE);
                    layout_editer.setVisibility(View.VISIBLE);
                    return true;
                } else if (layout_shapes.getVisibility() == View.VISIBLE) {
                    layout_sticker_edit.setVisibility(View.GONE);
                    layout_shapes.setVisibility(View.GONE);
                    layout_btns.setVisibility(View.VISIBLE);
                    return true;
                } else if (layout_sticker_edit.getVisibility() == View.VISIBLE) {
                    layout_sticker_edit.setVisibility(View.GONE);
                    layout_shapes.setVisibility(View.GONE);
                    layout_btns.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    AlertDialog();
                }
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Bottom dialog offering camera or gallery, with its share row hidden. Each choice dismisses
     * the dialog and starts an activity whose result comes back to onActivityResult.
     */
    public void openAddImageMenu() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_options);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout share_options = dialog.findViewById(R.id.share_options);
        LinearLayout camera = dialog.findViewById(R.id.camera);
        LinearLayout gallery = dialog.findViewById(R.id.gallery);

        share_options.setVisibility(View.GONE);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // mPath and fileUri are set before launch so the CAMERA_PICTURE branch can
                    // find the photo; getOutputMediaFile also creates the folder.
                    mPath = getOutputMediaFile(1).getAbsolutePath();
                    fileUri = getOutputMediaFileUri(1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, CAMERA_PICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE_GALLERY);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the width and is as tall
        // as its content.
        dialog.getWindow().setLayout(-1, -2);
        dialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    public class ChangeShape extends AsyncTask<String, Integer, String> {
        public Dialog dialog;
        public String Shape = "";

        public ChangeShape(String bitmap) {
            this.Shape = bitmap;
            if (shapesImage != null) {
                layout_inflate.removeView(shapesImage);
                shapesImage = null;
                if (mOrigin != null && !mOrigin.isRecycled()) {
                    mOrigin.recycle();
                    mOrigin = null;
                }
                if (shapesImageBlur != null) {
                    layout_inflate.removeView(shapesImageBlur);
                    shapesImageBlur = null;
                    if (mBlur != null && !mBlur.isRecycled()) {
                        mBlur.recycle();
                        mOrigin = null;
                    }
                }
                if (imageView != null) {
                    layout_inflate.removeView(imageView);
                }

            }
            layout_inflate.postInvalidate();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is created on the UI thread before the background decode and is
            // dismissed at the end of the delayed rebuild.
            dialog = new Dialog(StickerEditorNewActivity.this);
            AppUtility.DialogLoading(dialog, StickerEditorNewActivity.this);
        }

        @Override
        public String doInBackground(String... voids) {
            android.os.Process.setThreadPriority(9);
            // These writes go to activity fields from the worker thread; they are read by the
            // delayed rebuild in onPostExecute, which runs after this method returns.
            mOrigin = AppUtility.decodeFile(selectedImage, 600);
            mBlur = BlurBuilder.blur(StickerEditorNewActivity.this, mOrigin);
            return null;
        }

        @Override
        public void onPostExecute(String example) {
            super.onPostExecute(example);
            new Handler().postDelayed(() -> {
                try {
                    layout_inflate.removeView(shapesImage);
                    if (shapesImageBlur != null) {
                        layout_inflate.removeView(shapesImageBlur);
                    }
                    if (imageView != null) {
                        layout_inflate.removeView(imageView);
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    layoutParams.setMargins(8, 8, 8, 8);
                    imageView = new ImageView(StickerEditorNewActivity.this);
                    imageView.setLayoutParams(layoutParams);
                    // The shape file is decoded separately for each of the three views that use
                    // it.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(Shape));
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                    layout_inflate.addView(imageView);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                    param.setMargins(20, 20, 20, 20);
                    shapesImageBlur = new TouchShapeView(StickerEditorNewActivity.this);
                    shapesImageBlur.setLayoutParams(param);
                    shapesImageBlur.setShapeDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Shape)));
                    shapesImageBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    shapesImageBlur.setImage(mBlur, width, width);
                    shapesImageBlur.invalidate();
                    layout_inflate.addView(shapesImageBlur);

                    shapesImage = new TouchShapeView(StickerEditorNewActivity.this);
                    shapesImage.setLayoutParams(param);
                    shapesImage.setShapeDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Shape)));
                    shapesImage.setImage(mOrigin, width, width);
                    layout_inflate.addView(shapesImage);
                    if (stickerView != null)
                        stickerView.bringToFront();
                    // The dialog is closed only when the activity is not finishing; an exception
                    // in the rebuild is caught before this point and leaves the dialog open.
                    if (StickerEditorNewActivity.this != null && !StickerEditorNewActivity.this.isFinishing()) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }, 1000);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveCustomSticker extends AsyncTask<String, Integer, String> {
        public Bitmap CreateSaveBitmap;
        public Dialog dialog;
        public Bitmap bitmap;
        public File imageFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(StickerEditorNewActivity.this);
            AppUtility.DialogLoading(dialog, StickerEditorNewActivity.this);
            try {
                // The capture is taken while the drawing cache is enabled, and the cache is turned
                // off again right after. A failure leaves bitmap null, which makes the scaling
                // step fail and the task return null.
                layout_inflate.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(layout_inflate.getDrawingCache());
                layout_inflate.setDrawingCacheEnabled(false);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(String... paths) {
            android.os.Process.setThreadPriority(9);
            try {
                // Creates the .privodor folder if needed before opening the output stream.
                new File(paths[0]).getParentFile().mkdirs();
                // layout_inflate is square (width by width), so scaling to 512x512 keeps the
                // proportions.
                CreateSaveBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
                imageFile = new File(paths[0]);
                FileOutputStream fos = new FileOutputStream(imageFile);
                // each retry after an oversized result lowers the quality
                int quality = 80;
                // Quality by retry count: 0 gives 80, 1 gives 60, 2 gives 50, 3 gives 45. Example:
                // a first pass at 80 that comes out at 150 KB leads to a second pass at 60.
                if (sizeReduceCount == 1) {
                    quality = 60;
                } else if (sizeReduceCount == 2) {
                    quality = 50;
                } else if (sizeReduceCount == 3) {
                    quality = 45;
                }
                try {
                    CreateSaveBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                CreateSaveBitmap.recycle();
                // The path is returned only after the stream is closed; any failure returns null
                // instead.
                return paths[0];
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(final String path) {
            // A null path (the write failed) only closes the dialog, and the editor stays open.
            // Otherwise the file is scanned, and the size decision is made in the scan callback.
            super.onPostExecute(path);
            if (StickerEditorNewActivity.this != null && !StickerEditorNewActivity.this.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (path != null) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, (str, uri) -> {
                    // The size check takes the length reported for the saved file and divides it
                    // by 1024 with integer division. A length of 102,400 gives 100 and is
                    // accepted. A length of 103,424 gives 101, which is over the limit and starts
                    // another save pass, unless three retries have already been made.
                    long file_size = Long.parseLong(String.valueOf(AppUtility.fileSize(path).length / 1024));
                    if (file_size > 100 && sizeReduceCount < 3) {
                        sizeReduceCount = sizeReduceCount + 1;
                        // The oversized file is removed both from the media store entry and from
                        // disk before the next pass writes a file with a new timestamp name.
                        if (uri != null) {
                            getContentResolver().delete(uri, null, null);
                        }
                        //noinspection ResultOfMethodCallIgnored
                        new File(path).delete();
                        Log.e("filesize", "------if---------------------------->> " + file_size);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("---------", "-------SaveSticker---------");
                                SaveSticker();
                            }
                        });

                    } else {
                        Log.e("filesize", "------else-------------------->> " + file_size);
                        Log.e("filesize", "------path-------------------->> " + str);
                        Intent returnIntent = new Intent();
                        // The path reported by the scan is returned under "result" with RESULT_OK,
                        // and the editor closes.
                        returnIntent.putExtra("result", str);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Freehand layer: finished strokes are drawn into an off-screen bitmap the size of the view,
     * and the stroke in progress is drawn live on top. It uses the activity's shared mPaint, so
     * moving the colour bar affects both the current stroke and later ones. It responds only while
     * isTouchable is true.
     */
    public class MyViewDoodle extends View {

        public static final float MAXP = 0.75f;
        public static final float MINP = 0.25f;
        public static final float TOUCH_TOLERANCE = 4;
        public Bitmap mBitmap;
        public Canvas mCanvas;
        public float mX;
        public float mY;
        public Path mPath;
        public Paint mBitmapPaint;
        public Context context;

        public MyViewDoodle(Context c) {
            super(c);
            this.context = c;
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        /**
         * Adds to the path only after a move of at least 4 px on either axis, curving toward the
         * midpoint to smooth the line. Example: from (100,100) to (110,102) gives a quadratic with
         * control point (100,100) ending at (105,101).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - this.mX);
            float dy = Math.abs(y - this.mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                this.mPath.quadTo(this.mX, this.mY, (x + this.mX) / 2.0f, (y + this.mY) / 2.0f);
                this.mX = x;
                this.mY = y;
            }
        }

        /**
         * Starts a fresh path at the touch point and remembers it as the last point for the 4 px
         * check.
         */
        private void touch_start(float x, float y) {
            this.mPath.reset();
            this.mPath.moveTo(x, y);
            this.mX = x;
            this.mY = y;
        }

        /**
         * Finishes the stroke at the last accepted point, draws it permanently into the bitmap,
         * clears the live path and sets the paint back to normal SRC_OVER blending.
         */
        private void touch_up() {
            this.mPath.lineTo(this.mX, this.mY);
            this.mCanvas.drawPath(this.mPath, mPaint);
            this.mPath.reset();
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                canvas.drawBitmap(this.mBitmap, 0.0f, 0.0f, this.mBitmapPaint);
                canvas.drawPath(this.mPath, mPaint);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            try {
                Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                this.mBitmap = createBitmap;
                this.mCanvas = new Canvas(this.mBitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (isTouchable) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();
                switch (motionEvent.getAction()) {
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
            }
            return false;
        }
    }
}
