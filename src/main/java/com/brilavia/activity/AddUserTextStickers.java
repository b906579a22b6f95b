/*
 * Lets the user build a new sticker pack or edit an existing one, then hands the pack to the
 * sticker app. Sticker file paths sit in stickerPaths, newest first, ending with a literal "null"
 * entry that marks the add cell. New entries arrive as results of BackgroundRemoveActivity
 * (request 122). On save, a background task pads the pack to three stickers, moves each file into
 * the pack's folder under the app files directory, and rewrites contents.json from the shared
 * AppUtility.mPrivodorStickerArray. It then notifies StickerContentProvider and sends the
 * enable-pack intent, whose result may be preceded by an interstitial from whichever ad network
 * initAds chose.
 */
package com.brilavia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.internal.settings.AdInternalSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.privodor.ads.AdsRequest;
import com.privodor.ads.NativeAds;
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubInterstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.brilavia.adapter.CreateUserStickerAdapter;
import com.brilavia.fragment.AddTextList;
import com.brilavia.model.Data;
import com.brilavia.model.Sticker_packs;
import com.brilavia.model.Stickers;
import com.brilavia.model.Store;
import com.brilavia.utility.ADSIDS;
import com.brilavia.utility.AppUtility;
import com.brilavia.method.OnClickRemove;
import com.brilavia.utility.OnPrivodorAdsFinished;
import com.brilavia.wastickerapps.DatabaseHelper;
import com.brilavia.wastickerapps.R;
import com.brilavia.wastickerapps.StickerContentProvider;
import com.brilavia.wastickerapps.WhitelistCheck;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import io.realm.Realm;

import fensaza.AdDismissListener;
import fensaza.PermissionOkListener;
import fensaza.PermissionCancelListener;
import fensaza.SuccessOkListener;
import fensaza.ExitCancelListener;
import fensaza.ExitNoListener;
import fensaza.ExitYesListener;
import fensaza.DialogAdListener;
import fensaza.AdMobListener;
import fensaza.FbAdListener;
import fensaza.MoPubAdListener;
import fensaza.DoneClickListener;
import fensaza.EditorActionListener;
import fensaza.RemoveClickListener;
import fensaza.EmptyNameOkListener;
import fensaza.NoStickersOkListener;

/**
 * Implements onClickAdd, which opens the text list once permissions are granted; setupViews hands
 * this activity to CreateUserStickerAdapter twice, together with removeListener.
 */
public class AddUserTextStickers extends PrivodorBase implements OnClickAdd, OnPrivodorAdsFinished {

    public FirebaseAnalytics analytics;

    /**
     * Request code for the enable-pack intent sent by both pack tasks; onActivityResult uses it to
     * choose between showing an interstitial and finishing with the pack id and name.
     */
    private static final int ADD_PACK = 200;
    /**
     * Looked up again by the tag "tagTextList" before each use, so it reflects the fragment
     * manager rather than an old reference.
     */
    public AddTextList textListFragment;
    /**
     * Pack contents in display order, newest at index 0, at most 30 entries; while under 30 the
     * last entry is the string "null" marking the add cell. One sticker gives ["/path/a.webp",
     * "null"], size 2, which is why savePack's size checks count the marker.
     */
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public RecyclerView stickerList;
    /**
     * The "PACK" preferences: key "id" holds the last pack number handed out and "SList" the JSON
     * list of user packs.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public CreateUserStickerAdapter stickerAdapter;
    public AppCompatEditText packNameEdit;
    /**
     * True only when the launching intent carries isUpdate "true"; savePack then routes to
     * UpdatePackTask instead of generating a new id.
     */
    public boolean isUpdate = false;
    public String packName = "", packId = "";
    /**
     * Set in onActivityResult only when an AdMob, Facebook or MoPub interstitial is shown for
     * ADD_PACK; the StartApp branch hands resultCode and data to AdDismissListener instead.
     */
    public Intent resultIntent;
    /**
     * packIndex is the position in AppUtility.mPrivodorStickerArray of the pack being edited, and
     * UpdatePackTask overwrites that entry; it stays 0 for a new pack, where CreatePackTask does
     * not use it.
     */
    public int pendingRequest, resultCode, packIndex = 0;
    /**
     * Created on first use in initAds; UploadCacheTask builds its own helper.
     */
    public DatabaseHelper dbHelper;
    public WhitelistTask whitelistTask;
    /**
     * Removed by DeleteFilesTask after an update finishes importing; the task receives this same
     * list object, not a copy.
     */
    public ArrayList<String> pendingDeletePaths = new ArrayList<>();
    /**
     * Set when a BackgroundRemoveActivity result adds a path. With four or more entries and no new
     * sticker, savePack shows an interstitial or finishes instead of saving.
     */
    public boolean hasNewSticker = false;
    public Uri selectedImageUri, pendingImageUri = null;
    public File tempImageFile;
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public static boolean adsEnabled;
    /**
     * While true, savePack's no-change branch neither shows an ad nor finishes.
     */
    public boolean adPending = false;
    /**
     * User packs persisted as JSON under "SList"; each new pack appends one Store and the whole
     * list is rewritten.
     */
    public List<Store> userPacks = new ArrayList<>();
    /**
     * Copied from the finishing pack task once contents.json is written, and returned to the
     * caller as extras "id" and "name" when the activity finishes.
     */
    public String resultPackId = "";
    public String resultPackName = "";
    public ArrayList<Data> dataItems = new ArrayList<>();
    /**
     * Filled in by WhitelistTask when it completes; until then it is false, so an update saved
     * before the check returns still sends the enable-pack intent.
     */
    public boolean isWhitelisted = false;
    /**
     * Only the network picked in initAds gets an instance; the others stay null, which
     * onActivityResult checks when deciding whether to finish.
     */
    public InterstitialAd adMobInterstitial;
    public StartAppAd startAppAd;
    public MoPubInterstitial moPubInterstitial;
    public com.facebook.ads.InterstitialAd fbInterstitial;


    /**
     * Order matters: the intent is read and stickerPaths filled before setupViews, which appends
     * the add-cell marker and binds the adapter to that list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // immersive sticky full screen
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(5380);

        // Reapplies the same flags whenever the fullscreen bit is cleared, so the window keeps
        // returning to fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) { decorView.setSystemUiVisibility(5380); } });

        setContentView(R.layout.activity_add_user_sticker);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // lock screen orientation if android version less than 8
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); }

        // getStringExtra returns null when the extra is absent, so a missing isUpdate throws here
        // and the catch below falls back to new-pack state, as does any other failure while
        // reading the pack.
        try {
            // get packName and id to update pack
            if (getIntent().getStringExtra("isUpdate").equals("true")) {
                isUpdate = true;

                packName = getIntent().getStringExtra("pack_name");
                packId = getIntent().getStringExtra("pack_id");

                // check if whitelisted
                whitelistTask = new WhitelistTask();
                // Runs in the background; its answer lands in isWhitelisted later and is read only
                // by UpdatePackTask.
                whitelistTask.execute(packId);

                // get stickers from selected pack and add to path
                for (int i = 0; i < AppUtility.mPrivodorStickerArray.size(); i++) {
                    // Files of an existing pack live under files/privodor_stickers/<packId>/.
                    // packIndex records the matching entry so UpdatePackTask can replace it.
                    if (packId.equals(AppUtility.mPrivodorStickerArray.get(i).getIdentifier())) {
                        Log.e("xxxxxxxxxxxx ", "true");
                        for (Stickers stickers : AppUtility.mPrivodorStickerArray.get(i).getStickers()) {
                            // For pack id "003" and image_file "a.webp" this yields
                            // <filesDir>/privodor_stickers/003/a.webp, the same folder
                            // importStickerFile writes to, so unchanged stickers are already in
                            // place on save.
                            stickerPaths.add(getFilesDir().getPath() + File.separator + "privodor_stickers" +
                                    File.separator + packId + File.separator + stickers.getImage_file());
                            // Assigned inside the sticker loop, so a matching pack with no
                            // stickers leaves packIndex at 0.
                            packIndex = i;
                        }
                    }
                }

            } else {
                // New pack: empty name and id; the id is generated from preferences only when the
                // pack is saved.
                isUpdate = false;
                packName = "";
                packId = "";
                stickerPaths = new ArrayList<>();
            }
        } catch (Exception e) {
            isUpdate = false;
            packName = "";
            packId = "";
            stickerPaths = new ArrayList<>();
            e.printStackTrace();
        }

        getSharedPreferences("LIST", Context.MODE_PRIVATE);
        getSharedPreferences("LIST", Context.MODE_PRIVATE).edit();
        // initAds reads its own "CREATE" preferences and the cached ad response, so it does not
        // depend on prefs being set yet.
        initAds();

        prefs = getSharedPreferences("PACK", Context.MODE_PRIVATE);
        prefsEditor = getSharedPreferences("PACK", Context.MODE_PRIVATE).edit();

        // get User packs from shared pref
        userPacks = loadUserPacks();

        if (userPacks == null) { userPacks = new ArrayList<>(); }

        setupViews();

        if (AppUtility.isOnline(this)) {
            // Refreshes the cached response stored under key "2"; started only when a connection
            // is reported.
            new UploadCacheTask().execute();
        }

        // Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "AddUserTextStickers", "Text Add List");
        analytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds, as the Firebase Analytics API takes them.
        analytics.setMinimumSessionDuration(20000L);
        analytics.setSessionTimeoutDuration(500L);
    }

    /**
     * Cancelling the whitelist task keeps its onPostExecute from running after the activity is
     * gone; the MoPub interstitial, built with this activity, is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (whitelistTask != null && !whitelistTask.isCancelled()) {
            whitelistTask.cancel(true);
        }
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
        }
    }

    /**
     * Asks WhitelistCheck, off the main thread, about the pack id passed as the single argument;
     * onPostExecute writes the answer to isWhitelisted on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class WhitelistTask extends AsyncTask<String, Void, Boolean> {
        public WhitelistTask() {}

        @Override
        public Boolean doInBackground(String... strings) {
            return WhitelistCheck.isWhitelisted(AddUserTextStickers.this, strings[0]);
        }

        @Override
        public void onPostExecute(Boolean whitelist) {
            isWhitelisted = whitelist;
        }
    }

    /**
     * Rewrites an existing pack in place: copies the path list, imports each sticker into the pack
     * folder, replaces the entry at packIndex, rewrites contents.json, then asks for the pack to
     * be enabled unless it is whitelisted. Its packId and packName fields shadow the activity's
     * fields of the same names, so unqualified uses inside refer to the values passed to execute.
     */
    public class UpdatePackTask extends AsyncTask<String, String, String> {

        public ArrayList<Stickers> stickers = new ArrayList<>();
        public ArrayList<String> paths;
        public ProgressDialog progress;
        public String packId = "", packName = "";
        public StringBuilder json;

        public UpdatePackTask(ArrayList<String> paths) {
            // The copy keeps the padding done in doInBackground out of the activity's stickerPaths
            // and the adapter showing it.
            this.paths = new ArrayList<>(paths);
            json = new StringBuilder();
        }

        /**
         * Runs on the main thread before doInBackground; the user cannot dismiss the dialog, and
         * it is closed at the end of onPostExecute.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(AddUserTextStickers.this);
            progress.setMessage("Adding to WhatsApp...");
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        @Override
        public String doInBackground(String... params) {

            // execute is called as (packId, packName); packName is the edit field text at save
            // time.
            packId = params[0];
            packName = params[1];

            // paths is a copy of the list passed from savePack, so the padding here changes only
            // the list read by the loop below. With two entries [s, "null"], background stickers go
            // in at 1 and 2, giving [s, bg, bg, "null"]. With three entries, one goes in at 2.
            // Either way the placeholder stays last and the pack ends up with three stickers.
            if (paths.size() == 2) {
                // The bundled background image becomes each filler sticker: scaled into 512x512 by
                // toStickerBitmap and written as WebP to external storage, from where the loop
                // below moves it into the pack folder.
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
                paths.add(1, saveBitmapAsWebp(toStickerBitmap(bit)));
                paths.add(2, saveBitmapAsWebp(toStickerBitmap(bit)));
            } else if (paths.size() == 3) {
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
                paths.add(2, saveBitmapAsWebp(toStickerBitmap(bit)));
            }

            for (int i = 0; i < paths.size(); i++) {
                // Entries from index 30 on are skipped.
                if (i < 30) {
                    // The add-cell marker has no file behind it and is skipped.
                    if (!paths.get(i).equals("null")) {

                        // Every sticker gets the same two emoji escapes; nothing chooses emoji per
                        // sticker.
                        ArrayList<String> emojis = new ArrayList<>();
                        emojis.add("\u2615");
                        emojis.add("\uD83D\uDE42");

                        // File name after the last slash: "/storage/x/abc.webp" gives "abc.webp",
                        // which becomes the name inside the pack folder.
                        String name = paths.get(i).substring(paths.get(i).lastIndexOf("/") + 1);
                        // Moves the file into files/privodor_stickers/<packId>/; a null return
                        // means the copy failed, and that sticker is left out of the pack.
                        String path = importStickerFileOf(AddUserTextStickers.this, paths.get(i), name, params[0]);

                        if (path != null) {
                            Stickers sticker = new Stickers();
                            // Only the bare file name is kept, matching how onCreate rebuilds full
                            // paths from the pack folder and image_file.
                            sticker.setImage_file(path.substring(path.lastIndexOf("/") + 1));
                            sticker.setEmojis(emojis);
                            stickers.add(sticker);

                            Log.e("xxxxxxxxxx ", "------------> " + path);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);

            // Deletion runs as its own background task and only when the list is non-empty.
            if (pendingDeletePaths != null && pendingDeletePaths.size() > 0) {
                new DeleteFilesTask(pendingDeletePaths).execute();
            }

            // add pack details to contents.json
            json.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":");

            // Replaces the stickers and name of the edited pack; the name comes from the edit
            // field, the same text savePack passed as params[1].
            AppUtility.mPrivodorStickerArray.get(packIndex).setStickers(stickers);
            AppUtility.mPrivodorStickerArray.get(packIndex).setName(packNameEdit.getText().toString());
            // Every pack in the shared array is serialized, so contents.json is rebuilt whole
            // rather than patched.
            String jsonString = new Gson().toJson(AppUtility.mPrivodorStickerArray);
            // The serialized array becomes the value of "sticker_packs", and the closing brace
            // ends the top-level object.
            json.append(jsonString);
            json.append("}");

            // save the updated contents.json
            try {
                // The final false overwrites the file instead of appending to it.
                FileUtils.writeStringToFile(new File(getFilesDir() + File.separator +
                                "privodor_stickers" + File.separator + "contents.json"),
                        json.toString(), Charset.forName("UTF-8"), false);
                // Reached only after the write succeeded; the insert carries no values and targets
                // the provider authority.
                getContentResolver().insert(StickerContentProvider.AUTHORITY_URI, null);
                AddUserTextStickers.this.resultPackId = packId;
                AddUserTextStickers.this.resultPackName = packName;

                // A whitelisted pack skips the intent, so onActivityResult's ADD_PACK handling and
                // its interstitial never run; the success dialog is shown instead.
                if (!isWhitelisted) {

                    Intent intent = new Intent();

                    // ask WhatsApp to add the pack
                    intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                    intent.putExtra("sticker_pack_id", packId);
                    intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider");
                    intent.putExtra("sticker_pack_name", packName);

                    try {
                        // The reply arrives in onActivityResult under ADD_PACK.
                        startActivityForResult(intent, ADD_PACK);
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no installed app handles the action; the toast is shown and
                        // the activity stays open.
                        Toast.makeText(AddUserTextStickers.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddUserTextStickers.this);
                    builder.setMessage("Successfully added sticker pack to WhatsApp").setPositiveButton("ok", new SuccessOkListener(AddUserTextStickers.this)).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(AddUserTextStickers.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
            progress.dismiss();
        }
    }

    /**
     * Same import steps as UpdatePackTask, but appends a new pack to the shared array and always
     * sends the enable-pack intent, with no whitelist check and no file deletion.
     */
    class CreatePackTask extends AsyncTask<String, String, String> {

        public ArrayList<Stickers> stickers = new ArrayList<>();
        public ArrayList<String> paths;
        public ProgressDialog progress;
        public String packId = "", packName = "";
        public StringBuilder json;

        public CreatePackTask(ArrayList<String> paths) {
            this.paths = new ArrayList<>(paths);
            json = new StringBuilder();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(AddUserTextStickers.this);
            progress.setMessage("Adding to WhatsApp...");
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        @Override
        public String doInBackground(String... params) {

            packId = params[0];
            packName = params[1];

            // Same padding as in UpdatePackTask: one sticker gets two filler images and two
            // stickers get one, so a new pack has at least three.
            if (paths.size() == 2) {
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
                paths.add(1, saveBitmapAsWebp(toStickerBitmap(bit)));
                paths.add(2, saveBitmapAsWebp(toStickerBitmap(bit)));
            } else if (paths.size() == 3) {
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
                paths.add(2, saveBitmapAsWebp(toStickerBitmap(bit)));
            }
            for (int i = 0; i < paths.size(); i++) {
                if (i < 30) {
                    if (!paths.get(i).equals("null")) {

                        ArrayList<String> emojis = new ArrayList<>();
                        emojis.add("\u2615");
                        emojis.add("\uD83D\uDE42");

                        String name = paths.get(i).substring(paths.get(i).lastIndexOf("/") + 1);
                        // params[0] is the new id, such as "001", so files go into a fresh folder
                        // next to the tray.png written by TrayImageTask.
                        String path = importStickerFileOf(AddUserTextStickers.this, paths.get(i), name, params[0]);

                        if (path != null) {
                            Stickers sticker = new Stickers();
                            sticker.setImage_file(path.substring(path.lastIndexOf("/") + 1));
                            sticker.setEmojis(emojis);
                            stickers.add(sticker);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);

            // add pack details to contents.json
            json.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":");

            // Metadata for the new pack: tray_image_file "tray.png" names the file TrayImageTask
            // writes into the same folder, and the email and website fields are left empty.
            Sticker_packs sticker = new Sticker_packs();
            sticker.setPublisher_email("");
            sticker.setName(packName);
            sticker.setLicense_agreement_website("");
            sticker.setTray_image_file("tray.png");
            sticker.setPrivacy_policy_website("");
            sticker.setPublisher_website("");
            sticker.setIdentifier(packId);
            sticker.setPublisher("You");
            sticker.setStickers(stickers);
            // Added before the write, so the entry stays in the in-memory array even if writing
            // contents.json fails below.
            AppUtility.mPrivodorStickerArray.add(sticker);
            String jsonString = new Gson().toJson(AppUtility.mPrivodorStickerArray);
            json.append(jsonString);
            json.append("}");

            // save the updated contents.json
            try {
                // Overwrites contents.json with the full array, new pack included.
                FileUtils.writeStringToFile(new File(getFilesDir() + File.separator +
                                "privodor_stickers" + File.separator + "contents.json"),
                        json.toString(), Charset.forName("UTF-8"), false);

                getContentResolver().insert(StickerContentProvider.AUTHORITY_URI, null);
                AddUserTextStickers.this.resultPackId = packId;
                AddUserTextStickers.this.resultPackName = packName;

                Intent intent = new Intent();

                // ask WhatsApp to add the pack
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", packId);
                intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider");
                intent.putExtra("sticker_pack_name", packName);

                try {
                    startActivityForResult(intent, ADD_PACK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AddUserTextStickers.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(AddUserTextStickers.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
            progress.dismiss();
        }
    }

    /**
     * Makes the pack's tray icon: decodes the sticker at params[0], fits it into 96x96 and writes
     * it as tray.png in the folder of pack id params[1]. Returns the written path, or null after a
     * file error.
     */
    class TrayImageTask extends AsyncTask<String, String, String> {

        public TrayImageTask() {}

        @Override
        public String doInBackground(String... params) {

            String myDir = params[0];
            String packId = params[1];
            FileOutputStream fos = null;
            BufferedOutputStream bufferedStream;

            try {
                String trayPath = getTrayPath(packId);

                Bitmap trayBit = toTrayBitmap(BitmapFactory.decodeFile(myDir));

                File tray = new File(trayPath);
                fos = new FileOutputStream(tray);
                bufferedStream = new BufferedOutputStream(fos);
                // PNG is lossless, so the quality value 80 has no effect on the output.
                trayBit.compress(Bitmap.CompressFormat.PNG, 80, bufferedStream);

                // Closing the buffered stream also closes fos beneath it.
                bufferedStream.flush();
                bufferedStream.close();

                return trayPath;

            } catch (FileNotFoundException notFound) {
                Log.e("debug_log", notFound.toString());
            } catch (IOException ioError) {
                Log.e("debug_log", ioError.toString());
            }

            return null;
        }

        /**
         * Create tray bitmap to 96px*96px
         */
        public Bitmap toTrayBitmap(Bitmap bit) {
            // ScaleToFit.CENTER keeps the aspect ratio and centers the image: a 512x256 source
            // scales by 96/512 = 0.1875 to 96x48 and is drawn from y = 24, leaving transparent
            // bands above and below.
            Bitmap trayBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(trayBitmap);

            Paint paint = new Paint();
            paint.setColor(android.graphics.Color.TRANSPARENT);
            canvas.drawRect(0, 0, 96, 96, paint);

            Matrix castMatrix = new Matrix();
            RectF source = new RectF(0, 0, bit.getWidth(), bit.getHeight());
            RectF destination = new RectF(0, 0, 96, 96);
            castMatrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bit, castMatrix, null);

            return trayBitmap;
        }

        /**
         * Create tray path for tray image to be save.
         */
        public String getTrayPath(String packName) {
            // Called with the pack id, so for "001" this returns
            // <filesDir>/privodor_stickers/001/tray.png, creating the folder first when needed.
            File dir = new File(getFilesDir().getPath() + File.separator + "privodor_stickers", packName);
            if (!dir.exists())
                dir.mkdirs();
            return dir.getAbsolutePath() + "/tray.png";
        }
    }

    /**
     * Static entry point used by both pack tasks; it forwards to the given activity's
     * importStickerFile.
     */
    public static String importStickerFileOf(AddUserTextStickers activity, String oldPath, String name, String packId) {
        return activity.importStickerFile(oldPath, name, packId);
    }

    /**
     * Copies a sticker into the pack folder unless it is already there.
     */
    public final String importStickerFile(String oldPath, String name, String packId) {

        // Destination is files/privodor_stickers/<packId>/<name>, with the folder created on
        // demand.
        File destinationStickerFile = new File(getFilesDir().getPath() +
                File.separator + "privodor_stickers", packId);

        if (!destinationStickerFile.exists()) { destinationStickerFile.mkdirs(); }

        String destinationPath = destinationStickerFile.getAbsolutePath() + "/" + name;

        Log.e("xxxxxxxxxxxx ", "is exist " + oldPath);
        Log.e("xxxxxxxxxxxx ", "is exist " + destinationPath);

        // An existing file of that name is reused as it is. For an update this covers the stickers
        // loaded in onCreate, whose source and destination are the same file; copying would open
        // that file for writing and then delete it.
        if (new File(destinationPath).exists()) {
            return destinationPath;
        }

        // copyFile moves rather than copies, since it deletes the source after a full copy; null
        // means the copy failed.
        File copied = copyFile(new File(oldPath), new File(destinationPath));
        return copied != null ? copied.getAbsolutePath() : null;
    }

    /**
     * Permission request code 119 is matched in onRequestPermissionsResult, which opens the same
     * fragment once access is granted.
     */
    @Override
    public void onClickAdd() {
        if (checkPermissions(this, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showTextListFragment();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 119);
        }
    }

    /**
     * Below Android M, or with a null context or list, every permission counts as granted;
     * otherwise the first missing one returns false.
     */
    public final boolean checkPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The fragment is added once under the tag "tagTextList" and after that only shown or hidden,
     * so the same instance is reused.
     */
    public void showTextListFragment() {
        textListFragment = (AddTextList) fragmentManager.findFragmentByTag("tagTextList");
        if (textListFragment == null) {
            textListFragment = new AddTextList();
            Bundle args = new Bundle();
            args.putString("cat_id", "");
            args.putString("isFrom", "");
            textListFragment.setArguments(args);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.layout_frame, textListFragment, "tagTextList");
            ft.commit();
            Log.e("CollageView", "galleryFragment null");
        } else {
            Log.e("CollageView", "show gallery fragment");
            getSupportFragmentManager().beginTransaction().show(textListFragment).commit();
        }
    }

    /**
     * Set up the toolbar, the pack name field and the sticker grid.
     */
    public void setupViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The custom action bar view carries the pack name field and the done button; both are
        // looked up in this inflated view, not in the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_pack, null);

        getSupportActionBar().setCustomView(view);

        packNameEdit = view.findViewById(R.id.edt_pack);
        // Empty for a new pack; the existing name when updating.
        packNameEdit.setText(packName);

        AppCompatImageView doneImg = view.findViewById(R.id.img_done);
        // Done and the keyboard action both go through listener classes holding this activity;
        // savePack uses its view argument only for the window token.
        doneImg.setOnClickListener(new DoneClickListener(this));
        packNameEdit.setOnEditorActionListener(new EditorActionListener(this, view));
        stickerList = findViewById(R.id.list_item);
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));

        // The add-cell marker is appended only while the list has room, so a pack of 30 stickers
        // shows no add cell; an update with 5 stickers ends up with 6 entries.
        if (stickerPaths != null) {
            if (stickerPaths.size() < 30) {
                stickerPaths.add("null");
            }
        }

        removeListener = new RemoveClickListener(this);
        // The adapter is given the same list object, so later inserts followed by
        // notifyDataSetChanged appear in the grid.
        stickerAdapter = new CreateUserStickerAdapter(stickerPaths, this, this, removeListener);
        stickerList.setAdapter(stickerAdapter);
    }


    /**
     * Remove sticker image from list.
     */
    public OnClickRemove removeListener;

    /**
     * Back first hides a visible text list; otherwise it hides the keyboard and opens the exit
     * dialog. Returning true in both cases keeps the default back action from finishing the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            textListFragment = (AddTextList) fragmentManager.findFragmentByTag("tagTextList");
            if (textListFragment != null && textListFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(
                        getSupportFragmentManager().findFragmentByTag("tagTextList")).commit();
                return true;
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                showExitDialog();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts AppUtility.requestData to baseUrl + "apicad" and caches the reply under key "2" in
     * DatabaseHelper.
     */
    class UploadCacheTask extends AsyncTask {

        /**
         * Decided on the main thread when the task is built: "true" if a response is already
         * stored under "2"; StoreResponse receives it as a string flag.
         */
        public String hasResponse = "false";
        public DatabaseHelper dbHelper;

        public UploadCacheTask() {
            this.dbHelper = new DatabaseHelper(AddUserTextStickers.this);
            if (dbHelper.GetResponse("2") != null) {
                hasResponse = "true";
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception leaves res null, onPostExecute then stores nothing, and the cached
         * response is kept.
         */
        @Override
        public Object doInBackground(Object[] params) {
            String res = null;
            try {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).build();
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM).addFormDataPart("data", AppUtility.requestData).build();

                Request request = new Request.Builder().url(AppUtility.baseUrl + "apicad").post(requestBody).build();
                Response response = client.newCall(request).execute();
                res = response.body().string();

            } catch (SocketTimeoutException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject mainJson = new JSONObject((String) result);
                    // Only a reply that parses as a JSON object with a "data" key is stored:
                    // {"data":[]} is cached, while a bare array throws JSONException and is
                    // dropped.
                    if (mainJson.has("data")) {
                        dbHelper.StoreResponse("2", result.toString(), hasResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the name and the sticker count, then saves. stickerPaths.size() includes the add-cell
     * marker while under 30, so size 2 means one sticker, size 3 means two, and sizes 4 to 30 hold
     * three or more.
     */
    public void savePack(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (packNameEdit.getText().toString().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name)).setMessage("Sticker pack name is empty").setPositiveButton("Ok", new EmptyNameOkListener(this)).show();
        } else {
            // Three or more stickers: saved only when one was added in this session; otherwise an
            // interstitial is shown or the activity finishes.
            if (stickerPaths.size() - 1 >= 3 && stickerPaths.size() <= 30) {
                if (hasNewSticker) {
                    if (isUpdate) {
                        new UpdatePackTask(stickerPaths).execute(packId, packNameEdit.getText().toString());
                    } else {

                        // Next pack id: the stored counter plus one, with "00" prefixed. Stored
                        // "0" gives "001", and parseInt("001") + 1 then gives "002"; from "009"
                        // the result is "0010".
                        String packIndexInc = "00" + (Integer.parseInt(prefs.getString("id", "0")) + 1);
                        prefsEditor.putString("id", packIndexInc);
                        // apply writes asynchronously, but the in-memory preferences already hold
                        // the new id for the next save.
                        prefsEditor.apply();

                        // add user pack to sharedpreferences
                        Store store = new Store();
                        store.setFolder(packNameEdit.getText().toString());
                        store.setId(packIndexInc);
                        store.setCustom(true);

                        userPacks.add(store);
                        saveUserPacks(userPacks);

                        // AsyncTask.execute runs tasks one at a time in submission order, so the
                        // tray is drawn from stickerPaths.get(0) before CreatePackTask moves that
                        // file into the pack folder and deletes the source.
                        new TrayImageTask().execute(stickerPaths.get(0), packIndexInc);
                        new CreatePackTask(stickerPaths).execute(packIndexInc, packNameEdit.getText().toString());
                    }
                } else {
                    // Only AdMob and Facebook interstitials are checked here; if neither is
                    // loaded, the activity finishes without setting a result.
                    if (!adPending) {
                        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                            adMobInterstitial.show();
                        } else if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            fbInterstitial.show();
                        } else {
                            finish();
                        }
                    }
                }
            } else if (stickerPaths.size() == 2) {
                // One sticker plus the marker: saved whether or not hasNewSticker is set, and
                // padded to three stickers by the task.
                if (isUpdate) {
                    new UpdatePackTask(stickerPaths).execute(packId, packNameEdit.getText().toString());
                } else {

                    String packIndexInc = "00" + (Integer.parseInt(prefs.getString("id", "0")) + 1);
                    prefsEditor.putString("id", packIndexInc);
                    prefsEditor.apply();

                    // add user pack to sharedpreferences
                    Store store = new Store();
                    store.setFolder(packNameEdit.getText().toString());
                    store.setId(packIndexInc);
                    store.setCustom(true);

                    userPacks.add(store);
                    saveUserPacks(userPacks);

                    new TrayImageTask().execute(stickerPaths.get(0), packIndexInc);
                    new CreatePackTask(stickerPaths).execute(packIndexInc, packNameEdit.getText().toString());
                }
            } else if (stickerPaths.size() == 3) {
                // Two stickers plus the marker: saved unconditionally, and the task adds one
                // filler sticker.
                if (isUpdate) {
                    new UpdatePackTask(stickerPaths).execute(packId, packNameEdit.getText().toString());
                } else {

                    String packIndexInc = "00" + (Integer.parseInt(prefs.getString("id", "0")) + 1);
                    prefsEditor.putString("id", packIndexInc);
                    prefsEditor.apply();

                    // add user pack to sharedpreferences
                    Store store = new Store();
                    store.setFolder(packNameEdit.getText().toString());
                    store.setId(packIndexInc);
                    store.setCustom(true);

                    userPacks.add(store);
                    saveUserPacks(userPacks);

                    new TrayImageTask().execute(stickerPaths.get(0), packIndexInc);
                    new CreatePackTask(stickerPaths).execute(packIndexInc, packNameEdit.getText().toString());
                }
            } else {
                // Reached when only the marker is left, an empty grid.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name)).setMessage("Please create at list One Sticker").setPositiveButton("Ok", new NoStickersOkListener(this)).show();
            }
        }
    }

    /**
     * Deletes each listed path that exists, in the background; missing paths are skipped and
     * failed deletions are only printed.
     */
    class DeleteFilesTask extends AsyncTask {

        public ArrayList<String> paths;

        public DeleteFilesTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public Object doInBackground(Object[] params) {

            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));

                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        System.out.println("file Deleted ");
                    } else {
                        System.out.println("file not Deleted");
                    }
                }
            }
            return null;
        }
    }

    /**
     * Creates and loads the Facebook interstitial for the given placement id, registers the device
     * named in resources as a test device, and hands FbAdListener this activity.
     */
    public void loadFacebookInterstitial(final String id) {
        Log.e("xxxxxxxxxxx FullScrFb ", "------------>>> " + id);
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, id);
        AdInternalSettings.addTestDevice(getResources().getString(R.string.test_device_fb));

        fbInterstitial.loadAd();
        fbInterstitial.setAdListener(new FbAdListener(this));
    }

    /**
     * Same pattern for AdMob: the request marks the resource test device, and AdMobListener
     * receives this activity.
     */
    public void loadAdMobInterstitial(final String id) {
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(id);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                getResources().getString(R.string.test_device)).build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdMobListener(this));
    }

    /**
     * Replaces "SList" with the JSON of the whole list; apply writes asynchronously.
     */
    public void saveUserPacks(List<Store> user_packs) {

        String packs = new Gson().toJson(user_packs);
        prefsEditor.putString("SList", packs);
        prefsEditor.apply();
    }

    /**
     * Returns null when nothing was saved. Arrays.asList gives a fixed-size list, so it is copied
     * into an ArrayList that savePack can append to.
     */
    public ArrayList<Store> loadUserPacks() {

        ArrayList<Store> user_packs = null;
        String carts = prefs.getString("SList", null);
        if (carts != null) {
            List<Store> list = Arrays.asList(new Gson().fromJson(carts, Store[].class));
            user_packs = new ArrayList<>(list);
        }
        return user_packs;
    }

    /**
     * For ADD_PACK, the first ready interstitial is shown in the order AdMob, Facebook, MoPub,
     * StartApp, and the result is kept for later. With none ready, the activity finishes only if
     * offline or if no ad object exists at all; online with an ad object that has not loaded, it
     * stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_PACK) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
                resultIntent = data;
                this.resultCode = resultCode;
            } else if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
                resultIntent = data;
                this.resultCode = resultCode;
            } else if (moPubInterstitial != null && moPubInterstitial.isReady()) {
                moPubInterstitial.show();
                resultIntent = data;
                this.resultCode = resultCode;
            } else if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd(new AdDismissListener(this, resultCode, data));
            } else {
                if (!AppUtility.isOnline(this) || ((startAppAd == null && moPubInterstitial == null && fbInterstitial == null &&
                        adMobInterstitial == null))) {

                    // RESULT_OK with data finishes as RESULT_OK; any other outcome finishes as
                    // RESULT_CANCELED. Both carry the pack id and name.
                    if (resultCode == RESULT_OK && data != null) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("id", resultPackId);
                        mIntent.putExtra("name", resultPackName);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("id", resultPackId);
                        mIntent.putExtra("name", resultPackName);
                        setResult(RESULT_CANCELED, mIntent);
                        finish();
                    }
                }
            }
        }

        // Runs for every request code; ADD_PACK matches none of the cases below.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 120:

                    if (data != null) {
                        // The picked content URI is resolved to a file path through MediaStore,
                        // then passed on as a string to the background-removal screen.
                        selectedImageUri = Uri.parse(getRealPathFromUri(AddUserTextStickers.this, data.getData()));
                        Intent mIntent = new Intent(AddUserTextStickers.this, BackgroundRemoveActivity.class);
                        mIntent.putExtra("path", selectedImageUri.toString());
                        startActivityForResult(mIntent, 122);
                    }


                    break;
                // BackgroundRemoveActivity receives the fixed file DCIM/Demo/temp.jpg as its path,
                // with the folder created if needed; selectedImageUri is only logged.
                case 121:
                    selectedImageUri = pendingImageUri;
                    Intent mIntent = new Intent(AddUserTextStickers.this, BackgroundRemoveActivity.class);

                    Log.e("gggggggggggg", "selectedImage.toString()  GET_STICKERc --------> " + selectedImageUri.toString());
                    File tempPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "Demo");
                    tempPath.mkdirs();
                    tempImageFile = new File(tempPath.getPath() + File.separator + "temp.jpg");

                    mIntent.putExtra("path", tempImageFile.toString());
                    startActivityForResult(mIntent, 122);


                    break;
                case 122:

                    // The edited sticker path comes back as the "result" extra; the text list is
                    // hidden first.
                    textListFragment = (AddTextList) fragmentManager.findFragmentByTag("tagTextList");
                    if (textListFragment != null && textListFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(
                                getSupportFragmentManager().findFragmentByTag("tagTextList")).commit();
                    }

                    if (data != null) {
                        hasNewSticker = true;
                        // Sizes above 30 skip the insert. At exactly 30 the last entry is dropped
                        // first: 29 stickers plus the marker lose the marker, and the new path at
                        // index 0 makes 30 stickers with no add cell.
                        if (stickerPaths.size() >= 0 & stickerPaths.size() <= 30) {
                            if (stickerPaths.size() == 30) {
                                stickerPaths.remove(29);
                            }
                            stickerPaths.add(0, data.getStringExtra("result"));
                            stickerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fits a bitmap into a 512x512 ARGB canvas, keeping its aspect ratio and filtering for
     * smoother scaling. A 1080x720 source scales by 512/1080 to about 512x341 and is drawn about
     * 85 px from the top. Returns null on any exception.
     */
    public Bitmap toStickerBitmap(Bitmap bit) {

        try {
            Bitmap stickerBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stickerBitmap);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColor(android.graphics.Color.TRANSPARENT);
            canvas.drawRect(0, 0, 512, 512, paint);

            Matrix castMatrix = new Matrix();
            RectF source = new RectF(0, 0, bit.getWidth(), bit.getHeight());
            RectF destination = new RectF(0, 0, 512, 512);
            castMatrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bit, castMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));

            return stickerBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads one interstitial, and only when online with a response cached under "1". ADSIDS
     * returns the network name at [0] and its unit id at [1]; "CUSTOM" or any other name loads
     * nothing.
     */
    public void initAds() {

        if (AppUtility.isOnline(this)) {

            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(this);
            }
            String res = dbHelper.GetResponse("1");

            SharedPreferences sharedPrefs = getSharedPreferences("CREATE", MODE_PRIVATE);
            if (res != null) {
                AppUtility utlty = new AppUtility();
                String[] ids = ADSIDS.Companion.mGetAdsId("Full_Create", sharedPrefs, "MODE");

                if (ids != null) {
                    String adType = ids[0];
                    switch (adType) {
                        case "Google":
                            loadAdMobInterstitial(ids[1]);
                            break;
                        case "StartApp":
                            // StartApp's automatic interstitial and splash are turned off;
                            // loadStartAppAd then loads the one ad held in startAppAd.
                            StartAppSDK.init(this, ids[1], false);
                            StartAppAd.disableAutoInterstitial();
                            StartAppAd.disableSplash();

                            loadStartAppAd();
                            break;
                        case "Facebook":
                            loadFacebookInterstitial(ids[1]);
                            break;
                        case "MoPub":
                            SdkConfiguration sdkConfiguration;
                            final String moPubBanner = ids[1];
                            SdkConfiguration.Builder configBuilder;
                            configBuilder = new SdkConfiguration.Builder(moPubBanner);
                            configBuilder.withLogLevel(MoPubLog.LogLevel.NONE);
                            sdkConfiguration = configBuilder.build();
                            // MoPub initializes asynchronously and the interstitial is created in
                            // the completion callback, so moPubInterstitial stays null until then.
                            MoPub.initializeSdk(this, sdkConfiguration, () -> loadMoPubInterstitial(ids[1]));
                            break;
                        case "CUSTOM":
                            break;
                    }
                }
            }
        }
    }

    /**
     * Creates and loads the interstitial; MoPubAdListener receives this activity.
     */
    public void loadMoPubInterstitial(final String unitId) {
        moPubInterstitial = new MoPubInterstitial(this, unitId);
        moPubInterstitial.load();
        moPubInterstitial.setInterstitialAdListener(new MoPubAdListener(this));
    }

    /**
     * Only loads the ad; onActivityResult shows it through AdDismissListener once isReady reports
     * true.
     */
    public void loadStartAppAd() {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
    }

    /**
     * Show exit dialog on device back button press.
     */
    public void showExitDialog() {
        // Full-screen dialog with three buttons, each handled by a listener that receives this
        // activity and the dialog. The ad area starts invisible, and loadDialogAd adds a native ad
        // to it.
        final Dialog exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.dialog_alert);
        exitDialog.getWindow().setBackgroundDrawableResource(R.color.dialogbg);
        exitDialog.setCanceledOnTouchOutside(false);

        exitDialog.setCancelable(true);

        exitDialog.findViewById(R.id.layout_ads).setVisibility(View.INVISIBLE);

        exitDialog.findViewById(R.id.btn_cancel).setOnClickListener(new ExitCancelListener(this, exitDialog));
        exitDialog.findViewById(R.id.btn_no).setOnClickListener(new ExitNoListener(this, exitDialog));
        exitDialog.findViewById(R.id.btn_yes).setOnClickListener(new ExitYesListener(this, exitDialog));

        loadDialogAd(exitDialog);

        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
        exitDialog.getWindow().setLayout(-1, -1);
        exitDialog.show();
    }

    public void loadDialogAd(final Dialog dialog) {
        // the house native ad, as in AddUserStickers' exit dialog
        NativeAds nativeAds = new NativeAds(this);
        nativeAds.setOnNativeAdsListener(new DialogAdListener(this, dialog));
        // The advertisement record comes from the default Realm instance; the ad view is built
        // only when a record exists, but it is added to the layout either way.
        TB_ADVERTISEMENT advertisement = AdsRequest.Companion.mLoadingData(this, Realm.getDefaultInstance());
        if (advertisement != null) nativeAds.mBuilder(advertisement);
        ((LinearLayout) dialog.findViewById(R.id.layout_ads)).addView(nativeAds);
    }

    /**
     * Only the first result, the CAMERA grant, is checked. An empty result array, as when the
     * request is interrupted, is ignored, and a negative value is PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 119) {
            if (grantResults.length == 0) return;
            if (grantResults[0] < 0) {
                // show alert message
                showPermissionDeniedDialog();
            } else {
                showTextListFragment();
            }
        }
    }

    /**
     * Alert whose OK and CANCEL buttons go to the permission listeners; touches outside it do not
     * close it.
     */
    public void showPermissionDeniedDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Allow permission to continue");

        alertDialogBuilder.setPositiveButton("OK", new PermissionOkListener(this));

        alertDialogBuilder.setNegativeButton("CANCEL", new PermissionCancelListener(this));

        Dialog dialog = alertDialogBuilder.create();
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Writes the bitmap as WebP at quality 70 into a hidden ".privodor" folder on external storage
     * and returns its path, or null on any failure.
     */
    public String saveBitmapAsWebp(Bitmap bitmap) {

        try {
            // Output goes to a hidden ".privodor" folder on external storage. mkdir does nothing
            // when the folder already exists.
            File file = new File(Environment.getExternalStorageDirectory(), ".privodor");
            file.mkdir();
            Calendar calendar = Calendar.getInstance();
            // The name joins zero-based month, day of month, year, hour, minute and second with no
            // padding or separators, so it changes at most once per second.
            String fileName = intToString(calendar.get(Calendar.MONTH)) + intToString(calendar.get(5)) + intToString(calendar.get(Calendar.YEAR)) + intToString(calendar.get(Calendar.HOUR_OF_DAY)) + intToString(calendar.get(Calendar.MINUTE)) + intToString(calendar.get(Calendar.SECOND));
            File saveFile = new File(file, fileName + ".webp");
            FileOutputStream fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 70, fos);
            fos.flush();
            fos.close();
            return saveFile.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String intToString(int i) {
        return String.valueOf(i);
    }

    /**
     * Returns the MediaStore DATA column of the first row for the given URI; the finally block
     * closes the cursor even if the lookup throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] project = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, project, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            String str = cursor.getString(column_index);
            return str;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The home arrow hides the keyboard and opens the exit dialog, as back does when the text list
     * is not showing; every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            showExitDialog();
        }
        return true;
    }

    /**
     * Moves a file: copies in 64000-byte chunks, closes both streams through try-with-resources,
     * and only then deletes the source. On any exception it returns null and leaves the source in
     * place, though a partly written destination may remain.
     */
    public File copyFile(File sourceFile, File destFile) {

        try {
            try (FileInputStream in = new FileInputStream(sourceFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {

                byte[] buf = new byte[64000];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            Log.e("xxxxxxxxxxxx ", "is copy " + destFile);

            if (sourceFile.exists()) {
                boolean delete = sourceFile.delete();
                if (delete) {
                    System.out.println("file Deleted ");
                } else {
                    System.out.println("file not Deleted");
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return destFile;
    }
}
