/*
 * Builds a sticker on a square canvas and returns the saved image's path to the caller. The canvas
 * (layout_inflate) holds up to four layers: a picked photo clipped by a shape in a TouchShapeView,
 * an optional blurred copy, a white outline, and a StickerView that holds text and image stickers.
 * onCreate sets up the window and action bar, calls Init to wire the buttons and panels, then
 * fills the font, shape, sticker and emoji lists from Realm. A photo arrives through
 * onActivityResult from the gallery, the camera or BackgroundRemoveActivity, and onChangeShape
 * re-clips it. SaveSticker hands the canvas to SaveCustomSticker, which writes a 512x512 WEBP and
 * retries at lower quality while the file is over 100 KB. The state these paths share is mSticker,
 * the mOrigin and mBlur bitmaps, selectedImage and sizeReduceCount, and the Realm instance opened
 * at construction is closed in onDestroy.
 */
package com.brilavia.activity;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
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
import com.brilavia.db.api.DecorationApi;
import com.brilavia.db.api.FontsApi;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_DECORATION;
import com.brilavia.db.table.TB_FONTS;
import com.brilavia.method.OnChangeShape;
import com.brilavia.method.OnDownloaded;
import com.brilavia.method.OnEmojiClick;
import com.brilavia.model.Data;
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
import com.brilavia.wastickerapps.DatabaseHelper;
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

public class StickerEditers extends PrivodorBase implements OnChangeShape,
        OnDownloaded,
        OnEmojiClick
{

    /**
     * Grid adapter for the decoration list that onCreate loads with type "3"; taps reach
     * onEmojiClick as a file path, just like emojiAdapter.
     */
    public EmojiAdapter stickerAdapter;
    public EmojiAdapter emojiAdapter;
    /**
     * Created lazily by mAddTextStickers on the first text or image sticker, so it stays null
     * until then and most callers check for null before using it.
     */
    public StickerView stickerView;
    public RecyclerView list_item, list_item_stickers, list_shapes;
    public RelativeLayout layout_text, layout_sticker_edit, layout_editer, layout_inflate, layout_bg, layout_list, layout_shapes;
    public Dialog dialogBgRemove;
    public LinearLayout adContainer;
    /**
     * Set when background removal is asked for before any photo is chosen. The gallery and camera
     * results read it, clear it, and go straight on to BackgroundRemoveActivity instead of opening
     * the shape panel.
     */
    public boolean isBgRemove = false;
    /**
     * shapesImage is the sharp photo clipped by the current shape. shapesImageBlur is a blurred
     * copy that exists only for the "round" and file-based shapes.
     */
    public TouchShapeView shapesImage, shapesImageBlur;
    public ArrayList<Data> mListFonts, mListFontsTemp;
    public RecyclerView list_fonts, list_fonts_sticker_edit;
    public FontsListAdapter fontsListAdapter;
    public FontsListAdapter fontsList;
    public AppCompatEditText edt_text;
    /**
     * Request code passed when camera and storage permissions are requested from DialogChoice.
     */
    public static final int CAMERA_PERMISSION_CODE = 119;
    /**
     * SELECT_IMAGE, TAKE_PICTURE and GET_STICKER are the request codes that onActivityResult
     * switches on.
     */
    public static final int SELECT_IMAGE = 120;
    public static final int TAKE_PICTURE = 121;
    public static final int GET_STICKER = 122;
    /**
     * Display size in pixels, read in onCreate. width is also used as the side of the square
     * canvas and of every layer added to it.
     */
    public int width = 0, height = 0;
    /**
     * Path of the photo on the canvas. Null or empty means no photo yet, which makes the shape and
     * background-removal buttons open DialogChoice first.
     */
    public String selectedImage;
    /**
     * Colour picked on the text-entry seek bar; it is applied only when img_done creates a new
     * text sticker.
     */
    public int mColor = 0;
    public FirebaseAnalytics mFirebaseAnalytics;
    public String mResponse;
    public DatabaseHelper databaseHelper;
    public DownloadingFonts downloadingFonts;
    /**
     * The sticker the user last added, clicked, touched or double-tapped. A null value tells
     * img_done to add a new text sticker instead of editing this one.
     */
    public Sticker mSticker = null;
    public LinearLayout layout_btns;
    /**
     * Toggled by repeated clicks on a text sticker, so each click switches between the
     * sticker-edit panel and the main button bar.
     */
    public boolean isClickedStickers = false;
    public ImageView img_lock;

    /**
     * Font file chosen in a font list. An empty string means the default typeface is used.
     */
    public String mFontPath = "";
    public ShapeList shapeList;
    public ImageView imageView;

    /**
     * Camera capture target: mediaFile and mPath name the same fixed file, and fileUri is its
     * FileProvider URI passed to the camera app.
     */
    public File mediaFile;
    public Uri fileUri = null;
    public String mPath = "";

    public ArrayList<String> mListEmojis = new ArrayList<>();
    /**
     * The first two entries are "reset" and "round", matching positions 0 and 1 in onChangeShape.
     * Later entries are decoration thumbnail paths.
     */
    public ArrayList<String> mListShape = new ArrayList<>();
    public ArrayList<String> mListStickers = new ArrayList<>();

    /**
     * Opened when the activity is constructed and closed in onDestroy. The Realm results and
     * adapters in onCreate depend on it.
     */
    public Realm realm = Realm.getDefaultInstance();
    /**
     * mOrigin is the decoded photo shared by all shape layers, and mBlur is its blurred copy. Both
     * are recycled when the photo or shape is replaced.
     */
    public Bitmap mOrigin = null;
    public Bitmap mBlur = null;
    public ProgressBar actionbar_progress;
    public ImageView img_download;

    public String isUpdate = "false";
    // Number of times the saved sticker was too large; each step lowers the WEBP quality
    public int sizeReduceCount = 0;

    /**
     * Sets up the window and action bar, then calls Init, then loads the font, shape, sticker and
     * emoji lists. The canvas is sized last, because Init must have looked up the views first.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky full screen with the layout extending under the system bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        // When the system bars appear, the FULLSCREEN bit is cleared, and this listener puts the
        // same flags back so the editor returns to full screen.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_editer);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(this);
        // A custom action bar view is inflated without a parent. Its title, save icon, download
        // icon and progress bar are looked up from it below.
        @SuppressLint("InflateParams") View v = inflator.inflate(R.layout.custom_actionbar, null);
        TextView txt_title = v.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.create_new_text));
        getSupportActionBar().setCustomView(v);

        onCreateCustom();

        ImageView img_save = v.findViewById(R.id.img_save);
        img_download = v.findViewById(R.id.img_download);
        actionbar_progress = v.findViewById(R.id.actionbar_progress);


        img_save.setVisibility(View.VISIBLE);
        RelativeLayout layout_font = v.findViewById(R.id.layout_font);
        layout_font.setVisibility(View.GONE);

        // An empty StickerView is removed first, so a canvas that holds nothing but an empty
        // sticker layer counts as empty. With no children left, the activity finishes without
        // saving.
        img_save.setOnClickListener(view -> {
            if (stickerView != null && stickerView.stickers.size() == 0) {
                layout_inflate.removeView(stickerView);
            }
            if (layout_inflate.getChildCount() != 0) {
                SaveSticker();
            } else {
                finish();
            }
        });


        img_download.setVisibility(View.GONE);

        // width becomes the canvas side below, so on a 1080-pixel-wide screen the canvas is
        // 1080x1080.
        DisplayMetrics mat = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mat);

        height = mat.heightPixels;
        width = mat.widthPixels;

        // Init must run before the adapters are attached below, because it looks up list_fonts,
        // list_shapes, list_item and the other lists.
        Init();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "StickerEditorActivity", "Sticker Editor");
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000L);
        mFirebaseAnalytics.setSessionTimeoutDuration(500L);

        // Any exception while loading the lists is printed and skipped. A failure in an earlier
        // block also skips the blocks after it, but the canvas sizing at the end still runs.
        try {
            RealmResults fontsResults = FontsApi.mRetriveData(realm);
            // The settings value stored under key 2 is used both as a DownloadingFonts argument
            // and as the path prefix for every decoration thumbnail below.
            String data =  SettingsApi.mRetriveSettings(realm,2);
            if (fontsResults != null) {
                // Adapter for the text-entry panel. Its callback gets a font file path and a flag;
                // when the flag is true it restyles the selected text sticker, otherwise it only
                // changes the font of the edit field.
                fontsListAdapter = new FontsListAdapter(fontsResults,
                        true,
                        (data1, isSetTextFonts) -> {
                            Typeface typeface = null;

                            try {
                                // Stored even when empty, so the next text sticker made by
                                // img_done uses the same choice.
                                mFontPath = data1;
                                if (!data1.equals(""))
                                    try {
                                        // createFromFile throws a RuntimeException on a file it
                                        // cannot read. The typeface then stays null and the
                                        // default font is used.
                                        typeface = Typeface.createFromFile(mFontPath);
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                                if (typeface != null) {
                                    textPaint.setTypeface(typeface);
                                }
                                textPaint.setTextSize(AppUtility.convertSpToPx(StickerEditers.this, 50));
                                // The layout width is the measured width of the whole string, so
                                // the text lays out on one line unless it contains line breaks.
                                StaticLayout mTextLayout = new StaticLayout(edt_text.getText().toString(), textPaint, (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                                GradientDrawable myGrad = new GradientDrawable();
                                myGrad.setShape(GradientDrawable.RECTANGLE);
                                myGrad.setColor(Color.TRANSPARENT);
                                // The transparent drawable sets the sticker's box. If the text is
                                // narrower than width - 100, the box matches the text; otherwise
                                // it is clamped to (width - 100) by half that. For example, with
                                // width 1080, t is 980: a 600x130 text gives a 600x130 box, and a
                                // 1500-pixel-wide text gives a 980x490 box.
                                int t = width - 100;
                                if (t > mTextLayout.getWidth()) {
                                    myGrad.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                                } else {
                                    int h = t / 2;
                                    myGrad.setSize(t, h);
                                }
                                // The flag chooses the target: true restyles the selected
                                // TextSticker, false only previews the font in the edit field.
                                if (isSetTextFonts) {
                                    if (mSticker instanceof TextSticker) {
                                        ((TextSticker) mSticker).setTypeface(typeface).setDrawable(myGrad).resizeText();
                                        stickerView.replace(mSticker);
                                        stickerView.invalidate();
                                    }
                                } else {
                                    edt_text.setTypeface(typeface);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();

                            }
                        },
                        false,
                        getFilesDir().toString() + File.separator + "fonts" + File.separator);

                // Adapter for the sticker-edit panel. Unlike the one above, it measures the
                // selected text sticker's own text when there is one, and it ignores the flag, so
                // it always restyles the selected TextSticker.
                fontsList = new FontsListAdapter(fontsResults,
                        true,
                        (data12, isSetTextFonts1) -> {
                            Typeface typeface = null;

                            try {
                                mFontPath = data12;
                                if (!data12.equals(""))
                                    try {
                                        typeface = Typeface.createFromFile(mFontPath);
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                                if (typeface != null) {
                                    textPaint.setTypeface(typeface);
                                }
                                textPaint.setTextSize(AppUtility.convertSpToPx(StickerEditers.this, 50));
                                String mText = mSticker instanceof TextSticker ? ((TextSticker) mSticker).getText() : edt_text.getText().toString();
                                StaticLayout mTextLayout = new StaticLayout(mText, textPaint, (int) textPaint.measureText(mText), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                                GradientDrawable myGrad = new GradientDrawable();
                                myGrad.setShape(GradientDrawable.RECTANGLE);
                                myGrad.setColor(Color.TRANSPARENT);
                                int t = width - 100;
                                if (t > mTextLayout.getWidth()) {
                                    myGrad.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                                } else {
                                    int h = t / 2;
                                    myGrad.setSize(t, h);
                                }
                                if (mSticker instanceof TextSticker) {
                                    ((TextSticker) mSticker).setTypeface(typeface).setDrawable(myGrad).resizeText();
                                    stickerView.replace(mSticker);
                                    stickerView.invalidate();
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();

                            }
                        },
                        false,
                        getFilesDir().toString() + File.separator + "fonts" + File.separator);

                // Both adapters wrap the same Realm results, so one font list backs both panels.
                list_fonts.setAdapter(fontsListAdapter);
                list_fonts_sticker_edit.setAdapter(fontsList);

                // copyFromRealm makes unmanaged copies, so DownloadingFonts can read them on a
                // pool thread away from the Realm thread.
                ArrayList<TB_FONTS> mListFonts = new ArrayList<>(realm.copyFromRealm(fontsResults));
                downloadingFonts = new DownloadingFonts(mListFonts, data, StickerEditers.this, StickerEditers.this);
                // Runs on the shared AsyncTask pool, which lets it overlap the save and shape
                // tasks. Those tasks use their own executors.
                downloadingFonts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Type "2" decorations fill the shape list. Each thumbnail becomes the settings prefix
            // + "DECORATION/" + its thumbnail name, and "reset" and "round" go in front
            // afterwards, so the first file entry sits at position 2.
            RealmResults<TB_DECORATION> decorationResponse = DecorationApi.mRetriveData(realm, "2");
            if (decorationResponse != null) {
                ArrayList<TB_DECORATION> items = new ArrayList<>(realm.copyFromRealm(decorationResponse));
                for (TB_DECORATION item : items) {
                    mListShape.add(data + "DECORATION/" + item.getTHUMBNAIL());
                }
                mListShape.add(0, "reset");
                mListShape.add(1, "round");

                list_shapes.setLayoutManager(new LinearLayoutManager(StickerEditers.this, RecyclerView.HORIZONTAL, false));
                shapeList = new ShapeList(mListShape, StickerEditers.this, StickerEditers.this::onChangeShape);
                list_shapes.setAdapter(shapeList);
            }

            // Type "3" decorations fill the sticker grid, and type "1" fills the emoji grid below.
            // Taps in either grid go to onEmojiClick.
            RealmResults<TB_DECORATION> decorationStickerResponse = DecorationApi.mRetriveData(realm, "3");
            if (decorationStickerResponse != null) {
                ArrayList<TB_DECORATION> items = new ArrayList<>(realm.copyFromRealm(decorationStickerResponse));
                for (TB_DECORATION item : items) {
                    mListStickers.add(data + "DECORATION/" + item.getTHUMBNAIL());
                }
                stickerAdapter = new EmojiAdapter(mListStickers, StickerEditers.this, StickerEditers.this::onEmojiClick);
                list_item_stickers.setAdapter(stickerAdapter);
            }
            RealmResults<TB_DECORATION> decorationEmojisResponse = DecorationApi.mRetriveData(realm, "1");
            if (decorationEmojisResponse != null) {
                ArrayList<TB_DECORATION> items = new ArrayList<>(realm.copyFromRealm(decorationEmojisResponse));
                for (TB_DECORATION item : items) {
                    mListEmojis.add(data + "DECORATION/" + item.getTHUMBNAIL());
                }
                emojiAdapter = new EmojiAdapter(mListEmojis, StickerEditers.this, StickerEditers.this::onEmojiClick);
                list_item.setAdapter(emojiAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The canvas and the background layer are both forced to width x width, which makes the
        // editable area square.
        layout_inflate.getLayoutParams().height = width;
        layout_inflate.getLayoutParams().width = width;


        layout_bg.getLayoutParams().height = width;
        layout_bg.getLayoutParams().width = width;
    }


    /**
     * Looks up the views, sets the list layouts and attaches every button and seek-bar listener.
     * It ends by starting ad loading.
     */
    public void Init() {
        adContainer = findViewById(R.id.adContainer);
        Button btn_add_sticker = findViewById(R.id.btn_add_sticker);
        Button btn_add_emoji = findViewById(R.id.btn_add_emoji);
        layout_list = findViewById(R.id.layout_list);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        Button btn_add_image = findViewById(R.id.btn_add_image);
        img_lock = findViewById(R.id.img_lock);
        Button btn_add_shape = findViewById(R.id.btn_add_shape);
        Button btn_remove_bg = findViewById(R.id.btn_remove_bg);
        layout_shapes = findViewById(R.id.layout_shapes);
        list_shapes = findViewById(R.id.list_shapes);
        layout_sticker_edit = findViewById(R.id.layout_sticker_edit);
        layout_editer = findViewById(R.id.layout_editer);
        layout_btns = findViewById(R.id.layout_btns);
        layout_inflate = findViewById(R.id.layout_inflate);
        layout_bg = findViewById(R.id.layout_bg);
        Button btnOne = findViewById(R.id.btn_add_text_sticker);
        list_fonts = findViewById(R.id.list_fonts);
        list_fonts_sticker_edit = findViewById(R.id.list_fonts_sticker_edit);
        ImageView img_done = findViewById(R.id.img_done);
        edt_text = findViewById(R.id.edt_text);
        ColorSeekBar colorSeekBar = findViewById(R.id.color_seek);
        ColorSeekBar colorSeekBar_sticker_edit = findViewById(R.id.color_seek_sticker_edit);
        layout_text = findViewById(R.id.layout_text);
        list_fonts.setLayoutManager(new LinearLayoutManager(StickerEditers.this, RecyclerView.HORIZONTAL, false));
        list_fonts_sticker_edit.setLayoutManager(new LinearLayoutManager(StickerEditers.this, RecyclerView.HORIZONTAL, false));

        list_item = findViewById(R.id.list_item);
        list_item_stickers = findViewById(R.id.list_item_stickers);
        // Both decoration grids use four columns and scroll vertically.
        list_item.setLayoutManager(new GridLayoutManager(StickerEditers.this, 4, GridLayoutManager.VERTICAL, false));
        list_item_stickers.setLayoutManager(new GridLayoutManager(StickerEditers.this, 4, GridLayoutManager.VERTICAL, false));


        // stickerView is still null here, so this hides the lock button until a sticker exists.
        mIsTextStickerAvailable();
        // Does nothing while the canvas has no stickers. Locking shows ic_unlock and unlocking
        // shows ic_lock.
        img_lock.setOnClickListener(v -> {
            if (stickerView != null && stickerView.stickers.size() != 0) {
                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                    img_lock.setImageResource(R.drawable.ic_lock);
                } else {
                    stickerView.setLocked(true);
                    img_lock.setImageResource(R.drawable.ic_unlock);
                }
            }
        });
        // Hides the keyboard and returns to the editor. It then either adds a new text sticker or
        // rewrites the selected one; with an empty field it adds nothing.
        img_done.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            layout_text.setVisibility(View.GONE);
            layout_editer.setVisibility(View.VISIBLE);

            if (!edt_text.getText().toString().equals("")) {
                try {
                    Typeface typeface = null;

                    if (!mFontPath.equals(""))
                        try {
                            typeface = Typeface.createFromFile(mFontPath);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
                    if (typeface != null) {
                        textPaint.setTypeface(typeface);
                    }
                    // New or re-typed text is sized at 100sp, while the font callbacks above use
                    // 50sp.
                    textPaint.setTextSize(AppUtility.convertSpToPx(StickerEditers.this, 100));
                    StaticLayout mTextLayout = new StaticLayout(edt_text.getText().toString(), textPaint, (int) textPaint.measureText(edt_text.getText().toString()), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                    GradientDrawable myGrad = new GradientDrawable();
                    myGrad.setShape(GradientDrawable.RECTANGLE);
                    myGrad.setColor(Color.TRANSPARENT);
                    // Same box rule as the font callbacks, but an overflowing text gets height t -
                    // t/4. For example, width 1080 gives t 980 and a 980x735 box.
                    int t = width - 100;
                    if (t > mTextLayout.getWidth()) {
                        myGrad.setSize(mTextLayout.getWidth(), mTextLayout.getHeight());
                    } else {
                        int h = t - t / 4;
                        myGrad.setSize(t, h);
                    }
                    // The first text sticker creates the sticker layer on the canvas.
                    if (stickerView == null) {
                        mAddTextStickers();
                    }
                    // With mSticker null, a new centered TextSticker is added using mColor and the
                    // chosen font. Otherwise the selected sticker's text, font and box are
                    // replaced, and only when it is a TextSticker; a selected image sticker leaves
                    // nothing added.
                    if (mSticker == null) {
                        stickerView.addSticker(new TextSticker(StickerEditers.this, myGrad, width, height).setTextAlign(Layout.Alignment.ALIGN_CENTER)
                                .setText(edt_text.getText().toString())
                                .setTextColor(mColor)
                                .setTypeface(typeface)
                                .resizeText(), Sticker.Position.CENTER);
                    } else {
                        if (mSticker instanceof TextSticker) {
                            ((TextSticker) mSticker).setText(edt_text.getText().toString()).setTypeface(typeface).setDrawable(myGrad).resizeText();
                            stickerView.replace(mSticker);
                            stickerView.invalidate();
                        }
                    }
                    stickerView.bringToFront();
                    // Refreshes the lock button after two seconds, once the sticker added above is
                    // in stickerView.stickers.
                    new Handler().postDelayed(this::mIsTextStickerAvailable, 2000);
                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
            }
        });

        // Clears the selection so the next img_done adds a new text sticker, then opens the text
        // panel with the keyboard forced up.
        btnOne.setOnClickListener(view -> {
            mSticker = null;
            edt_text.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            layout_text.setVisibility(View.VISIBLE);
            layout_editer.setVisibility(View.GONE);
        });
        // With no photo yet, isBgRemove makes the coming photo result continue straight to
        // background removal. Otherwise a loading dialog is shown, and the GET_STICKER branch of
        // onActivityResult dismisses it.
        btn_remove_bg.setOnClickListener(v -> {
            if (selectedImage == null || selectedImage.equals("")) {
                isBgRemove = true;
                DialogChoice();
            } else {
                dialogBgRemove = new Dialog(this);
                AppUtility.DialogLoading(dialogBgRemove, this);
                Intent mIntent = new Intent(StickerEditers.this, BackgroundRemoveActivity.class);
                mIntent.putExtra("path", selectedImage);
                startActivityForResult(mIntent, GET_STICKER);
            }
        });

        btn_add_image.setOnClickListener(v -> DialogChoice());
        // With no photo, the picker opens. Otherwise the shape panel replaces the button bar.
        btn_add_shape.setOnClickListener(v -> {
            if (selectedImage == null || selectedImage.equals("")) {
                DialogChoice();
            } else {
                layout_shapes.setVisibility(View.VISIBLE);
                layout_btns.setVisibility(View.GONE);
                // Puts the two built-in entries back at positions 0 and 1 when "reset" is absent,
                // keeping onChangeShape's position rules valid.
                if (!mListShape.contains("reset")) {
                    mListShape.add(0, "reset");
                    mListShape.add(1, "round");
                    if (shapeList != null) {
                        shapeList.notifyDataSetChanged();
                    }
                }
            }
        });

        // Colour listeners run their work through runOnUiThread before touching views.
        colorSeekBar.setOnColorChangeListener((minValue, maxValue, color) -> runOnUiThread(() -> {
            mColor = color;
            edt_text.setTextColor(color);
        }));
        // Recolours only a selected TextSticker, then brings the sticker layer back above the
        // photo layers.
        colorSeekBar_sticker_edit.setOnColorChangeListener((minValue, maxValue, color) -> runOnUiThread(() -> {
            if (mSticker instanceof TextSticker) {
                ((TextSticker) mSticker).setTextColor(color);
                stickerView.replace(mSticker);
                stickerView.invalidate();
                stickerView.bringToFront();
            }
        }));

        // The emoji and sticker buttons share one panel and differ only in which grid they show.
        btn_add_emoji.setOnClickListener(v -> {
            layout_list.setVisibility(View.VISIBLE);
            list_item_stickers.setVisibility(View.GONE);
            list_item.setVisibility(View.VISIBLE);
        });

        btn_add_sticker.setOnClickListener(v -> {
            layout_list.setVisibility(View.VISIBLE);
            list_item_stickers.setVisibility(View.VISIBLE);
            list_item.setVisibility(View.GONE);
        });


        // Ads load last, once adContainer has been looked up above.
        mAdsLoading();
    }

    /**
     * Creates the sticker layer at width x width, with a delete icon at top left and a zoom icon
     * at bottom right, and adds it as the last child of the canvas. Its listener keeps mSticker
     * current and switches between the button bar and the sticker-edit panel.
     */
    private void mAddTextStickers() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(width, width);

        stickerView = new StickerView(StickerEditers.this);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(false);

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(getDrawable(R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon));
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // A new text sticker opens the edit panel at once and sets isClickedStickers, so the
            // next click on it closes the panel again.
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

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (sticker instanceof TextSticker) {
                    // Repeated clicks on a text sticker switch between the edit panel and the
                    // button bar. Clicking an image sticker always shows the button bar.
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

                // Hides the lock button once the last sticker is deleted.
                mIsTextStickerAvailable();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                // Touching a sticker selects it, so the font and colour panels apply to the
                // sticker just touched.
                mSticker = sticker;


            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            // Double-tapping a text sticker loads its text into the edit field and opens the text
            // panel. mSticker stays set, so img_done rewrites this sticker instead of adding one.
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                mSticker = sticker;
                if (sticker instanceof TextSticker) {
                    edt_text.requestFocus();
                    edt_text.setText(((TextSticker) mSticker).getText());
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    layout_text.setVisibility(View.VISIBLE);
                    layout_editer.setVisibility(View.GONE);

                }
            }
        });
        stickerView.setLayoutParams(layoutParams);
        layout_inflate.addView(stickerView);
    }

    /**
     * The lock button is visible only while the sticker layer exists and holds at least one
     * sticker.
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
     * Full-screen dialog offering camera or gallery. Both need camera, read and write storage
     * permissions, and request all three with CAMERA_PERMISSION_CODE when any is missing.
     */
    public void DialogChoice() {
        final Dialog dialog = new Dialog(StickerEditers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choice);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialogbg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View camera = dialog.findViewById(R.id.camera);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppUtility.hasPermissions(StickerEditers.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // mPath and fileUri come from two calls for the same fixed file, so every
                        // capture overwrites the previous one.
                        mPath = Objects.requireNonNull(getOutputMediaFile(1)).getAbsolutePath();
                        fileUri = getOutputMediaFileUri(1);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, TAKE_PICTURE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ActivityCompat.requestPermissions(StickerEditers.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
                }
            }
        });
        View gallery = dialog.findViewById(R.id.gallery);
        gallery.setOnClickListener(v -> {
            // The gallery handler dismisses the dialog only while the activity is not finishing;
            // the camera handler above dismisses it unconditionally.
            if (!isFinishing()) {
                dialog.dismiss();
            }
            if (AppUtility.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, SELECT_IMAGE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ActivityCompat.requestPermissions(StickerEditers.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
            }
        });
        // The display metrics are read but not used; the dialog is simply stretched to fill the
        // window.
        android.view.WindowManager wm = (android.view.WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        android.view.Display display1 = display;
        display1.getMetrics(displayMetrics);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }

    /**
     * Handles the three flows that put a photo on the canvas. Each first removes the old photo
     * layers, then decodes the new image into mOrigin and adds a plain-shaped TouchShapeView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // Old layers and bitmaps are cleared only when a photo was already
                            // shown, so the first pick skips this block.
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
                            // Converts the picked content URI to a file path through the
                            // MediaStore DATA column, because decodeFile and
                            // BackgroundRemoveActivity both take a path.
                            selectedImage = Uri.parse(getRealPathFromUri(StickerEditers.this, data.getData())).toString();

                            mOrigin = AppUtility.decodeFile(selectedImage, 600);
                            // The photo layer is width x width with a 10-pixel margin and uses the
                            // default ic_shape clip, the same as a "reset" in onChangeShape.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                            layoutParams.setMargins(10, 10, 10, 10);
                            shapesImage = new TouchShapeView(this);
                            shapesImage.setLayoutParams(layoutParams);
                            shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_shape));
                            shapesImage.setImage(mOrigin, width, width);
                            layout_inflate.addView(shapesImage);
                            // addView puts the photo above the sticker layer, so the stickers are
                            // brought back on top.
                            if (stickerView != null) {
                                stickerView.bringToFront();
                            }
                            // Continues a background removal that was asked for before a photo
                            // existed. Otherwise the shape panel opens so the user can choose a
                            // clip.
                            if (isBgRemove) {
                                isBgRemove = false;
                                dialogBgRemove = new Dialog(this);
                                AppUtility.DialogLoading(dialogBgRemove, this);
                                Intent mIntent = new Intent(StickerEditers.this, BackgroundRemoveActivity.class);
                                mIntent.putExtra("path", selectedImage);
                                startActivityForResult(mIntent, GET_STICKER);
                            } else {
                                layout_shapes.setVisibility(View.VISIBLE);
                                layout_btns.setVisibility(View.GONE);
                            }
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
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if (new File(mPath).exists()) {
                        try {
                            // The camera file is scanned into the media store first. The scanner
                            // callback runs off the main thread, so the view work is posted back
                            // through runOnUiThread.
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mPath}, null, (path, uri) -> runOnUiThread(() -> {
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
                                selectedImage = mPath;
                                mOrigin = AppUtility.decodeFile(selectedImage, 600);
                                // Unlike the gallery branch, a failed decode leaves the canvas
                                // without a photo layer instead of throwing.
                                if (mOrigin != null) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                                    layoutParams.setMargins(10, 10, 10, 10);
                                    shapesImage = new TouchShapeView(this);
                                    shapesImage.setLayoutParams(layoutParams);
                                    shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_shape));
                                    shapesImage.setImage(mOrigin, width, width);
                                    layout_inflate.addView(shapesImage);
                                    if (stickerView != null) {
                                        stickerView.bringToFront();
                                    }
                                }
                                if (isBgRemove) {
                                    isBgRemove = false;
                                    dialogBgRemove = new Dialog(this);
                                    AppUtility.DialogLoading(dialogBgRemove, this);
                                    Intent mIntent = new Intent(StickerEditers.this, BackgroundRemoveActivity.class);
                                    mIntent.putExtra("path", selectedImage);
                                    startActivityForResult(mIntent, GET_STICKER);
                                } else {
                                    layout_shapes.setVisibility(View.VISIBLE);
                                    layout_btns.setVisibility(View.GONE);
                                }
                            }));
                        } catch (ActivityNotFoundException | Resources.NotFoundException e) {
                            e.printStackTrace();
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
            case GET_STICKER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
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
                        // BackgroundRemoveActivity returns the path of its output image in the
                        // "result" extra.
                        selectedImage = data.getStringExtra("result");
                        mOrigin = AppUtility.decodeFile(selectedImage, 600);
                        if (mOrigin != null) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                            layoutParams.setMargins(10, 10, 10, 10);
                            shapesImage = new TouchShapeView(this);
                            shapesImage.setLayoutParams(layoutParams);
                            shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_shape));
                            shapesImage.setImage(mOrigin, width, width);
                            layout_inflate.addView(shapesImage);
                            if (stickerView != null) {
                                stickerView.bringToFront();
                            }
                        }
                    }
                }
                // Runs for every result code, so the loading dialog shown before background
                // removal closes even when it is cancelled.
                if (!isFinishing()) {
                    if (dialogBgRemove != null && dialogBgRemove.isShowing()) {
                        dialogBgRemove.dismiss();
                        dialogBgRemove = null;
                    }
                }

                break;
        }
    }

    /**
     * Position 0 restores the plain clip. Position 1 builds a round sticker: a white ic_round
     * outline at an 8-pixel margin, the blurred photo clipped round at 20 pixels, and the sharp
     * photo on top. Any other position loads a decoration shape file through ChangeShape.
     */
    @Override
    public void onChangeShape(int pos) {
        try {
            if (pos == 0) {

                layout_inflate.removeView(shapesImage);
                if (shapesImageBlur != null) {
                    layout_inflate.removeView(shapesImageBlur);
                }
                if (imageView != null) {
                    layout_inflate.removeView(imageView);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(10, 10, 10, 10);
                shapesImage = new TouchShapeView(this);
                shapesImage.setLayoutParams(layoutParams);
                shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_shape));
                shapesImage.setImage(mOrigin, width, width);
                layout_inflate.addView(shapesImage);
                if (stickerView != null) {
                    stickerView.bringToFront();
                }
            } else if (pos == 1) {
                layout_inflate.removeView(shapesImage);
                if (shapesImageBlur != null) {
                    layout_inflate.removeView(shapesImageBlur);
                }
                if (imageView != null) {
                    layout_inflate.removeView(imageView);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(10, 10, 10, 10);

                // The blur is made from mOrigin, which must already be decoded. With no photo, an
                // exception is thrown here and only printed.
                mBlur = BlurBuilder.blur(this, mOrigin);
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(width, width);
                imageParam.setMargins(8, 8, 8, 8);
                imageView = new ImageView(this);
                imageView.setLayoutParams(imageParam);
                imageView.setImageResource(R.drawable.ic_round);
                // Opaque white as a colour filter tints the ic_round image into a solid white
                // outline behind the clipped photo.
                int color = Color.argb(255, 255, 255, 255);
                imageView.setColorFilter(color);
                layout_inflate.addView(imageView);

                // The same 20-pixel-margin params are shared by the blurred and sharp layers, so
                // both fit inside the 8-pixel outline.
                LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(width, width);
                layoutParams12.setMargins(20, 20, 20, 20);

                shapesImageBlur = new TouchShapeView(this);
                shapesImageBlur.setLayoutParams(layoutParams12);
                shapesImageBlur.setShapeDrawable(getResources().getDrawable(R.drawable.ic_round));
                shapesImageBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shapesImageBlur.setImage(mBlur, width, width);
                shapesImageBlur.invalidate();
                layout_inflate.addView(shapesImageBlur);

                shapesImage = new TouchShapeView(this);
                shapesImage.setLayoutParams(layoutParams12);
                shapesImage.setShapeDrawable(getResources().getDrawable(R.drawable.ic_round));
                shapesImage.setImage(mOrigin, width, width);
                layout_inflate.addView(shapesImage);
                if (stickerView != null) {
                    stickerView.bringToFront();
                }
            } else {
                // A three-thread pool with a 15-slot queue runs the one task. shutdown lets the
                // submitted task finish and then lets the threads end.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(15));
                // Only the file name of the thumbnail path is kept and looked up under the app's
                // external files dir in "stickers". For example, an entry
                // ".../DECORATION/heart.png" becomes <externalFilesDir>/stickers/heart.png.
                String mShape = this.getExternalFilesDir(null) + File.separator + "stickers" + File.separator + mListShape.get(pos).substring(mListShape.get(pos).lastIndexOf("/") + 1);
                new ChangeShape(mShape).executeOnExecutor(executor);
                executor.shutdown();

            }
        } catch (Resources.NotFoundException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the decoration panel, decodes the tapped file and adds it as a DrawableSticker,
     * creating the sticker layer on first use. The lock button is refreshed after two seconds.
     */
    @Override
    public void onEmojiClick(String data) {
        try {
            layout_list.setVisibility(View.GONE);
            Bitmap decodedImage = BitmapFactory.decodeFile(data);
            BitmapDrawable d = new BitmapDrawable(getResources(), decodedImage);
            if (stickerView == null) {
                mAddTextStickers();
            }
            stickerView.addSticker(new DrawableSticker(d));
            stickerView.bringToFront();
            new Handler().postDelayed(this::mIsTextStickerAvailable, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The authority is the package name plus ".my.package.name.provider", and it must match the
     * FileProvider that the app registers.
     */
    public Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(
                StickerEditers.this,
                getApplicationContext().getPackageName() + ".my.package.name.provider",
                Objects.requireNonNull(getOutputMediaFile(type)));
    }

    /**
     * Returns the fixed capture file inside ".privodor" in external storage, creating the folder
     * first. Any type other than 1 returns null, which requireNonNull in the callers turns into a
     * NullPointerException.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), ".privodor");
        if (!mediaStorageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            mediaStorageDir.mkdirs();
        }
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "privodor_selfie.jpg");
            return mediaFile;
        }
        return null;
    }

    /**
     * Reads the DATA column for the URI and closes the cursor in finally. A null cursor throws
     * from requireNonNull, and an empty cursor makes getString throw because moveToFirst's result
     * is not checked.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Back closes the innermost open panel, in the order list, text entry, shapes, sticker edit.
     * With nothing open it shows the exit dialog instead of leaving, and the key is consumed in
     * every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layout_list.getVisibility() == View.VISIBLE) {
                layout_list.setVisibility(View.GONE);
                return true;
            } else if (layout_text.getVisibility() == View.VISIBLE) {
                layout_text.setVisibility(View.GONE);
                layout_editer.setVisibility(View.VISIBLE);
                return true;
            }  else if (layout_shapes.getVisibility() == View.VISIBLE) {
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
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The home button follows the same order as the back key. Every menu item, including ones
     * other than home, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
        }
        return true;
    }

    /**
     * Exit dialog. "No" finishes with RESULT_CANCELED and an empty "result" extra. "Yes" saves
     * when the canvas has any child, or cancels the same way when it is empty.
     */
    public void AlertDialog() {
        Dialog dialog = new Dialog(StickerEditers.this);
        dialog.setContentView(R.layout.dialog_alert_bg_remove);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.dialogbg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(view -> {
            if (!isFinishing()) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        View btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(view -> {
            if (!isFinishing()) {

                // Unlike the save icon, this check does not first remove an empty sticker layer,
                // so that layer alone is enough to start a save.
                if (layout_inflate.getChildCount() != 0) {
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
        android.view.WindowManager wm = (android.view.WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        android.view.Display display1 = display;
        display1.getMetrics(displayMetrics);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }

    public void mAdsLoading() {
        // Because && binds tighter than ||, this reads (network connected and PRIVODOR_FREE) or
        // PRIVODOR_STICKER_FREE. So the PRIVODOR_STICKER_FREE mode loads ads even when there is no
        // network.
        if (AppUtility.isNetworkConnected(StickerEditers.this) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE
                || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            PrivodorAdsLoading privodorAdsLoading = new PrivodorAdsLoading(this);
            SharedPreferences mPreferences = getSharedPreferences("CREATE", Context.MODE_PRIVATE);
            // data[0] names the ad source and data[1] is its id. Each network branch falls back to
            // ShowCustomBanner through its callback, and "CUSTOM" calls it directly.
            final String[] data = ADSIDS.Companion.mGetAdsId("Native_Create", mPreferences, "MODE_NATIVE");
            if (data != null) {
                switch (data[0]) {
                    case "Google": {
                        privodorAdsLoading.GoogleNativeBanner(data[1], adContainer, () -> ShowCustomBanner(adContainer, realm));
                        break;
                    }
                    case "Facebook": {
                        LinearLayout layout_ad = findViewById(R.id.ad_layout);
                        new AppUtility().FacebookBannerAds(StickerEditers.this, data[1], layout_ad, adContainer, () -> ShowCustomBanner(adContainer, realm));
                        break;
                    }
                    case "StartApp": {
                        StartAppSDK.init(StickerEditers.this, data[1], false);
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.disableSplash();
                        new AppUtility().LoadNativeBannerStartApp(StickerEditers.this, adContainer, () -> ShowCustomBanner(adContainer, realm));
                        break;
                    }
                    case "CUSTOM":
                        ShowCustomBanner(adContainer,realm);
                        break;
                }
            }
        }
    }

    /**
     * Saves the canvas as a timestamped WEBP under ".privodor" in external storage. onPostExecute
     * calls this again, with sizeReduceCount raised, while the file is over 100 KB and the lowest
     * quality has not been tried yet.
     */
    final void SaveSticker() {
        // The sticker layer is locked before the canvas is captured. The save icon and exit dialog
        // both reach capture through this method.
        if (stickerView != null) {
            stickerView.setLocked(true);
        }
        // The current time in milliseconds becomes the file name, so each retry writes a new file.
        long loop_count = System.currentTimeMillis();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(15));
        File w_file = new File(Environment.getExternalStorageDirectory(), ".privodor");
        String e_file = w_file.toString() + File.separator + loop_count + ".webp";
        new SaveCustomSticker().executeOnExecutor(executor, e_file);
        executor.shutdown();
        // Do not forget to shut down your executor once you don't need it anymore!
    }

    /**
     * Captures the canvas on the UI thread in onPreExecute, scales and writes it in the
     * background, and then, from the media scanner callback, either retries at lower quality or
     * returns the path and finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveCustomSticker extends AsyncTask<String, Integer, String> {
        public Dialog dialog;
        public File imageFile;
        public Bitmap bitmap, CreateSaveBitmap;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(StickerEditers.this);
            AppUtility.DialogLoading(dialog, StickerEditers.this);
            try {
                layout_inflate.setDrawingCacheEnabled(true);
                // A copy is needed because turning the drawing cache off releases the cached
                // bitmap. If capture fails, bitmap stays null, the background step throws and
                // returns null, and no result is set.
                bitmap = Bitmap.createBitmap(layout_inflate.getDrawingCache());
                layout_inflate.setDrawingCacheEnabled(false);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(String... strings) {
            // Background priority, nudged one step more favorable.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            try {
                File folder_here = new File(strings[0]);
                File ee = folder_here.getParentFile();
                //noinspection ResultOfMethodCallIgnored
                ee.mkdirs();
                // Quality follows sizeReduceCount: 0 gives 100, 1 gives 80, 2 gives 70 and 3 gives
                // 60.
                int quility = 100;

                // The output is 512x512 whatever the canvas size, so a 1080x1080 capture is scaled
                // down.
                CreateSaveBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
                if (sizeReduceCount == 1) {
                    quility = 80;
                } else if (sizeReduceCount == 2) {
                    quility = 70;
                } else if (sizeReduceCount == 3) {
                    quility = 60;
                }
                imageFile = new File(strings[0]);
                FileOutputStream fos = new FileOutputStream(imageFile);
                CreateSaveBitmap.compress(Bitmap.CompressFormat.WEBP, quility, fos);
                fos.flush();
                fos.close();
                CreateSaveBitmap.recycle();
                return strings[0];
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
        public void onPostExecute(final String s) {
            super.onPostExecute(s);
            // The loading dialog is closed before the file is scanned, so it is already gone
            // during the size check and any retry.
            if (StickerEditers.this != null && !StickerEditers.this.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (s != null) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{s}, null, (path, uri) -> {
                    // Size in whole KB by integer division, e.g. 150,000 bytes / 1024 = 146 KB,
                    // which is over the limit and triggers another pass until the lowest quality
                    // has been tried.
                    long size = AppUtility.fileSize(s).length / 1024;

                    // On a retry, the scanned media entry and the file are both deleted, so only
                    // the final file is left.
                    if (size > 100 && sizeReduceCount < 3) {
                        sizeReduceCount += 1;
                        if (uri != null) {
                            getContentResolver().delete(uri, null, null);
                        }
                        //noinspection ResultOfMethodCallIgnored
                        new File(s).delete();
                        Log.e("filesize", "------if---------------------------->> " + size);
                        // The scan callback is not on the main thread, so SaveSticker is posted
                        // back to it. That starts a fresh capture and a new timestamped file at
                        // the next quality step.
                        runOnUiThread(StickerEditers.this::SaveSticker);

                    } else {
                        Log.e("filesize", "------else-------------------->> " + size);
                        Intent intent = new Intent();
                        // The path reported by the scanner is returned as the "result" extra with
                        // RESULT_OK, and the activity finishes.
                        intent.putExtra("result", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Closes the Realm instance opened at construction, after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Replaces the photo layers with a shape taken from an image file. The constructor runs on the
     * calling thread and clears the current layers and bitmaps. doInBackground re-decodes and
     * blurs the photo, and onPostExecute rebuilds the outline, blurred and sharp layers clipped by
     * that file.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChangeShape extends AsyncTask<String, Integer, String> {
        public Dialog dialog;
        public String Shape = "";

        public ChangeShape(String mShape) {
            super();
            Shape = mShape;
            // Runs when the task is built, before it is queued, so the old layers are already gone
            // while the loading dialog shows.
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
            dialog = new Dialog(StickerEditers.this);
            AppUtility.DialogLoading(dialog, StickerEditers.this);
        }

        @Override
        public String doInBackground(String... strings) {
            // mOrigin is decoded again from selectedImage because the constructor recycled the
            // previous bitmap. mBlur is rebuilt from the fresh copy.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            mOrigin = AppUtility.decodeFile(selectedImage, 600);
            mBlur = BlurBuilder.blur(StickerEditers.this, mOrigin);
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The layers are rebuilt one second after the background step ends, inside a posted
            // runnable on the main thread's handler.
            new Handler().postDelayed(() -> {
                try {
                    layout_inflate.removeView(shapesImage);
                    if (shapesImageBlur != null) {
                        layout_inflate.removeView(shapesImageBlur);
                    }
                    if (imageView != null) {
                        layout_inflate.removeView(imageView);
                    }
                    LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(width, width);
                    imageParam.setMargins(8, 8, 8, 8);
                    imageView = new ImageView(StickerEditers.this);
                    imageView.setLayoutParams(imageParam);

                    // The shape file is decoded three times: as the white-tinted outline image, as
                    // the blurred layer's clip and as the sharp layer's clip.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(Shape));
                    int color = Color.argb(255, 255, 255, 255);
                    imageView.setColorFilter(color);
                    layout_inflate.addView(imageView);

                    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(width, width);
                    layoutParams12.setMargins(20, 20, 20, 20);

                    // The blurred and sharp layers share the 20-pixel margin, so both sit inside
                    // the outline drawn with the 8-pixel margin.
                    shapesImageBlur = new TouchShapeView(StickerEditers.this);
                    shapesImageBlur.setLayoutParams(layoutParams12);
                    shapesImageBlur.setShapeDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Shape)));
                    shapesImageBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    shapesImageBlur.setImage(mBlur, width, width);
                    shapesImageBlur.invalidate();
                    layout_inflate.addView(shapesImageBlur);

                    shapesImage = new TouchShapeView(StickerEditers.this);
                    shapesImage.setLayoutParams(layoutParams12);
                    shapesImage.setShapeDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Shape)));
                    shapesImage.setImage(mOrigin, width, width);
                    layout_inflate.addView(shapesImage);


                    if (stickerView != null) {
                        stickerView.bringToFront();
                    }
                    // The loading dialog opened in onPreExecute closes only after the new layers
                    // are added, and only while the activity is not finishing.
                    if (StickerEditers.this != null && !StickerEditers.this.isFinishing()) {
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

    /**
     * Callback from DownloadingFonts; nothing here reacts to it.
     */
    @Override
    public void onDownloaded() {

    }
}
