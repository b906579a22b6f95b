/*
 * Shows one sticker pack, lets the user download it and add it to WhatsApp, and wraps those steps
 * in ads and in-app purchases according to the tier held in AppUtility.privodorPro. onCreate opens
 * Realm, loads the pack record and its sticker list, checks whether the pack is already in the
 * in-memory pack list, and starts ad loading. The Download button either queues a background
 * download job at once or, for premium packs on the FREE and AD_FREE tiers, first offers a
 * rewarded video or a purchase. Progress comes back through the "DownloadProgress" broadcast into
 * the dialog built by downloadingWithAds, whose close button fires the add-to-WhatsApp intent with
 * request code 200. onActivityResult then re-runs the whitelist check on an AsyncTask and may show
 * one interstitial, while the billing callbacks change and persist the tier.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager

import com.agrawalsuneet.dotsloader.loaders.TashieLoader
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.NativeAdsBack
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.common.Utility
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.listener.InterstitialAdsListener
import com.privodor.ads.listener.AdsListener
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.brilavia.MyApp
import com.brilavia.adapter.ListAdapterStickers
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.api.SkuApi
import com.brilavia.db.api.StickerApi
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.db.table.TB_STICKER
import com.brilavia.job.DownloadJob
import com.brilavia.job.NotifyStickerJob
import com.brilavia.job.PackCountJob
import com.brilavia.method.OnFailedBanner
import com.brilavia.method.OnItemClick
import com.brilavia.method.OnNetworkStatus
import com.brilavia.model.MGSTICKERS
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.BlurBuilder
import com.brilavia.utility.ConnectivityReceiver
import com.brilavia.utility.ImagesLoading
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.BottomFadingRecyclerView
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import com.brilavia.wastickerapps.WhitelistCheck

import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

import org.apache.commons.io.FileUtils
import org.json.JSONException

/**
 * Implements IBillingHandler so the BillingProcessor created in onCreate delivers purchase,
 * restore and error callbacks to this activity. Many fields are lateinit and are bound at
 * different moments (onCreate, or the download dialog), so the order of onCreate, a Download click
 * and the incoming broadcasts decides which of them are safe to touch.
 */
class DownloadingData() : PrivodorBase(), BillingProcessor.IBillingHandler {

    /**
     * Progress text, progress ring and close button of the download dialog. They are assigned only
     * inside downloadingWithAds, so BroadcastDownload and Downloding can reach them only after
     * that dialog has been built; an earlier access throws UninitializedPropertyAccessException,
     * which their catch blocks absorb.
     */
    lateinit var txtPerCount: AppCompatTextView
    lateinit var progressRounds: RoundCornerProgressBar
    lateinit var closeDialog: RelativeLayout
    /**
     * Add-to-WhatsApp intent. It is filled when a download reaches its end and is built again and
     * launched by the dialog's close button.
     */
    lateinit var strActivtyDownl: Intent
    /**
     * Default Realm instance, opened at the start of onCreate and closed in onDestroy. Every
     * database and custom-ad call in this class passes it, so none of them may run before onCreate
     * or after onDestroy.
     */
    lateinit var realm: Realm

    var height: Int = 0
    /**
     * onDestroy cancels this task when it is set and has not finished yet.
     */
    var downloding: Downloding? = null
    lateinit var onNetworkStatus: OnNetworkStatus
    lateinit var pb_download: ProgressBar
    /**
     * Preferences file "ShortCut", read once in onCreate for the remember flag and the saved date.
     */
    var mSpShortCut: SharedPreferences? = null
    var isRemember: Boolean = false

    /**
     * CurrentDate is today in MM/dd/yyyy form. SavedDate falls back to it when nothing is stored,
     * and Days is derived from SavedDate through AppUtility.getDateAgo.
     */
    private var CurrentDate: String = ""
    var layoutManager: GridLayoutManager? = null
    private var SavedDate: String? = ""
    var inApp: BillingProcessor? = null
    /**
     * Parsed in onCreate from the pack's STIKKER_IMAGES JSON. If any step before the parse throws,
     * it stays uninitialized, which is why the Download click checks isInitialized before using
     * it.
     */
    lateinit var mStickersArrayList: ArrayList<MGSTICKERS>
    /**
     * Replaced in onCreate by the sticker list of the matching pack from
     * AppUtility.mPrivodorStickerArray, when one is found.
     */
    var arrayList = ArrayList<Stickers>()
    /**
     * Image URLs in the same order as mStickersArrayList, handed to DownloadJob.
     */
    lateinit var mDownloadList: ArrayList<String>
    /**
     * Set only when the pack is found in AppUtility.mPrivodorStickerArray; a non-empty offlineId
     * makes the Add button use these two values instead of tbSticker.
     */
    var offlineId: String = ""
    var offlineName: String = ""
    var Days: Int = 0
    /**
     * "isFromScreen" intent extra. A value starting with "SplashScreen" makes every exit path open
     * StoreActivity in a cleared task instead of just finishing.
     */
    var isFromScreen: String? = null

    /**
     * Realm record of the pack named by the "id" extra; it stays null when the lookup in onCreate
     * fails.
     */
    var tbSticker: TB_STICKER? = null

    lateinit var layoutAdsContainerFacebook: NativeAdLayout
    lateinit var layoutAdsContainer: LinearLayout
    /**
     * Last whitelist check that was started. onPause cancels it if it is still running, and
     * onResume restarts it only when it was cancelled.
     */
    var whiteListCheckAsyncTask: WhiteListCheckAsyncTask? = null

    /**
     * Interstitial holders. mLoadingsAdsInter sets at most one of the network ones, and
     * customLoaded marks the CUSTOM choice. onActivityResult and the home button read "all null
     * and customLoaded false" as "no interstitial was requested".
     */
    var startAppAd: StartAppAd? = null
    private var interstitialGoogle: com.google.android.gms.ads.InterstitialAd? = null
    private var interstitialFacebook: InterstitialAd? = null
    var customLoaded = false
    private var interstitialFB: InterstitialAd? = null
    /**
     * Set by the reward callbacks in showRewarAdds and read when the video closes to decide
     * whether the download starts.
     */
    var isRewards: Boolean = false

    /**
     * Registered in onCreate for the "DownloadProgress" action and unregistered in onDestroy.
     */
    private val receiver = BroadcastDownload()
    /**
     * Registered on the application context in downloadingWithAds. That context outlives this
     * activity, so onDestroy has to unregister it.
     */
    private var networkReceiver: BroadcastReceiver? = null
    val mFirebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
    /**
     * Custom interstitial, prepared by Loadint and shown after adding a pack or on leaving through
     * the home button.
     */
    private val interstitialAdsDownloding = InterstitialAds()

    var width: Int = 0

    /**
     * Both refer to the "LIST" preferences file, opened in onCreate.
     */
    var sharedPreferences: SharedPreferences? = null
    var editorPhoto: SharedPreferences.Editor? = null

    /**
     * Sets up the action bar, a three-column sticker grid and the Download and Add click handlers.
     * onCreate calls it before tbSticker is loaded, so the handlers read tbSticker when they are
     * clicked, not when they are attached.
     */
    @SuppressLint("InflateParams")
    internal fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayShowCustomEnabled(true)
        ab?.setDisplayShowTitleEnabled(false)
        ab?.setDisplayHomeAsUpEnabled(true)

        val mInflater = LayoutInflater.from(this)
        val mCustomView = mInflater.inflate(R.layout.custom_actionbar_download, null)
        ab?.setCustomView(mCustomView)
        layoutManager = GridLayoutManager(this, 3)
        val recyclerView = findViewById<BottomFadingRecyclerView>(R.id.sticker_list)
        recyclerView!!.layoutManager = layoutManager
        // A click before the sticker list has been parsed, or with an empty list, does nothing.
        findViewById<RelativeLayout>(R.id.layout_download).setOnClickListener {
            if (::mStickersArrayList.isInitialized && mStickersArrayList.size != 0) {
                try {
                    val bundle = Bundle()
                    bundle.putString("name", tbSticker?.title)
                    // IS_FREE equal to 1 marks a premium pack; null or any other value is treated
                    // as free. For example, 0 goes straight to downloadingWithAds.
                    val isFree = tbSticker?.getIS_FREE()
                    if (isFree == null || isFree != 1) {
                        bundle.putString("isFree", "free")
                        Log.e("------", "--------freee------")
                        downloadingWithAds()
                    } else {
                        bundle.putString("isFree", "premium")
                        // For a premium pack, every tier except FREE and AD_FREE downloads at
                        // once; users on those two tiers must watch a rewarded video or buy.
                        if (AppUtility.privodorPro != PrivodorPro.PRIVODOR_FREE && AppUtility.privodorPro != PrivodorPro.PRIVODOR_AD_FREE) {
                            Log.e("------", "--------premium---purchase---")
                            downloadingWithAds()
                        } else {
                            // A new rewarded video is requested only when neither the Google
                            // instance nor IronSource already has one ready. The watch dialog
                            // opens in every case and enables its watch button once a video is
                            // available.
                            if (AppUtility.mRewardedVideoAd != null && checkNotNull(AppUtility.mRewardedVideoAd).isLoaded) {
                                Log.e("-------", "----google--reward already loaded--------")
                            } else if (AppUtility.IsIronSourceMedVideo && IronSource.isRewardedVideoAvailable()) {
                                Log.e("-------", "----iron--reward already loaded--------")
                            } else {
                                Log.e("----------", "----Request reward video------------")
                                mLoadingRewardedVideo()
                            }
                            mPremiumWatchDialog()
                        }
                    }
                    // Logged after the branch, so the bundle always carries the pack name and the
                    // "free" or "premium" label that was chosen.
                    mFirebaseAnalytics.logEvent("DownloadScreenScreen", bundle)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }

        findViewById<RelativeLayout>(R.id.layout_add).setOnClickListener {
            try {
                // Uses the in-memory pack identity when onCreate found one. Otherwise it uses
                // tbSticker, whose !! throws NullPointerException when the record is missing; the
                // catch below only logs that.
                if (offlineId != "") {
                    addStickerPackToWhatsApp(offlineName, offlineId)
                } else {
                    addStickerPackToWhatsApp(tbSticker?.title!!, tbSticker?.id!!)
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        val txt_title_ac = findViewById<WpTextView>(R.id.txt_title_ac)
        // Both views first get the "title" extra; onCreate later overwrites them from the pack
        // record when it loads.
        txt_title_ac.setText(this.intent.getStringExtra("title"))
        val author = findViewById<WpTextView>(R.id.author)
        author.setText(this.intent.getStringExtra("title"))
    }

    /**
     * Sends the enable-sticker-pack action with this app's content provider authority, pack id and
     * name. Request code 200 routes the result to onActivityResult for the whitelist recheck and
     * the post-add interstitial. When no app handles the action, a toast is shown instead.
     */
    private fun addStickerPackToWhatsApp(stickerPackName: String, identifier: String) {
        Log.e("---------", "------error_adding_sticker_pack----")
        val intent = Intent()
        intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        intent.putExtra("sticker_pack_id", identifier)
        intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
        intent.putExtra("sticker_pack_name", stickerPackName)
        try {
            startActivityForResult(intent, 200)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Builds a full-screen download dialog, fills its ad slot for ad tiers, queues the pack-count
     * and download jobs, and shows it. It also binds the progress fields that BroadcastDownload
     * updates, so it must run before any progress for this pack can be displayed. It is called
     * from the Download click, after a rewarded video, and after a purchase.
     */
    fun downloadingWithAds() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_downloding_native_ads)
        // requireNonNull throws when the dialog has no window.
        Objects.requireNonNull<Window>(dialog.window).setBackgroundDrawableResource(R.color.dialogbg)
        // Neither the back key nor an outside touch closes it; the close button is the only way
        // out, and this class makes it visible only when progress reaches 100 or Downloding
        // finishes.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        txtPerCount = dialog.findViewById(R.id.txtPerCount)
        progressRounds = dialog.findViewById(R.id.progressRounds)
        closeDialog = dialog.findViewById(R.id.closeDialog)
        layoutAdsContainer = dialog.findViewById(R.id.layoutAdsContainer)
        layoutAdsContainerFacebook = dialog.findViewById(R.id.layoutAdsContainerFacebook)
        pb_download = dialog.findViewById(R.id.pb_download)

        // Only the FREE and STICKER_FREE tiers see the native ad; all other tiers get both ad
        // containers hidden.
        if (!(AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE)) {
            layoutAdsContainer.visibility = View.GONE
            layoutAdsContainerFacebook.visibility = View.GONE
        } else {
            val sharedPreferences = getSharedPreferences("DownloadingData", Context.MODE_PRIVATE)

            // mGetAdsId yields the network name at index 0 and the unit id at index 1 for the
            // "Download_Native" slot. When it returns null, the Google path is used with the fixed
            // unit id written below.
            val adtype = ADSIDS.mGetAdsId("Download_Native", sharedPreferences, "MODE_NATIVE_DIALOG")
            if (adtype != null) {
                when (adtype[0]) {
                    "Facebook" -> {
                        layoutAdsContainer.visibility = View.GONE
                        layoutAdsContainerFacebook.visibility = View.VISIBLE
                        // The Facebook ad goes into its own NativeAdLayout; layoutAdsContainer is
                        // passed along so a load error can fall back to the custom ad there.
                        val nativeAd = NativeAd(layoutAdsContainer.context, adtype[1])
                        FacebookNativeAd(nativeAd, layoutAdsContainerFacebook, layoutAdsContainer)
                    }
                    "StartApp" -> {
                        // StartApp is initialized with the configured id, and its automatic
                        // interstitial and splash are turned off so only the native ad requested
                        // here appears.
                        StartAppSDK.init(this, adtype[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        val startAppNativeAd = StartAppNativeAd(this)
                        mStartAppNative(startAppNativeAd, layoutAdsContainer)
                    }
                    "CUSTOM" -> DialogValidation(layoutAdsContainer)
                    "Google" -> GoogleNative(adtype[1], layoutAdsContainer)
                }
            } else {
                GoogleNative("YOUR_ADMOB_NATIVE_AD_UNIT_ID", layoutAdsContainer)
            }
        }
        // Dismisses the dialog, launches the add intent with request code 200 and swaps the
        // Download button for the Add button. The intent reads tbSticker again, so an offline-only
        // pack would send null id and name.
        closeDialog.setOnClickListener {
            try {
                dialog.dismiss()
                try {
                    strActivtyDownl = Intent()
                    strActivtyDownl.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                    strActivtyDownl.putExtra("sticker_pack_id", tbSticker?.id)
                    strActivtyDownl.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                    strActivtyDownl.putExtra("sticker_pack_name", tbSticker?.title)
                    startActivityForResult(strActivtyDownl, 200)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                }

                findViewById<RelativeLayout>(R.id.layout_add)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_download)!!.visibility = View.GONE
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // The ring runs from 0 to 100 so the percentages from the broadcast can be applied
        // directly.
        progressRounds.progressColor = Color.parseColor("#4ABC33")
        progressRounds.progressBackgroundColor = Color.parseColor("#b2b2b2")
        progressRounds.max = 100f
        progressRounds.progress = 0f

        try {
            // Queues a PackCountJob for the pack. A missing job manager skips it through the safe
            // call, and a null tbSticker throws, which is only logged.
            val mainJobManager = MyApp.myAppInstant.appContext.mainJobManager
            mainJobManager?.addJobInBackground(PackCountJob(tbSticker!!.id))
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A new status listener and receiver are created on every call. The previous receiver is
        // unregistered first so repeated downloads do not leave several receivers active.
        onNetworkStatus = DownloadingWithAdsStatusListener(this)

        Log.e("-------", "-------------kkkkkkkkkkkkk------------")
        try {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            networkReceiver?.let { MyApp.myAppInstant.unregisterReceiver(it) }
            networkReceiver = ConnectivityReceiver.Companion.NChangeReceiver(onNetworkStatus)
            MyApp.myAppInstant.registerReceiver(networkReceiver, intentFilter)
            val mainJobManager = MyApp.myAppInstant.appContext.mainJobManager
            // DownloadJob receives the URL list and the pack id, title and author. If onCreate
            // never built mDownloadList, this line throws and no job is queued; the catch only
            // logs it.
            mainJobManager?.addJobInBackground(DownloadJob(mDownloadList, tbSticker!!.id, tbSticker!!.title, tbSticker!!.author))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val display = (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        display.getSize(Point())
        val window = dialog.window
        // The dialog is stretched to fill the screen before it is shown.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        dialog.show()
    }

    /**
     * Fills layoutAds with the in-house native ad view. It is used directly for the CUSTOM network
     * and as the fallback when the Facebook or StartApp native ad fails.
     */
    private fun DialogValidation(layoutAds: LinearLayout) {

        // Earlier ad views are removed so repeated fallbacks do not stack up in the container.
        if (layoutAds.childCount > 0) {
            layoutAds.removeAllViews()
        }
        val adsBack = NativeAdsBack(this)
        adsBack.setOnNativeAdsListener(object : AdsListener {
            override fun onLoded() {}

            override fun onFailedAds() {
                Log.e("------", "----------2222----onFailedAds--------")
                // On failure, the container is shown only when mCountAdsAddToWALoadings is 0 and
                // the selected-dialog flag is not set. When that flag is set, it is cleared,
                // Utility.isSelectedDialog is raised and the container is hidden. A non-zero count
                // hides it too. The count is reset to 0 in every case.
                if (AppUtility.mCountAdsAddToWALoadings == 0) {
                    layoutAds.visibility = View.VISIBLE
                    if (AppUtility.ISSelectedDialog) {
                        AppUtility.ISSelectedDialog = false
                        if (!Utility.isSelectedDialog) {
                            Utility.isSelectedDialog = true
                        }
                        layoutAds.visibility = View.GONE
                    }
                } else {
                    layoutAds.visibility = View.GONE
                }
                AppUtility.mCountAdsAddToWALoadings = 0
            }
        })

        // The ad view is configured only when a TB_ADVERTISEMENT record is available, but it is
        // added to the container either way.
        val advertisement: TB_ADVERTISEMENT? = AdsRequest.mLoadingData(this, realm)
        if (advertisement != null) {
            adsBack.mBuilder(advertisement)
        }
        layoutAds.addView(adsBack)
    }

    /**
     * Loads one Google unified native ad into native_ad_container on the screen itself, not in the
     * dialog.
     */
    private fun loadNativeAd(nativeAdId: String) {
        val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
        native_ad_container.visibility = View.VISIBLE

        val builder = AdLoader.Builder(this, nativeAdId)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val adView = layoutInflater
                    .inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // Each loaded ad replaces whatever the container held before.
            native_ad_container.removeAllViews()
            native_ad_container.addView(adView)
            adView.bringToFront()
            native_ad_container.invalidate()
        }

        val adOptions = NativeAdOptions.Builder()
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            // When the Google ad fails, the Facebook container is hidden and the custom banner
            // from ShowCustomBanner fills native_ad_container.
            override fun onAdFailedToLoad(errorCode: Int) {
                val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                container_ads_fb.visibility = View.GONE
                val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                native_ad_container.visibility = View.VISIBLE
                ShowCustomBanner(findViewById<LinearLayout>(R.id.native_ad_container) as LinearLayout, realm)
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build())
    }

    /**
     * Binds the headline, body and button texts, then the optional assets. A missing icon is set
     * to GONE, while a missing price or rating is set to INVISIBLE so the layout keeps its space.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // setNativeAd comes after every asset view is assigned and filled, so the SDK registers
        // the finished view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Forwards pause to the shared Google rewarded instance and to IronSource, and cancels a
     * running whitelist check so its result is not applied to a paused screen.
     */
    override fun onPause() {
        if (AppUtility.mRewardedVideoAd != null) {
            AppUtility.mRewardedVideoAd!!.pause(this)
        }
        IronSource.onPause(this)
        super.onPause()
        if (whiteListCheckAsyncTask != null) {
            if (!whiteListCheckAsyncTask!!.isCancelled && whiteListCheckAsyncTask!!.status != AsyncTask.Status.FINISHED) {
                whiteListCheckAsyncTask!!.cancel(true)
            }
        }
    }

    /**
     * Forwards resume to the ad SDKs. A whitelist check that onPause cancelled is started again
     * with the "id" extra, so the Add and "available" buttons reflect the state after returning,
     * for example from WhatsApp. A check that finished or never started is not re-run.
     */
    override fun onResume() {
        if (AppUtility.mRewardedVideoAd != null) {
            AppUtility.mRewardedVideoAd!!.resume(this)
        }
        IronSource.onResume(this)

        super.onResume()
        val id = intent.getStringExtra("id")
        if (whiteListCheckAsyncTask?.isCancelled == true && !id.isNullOrEmpty()) {
            whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
            whiteListCheckAsyncTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id)
        }
    }

    /**
     * Records whether IronSource already has a rewarded video and installs a listener that keeps
     * AppUtility.availableRewardedVideo current; mPremiumWatchDialog reads that flag. The id
     * argument is not passed to IronSource here.
     */
    fun loadIronsourceRewardedVideo(id: String) {
        AppUtility.availableRewardedVideo = IronSource.isRewardedVideoAvailable()
        IronSource.setRewardedVideoListener(object : RewardedVideoListener {

            override fun onRewardedVideoAdOpened() {
                Log.e("-------", "-------onRewardedVideoOpen()-------")
            }

            override fun onRewardedVideoAdRewarded(placement: Placement?) {
                Log.e("-------", "sdk----- onRewardedVideoAdRewarded()----- ${placement?.placementName}")
                // A granted reward marks the video as used, so the watch dialog will not offer it
                // again until availability changes.
                AppUtility.availableRewardedVideo = false
            }

            override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError) {
                // A failed show clears IsIronSourceMedVideo, so the Download click and
                // showRewarAdds skip IronSource until mLoadingRewardedVideo sets it again.
                AppUtility.IsIronSourceMedVideo = false
                Log.e("-------", "-------onRewardedVideoShowFailed()-------${ironSourceError.errorMessage}")
                Toast.makeText(this@DownloadingData, "Video not available try after some time.", Toast.LENGTH_SHORT).show()
            }

            override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                Log.e("-------", "-------onRewardedVideoAvailabilityChanged() $available ")
                AppUtility.availableRewardedVideo = available
            }

            override fun onRewardedVideoAdClosed() {}

            override fun onRewardedVideoAdStarted() {}

            override fun onRewardedVideoAdEnded() {}

            override fun onRewardedVideoAdClicked(placement: Placement?) {}
        })
    }

    /**
     * Stores the SDK's shared rewarded instance in AppUtility.mRewardedVideoAd, where onPause,
     * onResume, the watch dialog and showRewarAdds look for it, and starts loading the given unit.
     * Failures are only logged.
     */
    fun loadRewardedVideo(id: String) {
        try {
            AppUtility.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
            AppUtility.mRewardedVideoAd!!.loadAd(id, AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for a rewarded video only for a premium pack on the FREE or AD_FREE tier. The
     * "Reward_ad" configuration picks "Google" or "Ironsrc_rew_Med"; any other network name
     * requests nothing.
     */
    fun mLoadingRewardedVideo() {
        val isFree = tbSticker?.getIS_FREE()
        if (isFree != null && isFree == 1 && (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_AD_FREE)) {
            val sharedPreferences = getSharedPreferences("DownloadingData", Context.MODE_PRIVATE)
            try {
                val adtype = ADSIDS.mGetAdsId("Reward_ad", sharedPreferences, "MODE_REWARD")
                Log.e("-------", "------type-ad---" + adtype[0])
                when (adtype[0]) {
                    "Google" -> loadRewardedVideo(adtype[1])
                    "Ironsrc_rew_Med" -> {
                        AppUtility.IsIronSourceMedVideo = true
                        loadIronsourceRewardedVideo(adtype[1])
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Offers a premium pack through a rewarded video or a purchase of "sticker_premium". The watch
     * button starts disabled unless a video is already available, and a delayed recheck can enable
     * it later. Either choice closes the dialog: watching leads to showRewarAdds, buying to
     * BillingProcessor.purchase.
     */
    fun mPremiumWatchDialog() {
        Log.e("-------", "----------mPremiumWatchDialog()---------")
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_watch_video)
        Objects.requireNonNull<Window>(dialog.window).setBackgroundDrawableResource(R.color.dialogbg)
        dialog.setCancelable(false)
        // The back key cannot close this dialog, but a touch outside it can.
        dialog.setCanceledOnTouchOutside(true)
        // IronSource availability is checked first and the Google instance second; while neither
        // is ready, the watch card is disabled so it cannot be tapped.
        if (AppUtility.availableRewardedVideo) {
            Log.e("---------", "-----availableRewardedVideo-----" + AppUtility.availableRewardedVideo)
            dialog.findViewById<ProgressBar>(R.id.progressbar_watch).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.iv_play_watch).visibility = View.VISIBLE
            dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = true
        } else {
            Log.e("-------", "-----mRewardedVideoAd-------")
            if (AppUtility.mRewardedVideoAd != null && AppUtility.mRewardedVideoAd!!.isLoaded) {
                Log.e("-------", "-----mRewardedVideoAd---isLoaded----")
                dialog.findViewById<ProgressBar>(R.id.progressbar_watch).visibility = View.GONE
                dialog.findViewById<ImageView>(R.id.iv_play_watch).visibility = View.VISIBLE
                dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = true
            } else {
                Log.e("-------", "-----mRewardedVideoAd---fail----")
                dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = false
            }
        }

        // Handler bound to the main thread. The recheck below runs 6000 ms later whether or not
        // the dialog is still open.
        val handler = Handler()

        // Re-checks the reward video state once the ad had time to load
        handler.postDelayed({
            if (AppUtility.availableRewardedVideo) {
                Log.e("---------", "-----availableRewardedVideo-----" + AppUtility.availableRewardedVideo)
                dialog.findViewById<ProgressBar>(R.id.progressbar_watch).visibility = View.GONE
                dialog.findViewById<ImageView>(R.id.iv_play_watch).visibility = View.VISIBLE
                dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = true
            } else {
                Log.e("-------", "-----mRewardedVideoAd-------")
                var isLoading = false
                if (AppUtility.mRewardedVideoAd != null && AppUtility.mRewardedVideoAd!!.isLoaded) {
                    Log.e("-------", "-----mRewardedVideoAd---isLoaded----")
                    dialog.findViewById<ProgressBar>(R.id.progressbar_watch).visibility = View.GONE
                    dialog.findViewById<ImageView>(R.id.iv_play_watch).visibility = View.VISIBLE
                    dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = true
                    isLoading = true

                }
                if (!isLoading) {
                    Log.e("-------", "-----mRewardedVideoAd---fail----")
                    dialog.findViewById<CardView>(R.id.card_watch_rvideo).isEnabled = false
                }

            }
        }, 6000)

        // Only the "sticker_premium" SKU restyles the dialog: button text, two colors parsed from
        // the record, the store price and an HTML description. Any failure for one SKU is logged
        // and leaves the layout's own texts in place.
        for (sku in SkuApi.mRetriveData(realm)) {
            try {
                if (sku.getSKU() != null && sku.getSKU() == "sticker_premium") {
                    dialog.findViewById<WpTextView>(R.id.txt_price).setText(sku.getPURCHASE_BTN_TXT())
                    val colorButton = Color.parseColor(sku.getBUTTON_BG_CLR())
                    val colorText = Color.parseColor(sku.getPRICE_BG_CLR())
                    dialog.findViewById<WpTextView>(R.id.txt_title_watch).background.setTint(colorButton)
                    dialog.findViewById<CardView>(R.id.card_premium).setCardBackgroundColor(colorText)
                    val skuDetails = inApp!!.getPurchaseListingDetails(sku.getSKU())
                    dialog.findViewById<WpTextView>(R.id.txt_price).setText(sku.getPURCHASE_BTN_TXT() + " " + skuDetails.priceText)
                    // From API 24, fromHtml takes a mode argument; older versions use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialog.findViewById<WpTextView>(R.id.txt_premium).setText(Html.fromHtml(sku.getDESC(), Html.FROM_HTML_MODE_COMPACT))
                    } else {
                        dialog.findViewById<WpTextView>(R.id.txt_premium).setText(Html.fromHtml(sku.getDESC()))
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Watching closes this dialog first; the download starts only from showRewarAdds once a
        // reward has been granted.
        dialog.findViewById<CardView>(R.id.card_watch_rvideo).setOnClickListener {
            dialog.dismiss()
            showRewarAdds()
        }
        dialog.findViewById<WpTextView>(R.id.txt_cancel_watch).setOnClickListener {
            dialog.dismiss()
        }
        // An owned "sticker_premium" is consumed before purchase is called so that it can be
        // bought again. The outcome arrives in onProductPurchased.
        dialog.findViewById<CardView>(R.id.card_premium).setOnClickListener {
            dialog.dismiss()
            try {
                for (sku in SkuApi.mRetriveData(realm)) {
                    if (sku.getSKU().equals("sticker_premium")) {

                        if (checkNotNull(inApp).isPurchased(sku.getSKU())) {
                            checkNotNull(inApp).consumePurchase(sku.getSKU())
                        }
                        checkNotNull(inApp).purchase(this, sku.getSKU())
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
        val display = (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        display.getSize(Point())
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
    }

    /**
     * Gives the billing processor the first chance at every result; super runs only when billing
     * did not handle it. Code 200 marks a return from one of the add-to-WhatsApp intents.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!checkNotNull(inApp).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == 200) {
            val bundle = Bundle()
            bundle.putString("add_to_whatsApp", tbSticker?.title)
            mFirebaseAnalytics.logEvent("DownloadScreenScreen", bundle)
            // A pack counts as added only with RESULT_OK and a non-null data intent. The buttons
            // then switch to "available", and the whitelist check confirms or reverts that through
            // updateAddUI.
            if (resultCode == Activity.RESULT_OK && data != null) {
                findViewById<RelativeLayout>(R.id.layout_add).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_available_wp).visibility = View.VISIBLE
                whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
                whiteListCheckAsyncTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent.getStringExtra("id"))
            }

            // After an add, ad tiers get one interstitial. IronSource is tried first, then
            // Facebook, Google and StartApp in that order, and each shown network resets the
            // counter and returns. Closing the Google one finishes the screen through its
            // listener.
            if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                    IronSource.setInterstitialListener(object : InterstitialListener {
                        override fun onInterstitialAdReady() {}
                        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdOpened() {}
                        override fun onInterstitialAdClosed() {}
                        override fun onInterstitialAdShowSucceeded() {}
                        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdClicked() {}
                    })
                } else {
                    if (interstitialFacebook != null && checkNotNull(interstitialFacebook).isAdLoaded) {
                        AppUtility.mCountAdsDownloadingLoadings = 0
                        interstitialFacebook?.show()
                        return
                    }
                    if (interstitialGoogle != null && checkNotNull(interstitialGoogle).isLoaded) {
                        AppUtility.mCountAdsDownloadingLoadings = 0
                        interstitialGoogle?.show()
                        return
                    }
                    if (startAppAd != null && checkNotNull(startAppAd).isReady()) {
                        AppUtility.mCountAdsDownloadingLoadings = 0
                        startAppAd!!.showAd(object : AdDisplayListener {
                            override fun adHidden(ad: com.startapp.sdk.adsbase.Ad) {

                            }

                            override fun adDisplayed(ad: com.startapp.sdk.adsbase.Ad) {

                            }

                            override fun adClicked(ad: com.startapp.sdk.adsbase.Ad) {

                            }

                            override fun adNotDisplayed(ad: com.startapp.sdk.adsbase.Ad) {

                            }
                        })
                        return
                    }
                    // No interstitial was ready. When none was requested at all, the counter is
                    // only bumped; otherwise the IronSource flags are cleared and the custom
                    // interstitial is shown if it is ready.
                    AppUtility.mCountAdsDownloadingLoadings = 0
                    if (!AppUtility.isIronSourceRequestFailed && startAppAd == null && interstitialGoogle == null && interstitialFacebook == null && !customLoaded) {
                        AppUtility.mCountAdsDownloadingLoadings++
                    } else {
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        try {
                            if (interstitialAdsDownloding.isReadyToShowAds()) {
                                interstitialAdsDownloding.show()
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    /**
     * Prepares the screen. The order matters: Realm and the layout come first, the ads and the
     * receiver before init, and the pack lookup last, because the ad fallbacks use realm and the
     * receiver must exist before any download starts.
     */
    @SuppressLint("CommitPrefEdits", "SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Immersive full-screen flags. The listener below puts them back whenever the system
        // clears the sticky bit, for example after showing the bars.
        val mUIVisibilty = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        window.decorView.systemUiVisibility = mUIVisibilty
        // Opened before any other step because the ad fallbacks, notify listener and pack lookup
        // below all take realm.
        realm = Realm.getDefaultInstance()
        val decorView = this.window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == 0) {
                decorView.systemUiVisibility = mUIVisibilty
            }
        }
        setContentView(R.layout.activity_downloding)
        onCreateCustom()
        // Creates the billing processor with null key and merchant id and starts its
        // initialization; its callbacks come back to this activity.
        inApp = BillingProcessor.newBillingProcessor(this, null, null, this).apply { initialize() }

        // The screen width is kept for ListAdapterStickers, which receives it further down.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels

        val sdf = SimpleDateFormat("MM/dd/yyyy")
        val time = Calendar.getInstance().time
        CurrentDate = sdf.format(time)
        mSpShortCut = getSharedPreferences("ShortCut", Context.MODE_PRIVATE)

        isRemember = checkNotNull(mSpShortCut).getBoolean("isRemember", false)
        // With no stored date, today's date is used, so SavedDate and CurrentDate are then the
        // same string.
        SavedDate = checkNotNull(mSpShortCut).getString("SavedDate", CurrentDate)
        Days = AppUtility.getDateAgo(SavedDate).toInt()

        this@DownloadingData.sharedPreferences = this@DownloadingData.getSharedPreferences("LIST", Context.MODE_PRIVATE)
        editorPhoto = this@DownloadingData.getSharedPreferences("LIST", Context.MODE_PRIVATE).edit()
        isFromScreen = intent.getStringExtra("isFromScreen")

        // Both ad loads return at once for tiers other than FREE and STICKER_FREE.
        mLoadingNativeAds()
        mLoadingsAdsInter()

        registerReceiver(receiver, IntentFilter("DownloadProgress"))
        init()
        val notifyId = intent.getStringExtra("id")
        // A pack that is not yet in the database gets a NotifyStickerJob, and the change listener
        // below watches the notify query for it.
        if (notifyId != null) {
            if (!StickerApi.checkAvailablePack(realm, notifyId)) {
                val manager = MyApp.myAppInstant.appContext.mainJobManager
                manager?.addJobInBackground(NotifyStickerJob(notifyId))
            }
        }
        val mRetriveDataNotify = StickerApi.mRetriveDataNotify(realm, notifyId)

        // Reopens the screen once the notified pack becomes available
        mRetriveDataNotify?.addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<TB_STICKER>> { realmResults, changeSet ->
            MyAppLog.ShowLog("0000000000000000000000000000000000000 ", "Data Notofy changes")
            // Once the pack exists, the activity finishes and starts again with the same intent so
            // onCreate runs with the record present. Utility.isPackNotify makes this happen only
            // on the first such change.
            try {
                if (StickerApi.checkAvailablePack(realm, notifyId) && !Utility.isPackNotify) {
                    Utility.isPackNotify = true
                    this@DownloadingData.finish()
                    startActivity(this@DownloadingData.intent)
                }
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
            }

        })

        // Looks for the pack among the packs already known in memory, stopping at the first
        // identifier that matches the "id" extra. A match means the pack is on the device, and it
        // drives the choice further down.
        var isAvailable = false
        for (i in AppUtility.mPrivodorStickerArray.indices) {
            if ((AppUtility.mPrivodorStickerArray[i] as Sticker_packs).identifier == this.intent.getStringExtra("id")) {
                offlineId = (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).identifier
                offlineName = (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).name
                arrayList = (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).stickers
                val author = findViewById<WpTextView>(R.id.author)
                author.text = (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).name
                findViewById<WpTextView>(R.id.author).visibility = View.VISIBLE
                val packName = findViewById<WpTextView>(R.id.pack_name)
                // The count shown is the list size minus one; for example a pack with 31 entries
                // reads "30 Stickers".
                packName.text = (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).publisher + "  \u2022 " + ((AppUtility.mPrivodorStickerArray[i] as Sticker_packs).stickers.size - 1) + " Stickers"
                findViewById<WpTextView>(R.id.pack_name).visibility = View.VISIBLE
                isAvailable = true
                break
            }
        }
        try {
            // Any failure in this block, such as a missing record that makes checkNotNull throw
            // IllegalStateException, is only logged. The loader then stays visible, the Download
            // button stays in its layout state, and mStickersArrayList and mDownloadList stay
            // uninitialized.
            tbSticker = StickerApi.mSinglePack(realm, intent.getStringExtra("id"))
            findViewById<WpTextView>(R.id.txt_title_ac).text = checkNotNull(tbSticker).title
            findViewById<WpTextView>(R.id.author).text = checkNotNull(tbSticker).title
            // Gson needs the TypeToken subclass to keep the generic ArrayList<MGSTICKERS> type at
            // runtime.
            mStickersArrayList = Gson().fromJson(tbSticker?.getSTIKKER_IMAGES(), object : TypeToken<ArrayList<MGSTICKERS>>() {}.type)
            findViewById<WpTextView?>(R.id.txt_title_athor)?.text = checkNotNull(tbSticker).author + "    \u2022" + (mStickersArrayList.size - 1) + " Stickers"
            findViewById<WpTextView>(R.id.pack_name).text = checkNotNull(tbSticker).author + "  \u2022 " + (mStickersArrayList.size - 1) + " Stickers"
            findViewById<WpTextView>(R.id.pack_name).visibility = View.VISIBLE
            findViewById<WpTextView>(R.id.author).visibility = View.VISIBLE
            findViewById<WpTextView>(R.id.pack_free).visibility = View.VISIBLE
            val isFree = tbSticker?.getIS_FREE()
            // Same rule as the Download click: only IS_FREE equal to 1 is labelled Premium and
            // shows the premium badge.
            if (isFree == null || isFree != 1) {
                findViewById<WpTextView>(R.id.pack_free).text = "Free"
                findViewById<WpTextView>(R.id.pack_free).setTextColor(resources.getColor(R.color.color_free))
            } else {
                findViewById<WpTextView>(R.id.pack_free).text = "Premium"
                findViewById<WpTextView>(R.id.pack_free).setTextColor(resources.getColor(R.color.color_premium1))
                findViewById<ImageView>(R.id.iv_premium).visibility = View.VISIBLE
            }
            // A pack known in memory skips the Download button, and the whitelist check decides
            // between Add and "available". Otherwise the Download button and main layout are
            // shown.
            if (isAvailable) {
                findViewById<TashieLoader>(R.id.progress_download).visibility = View.GONE
                whiteListCheckAsyncTask = WhiteListCheckAsyncTask().apply {
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent.getStringExtra("id"))
                }
            } else {
                findViewById<TashieLoader>(R.id.progress_download).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_download).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_main).visibility = View.VISIBLE
            }
            // The tray thumbnail is loaded from MAIN_PATH plus "STIKKER/" plus the record's
            // THUMBNAIL value.
            ImagesLoading.mLoadingImg(MAIN_PATH + "STIKKER/" + checkNotNull(tbSticker).getTHUMBNAIL(), findViewById<ImageView>(R.id.tray_image))
            val onItemClick = object : OnItemClick {
                override fun onItemClick(path: String?) {
                    startActivity(Intent(this@DownloadingData, StickerPreviewActivity::class.java).putExtra("StickerPath", path))
                }
            }
            // Tapping a grid item opens StickerPreviewActivity with that sticker's path.
            findViewById<BottomFadingRecyclerView>(R.id.sticker_list).adapter = ListAdapterStickers(mStickersArrayList, width, onItemClick)
            mDownloadList = ArrayList()
            for (mgstickers in mStickersArrayList) {
                mDownloadList.add(mgstickers.imageUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sets the analytics screen name and turns collection on, with a minimum session of 20000
        // ms and a session timeout of 500 ms.
        mFirebaseAnalytics.setCurrentScreen(this, "DownloadingData", "Downloading Details")
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        mFirebaseAnalytics.setMinimumSessionDuration(20000L)
        mFirebaseAnalytics.setSessionTimeoutDuration(500L)

        // The "available" button just opens WhatsApp through intentWhatsapp.
        findViewById<RelativeLayout>(R.id.layout_available_wp).setOnClickListener {
            intentWhatsapp()
        }
    }

    /**
     * Prepares the interstitial for the "Full_Add_To_WA" slot on the FREE and STICKER_FREE tiers.
     * The chosen network sets the matching holder field, or customLoaded for CUSTOM, and Loadint
     * always prepares the custom interstitial as well. A JSONException from the configuration
     * skips everything, including Loadint.
     */
    private fun mLoadingsAdsInter() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            val sharedPreferences = getSharedPreferences("DownloadingData", Context.MODE_PRIVATE)
            try {
                val adtype = ADSIDS.mGetAdsId("Full_Add_To_WA", sharedPreferences, "MODE")
                if (adtype != null) {
                    when (adtype[0]) {
                        "Ironsrc_MED" -> AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                        "Facebook" -> FbRequestFullScr(adtype[1])
                        "StartApp" -> {
                            StartAppSDK.init(this, adtype[1], false)
                            StartAppAd.disableAutoInterstitial()
                            StartAppAd.disableSplash()
                            AdsStartApp()
                        }
                        "CUSTOM" -> customLoaded = true
                        "Google" -> AdsGoogleFullScr(adtype[1])
                    }
                }
                Loadint()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the on-screen banner slot for the "Native_Details" slot on the FREE and STICKER_FREE
     * tiers. Facebook uses container_ads_fb; the other networks use native_ad_container. Every
     * failure callback hides the Facebook container and falls back to the custom banner. A null
     * configuration leaves both containers as the layout defines them.
     */
    private fun mLoadingNativeAds() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            val sharedPreferences = getSharedPreferences("DownloadingData", Context.MODE_PRIVATE)
            val adsType = ADSIDS.mGetAdsId("Native_Details", sharedPreferences, "MODE_NATIVE")
            if (adsType != null)
                when (adsType[0]) {
                    "Facebook" -> {
                        val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                        container_ads_fb.visibility = View.VISIBLE
                        val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                        native_ad_container.visibility = View.GONE
                        // The Facebook banner is loaded by AppUtility.FacebookBannerAds, which
                        // receives both containers and the failure callback.
                        AppUtility().FacebookBannerAds(this, adsType[1],
                                findViewById(R.id.container_ads_fb),
                                findViewById(R.id.native_ad_container), object : OnFailedBanner {
                            override fun onFailed() {
                                val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                                container_ads_fb.visibility = View.GONE
                                val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                                native_ad_container.visibility = View.VISIBLE
                                ShowCustomBanner(findViewById<LinearLayout>(R.id.native_ad_container) as LinearLayout, realm)
                            }
                        })

                    }
                    "StartApp" -> {
                        val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                        container_ads_fb.visibility = View.GONE
                        val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                        native_ad_container.visibility = View.VISIBLE

                        StartAppSDK.init(this, adsType[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        // StartApp is initialized with the configured id, its automatic
                        // interstitial and splash are turned off, and AppUtility loads its native
                        // banner into native_ad_container.
                        AppUtility().LoadNativeBannerStartApp(this, findViewById(R.id.native_ad_container), object : OnFailedBanner {
                            override fun onFailed() {
                                val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                                container_ads_fb.visibility = View.GONE
                                val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                                native_ad_container.visibility = View.VISIBLE
                                ShowCustomBanner(findViewById<LinearLayout>(R.id.native_ad_container) as LinearLayout, realm)
                            }
                        })

                    }
                    "CUSTOM" -> {
                        val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                        container_ads_fb.visibility = View.GONE
                        val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                        native_ad_container.visibility = View.VISIBLE
                        val actvBanner = findViewById<LinearLayout>(R.id.native_ad_container)
                        ShowCustomBanner(actvBanner as LinearLayout, realm)

                    }
                    "Google" -> {
                        val container_ads_fb = findViewById<LinearLayout>(R.id.container_ads_fb)
                        container_ads_fb.visibility = View.GONE
                        val native_ad_container = findViewById<LinearLayout>(R.id.native_ad_container)
                        native_ad_container.visibility = View.VISIBLE
                        loadNativeAd(adsType[1])
                    }
                }

        }
    }

    /**
     * Does not call super. A screen opened from the splash returns to StoreActivity in a cleared
     * task; any other screen simply finishes, with no interstitial, unlike the toolbar's home
     * button.
     */
    override fun onBackPressed() {
        Log.e("---------", "-------onBackPressed()-------")
        if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
            startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else {
            finish()
        }
    }

    /**
     * Inflates the toolbar menu; R.id.action_info is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Releases everything this screen started: both receivers, the Facebook interstitial, the
     * custom interstitial when it reports ready, a running Downloding task, and finally Realm.
     */
    public override fun onDestroy() {
        super.onDestroy()
        Log.e("------------", "-----DownloadingData----onDestroy-----")
        unregisterReceiver(receiver)
        // The network receiver lives on the application context, so leaving it registered would
        // keep it active after this activity is gone.
        networkReceiver?.let { MyApp.myAppInstant.unregisterReceiver(it) }
        networkReceiver = null
        if (interstitialFB != null) {
            interstitialFB!!.destroy()
        }

        if (interstitialAdsDownloding.isReadyToShow) {
            interstitialAdsDownloding.onDestory()
        }

        if (downloding != null && !checkNotNull(downloding).isCancelled && downloding?.status != AsyncTask.Status.FINISHED) {
            downloding!!.cancel(true)
        }

        // Guarded because realm is lateinit and may not have been assigned.
        if (::realm.isInitialized) {
            realm.close()
        }
    }

    /**
     * The home button leaves the screen, possibly after one interstitial; "action_info" shares a
     * store text for this package. Every item returns true, marking it as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                // Tiers other than FREE and STICKER_FREE leave at once and only bump the shared
                // counter.
                if (AppUtility.privodorPro != PrivodorPro.PRIVODOR_FREE && AppUtility.privodorPro != PrivodorPro.PRIVODOR_STICKER_FREE) {
                    AppUtility.mCountAdsDownloadingLoadings++
                    try {
                        if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
                            startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        } else {
                            finish()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                } else if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                    IronSource.setInterstitialListener(object : InterstitialListener {
                        override fun onInterstitialAdReady() {}
                        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdOpened() {}

                        override fun onInterstitialAdClosed() {
                            if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
                                startActivity(Intent(this@DownloadingData, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            } else {
                                finish()
                            }
                        }

                        override fun onInterstitialAdShowSucceeded() {}
                        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdClicked() {}
                    })
                } else {
                    AppUtility.mCountAdsDownloadingLoadings = 0
                    // Nothing was requested, so the screen is left at once. Otherwise the custom
                    // interstitial is shown, and its close callback in Loadint calls finishFun;
                    // when it is not ready, finishFun runs directly.
                    if (!AppUtility.isIronSourceRequestFailed && startAppAd == null && interstitialGoogle == null && interstitialFacebook == null && !customLoaded) {
                        AppUtility.mCountAdsDownloadingLoadings++
                        try {
                            if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
                                startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            } else {
                                finish()
                            }
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        try {
                            if (interstitialAdsDownloding.isReadyToShowAds()) {
                                interstitialAdsDownloding.show()
                            } else {
                                finishFun()
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            // A NullPointerException from the custom interstitial still leaves the
                            // screen by the same rule as finishFun.
                            try {
                                if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
                                    startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                } else {
                                    finish()
                                }
                            } catch (ignored: IllegalStateException) {
                            }
                        }
                    }
                }
            }
            R.id.action_info -> {
                // Shares a plain-text store link for this app's package through ACTION_SEND.
                val appPackageName = packageName
                val sAux = "http://play.google.com/store/apps/details?id=$appPackageName"
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux)
                sendIntent.type = "text/plain"
                startActivity(sendIntent)
            }
        }

        return true
    }

    /**
     * When the user already has STICKER_FREE or AD_FREE, any new purchase is recorded as
     * "sticker_pro_combo". For example, an AD_FREE user buying "sticker_premium" ends up on PRO.
     * Otherwise the bought id is stored as it is.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Log.e("-------", "--download data-this----onProductPurchased()---" + productId + "-")
        Log.e("-------", "-----AAAAAAAAAA-----" + AppUtility.privodorPro)
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_AD_FREE) {
            Log.e("--------", "---*----privodor pro--------")
            purchaseStore("sticker_pro_combo", "purchase")
        } else {
            Log.e("--------", "----*---productId--------")
            purchaseStore(productId, "purchase")
        }
    }

    /**
     * The first SKU with a transaction restores its own product; every later one restores
     * "sticker_pro_combo". For example, owning "sticker_premium" and "sticker_pro" first sets
     * STICKER_FREE and then PRO. The loop runs on the UI thread, where realm was opened, because a
     * Realm instance can only be used on the thread that opened it.
     */
    override fun onPurchaseHistoryRestored() {
        Log.e("-------", "---this----onPurchaseHistoryRestored()----")
        var purchaseProduct: String? = null

        runOnUiThread {
            for (sku in SkuApi.mRetriveData(realm)) {
                val details = inApp?.getPurchaseTransactionDetails(sku.getSKU())
                val id = details?.purchaseInfo?.purchaseData?.productId
                if (id != null) {
                    Log.e("-------", "-----onPurchaseHistoryRestored--nnnnnn----" + id)
                    if (purchaseProduct == null) {
                        purchaseProduct = id
                        purchaseStore(id, "restore")
                        Log.e("--------", "-----purchaseProduct-------$purchaseProduct")
                    } else {
                        purchaseStore("sticker_pro_combo", "restore")
                        Log.e("--------", "-----purchaseProduct--not null-----$purchaseProduct")
                        Log.e("--------", "-----id-------$id")
                    }
                }
            }
        }
    }

    /**
     * Billing errors and initialization need no handling on this screen.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {}
    override fun onBillingInitialized() {}

    /**
     * Maps a product id to a tier and a settings row with ID 11: "sticker_premium" gives
     * STICKER_FREE with "4", "sticker_pro" and "sticker_pro_combo" give PRO with "2", and any
     * other id gives FREE with "1". Only isFrom "purchase" starts downloadingWithAds, and the
     * "sticker_pro" branch never starts it.
     */
    fun purchaseStore(productId: String, isFrom: String) {
        when {
            productId == "sticker_premium" -> {
                Log.e("--------", "-----purchaseStore---sticker_premium--")
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_STICKER_FREE
                SettingsApi.addRequestData(realm, addDataIntoTbale(11, "4"))
                if (isFrom != "restore") {
                    if (isFrom == "purchase") {
                        downloadingWithAds()
                    }
                }
            }
            productId == "sticker_pro" -> {
                Log.e("--------", "-----purchaseStore---sticker_pro_combo--")
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_PRO
                SettingsApi.addRequestData(realm, addDataIntoTbale(11, "2"))
            }
            productId == "sticker_pro_combo" -> {
                Log.e("--------", "-----purchaseStore---sticker_pro_combo--")
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_PRO
                SettingsApi.addRequestData(realm, addDataIntoTbale(11, "2"))
                if (isFrom != "restore") {
                    if (isFrom == "purchase") {
                        downloadingWithAds()
                    }
                }
            }
            else -> {
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
                SettingsApi.addRequestData(realm, addDataIntoTbale(11, "1"))
                if (isFrom != "restore") {
                    if (isFrom == "purchase") {
                        downloadingWithAds()
                    }
                }
            }
        }
    }

    /**
     * Builds an unsaved TB_SETTINGS row with the given ID and DATA; purchaseStore hands it to
     * SettingsApi.addRequestData.
     */
    private fun addDataIntoTbale(id: Int, data: String): TB_SETTINGS {
        val tb_settings = TB_SETTINGS()
        tb_settings.setID(id)
        tb_settings.setDATA(data)
        return tb_settings
    }

    /**
     * Runs WhitelistCheck for the pack identifier given as the first argument away from the main
     * thread and applies the answer through updateAddUI.
     */
    @SuppressLint("StaticFieldLeak")
    inner class WhiteListCheckAsyncTask : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg strings: String): Boolean? {
            // Background priority adjusted by THREAD_PRIORITY_MORE_FAVORABLE, which puts it
            // slightly above plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE)
            return WhitelistCheck.isWhitelisted(this@DownloadingData, strings[0])
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            updateAddUI(isWhitelisted!!)
        }
    }

    /**
     * The Download button is always hidden. A whitelisted pack shows the "available" button;
     * otherwise the Add button is shown.
     */
    private fun updateAddUI(isWhitelisted: Boolean) {
        findViewById<RelativeLayout>(R.id.layout_download).visibility = View.GONE
        if (isWhitelisted) {
            findViewById<RelativeLayout>(R.id.layout_add).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_available_wp).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.layout_add).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layout_available_wp).visibility = View.GONE
        }

    }

    /**
     * Downloads the images listed in downlodModels into the pack folder, reports percentages, and
     * on completion writes contents.json and prepares the add intent. Arguments are passed as
     * identifier, name and publisher, in that order.
     */
    @SuppressLint("StaticFieldLeak")
    inner class Downloding(var downlodModels: ArrayList<MGSTICKERS>) : AsyncTask<String, Int, String>() {
        var Name = ""
        var Publisher = ""
        var stickersArrayList = ArrayList<Stickers>()

        override fun doInBackground(vararg strings: String): String {
            Log.e("ddddd", "---DownlodingDownlodingDownloding------" + downlodModels.lastIndex)
            Name = strings[1]
            Publisher = strings[2]
            // A failed image does not stop the loop; it just publishes no progress for that step.
            for (i in 0 until downlodModels.size) {
                try {
                    if (download(MAIN_PATH + "STIKKER/" + downlodModels[i].imageUrl, downlodModels[i].imageUrl, strings[0])) {
                        // The percentage is truncated to an Int. With 30 images, the first image
                        // gives 3, the second 6 and the tenth 33.
                        publishProgress(((i + 1) * 100.0 / downlodModels.size).toInt())
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
            return strings[0]
        }

        // Rebuilds contents.json with the downloaded pack and prepares the WhatsApp add intent
        override fun onPostExecute(s: String?) {
            // Writes nothing unless the network is up at completion, the identifier is non-empty
            // and the pack folder exists; in those cases closeDialog stays as it was.
            super.onPostExecute(s)
            Log.e("---------", "------onPostExecute-------$s")
            if (AppUtility.isNetworkConnected(this@DownloadingData)) {
                Log.e("---------", "------isNetworkConnected-------")
                if (s != null && s != "") {

                    val path = filesDir.toString() + File.separator + "privodor_stickers" + File.separator + s
                    if (File(path).exists()) {
                        val listFile = File(path).listFiles()

                        val final_json__contents = StringBuilder()
                        val mStickerPacks = Sticker_packs()
                        // Opens the JSON object with the store link fields; the sticker_packs
                        // array and the closing brace are appended after the pack is built.
                        final_json__contents.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":")

                        for (i in listFile!!.indices) {
                            val FilePath = listFile[i].absolutePath
                            // The extension is everything from the last dot of the full path. A
                            // .png file, in any letter case, becomes the tray image and every
                            // other file becomes a sticker.
                            val FileType = FilePath.substring(FilePath.lastIndexOf("."))
                            // the .png file is the tray image, the others are stickers
                            if (FileType.endsWith(".png", ignoreCase = true)) {
                                // Only the file name after the last "/" is stored, not the full
                                // path.
                                mStickerPacks.tray_image_file = listFile[i].absolutePath.substring(listFile[i].absolutePath.lastIndexOf("/") + 1)
                            } else {
                                // Every sticker gets the same two fixed emoji.
                                val emoji = ArrayList<String>()
                                emoji.add("\u2615")
                                emoji.add("\uD83D\uDE42")

                                if (listFile[i].absolutePath != null) {
                                    val mStickerArray = Stickers()
                                    val sticker_name: String = listFile[i].absolutePath.substring(listFile[i].absolutePath.lastIndexOf("/") + 1)
                                    mStickerArray.image_file = sticker_name
                                    mStickerArray.emojis = emoji
                                    stickersArrayList.add(mStickerArray)
                                }

                            }
                        }
                        // Website and email fields are left empty, image_data_version is "1" and
                        // caching is allowed.
                        mStickerPacks.publisher_email = ""
                        mStickerPacks.name = Name
                        mStickerPacks.license_agreement_website = ""
                        mStickerPacks.privacy_policy_website = ""
                        mStickerPacks.publisher_website = ""
                        mStickerPacks.identifier = s
                        mStickerPacks.publisher = Publisher
                        mStickerPacks.stickers = stickersArrayList
                        mStickerPacks.image_data_version = "1"
                        mStickerPacks.avoid_cache = false

                        // The new pack is added to the shared in-memory list and then the whole
                        // list is serialized. contents.json therefore describes every pack in that
                        // list, and a second run for the same identifier appends another entry.
                        AppUtility.mPrivodorStickerArray.add(mStickerPacks)
                        final_json__contents.append(Gson().toJson(AppUtility.mPrivodorStickerArray))
                                .append("}")
                        FileUtils.writeStringToFile(File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"), final_json__contents.toString(), Charset.forName("UTF-8"))
                        // Notifies StickerContentProvider through an insert with no values.
                        contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)

                        strActivtyDownl = Intent()
                        strActivtyDownl.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                        strActivtyDownl.putExtra("sticker_pack_id", s)
                        strActivtyDownl.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                        strActivtyDownl.putExtra("sticker_pack_name", Name)

                        // Revealing the close button lets the user launch the add intent that was
                        // just prepared.
                        closeDialog.visibility = View.VISIBLE

                    }
                }
            }
        }

        /**
         * Values of 3 or less are not displayed, so the first step of a 30-image pack, which gives
         * 3, leaves the text unchanged.
         */
        @SuppressLint("SetTextI18n")
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            try {
                if (checkNotNull(values[0]) > 3.0f) {
                    txtPerCount.text = values[0].toString() + "%"
                    progressRounds.progress = checkNotNull(values[0]).toFloat()
                }

            } catch (ignored: IllegalStateException) {
            }

        }
    }

    /**
     * Stores one image as privodor_stickers/identifier/imageName under filesDir and returns true
     * when the file ends up present. Returns false for a path that leaves its folder, a non-200
     * response or any exception.
     */
    fun download(downloadUrl: String, imageName: String, identifier: String): Boolean {
        try {
            val url = URL(downloadUrl)

            val file = File(filesDir.toString(), "privodor_stickers")
            // Only the last folder level is created, so filesDir itself has to exist already.
            if (!file.exists()) file.mkdir()

            val dir = File(file, identifier)
            // Identifiers or image names that contain ".." or are absolute paths resolve outside
            // the target folder and are refused before anything is written.
            if (!isInsideFolder(dir, file)) {
                return false
            }
            if (!dir.exists()) {
                dir.mkdir()
            }

            val sticker = File(dir, imageName)
            if (!isInsideFolder(sticker, dir)) {
                return false
            }
            // An image already on disk counts as success without any network access, so a repeated
            // download skips finished files.
            if (sticker.exists()) {
                return true
            }
            // download the file
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()

            // Any status other than 200 yields no stream, and the function returns false without
            // creating the file.
            val input: InputStream? = if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else null
            // no file is created for a failed response, so a later call retries it
            if (input == null) {
                connection.disconnect()
                return false
            }

            val output = FileOutputStream(sticker)
            try {
                // Copies in chunks of up to 64000 bytes until read returns 0 or less, which marks
                // the end of the stream.
                val data = ByteArray(64000)
                while (true) {
                    val count = input.read(data)
                    if (count > 0) {
                        output.write(data, 0, count)
                    }
                    if (count <= 0) {
                        output.close()
                        return true
                    }
                }
            } catch (e: Exception) {
                // A half-written file is deleted before rethrowing, so the existence check above
                // never takes a partial image as complete; the outer catch turns the error into
                // false.
                sticker.delete()
                throw e
            } finally {
                output.close()
                input.close()
                connection.disconnect()
            }

        } catch (x: IOException) {
            x.printStackTrace()
            return false
        } catch (y: Exception) {
            y.printStackTrace()
            return false
        }
    }

    /**
     * Compares canonical paths, with a separator appended to the folder. For example, a child
     * resolving to "…/privodor_stickers2/x" does not match the folder "…/privodor_stickers",
     * because the base ends in "privodor_stickers/".
     */
    private fun isInsideFolder(child: File, folder: File): Boolean {
        val base = folder.canonicalPath + File.separator
        return child.canonicalPath.startsWith(base)
    }

    /**
     * Loads a Google interstitial. Its close handler leaves the screen by the same rule as
     * finishFun, so showing it after an add also ends this screen.
     */
    private fun AdsGoogleFullScr(adUnitId: String) {
        interstitialGoogle = com.google.android.gms.ads.InterstitialAd(this)
        interstitialGoogle?.adUnitId = adUnitId
        val adRequest = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()

        interstitialGoogle?.loadAd(adRequest)

        interstitialGoogle?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
                    startActivity(Intent(this@DownloadingData, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Creates and starts loading the StartApp interstitial. onActivityResult shows it once isReady
     * reports true.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(this)
        startAppAd!!.loadAd()
    }

    /**
     * Loads a Facebook interstitial with this device registered as a test device. Its listener
     * does nothing, so closing it keeps the user on this screen.
     */
    private fun FbRequestFullScr(unitId: String) {
        interstitialFacebook = InterstitialAd(this, unitId)

        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        interstitialFacebook?.loadAd()
        interstitialFacebook?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}

            override fun onInterstitialDismissed(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {}

            override fun onAdLoaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        })
    }

    /**
     * Loads a second Facebook interstitial into interstitialFB with an empty listener; onDestroy
     * destroys it when set.
     */
    internal fun FbRequestFull(placementId: String?) {
        interstitialFB = InterstitialAd(this, placementId)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        interstitialFB!!.loadAd()
        interstitialFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}

            override fun onInterstitialDismissed(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {}

            override fun onAdLoaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        })
    }

    /**
     * Configures the custom interstitial when a TB_ADVERTISEMENT record exists. The close listener
     * is attached either way and leaves the screen through finishFun.
     */
    private fun Loadint() {
        val advertisement: TB_ADVERTISEMENT? = AdsRequest.mLoadingData(this, realm)
        if (advertisement != null) {
            interstitialAdsDownloding.mBuilder(this@DownloadingData, advertisement, DownloadingData::class.java.name)
        }

        interstitialAdsDownloding.setOnInterstitialAdsListener(object : InterstitialAdsListener {
            override fun onInterstitialAdsLoaded() {}

            override fun onInterstitialAdsFailedAds() {}

            override fun onInterstitialAdsClose() {
                Log.e("0000000000000000000 ", "------------------------------------------------onInterstitialAdsClose")
                finishFun()
            }
        })
    }

    /**
     * Leaves the screen: back to StoreActivity in a cleared task when opened from the splash,
     * otherwise finish.
     */
    fun finishFun() {
        if (isFromScreen != null && isFromScreen!!.startsWith("SplashScreen")) {
            startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else {
            finish()
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launch entry; any failure to
     * start WhatsApp is only logged.
     */
    fun intentWhatsapp() {
        try {
            val launchIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
            startActivity(launchIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows a rewarded video, trying the Google instance first and IronSource second. In both
     * cases the download starts when the video closes only if a reward callback set isRewards.
     * With neither available, a toast suggests buying premium.
     */
    fun showRewarAdds() {
        if (AppUtility.mRewardedVideoAd != null && checkNotNull(AppUtility.mRewardedVideoAd).isLoaded) {
            AppUtility.mRewardedVideoAd!!.show()
            AppUtility.mRewardedVideoAd!!.setRewardedVideoAdListener(object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {}

                override fun onRewardedVideoAdOpened() {}

                override fun onRewardedVideoStarted() {}

                override fun onRewardedVideoAdClosed() {
                    if (isRewards) {
                        downloadingWithAds()
                    }
                }

                override fun onRewarded(rewardItem: RewardItem) {
                    isRewards = true
                }

                override fun onRewardedVideoAdLeftApplication() {}

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {}

                override fun onRewardedVideoCompleted() {}
            })
            return
        }
        if (AppUtility.IsIronSourceMedVideo && IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
            IronSource.setRewardedVideoListener(object : RewardedVideoListener {
                override fun onRewardedVideoAdOpened() {}

                override fun onRewardedVideoAdClosed() {
                    if (isRewards) {
                        downloadingWithAds()
                    }
                }

                override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                    AppUtility.availableRewardedVideo = available
                }

                override fun onRewardedVideoAdStarted() {}

                override fun onRewardedVideoAdEnded() {}

                override fun onRewardedVideoAdRewarded(placement: Placement?) {
                    isRewards = true
                }

                override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError) {}

                override fun onRewardedVideoAdClicked(placement: Placement?) {}
            })
        } else {
            Log.e("-----", "--------------elseeeeeeeeeeeeeee")
            Toast.makeText(this, "Video not available try after some time.\n Please purchase premium version.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads a Facebook native ad into the dialog. On success, inflateAdDialog fills
     * nativeAdLayout; on error, that layout becomes invisible and the custom ad goes into
     * layoutAds.
     */
    private fun FacebookNativeAd(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout, layoutAds: LinearLayout) {
        AdSettings.addTestDevice(nativeAdLayout.context.resources.getString(R.string.test_device_fb))
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
            }

            override fun onAdLoaded(ad: Ad) {
                inflateAdDialog(nativeAd, nativeAdLayout)
                MyAppLog.ShowLog("---------------->> ", "------------------- onAdLoaded")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Native ad failed to load, fall back to the custom ad
                nativeAdLayout.visibility = View.INVISIBLE
                DialogValidation(layoutAds)
                MyAppLog.ShowLog("---------------->> ", "------------------- " + adError.errorMessage)
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
            }
        })
        nativeAd.loadAd()
    }

    private fun mStartAppNative(startAppNativeAd: StartAppNativeAd, adContainer: LinearLayout) {
        // One-element holder for the single StartApp ad that is requested.
        val nativeAds = arrayOfNulls<NativeAdDetails>(1)
        startAppNativeAd.loadAd(NativeAdPreferences()
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(4)
                .setSecondaryImageSize(1), object : AdEventListener {
            override fun onReceiveAd(p0: com.startapp.sdk.adsbase.Ad?) {
                adContainer.visibility = View.VISIBLE
                val listNativeData = startAppNativeAd.nativeAds
                // When no ad comes back, the method returns without adding a view.
                if (listNativeData.size > 0) {
                    nativeAds[0] = listNativeData[0]
                }
                if (nativeAds[0] == null) {
                    return
                }

                val inflater = adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = inflater.inflate(R.layout.ads_native_start_app_download, adContainer, false)

                val icon = v.findViewById<ImageView>(R.id.ad_app_icon)
                val adImage = v.findViewById<ImageView>(R.id.ad_image)
                val headline = v.findViewById<TextView>(R.id.ad_headline)
                val body = v.findViewById<TextView>(R.id.ad_body)
                val btnAction = v.findViewById<Button>(R.id.ad_call_to_action)

                headline.text = nativeAds[0]!!.title
                body.text = nativeAds[0]!!.description
                icon.setImageBitmap(nativeAds[0]!!.secondaryImageBitmap)
                adImage.setImageBitmap(nativeAds[0]!!.imageBitmap)
                // The button text is fixed to "INSTALL" rather than taken from the ad.
                btnAction.text = "INSTALL"

                val clickableViews = ArrayList<View>()
                clickableViews.add(btnAction)
                clickableViews.add(icon)
                clickableViews.add(adImage)
                // Only the button, icon and main image are registered as clickable; the title and
                // body are not.
                nativeAds[0]!!.registerViewForInteraction(v, clickableViews)

                adContainer.addView(v)
            }

            override fun onFailedToReceiveAd(p0: com.startapp.sdk.adsbase.Ad?) {
                DialogValidation(adContainer)
            }
        })
    }

    /**
     * Inflates the Facebook native layout into nativeAdLayout and registers it. unregisterView
     * comes first so a NativeAd that was shown before is detached from its old views.
     */
    fun inflateAdDialog(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) {

        nativeAd.unregisterView()

        val inflater = LayoutInflater.from(this)
        // Add the Ad view into the ad container.
        val adView = inflater.inflate(R.layout.ads_native_facebook, nativeAdLayout, false) as LinearLayout
        // The new view is added to the layout without clearing it, so every call adds another ad
        // view.
        nativeAdLayout.addView(adView)
        try {
            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            // The AdOptionsView replaces whatever the ad_choices_container held; a missing
            // container only logs.
            val adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button are clickable; the media and icon views are
        // passed separately so the SDK fills them.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews)
    }

    /**
     * Loads a Google native ad for the download dialog, with video starting muted. A loaded ad
     * replaces the container's views; a failure leaves the container as it is.
     */
    private fun GoogleNative(adUnitId: String, layoutAds: LinearLayout) {

        layoutAds.visibility = View.VISIBLE
        val builder = AdLoader.Builder(layoutAds.context, adUnitId)

        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val inflater = layoutAds.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val adView = inflater
                    .inflate(R.layout.ads_native_google_downloadin, null) as UnifiedNativeAdView
            populateUnifiedNativeAdViewLarg(unifiedNativeAd, adView)
            layoutAds.removeAllViews()
            layoutAds.addView(adView)
            adView.bringToFront()
            layoutAds.invalidate()
        }

        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().addTestDevice(layoutAds.context.resources.getString(R.string.test_device)).build())
    }

    /**
     * Fills the large Google native layout. Video ads use the media view; others show their first
     * image over a blurred copy of R.drawable.bg_blur. An ad with no images, or any error while
     * preparing them, hides the whole ad view.
     */
    fun populateUnifiedNativeAdViewLarg(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val vc = nativeAd.videoController

        // Callbacks are attached before the ad view is filled; the end callback only defers to the
        // default.
        vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                super.onVideoEnd()
            }
        }

        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        val mediaView = adView.findViewById<View>(R.id.ad_media) as com.google.android.gms.ads.formats.MediaView
        val mainImageView = adView.findViewById<ImageView>(R.id.ad_image)

        // Video ads use the media view, others the main image over a blurred background
        if (vc.hasVideoContent()) {
            adView.mediaView = mediaView
            mainImageView.visibility = View.GONE
        } else {
            adView.imageView = mainImageView
            mediaView.visibility = View.GONE
            try {
                mainImageView.setImageDrawable(nativeAd.images[0].drawable)
                val image_bg = (resources.getDrawable(R.drawable.bg_blur) as BitmapDrawable).bitmap
                val imgbg = BlurBuilder.blur(this, image_bg)
                adView.findViewById<ImageView>(R.id.ad_image_bg).setImageBitmap(imgbg)
            } catch (e: IndexOutOfBoundsException) {
                adView.visibility = View.GONE
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                adView.visibility = View.GONE
            }
        }

        (adView.headlineView as TextView).setText(nativeAd.headline)
        (adView.bodyView as TextView).setText(nativeAd.body)
        (adView.callToActionView as Button).setText(nativeAd.callToAction)

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // Unlike the screen banner, a missing rating here is GONE and frees its space.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating
                    .toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Receives "DownloadProgress" broadcasts, swaps the dialog's spinner for the percentage ring
     * and shows the value. At exactly 100 it prepares the add intent from tbSticker and reveals
     * the close button. Before the dialog exists, the lateinit views throw and the catch only
     * logs.
     */
    inner class BroadcastDownload : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent) {
            if (intent.action!!.startsWith("DownloadProgress")) {
                // A missing "value" extra counts as 0.
                val value = intent.getIntExtra("value", 0)
                try {
                    pb_download.visibility = View.GONE
                    progressRounds.visibility = View.VISIBLE
                    txtPerCount.visibility = View.VISIBLE
                    txtPerCount.text = "$value %"
                    progressRounds.progress = value.toFloat()
                    if (value == 100) {

                        Log.e("---------", "------sssssssssssssss-------")
                        strActivtyDownl = Intent()
                        strActivtyDownl.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                        strActivtyDownl.putExtra("sticker_pack_id", tbSticker!!.id)
                        strActivtyDownl.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                        strActivtyDownl.putExtra("sticker_pack_name", tbSticker!!.title)
                        closeDialog.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
