/*
 * Gathers static helpers and shared state: network checks, loading-dialog setup, a pinned launcher
 * shortcut, HTML and unit conversion, a day-or-week age from a date string, recursive deletion,
 * sampled and EXIF-rotated image decoding, permission checks, and loaders for Google, Facebook,
 * StartApp and IronSource ads. The public static fields hold process-wide values, and several link
 * methods here: privodorPro decides shouldShowAds, while callTime, isIronSourceHandlerRunning and
 * isIronSourceReadyToShow carry the timed IronSource chain across ticks and calls. Image loading
 * runs decodeFile through calculateInSampleSize and then rotateImage, the adaptive banner takes
 * its width from getAdSize, and getDateAgo counts through getDateDiff. Each banner loader reports
 * a failed load through OnFailedBanner.onFailed(). FacebookBannerAds and LoadNativeBannerStartApp
 * are instance methods, so they need an AppUtility object; everything else is static.
 */
package com.brilavia.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.exifinterface.media.ExifInterface;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.privodor.ads.common.MyAppLog;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.brilavia.activity.SplashScreenStickerMaker;
import com.brilavia.method.OnFailedBanner;
import com.brilavia.model.Data;
import com.brilavia.model.Sticker_packs;
import com.brilavia.wastickerapps.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AppUtility {

    public static final String TAG = "StickerPackDetails";

    /**
     * Plain string keys, so a writer and a reader of a value must use the same constant; a changed
     * string compiles fine but no longer matches.
     */
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String EXTRA_STICKER_PACK_TRAY_ICON = "sticker_pack_tray_icon";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    public static final String EXTRA_STICKER_PACK_WEBSITE = "sticker_pack_website";
    public static final String EXTRA_STICKER_PACK_EMAIL = "sticker_pack_email";
    public static final String EXTRA_STICKER_PACK_PRIVACY_POLICY = "sticker_pack_privacy_policy";

    public static final int ADD_PACK = 200;

    public static final String ADAPTIVE_BANNER = "Adaptive_Banner";
    public static final String NATIVE_HOME_TOP = "Native_Home_Top";
    public static final String NATIVE_HOME_BOTTOM = "Native_Home_Bottom";
    public static final String BANNER_HOME_TOP = "Banner_Home_Top";
    public static final String NATIVE_CATEGORY = "List_Native";
    public static final String NATIVE_CREATE = "Native_Create";
    public static final String NATIVE_DETAILS = "Native_Details";
    public static final String NATIVE_SEE_MORE = "Native_SeeMore";
    public static final String DOWNLOAD_NATIVE = "Download_Native";

    public static final String NATIVE_FIRST = "First_Native";

    public static final String INTERESTITIAL_CREATE = "Full_Create";
    public static final String INTERESTITIAL_SPLASH = "Full_Splash";
    public static final String CUSTOM_SPLASH_AD = "Custom_Splash";
    public static final String REWARDED_VIDEO = "Reward_ad";
    public static final String INTERESTITIAL_EXIT = "Full_Exit";
    public static final String INTERESTITIAL_ADD_TO_Wp = "Full_Add_To_WA";
    public static final String INTERESTITIAL_EXPLORE = "Full_Explore";
    public static final String IRON_REWARD_VIDEO = "Ironsrc_rew_Med";
    public static final String IRON_SOURCE_MED = "Ironsrc_MED";
    public static final String GOOGLE_MED_AD = "Google_MED";

    public static final String REWARD_GOOGLE_AD_ID = "YOUR_REWARD_AD_UNIT_ID";
    public static final String mSplashInterestitialGoogleDefault = "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";
    public static final String mHomeGoogleNativeBottomDefault = "YOUR_HOME_NATIVE_BOTTOM_AD_UNIT_ID";

    public static final String GOOGLE_AD = "Google";
    public static final String FACEBOOK_AD = "Facebook";
    public static final String START_APP_AD = "StartApp";
    public static final String MOPUB_AD = "MoPub";
    public static final String CUSTOM_AD = "CUSTOM";
    public static final String ALTERNATIVE = "ALTERNATIVE";
    public static final String NO_DATA_FOUND = "NO_DATA_FOUND";

    /**
     * Starts in the free tier, so shouldShowAds returns true until something assigns another
     * PrivodorPro value.
     */
    public static PrivodorPro privodorPro = PrivodorPro.PRIVODOR_FREE;
    public static SortingStickers sortingStickers = SortingStickers.LATEST;

    /**
     * Milliseconds; mLoadingIronSourceInterstitial works in whole seconds, so 30000 becomes 30
     * ticks there.
     */
    public static int delayAdsSet = 30 * 1000;//30 sec
    /**
     * The leading zero makes 05 an octal literal, which still equals 5, so this is 5000 ms and
     * gives a showTime of 5 in mLoadingIronSourceInterstitial.
     */
    public static int ADS_SHOW_TIME = 05 * 1000;
    public static RewardedVideoAd mRewardedVideoAd;
    public static ArrayList<Sticker_packs> mPrivodorStickerArray = new ArrayList<>();
    public static String FB_AD_ID_ENTREY = "";
    public static String FB_AD_ID_ENTREY_SEE = "";
    public static String mPrivodorData = "";
    public static String inrdeal = "";
    public static String notifiToken = "";
    public static String isFromClick = "";
    public static String BannerId = "";
    public static String CategoryId = "";
    public static String CategoryName = "";
    public static String AuthorName = "";
    public static String isTelegram = "Telegram";
    public static String DOMAIN = "app_domain";
    public static String APP_JSON = "";
    public static String ad_delay_timmer = "";
    public static String ad_show_timer = "";
    /**
     * The apicad request's base URL (the server of setting stub.server) and its "data" field.
     */
    public static String baseUrl = System.getProperty("stub.server", "http://127.0.0.1:8765/");
    public static String requestData = "";

    public static int mCountAdsLoadings = 0;
    public static int mCountAdsDownloadingLoadings = 0;
    public static int mCountAdsAddToWALoadings = 0;
    public static boolean ISSelectedDialog = false;
    public static int mAdsAnswer = 0;
    public static int mAdsMin = 0;
    public static int mAdsMax = 0;
    public static int STICKER_PREVIEW_DISPLAY_LIMIT = 4;
    public static ArrayList<Data> mAdsData = new ArrayList<>();
    public static Boolean IsIronSourceMedVideo = false;
    public static Boolean availableRewardedVideo = false;
    public static Boolean isRewards = false;
    /**
     * Set to true when mLoadingIronSourceInterstitial starts its tick chain, and nothing in this
     * class sets it back to false, so later calls to that method return without doing anything.
     */
    public static boolean isIronSourceHandlerRunning = false;
    /**
     * Both IronSource load-failure callbacks below set this to true, and nothing in this class
     * clears it.
     */
    public static boolean isIronSourceRequestFailed = false;
    /**
     * Set to true only when the tick chain reaches reqTime, whether or not an interstitial
     * actually loaded.
     */
    public static boolean isIronSourceReadyToShow = false;
    /**
     * The interstitial-opened callback resets count[0] to 0.
     */
    public static int[] count = {0}; // Declare [] as an array and use [0] to access the value.
    /**
     * Tick counter for mLoadingIronSourceInterstitial. It starts at 1, rises by one each second
     * and goes back to 1 when the chain ends, and because it is static its value carries over
     * between calls.
     */
    public static int callTime = 1;


    /**
     * On API 23 and later, this reads the active network's capabilities and requires VALIDATED, so
     * a link the system has not confirmed as reaching the internet counts as offline; with no
     * active network the capabilities are null and the result is false. Older versions accept any
     * connected or connecting network. A null context returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                return (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
            }

        }
        return false;
    }

    /**
     * Checks only the mobile and Wi-Fi network types and needs the CONNECTED state, so a network
     * that is still connecting, or a transport such as Ethernet, gives false. Unlike
     * isNetworkConnected, a null context throws a NullPointerException here.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
            return true; // we are connected to a network
        else
            return false;
    }

    /**
     * Ads show in the free tiers only.
     */
    public static boolean shouldShowAds(Context context) {
        // Only the two free tiers return true; any other PrivodorPro value hides ads.
        return privodorPro == PrivodorPro.PRIVODOR_FREE || privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE;
    }

    /**
     * Turns the caller's dialog into a full-screen loading overlay that back presses and outside
     * taps cannot dismiss, so the caller has to dismiss it. requireNonNull throws if the dialog
     * has no window.
     */
    public static void DialogLoading(Dialog dialog, Activity activity) {
        dialog.setContentView(R.layout.dialog_loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.dialogbg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Shows the dialog only for a live activity; showing a window for a missing or finishing
        // activity can fail with a bad window token. Otherwise the dialog is configured but not
        // shown.
        if (activity != null && !activity.isFinishing()) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    /**
     * Asks the launcher for a home-screen shortcut that opens SplashScreenStickerMaker with
     * ACTION_MAIN, labelled "Sticker Maker" with the ic_launcher_maker icon.
     */
    public static void addShortcut(Context mContext) {
        // O is API 26, so 26 and up use ShortcutManagerCompat, and older versions take the
        // broadcast path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) {
                    // "#1" is the shortcut id; a request with the same id refers to the same
                    // pinned shortcut rather than describing a new one.
                    ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(mContext, "#1")
                            .setIntents(new Intent[]{new Intent(mContext, SplashScreenStickerMaker.class).setAction(Intent.ACTION_MAIN)})
                            .setShortLabel("Sticker Maker")
                            .setIcon(IconCompat.createWithResource(mContext, R.mipmap.ic_launcher_maker))
                            .build();

                    // With a null callback the app is never told whether the user accepted the
                    // pin; launchers that don't support pinning were already filtered out by the
                    // check above, and the request does nothing there.
                    ShortcutManagerCompat.requestPinShortcut(mContext, shortcutInfoCompat, null);
                }
            } catch (IllegalStateException ex) {
                try {
                    ex.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (NullPointerException er) {
                    er.printStackTrace();
                }
            }
        } else {
            // Before API 26 the request goes out as the legacy INSTALL_SHORTCUT broadcast, which
            // launchers act on only when the app holds the install-shortcut permission;
            // "duplicate" set to false asks the launcher not to add a second copy.
            Intent shortcutIntent = new Intent(mContext, SplashScreenStickerMaker.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Sticker Maker");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mContext, R.mipmap.ic_launcher_maker));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra("duplicate", false);
            mContext.sendBroadcast(addIntent);
        }
    }

    /**
     * Starts a one-second tick chain on the calling thread's Looper, so it must run on a thread
     * that has one, such as the main thread. Example with delayAds 30000: showTime is 5 and
     * reqTime is 30, so at the fifth tick (about 5 s) an interstitial load starts if none is
     * ready, and at the thirtieth tick (about 30 s) isIronSourceReadyToShow is set and the chain
     * stops.
     */
    public static void mLoadingIronSourceInterstitial(int delayAds) {
        if (!isIronSourceHandlerRunning) {
            isIronSourceHandlerRunning = true;
            // Whole seconds modulo 60: 5000 ms gives 5.
            int showTime = (ADS_SHOW_TIME / 1000) % 60;
            // The modulo wraps long delays: 90000 ms gives 30, and 60000 ms gives 0, which ends
            // the chain on the first tick because 0 <= 1, before the load tick is reached.
            int reqTime = (delayAds / 1000) % 60;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Matches at most once per chain because callTime rises by one per tick. If
                    // reqTime is below showTime, for example 3 against 5, the chain ends before
                    // this branch runs and no load is started.
                    if (showTime == callTime) {
                        if (IronSource.isInterstitialReady() == false) {
                            IronSource.loadInterstitial();
                            IronSource.setInterstitialListener(new InterstitialListener() {
                                @Override
                                public void onInterstitialAdReady() {
                                    MyAppLog.Companion.ShowLog("Now Ready to show ", "======onInterstitialAdReady=======>>> " + delayAds);
                                }

                                @Override
                                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                                    isIronSourceRequestFailed = true;
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdLoadFailed========>>> ");
                                }

                                @Override
                                public void onInterstitialAdOpened() {
                                    // Resets the shared counter whenever an interstitial from this
                                    // load opens.
                                    count[0] = 0;
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdOpened========>>> ");
                                }

                                @Override
                                public void onInterstitialAdClosed() {
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdClosed========>>> ");
                                }

                                @Override
                                public void onInterstitialAdShowSucceeded() {
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdShowSucceeded========>>> ");
                                }

                                @Override
                                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdShowFailed========>>> ");
                                }

                                @Override
                                public void onInterstitialAdClicked() {
                                    MyAppLog.Companion.ShowLog("Now delayAds to ", "=====onInterstitialAdClicked========>>> ");
                                }
                            });
                        }
                    }
                    // Ticks continue until callTime reaches reqTime. Only then is the ready flag
                    // set and the counter reset to 1 for the next call.
                    if (reqTime <= callTime) {
                        isIronSourceReadyToShow = true;
                        callTime = 1;

                    } else {
                        callTime++;
                        // Reposts the same run logic for one second later; showTime and reqTime
                        // were captured when the chain began, so a change to ADS_SHOW_TIME only
                        // matters for a chain started later.
                        handler.postDelayed(this::run, 1000);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Loads immediately, with no timer and no flags checked, and only when IronSource reports no
     * interstitial ready; its listener records only a load failure, in isIronSourceRequestFailed.
     */
    public static void mLoadingIronSourceInterstitialInstance() {
        Log.e("Now delayAds to ", "=====mLoadingIronSourceInterstitialInstance========>>> ");
        if (IronSource.isInterstitialReady() == false) {
            IronSource.loadInterstitial();
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {

                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    isIronSourceRequestFailed = true;

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {

                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
        }
    }

    /**
     * On API 24 and later, FROM_HTML_MODE_LEGACY parses the same way as the older single-argument
     * call, so both branches produce the same spans.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * scaledDensity includes the user's font-size setting: 14 sp at scaledDensity 3.0 gives 42 px,
     * and a larger system font raises the result.
     */
    public static float convertSpToPx(Context context, float scaledPixels) {
        return context.getResources().getDisplayMetrics().scaledDensity * scaledPixels;
    }

    /**
     * Builds an adaptive banner for ad unit id and adds it to ads_container only after it loads;
     * on a failed load the container is emptied and onFailedBanner is told. When the activity is
     * null or finishing, nothing loads and no callback fires, and exceptions while building the
     * request are printed and swallowed.
     */
    public static void GoogleAdaptiveBanner(Activity activity, String id, final LinearLayout ads_container, final OnFailedBanner onFailedBanner) {
        try {
            if (activity != null && !activity.isFinishing()) {

                final AdView adView = new AdView(activity);
                adView.setAdSize(getAdSize(activity));
                adView.setAdUnitId(id);

                // Registers the id in R.string.test_device as a test device, so that device
                // receives test ads instead of live ones.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getResources().getString(R.string.test_device)).build();

                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clearing first means the container ends up holding only this banner,
                        // even if views were already in it.
                        ads_container.removeAllViews();
                        ads_container.setVisibility(View.VISIBLE);
                        ads_container.addView(adView);

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        ads_container.removeAllViews();
                        onFailedBanner.onFailed();
                    }
                });

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Get adaptive ad size
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Ad width in dp is the pixel width divided by density: 1080 px at density 2.75 gives
        // 392.7, cast down to 392, and the SDK picks a banner height that suits that width in the
        // current orientation.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / (density));
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(activity, adWidth);
    }

    /**
     * Parses MM/dd/yyyy with the default locale and time zone. Under 7 whole days it returns the
     * day count, otherwise whole weeks, as a bare number with no unit: 3 days gives "3", 10 days
     * gives "1", 20 days gives "2". A caller that needs a label must use the same 7-day split. A
     * date in the future gives a negative count below 7, and text that fails to parse returns
     * "ERROR".
     */
    public static String getDateAgo(String mDate) {

        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // into the next year instead of failing to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date oldDate = dateFormat.parse(mDate);

            Date currentDate = new Date(System.currentTimeMillis());
            long diff = getDateDiff(oldDate, currentDate, TimeUnit.DAYS);
            if (diff < 7) {
                return diff + "";
            } else {
                return ((diff / 7) + "");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * TimeUnit.convert truncates toward zero, so 47 hours gives 1 day, and date2 earlier than
     * date1 gives a negative value.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp scale: 480 px at 480 dpi gives 160 dp. This uses
        // the density bucket's dpi, not the density field.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a directory
     * that still has entries. The results of deleting children are ignored, and only the final
     * delete of the argument is returned, so a child that could not be removed shows up as false
     * there. A path that does not exist skips the walk and returns false from delete.
     */
    public static boolean deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {

            File[] children = fileOrDirectory.listFiles();

            if (children == null) {
                return true;
            }

            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    deleteDirectory(children[i]);
                } else {
                    children[i].delete();
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Runs a new or updated pack's write-and-send step (CreatePackActivityWebPRunnable or
     * CreatePackActivityUpdatePackRunnable: contents.json, provider, WhatsApp) between the
     * listener's start and finish.
     */
    public static void writer(kotlin.jvm.functions.Function0<?> step, com.brilavia.method.WriteListener listener) {
        // Runs on the caller's thread in order start, step, finish; if step throws,
        // onFinishWriting is not called and the listener sees a start with no finish.
        listener.onStartWriting();
        step.invoke();
        listener.onFinishWriting();
    }

    /**
     * Returns the file's contents, not a size, in an array sized by file.length() cast to int. A
     * missing or unreadable file throws into the catch and gives an empty array.
     */
    public static byte[] fileSize(String imagePath) {

        byte[] sizeInByte = new byte[0];
        try {
            File file = new File(imagePath);
            byte[] bytes = new byte[(int) file.length()];

            //convert file into byte array
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
            sizeInByte = (bytes);

        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return sizeInByte;
    }


    /**
     * Decodes in two passes: first reading only the dimensions, then decoding with the
     * power-of-two sample that calculateInSampleSize picks with sampledSize used for both sides,
     * then applying EXIF rotation. Any exception, including a null bitmap from an undecodable file
     * reaching isMutable(), is printed, and the method returns bitmap as it stood at that moment,
     * which is null when decoding failed.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeFile(String path, int sampledSize) {

        int orientation;
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeStream fills outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            // Each pass opens its own stream, because the first decode consumes the one it reads.
            try (FileInputStream boundsStream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            // Calculate inSampleSize
            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            sampledOptions.inSampleSize = calculateInSampleSize(options, sampledSize, sampledSize);
            // Decode bitmap with inSampleSize set
            try (FileInputStream sampledStream = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(sampledStream, null, sampledOptions);
            }

            // Failing to read EXIF only skips rotation; the decoded bitmap is still returned.
            try {
                ExifInterface exif = new ExifInterface(path);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Only the three plain rotations are handled; UNDEFINED, NORMAL, and the mirrored
                // or transposed values leave the bitmap as it was decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(bitmap, 270);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateImage(bitmap, 90);
                        break;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Replace a mutable bitmap with a mutable copy
            if (bitmap.isMutable()) {
                Bitmap bitmap_mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (bitmap_mutable == bitmap) {
                    bitmap.recycle();
                }
                bitmap = bitmap_mutable;
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the requested
     * size. Example: 4000x3000 with 500x500 requested gives 4, which decodes to 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image within the requested size on both sides keeps 1, meaning full resolution.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Comparing against half the size makes the loop stop before either side would fall
            // below the request: 1200x900 with 500 requested halves to 600x450, and because 450 <
            // 500 the result stays 1.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a new bitmap; createBitmap sizes it to the rotated bounds, so 90 or 270 degrees swap
     * the sides (800x600 becomes 600x800), and filter true smooths the resampling. The source
     * bitmap stays with the caller and is not recycled here.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, where permissions
     * are granted at install, or with a null context or a null array, it returns true without
     * checking; an empty list also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds a 50-dp-high banner to linearLayout before loading. On load it shows linearLayout and
     * hides ly; on error it hides linearLayout, logs the message and tells onFailedBanner. The id
     * in R.string.test_device_fb is registered as a test device first.
     */
    public void FacebookBannerAds(Context context, String fbReplaceId, LinearLayout linearLayout, LinearLayout ly, OnFailedBanner onFailedBanner) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(
                context,
                fbReplaceId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        AdSettings.addTestDevice(context.getResources().getString(R.string.test_device_fb));
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                linearLayout.setVisibility(View.VISIBLE);
                ly.setVisibility(View.GONE);


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                linearLayout.setVisibility(View.GONE);
                MyAppLog.Companion.ShowLog("cccccccccc", "---------- adError --->>> " + adError.getErrorMessage());
                onFailedBanner.onFailed();

            }
        });
        // The view is already inside the layout when it loads, so making linearLayout visible in
        // onAdLoaded is enough to display it.
        linearLayout.addView(adView);
        adView.loadAd();

    }

    /**
     * Requests one native ad with its images downloaded automatically, then inflates
     * native_ad_list_item, fills in title, description, secondary image and rating, and appends it
     * to layout; a failed request only calls onFailedBanner.
     */
    public void LoadNativeBannerStartApp(Activity activity, LinearLayout layout, OnFailedBanner onFailedBanner) {
        final StartAppNativeAd gMetaNative = new StartAppNativeAd(activity);
        gMetaNative.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                , new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                        // The layout becomes visible before the ad list is checked, so an empty
                        // result returns with the layout shown and nothing added.
                        layout.setVisibility(View.VISIBLE);
                        NativeAdDetails nativeAdDetails = null;

                        ArrayList<NativeAdDetails> nativeAdDetailsList = gMetaNative.getNativeAds();
                        if (nativeAdDetailsList.size() > 0)
                            nativeAdDetails = nativeAdDetailsList.get(0);
                        if (nativeAdDetails == null)
                            return;
                        else {
                            @SuppressLint("WrongViewCast") LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View adView = inflater.inflate(R.layout.native_ad_list_item, layout, false);

                            ImageView adIcon = adView.findViewById(R.id.ad_image);
                            TextView adTitle = adView.findViewById(R.id.ad_headline);
                            TextView adBody = adView.findViewById(R.id.ad_body_text);
                            RatingBar ratingBar = adView.findViewById(R.id.ad_rating);
                            Button callToAction1 = adView.findViewById(R.id.ad_call_to_action);

                            // The sponsored label and the privacy icon in the shared layout are
                            // hidden for this provider.
                            adView.findViewById(R.id.sponsored_text).setVisibility(View.GONE);
                            adView.findViewById(R.id.native_privacy_information_icon_image).setVisibility(View.GONE);

                            adTitle.setText(nativeAdDetails.getTitle());
                            adBody.setText(nativeAdDetails.getDescription());
                            adIcon.setImageBitmap(nativeAdDetails.getSecondaryImageBitmap());

                            callToAction1.setText("INSTALL");

                            ArrayList<View> clickableViews = new ArrayList<>();
                            clickableViews.add(callToAction1);
                            clickableViews.add(adIcon);

                            // A rating of 0 hides the bar instead of showing zero stars.
                            if (nativeAdDetails.getRating() != 0)
                                ratingBar.setRating(nativeAdDetails.getRating());
                            else
                                ratingBar.setVisibility(View.GONE);

                            // Only the button and the icon are registered as clickable, so taps on
                            // the title or body do not open the ad.
                            nativeAdDetails.registerViewForInteraction(adView, clickableViews);
                            // addView appends without clearing the layout, so each successful load
                            // adds one more ad view.
                            layout.addView(adView);
                        }


                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                        onFailedBanner.onFailed();
                    }
                }

        );
    }

    // Stops the animation running on the view (the gift dialog's rotating close icon).
    public static void AllCancelAnimation(View view) {
        // clearAnimation stops only a View Animation started with startAnimation; property
        // animators running on the view are not affected.
        view.clearAnimation();
    }
}
