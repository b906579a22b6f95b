/*
 * Runs the main store screen: a navigation drawer, a custom action bar and a six-tab ViewPager of
 * sticker, create, category, saved, game and status fragments. onCreate sets up the screen, stores
 * any pending notification in Realm and resumes unfinished sticker downloads. Two seconds later it
 * restores purchases, loads ads for the free tiers and checks for a Play update at most once per
 * calendar day. Leaving the screen goes through onKeyDown, which steps back through the tabs and
 * then, for free tiers, shows an exit interstitial whose close callback calls onFinished.
 * onFinished shows a thank-you layout and finishes two seconds later. The Realm instance and the
 * "StoreData" preferences are opened in onCreate and shared by every later method, and the Realm
 * instance is closed in onDestroy.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.TaskExecutors
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.NativeAdsGift
import com.privodor.ads.common.MyAppLog
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.brilavia.MyApp
import com.brilavia.adapter.ViewPagerAdapter
import com.brilavia.animation.CircularClipPathProvider
import com.brilavia.animation.EasyRevealLinearLayout
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.insertNotification
import com.brilavia.db.api.ProgressApi
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.table.TB_PROGRESS
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.fragment.GameFragmnet
import com.brilavia.fragment.LivePackFragment
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.fragment.SavedPackFragment
import com.brilavia.gif.CategoriesFragment
import com.brilavia.job.DownloadJob
import com.brilavia.method.FragmentRefreshListener
import com.brilavia.method.OnFailedBanner
import com.brilavia.method.OnPrivodorAdsFinished
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.LoaderHelper
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.whatsappstatus.WhatsAppStatusFragment

import io.realm.Realm

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

import org.json.JSONException

import fensaza.DialogUtils

/**
 * Implements OnPrivodorAdsFinished so the in-house ad wrapper can end the screen through
 * onFinished, and handles drawer item clicks directly.
 */
class StoreActivity : PrivodorBase(), OnPrivodorAdsFinished, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in restorePurchase; stays null until the delayed startup block runs.
     */
    var inApp: BillingProcessor? = null
    /**
     * Opened in onCreate; onDestroy checks isInitialized so it closes the instance only when one
     * was actually opened.
     */
    lateinit var realm: Realm
    /**
     * Google exit interstitial, set only when the "Full_Exit" provider is "Google"; onKeyDown
     * shows it first if it has loaded.
     */
    var interstitialExit: com.google.android.gms.ads.InterstitialAd? = null
    /**
     * Facebook exit interstitial, set only for the "Facebook" provider; onKeyDown checks it after
     * the Google and StartApp ads.
     */
    var interstitialAdFbExit: com.facebook.ads.InterstitialAd? = null
    /**
     * StartApp exit ad, created by AdsStartApp; onKeyDown shows it only when isReady is true.
     */
    var startAppAd: StartAppAd? = null
    /**
     * Set to true once an exit ad starts showing, so further back presses neither show a second ad
     * nor run the double-back exit.
     */
    var mIsAdsLoaded: Boolean = false
    /**
     * Today's date as MM/dd/yyyy, set in onCreate and compared with the stored "update" value, so
     * the update check runs once per day.
     */
    var CurrentDate: String = ""
    /**
     * Last value reported by the rating bar in the rate dialog. It starts at 0, so pressing yes
     * without touching the stars leads to the suggestion dialog.
     */
    var mRateValue: Float? = 0f
    /**
     * The "StoreData" preferences, assigned in onCreate; showHint, AdsLoadings and the delayed
     * update check dereference it with !!, so they must run after that assignment.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * When true, the next onFinished call only resets this flag instead of closing the screen.
     */
    var is_spalsh: Boolean = false
    /**
     * Created in UpdateDialog; onResume and onDestroy check it for null because the update check
     * may not have run yet.
     */
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Preference key for the persisted flag behind showHint.
     */
    var HINT_APP = "hint_app"
    /**
     * Assigned a no-op listener at the end of onCreate; the sorting dialog calls it after changing
     * the sort order.
     */
    lateinit var fragmentRefreshListener: FragmentRefreshListener
    /**
     * Set to true when the create-pack screen returns, together with the switch to tab 1.
     */
    var isRefreshTab = false
    private var is_finish = false
    /**
     * True for two seconds after a back press; a second press inside that window schedules
     * onFinished.
     */
    var doubleBackToExitPressedOnce = false
    /**
     * Single editor built from the "StoreData" preferences in onCreate; every write through it
     * ends with a synchronous commit.
     */
    var editor: SharedPreferences.Editor? = null
    var PERMISSION_CODE = 118
    /**
     * True when the exit provider is "CUSTOM". onKeyDown then treats the in-house interstitial as
     * showable even when no network ad object exists.
     */
    var customLoaded: Boolean = false
    /**
     * In-house interstitial wrapper, built in Loadint and released in onDestroy; closing it calls
     * onFinished.
     */
    val interstitialAds: InterstitialAds = InterstitialAds()
    /**
     * Kept in a field so onDestroy can unregister the same instance that UpdateDialog registered.
     */
    var listener: InstallStateUpdatedListener? = null
    /**
     * Delegates to the lateinit field, so reading it before onCreate assigns the no-op listener
     * throws UninitializedPropertyAccessException.
     */
    var fragListener: FragmentRefreshListener
        get() {
            return fragmentRefreshListener
        }
        set(fragmentRefreshListener) {
            this.fragmentRefreshListener = fragmentRefreshListener
        }

    /**
     * Persisted flag that defaults to false when it was never written. The setter commits at once;
     * both accessors need the preferences and editor created in onCreate.
     */
    var showHint: Boolean
        get() {
            val shared = this.sharedPreferences!!
            return shared.getBoolean(HINT_APP, false)
        }
        set(isShowhint) {
            val edit = this.editor!!
            edit.putBoolean(HINT_APP, isShowhint)
            edit.commit()
        }

    /**
     * Runs only for the free and sticker-free tiers; paid tiers just hide the ad container. First
     * it loads the exit interstitial chosen by the "Full_Exit" setting, then it always prepares
     * the in-house interstitial. Finally it fills the bottom banner according to the
     * "Native_Home_Bottom" setting, and every banner failure callback falls back to
     * ShowCustomBanner in the same container.
     */
    fun AdsLoadings() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

            // The result is used as an array with the provider name at index 0 and the SDK id at
            // index 1; a null result means no setting exists, and no exit ad is loaded.
            var mCheckAds = ADSIDS.mGetAdsId("Full_Exit",this.sharedPreferences!!,"MODE")
            if (mCheckAds != null) {
                when (mCheckAds!![0]) {
                    "Facebook" -> {
                        FbRequestFullScr(mCheckAds!![1]!!)
                    }
                    "Google" -> {
                        AdsGoogleFullScr(mCheckAds!![1]!!)
                    }
                    "StartApp" -> {
                        // The StartApp SDK is initialised with the id from the setting, and its
                        // automatic interstitials and splash are disabled, so StartApp shows only
                        // the ads this screen requests.
                        StartAppSDK.init(this, mCheckAds!![1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AdsStartApp()
                    }
                    "CUSTOM" -> {
                        // No SDK load happens for CUSTOM; the flag only lets onKeyDown pick the
                        // in-house interstitial built by Loadint.
                        customLoaded=true
                    }

                }
            }
            // Called whatever the exit provider is, so the in-house interstitial and its close
            // listener exist as a fallback in every free-tier case.
            Loadint()

            mCheckAds = ADSIDS.mGetAdsId("Native_Home_Bottom",this.sharedPreferences!!,"MODE_NATIVE")
            if (mCheckAds != null) {
                when (mCheckAds!![0]) {
                    "Facebook" -> {
                        val mHintUtility_Ads = AppUtility()
                        // The Facebook banner takes two containers, and its failure callback shows
                        // the custom banner in ad_container_banner.
                        mHintUtility_Ads.FacebookBannerAds(this, mCheckAds!![1], findViewById(R.id.container_ads_fb), findViewById(R.id.ad_container_banner), object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById(R.id.ad_container_banner),realm)
                            }
                        })

                    }
                    "Google" -> {
                        loadNativeAd(mCheckAds!![1])
                    }
                    "Google_MED" -> {
                        // "Google_MED" and "Adaptive_Banner" take the same adaptive banner path,
                        // with the same custom fallback.
                        AppUtility.GoogleAdaptiveBanner(this, mCheckAds!![1], findViewById(R.id.ad_container_banner) as LinearLayout, object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById(R.id.ad_container_banner),realm)
                            }
                        })
                    }

                    "Adaptive_Banner" -> {

                        AppUtility.GoogleAdaptiveBanner(this, mCheckAds!![1], findViewById(R.id.ad_container_banner) as LinearLayout, object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById(R.id.ad_container_banner),realm)
                            }
                        })
                    }
                    "StartApp" -> {
                        // The SDK is initialised here as well, because the banner setting can name
                        // StartApp when the exit setting does not.
                        StartAppSDK.init(this, mCheckAds!![1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        val mHintUtility_Ads = AppUtility()
                        mHintUtility_Ads.LoadNativeBannerStartApp(this, findViewById(R.id.ad_container_banner), object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById(R.id.ad_container_banner),realm)
                            }
                        })
                    }

                    "CUSTOM" -> {
                        ShowCustomBanner(findViewById(R.id.ad_container_banner),realm)
                    }
                    "NO_DATA_FOUND" -> {
                        // When no banner setting is found, a Google native ad with the unit id
                        // written here is requested instead.
                        loadNativeAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    }

                }
            }


        } else {
            // Paid tiers show no ads at all, so the whole container is removed from the layout.
            val mLayoutAdContainer = findViewById(R.id.ad_container) as RelativeLayout
            mLayoutAdContainer.visibility = View.GONE
        }
    }

    /**
     * Starts loading the StartApp ad right away; onKeyDown later shows it only if isReady reports
     * true.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(this)
        startAppAd!!.loadAd()
    }

    /**
     * Reads the ad data table from Realm and builds the in-house interstitial under the
     * "ExitActivity" placement only when data exists. The close listener is registered in every
     * case, so a shown ad always ends in onFinished.
     */
    private fun Loadint() {
        val DataTable = AdsRequest.mLoadingData(this,realm)

        if(DataTable!=null) {
            interstitialAds.mBuilder(this,DataTable!!,"ExitActivity")
        }
        interstitialAds.setOnInterstitialAdsListener(object : InterstitialAds.InterstitialExitAdsListener {
            override fun onExitAdsClosed() {
                onFinished()
            }

        })

    }


    /**
     * Asks Play Core for update info and starts a flexible update flow when an update is available
     * and the flexible type is allowed. The flow's result comes back to onActivityResult with
     * MY_REQUEST_CODE. A listener shows the restart snackbar once the download finishes. Today's
     * date is saved under "update" straight away, so the delayed check in onCreate does not run
     * again that day whether or not the flow succeeds.
     */
    fun UpdateDialog() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                            AppUpdateType.FLEXIBLE)) {
                MyAppLog.ShowLog("0000 if ", " Update ")
                try {
                    appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this@StoreActivity,
                            MY_REQUEST_CODE)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else {
                MyAppLog.ShowLog("0000 else ", " Update ")
            }
        })
        // Install state changes arrive here during the background download; only the DOWNLOADED
        // state triggers the snackbar.
        listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
        }
        appUpdateManager!!.registerListener(listener!!)
        // The check compares only the date string, so opening the screen twice on the same day
        // runs UpdateDialog once; the next day the strings differ and it runs again.
        editor!!.putString("update", CurrentDate)
        editor!!.putInt("updateVer", 80)
        editor!!.commit()
    }

    /**
     * The snackbar stays until the user acts. Its RESTART action calls completeUpdate, which
     * installs the downloaded flexible update and restarts the app.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
                findViewById<View>(R.id.activity_main_layout),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE)
        // Uses the field with !!; this is safe only because the snackbar is shown after
        // UpdateDialog or onResume has found a manager.
        snackbar.setAction("RESTART") { appUpdateManager!!.completeUpdate() }
        snackbar.setActionTextColor(resources.getColor(R.color.white))
        snackbar.show()
    }

    /**
     * Makes the banner container visible and requests one unified native ad. On load, the ad is
     * inflated from ad_unified_banner, filled in, and replaces whatever the container held. On
     * failure the custom banner is shown. Missing-resource and cast exceptions are printed and
     * leave the container as it was.
     */
    private fun loadNativeAd(s: String?) {
        try {
            val mLayoutBanner = findViewById<LinearLayout>(R.id.ad_container_banner)
            mLayoutBanner!!.visibility = View.VISIBLE
            val builder = AdLoader.Builder(this, s)
            builder.forUnifiedNativeAd { unifiedNativeAd ->
                val adView = layoutInflater.inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                // Clearing the container first keeps a single ad view in it, even if a custom
                // banner or an earlier ad was already there.
                findViewById<LinearLayout>(R.id.ad_container_banner)!!.removeAllViews()
                findViewById<LinearLayout>(R.id.ad_container_banner)!!.addView(adView)
                adView.bringToFront()
                findViewById<LinearLayout>(R.id.ad_container_banner)!!.invalidate()
            }
            builder.withNativeAdOptions(NativeAdOptions.Builder().build())
            builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    ShowCustomBanner(findViewById(R.id.ad_container_banner), realm)
                }
            }).build()
                    .loadAd(AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build())
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    /**
     * Binds each asset view of the ad layout to the ad view, then fills in the text assets. An
     * icon that is missing collapses with GONE, while a missing price or star rating uses
     * INVISIBLE and keeps its space. setNativeAd is called last, after all assets are set, so the
     * SDK tracks the finished view.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(2131296356)
        adView.bodyView = adView.findViewById(2131296351)
        adView.callToActionView = adView.findViewById(2131296352)
        adView.iconView = adView.findViewById(2131296350)
        adView.priceView = adView.findViewById(2131296361)
        adView.starRatingView = adView.findViewById(2131296362)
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
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Loads a Google interstitial with the given unit id and the test device from resources. When
     * the user closes the ad, onFinished runs, so the screen ends after the ad.
     */
    fun AdsGoogleFullScr(id: String) {
        interstitialExit = com.google.android.gms.ads.InterstitialAd(this)
        interstitialExit!!.adUnitId = id
        val adRequest = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
        interstitialExit!!.loadAd(adRequest)
        interstitialExit!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                onFinished()
            }
        }
    }

    /**
     * Loads a Facebook interstitial and registers the Facebook test device. Only dismissal is
     * acted on, by calling onFinished. On an error the ad never reports loaded, so onKeyDown skips
     * it.
     */
    fun FbRequestFullScr(id: String) {
        interstitialAdFbExit = InterstitialAd(this, id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        interstitialAdFbExit!!.loadAd()
        interstitialAdFbExit!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad?) {
            }

            override fun onInterstitialDismissed(ad: com.facebook.ads.Ad?) {
                onFinished()
            }

            override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
            }

            override fun onAdClicked(ad: com.facebook.ads.Ad?) {
            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
            }
        })
    }

    /**
     * Converts the view's top-left window position into its centre. Example: a view at (100, 40)
     * that is 60 by 20 pixels gives Point(130, 50).
     */
    fun getCenterPointOfView(view: View): Point {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Point(location[0] + view.width / 2, location[1] + view.height / 2)
    }

    /**
     * Sets up the screen in a fixed order. The preferences and editor must exist before the
     * delayed block and the dialogs that use them with !!. The view pager must have its adapter
     * before the tabs are linked and given icons.
     */
    @SuppressLint("ResourceType", "CommitPrefEdits")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        realm = Realm.getDefaultInstance()
        // A separate "saveNotification" store: "update" set to false means a message and sticker
        // id are waiting. They are inserted into Realm once, and the flag is then set back to true
        // so the next launch skips them.
        val sharedPreferences = applicationContext.getSharedPreferences("saveNotification", Context.MODE_PRIVATE)
        if (!sharedPreferences.getBoolean("update", true)) {
            val mMessage = sharedPreferences.getString("message", "null")
            val mStickerId = sharedPreferences.getString("sticker_id", "null")
            if (mMessage != null && mStickerId != null) {
                insertNotification(realm, mMessage, mStickerId)
                sharedPreferences.edit().putBoolean("update", true).apply()
            }

        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        onCreateCustom()
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(false)
        actionBar?.setDisplayShowHomeEnabled(true)

        // The toggle connects the toolbar's drawer icon to the drawer, and syncState draws the
        // icon in its current state.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        databaseHelper = DatabaseHelper(this)
        // The pattern keeps only month, day and year, so all launches within one calendar day
        // produce the same string for the update check.
        val sourceFormat = SimpleDateFormat("MM/dd/yyyy")

        val c = Calendar.getInstance()
        val currentDate = sourceFormat.format(c.time)
        CurrentDate = currentDate

        // Assigns the field, not the local "saveNotification" preferences above, which share its
        // name only inside onCreate.
        this.sharedPreferences = getSharedPreferences("StoreData", Context.MODE_PRIVATE)
        editor = this.sharedPreferences!!.edit()

         // Builds the custom action bar with a title, a notification button and a search button.
         // The premium icon is hidden only for the full pro tier, and the gift button starts
         // hidden.
         val mInflater = LayoutInflater.from(this)
         val mCustomView = mInflater.inflate(R.layout.custom_actionbar, null)
         val mTitleTextView = mCustomView.findViewById<WpTextView>(R.id.txt_title_ac)
         mTitleTextView.text = resources.getString(R.string.title_activity_store)
         val mActionNotification = mCustomView.findViewById<ImageView>(R.id.imgNotification)
         mActionNotification.visibility = View.VISIBLE
         val mActionGift = mCustomView.findViewById<RelativeLayout>(R.id.img_gift)
         mActionGift.setVisibility(View.GONE)
         val mActionPremum = mCustomView.findViewById<ImageView>(R.id.img_premum)
         if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_PRO) {
             mActionPremum.setVisibility(View.GONE)
         } else {
             mActionPremum.setVisibility(View.VISIBLE)
         }
         mCustomView.findViewById<ImageView>(R.id.imgNotification).setOnClickListener {
             startActivity(Intent(this@StoreActivity, NotificationList::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
         }


         val mActionSearch = mCustomView.findViewById<ImageView>(R.id.img_search)
         mActionSearch.visibility = View.VISIBLE
         mCustomView.findViewById<ImageView>(R.id.img_search).setOnClickListener {
             startActivity(Intent(this@StoreActivity, SearchPack::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
         }

        val mToolbar = supportActionBar
        mToolbar?.customView = mCustomView
        mToolbar?.setDisplayShowTitleEnabled(false)
        mToolbar?.setDisplayShowCustomEnabled(true)

        // The adapter must be attached before setupWithViewPager; the tab calls below use !! on
        // indexes 0 to 5, which match the six fragments added in setupViewPager.
        setupViewPager(findViewById(R.id.view_pager))



        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.setIcon(R.drawable.ic_explore)
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.setIcon(R.drawable.ic_create)
        findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.setIcon(R.drawable.ic_gif_file)
        findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.setIcon(R.drawable.ic_set_save)
        findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.setIcon(R.drawable.ic_game)
        findViewById<TabLayout>(R.id.tabs).getTabAt(5)!!.setIcon(R.drawable.status_icon)

        mCustomView.findViewById<ImageView>(R.id.img_premum).setOnClickListener {
            startActivity(Intent(this@StoreActivity, PurchaseActivity::class.java))
        }


        // Runs two seconds after creation on the main thread. It restores purchases, loads ads
        // only for the free tiers, and runs the update check only when the stored "update" date
        // differs from today.
        Handler().postDelayed({
            restorePurchase()
            if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                HomeMainAds(realm)
                AdsLoadings()
            }
            if (CurrentDate != this@StoreActivity.sharedPreferences!!.getString("update", "")) {
                UpdateDialog()
            }
        }, 2000)

        // App shortcuts need API 25. This replaces all dynamic shortcuts with a single one that
        // opens the sticker maker splash screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)

            val shortcutTPACK = ShortcutInfo.Builder(applicationContext, "id1")
                    .setShortLabel("Sticker Maker")
                    .setLongLabel("Open the Sticker Maker")
                    .setIcon(Icon.createWithResource(applicationContext, R.mipmap.ic_launcher_maker))
                    .setIntent(Intent(applicationContext, SplashScreenStickerMaker::class.java)
                            .setAction(Intent.ACTION_MAIN))
                    .build()

            shortcutManager!!.dynamicShortcuts = listOf(shortcutTPACK)

        }
        // Sets the session timeout to 20000 ms, that is 20 seconds, and the minimum session length
        // to 500 ms.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
         mFirebaseAnalytics.setCurrentScreen(this, "StoreActicty", "StoreActicty")
         mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
         mFirebaseAnalytics.setSessionTimeoutDuration(20000)
         mFirebaseAnalytics.setMinimumSessionDuration(500)
        // The animated drawables are cached on disk but kept out of the memory cache.
        Glide.with(applicationContext).load(R.drawable.ic_gift)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(mCustomView.findViewById<ImageView>(R.id.img_gift_anim))
        mCustomView.findViewById<RelativeLayout>(R.id.img_gift).setOnClickListener {
            GiftDialog()
        }
        Glide.with(applicationContext).load(R.drawable.gif_create)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(findViewById<ImageView>(R.id.action_create))
        Glide.with(applicationContext).load(R.drawable.gif_create)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(findViewById<ImageView>(R.id.action_create_hint))
        Glide.with(applicationContext).load(R.drawable.gif_premium)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(mActionPremum)
        // Resumes sticker downloads left in the progress table. Each unfinished row has its JSON
        // list of image URLs parsed and queued as a DownloadJob on the app's job manager; finished
        // rows are deleted. The try block wraps each row separately, so one bad row does not stop
        // the rest.
        val mRetriveData = ProgressApi.mRetriveData(realm)
        for (mRetriveData1:TB_PROGRESS in mRetriveData) {
            try {
                if (!mRetriveData1.getSUCCESS()) {
                    var mList = ArrayList<String>()
                    mList = Gson().fromJson(mRetriveData1.getSTICKER_IMG(), object : TypeToken<ArrayList<String>>() {}.type)

                    val mMainJobManager = MyApp.myAppInstant.mainJobManager
                    // If the job manager is null, the safe call skips the job and the row stays
                    // unfinished for the next launch.
                    mMainJobManager?.addJobInBackground(DownloadJob(mList, mRetriveData1.getID(), mRetriveData1.getTITLE(), mRetriveData1.getAUTHOR()))
                } else {
                    ProgressApi.DeleteRowFromRealm(realm,mRetriveData1.getID())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Both create controls open CreatePackActivity with request code 102; onActivityResult
        // then switches to tab 1.
        findViewById<WpTextView>(R.id.createLabelTextView).setOnClickListener { startActivityForResult(Intent(this@StoreActivity, CreatePackActivity::class.java).putExtra("isUpdate", "false"),102) }
        findViewById<ImageView>(R.id.action_create).setOnClickListener { startActivityForResult(Intent(this@StoreActivity, CreatePackActivity::class.java).putExtra("isUpdate", "false"),102) }
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {

            }

            // The floating create controls belong to the first tab only and are hidden on every
            // other page.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.createLayout).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(R.id.createLayout).visibility = View.GONE
                }


            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // A no-op default, so the sorting dialog can call onRefresh before any fragment supplies
        // its own listener.
        fragmentRefreshListener = object : FragmentRefreshListener {
            override fun onRefresh() {

            }

        }
    }

    /**
     * Adds the six fragments in a fixed order: live packs, create, categories, saved, game and
     * status. The tab icons and onKeyDown's tab stepping depend on these indexes. Exceptions
     * during setup are printed, and the pager is left without an adapter.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        try {

            val adapter = ViewPagerAdapter(supportFragmentManager)
            adapter.addFragment(LivePackFragment(), "")
            adapter.addFragment(CreateUserFragment(false), "")
            adapter.addFragment(CategoriesFragment(), "")
            adapter.addFragment(SavedPackFragment(), "")
            adapter.addFragment(GameFragmnet(), "")
            adapter.addFragment(WhatsAppStatusFragment(), "")
            viewPager!!.adapter = adapter
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }


    }

    /**
     * Maps a purchased product id to a tier and saves the tier code in settings row 11. For
     * example, "sticker_pro_combo" gives PRIVODOR_PRO with code "2". Any id not listed here gives
     * the free tier with code "1". Every branch ends with the restore dialog, whose button
     * restarts the app.
     */
    fun purchaseStore(productId: String) {
        if (productId == "sticker_pro") {
            Log.e("--------","-----purchaseStore---sticker_pro--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_AD_FREE
            SettingsApi.addRequestData(realm, addDataIntoTbale(11, "3"))
            RestorePurchaseDialog()
        } else if (productId == "sticker_premium") {
            Log.e("--------","-----purchaseStore---sticker_premium--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_STICKER_FREE
            SettingsApi.addRequestData(realm, addDataIntoTbale(11, "4"))
            RestorePurchaseDialog()
        } else if (productId == "sticker_pro_combo") {
            Log.e("--------","-----purchaseStore---sticker_pro_combo--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_PRO
            SettingsApi.addRequestData(realm, addDataIntoTbale(11, "2"))
            RestorePurchaseDialog()
        } else {
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
            SettingsApi.addRequestData(realm, addDataIntoTbale(11, "1"))
            RestorePurchaseDialog()
        }
    }

    /**
     * Builds a settings row with the given id and value; SettingsApi stores it in Realm.
     */
    private fun addDataIntoTbale(id: Int, data: String): TB_SETTINGS {
        val mSetting = TB_SETTINGS()
        mSetting.setID(id)
        mSetting.setDATA(data)
        return mSetting
    }


    /**
     * Shows a full-screen dialog holding a native gift ad. The close icon spins while an ad is
     * pending, and tapping it loads a new ad. Cancel stops the spin and dismisses the dialog.
     */
    fun GiftDialog() {
        val mDialogGift = Dialog(this@StoreActivity)
        mDialogGift.setContentView(R.layout.dialog_gift)
        DialogUtils.setupDialogWindow(mDialogGift.window!!, R.color.dialogbg
                ,mDialogGift,
                false,true)
        val mImgClose = mDialogGift.findViewById<ImageView>(R.id.close)
        val mImgCancel = mDialogGift.findViewById<ImageView>(R.id.close_dialog)
        val mLayoutAdsContainer = mDialogGift.findViewById<LinearLayout>(R.id.layoutGiftAdsContainer)
        dilogNativeAdsValidationShow(mLayoutAdsContainer,mImgClose)
        mImgCancel.setOnClickListener {
            AppUtility.AllCancelAnimation(mImgClose)
            mDialogGift.dismiss()
        }
        mImgClose.setOnClickListener {
            dilogNativeAdsValidationShow(mLayoutAdsContainer,mImgClose)
        }

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay,mDialogGift)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mDialogGift.show()
    }




    /**
     * Starts an endless rotation of the close icon, two seconds per turn, around its centre. The
     * rotation stops when the gift ad reports a click. The container is cleared, then a new
     * NativeAdsGift is added, built from the Realm ad data when any exists.
     */
    private fun dilogNativeAdsValidationShow(mLayoutAdsContainer: LinearLayout,mImgClose: ImageView) {

        val rotate = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 2000
        rotate.repeatCount = Animation.INFINITE
        mImgClose.startAnimation(rotate)

        if (mLayoutAdsContainer.childCount > 0) {
            mLayoutAdsContainer.removeAllViews()
        }
        var nativeAdsGift= NativeAdsGift(this)
        nativeAdsGift.setOnNativeAdsListener(object : NativeAdsGift.NativeAdsClickListener {
            override fun onClickAds(isValue: String?) {
                AppUtility.AllCancelAnimation(mImgClose)
            }
        })
        val DataTable = AdsRequest.mLoadingData(this@StoreActivity, realm)

        if(DataTable!=null)
            nativeAdsGift.mBuilder(DataTable!!)

        mLayoutAdsContainer.addView(nativeAdsGift)


    }
    /**
     * Shows help text from settings row 10 with a scrolling text view. When that row is absent,
     * the spinner stays visible and the text is left empty. Both buttons just dismiss the dialog.
     */
    fun HelpDialog() {
        val mDialogHelp = Dialog(this@StoreActivity)
        mDialogHelp.setContentView(R.layout.dialog_help)
        DialogUtils.setupDialogWindow(mDialogHelp.window!!, R.color.dialogbg
                , mDialogHelp, false,true)
        val mTextView = mDialogHelp.findViewById<TextView>(R.id.scroll)
        val mProcBar = mDialogHelp.findViewById<ProgressBar>(R.id.progress_circular)
        mTextView.movementMethod = ScrollingMovementMethod()
        val mData = SettingsApi.mRetriveSettings(realm, 10)
        if (mData != null) {
            try {
                mTextView.text = mData.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mProcBar.visibility = View.GONE
        } else {
            mProcBar.visibility = View.VISIBLE
        }
        mDialogHelp.findViewById<View>(R.id.btn_got_it).setOnClickListener {
            mDialogHelp.dismiss()
        }
        mDialogHelp.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mDialogHelp.dismiss()
        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay, mDialogHelp)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mDialogHelp.show()
    }

    /**
     * Both answers record RATE "1" and VERSION 80 in the preferences before leaving the app. No
     * opens a mail chooser with a preset subject, but only when some app can handle the mailto
     * intent. Yes opens the Play Store page for this package.
     */
    fun mSuggestionDialog() {
        val mDialog = Dialog(this@StoreActivity)
        mDialog.setContentView(R.layout.dialog_suggestion)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(mDialog.window), R.color.dialogbg
                , mDialog, false,true)
        mDialog.findViewById<View>(R.id.btn_no).setOnClickListener {
            if (!isFinishing) {
                mDialog.dismiss()
                editor!!.putString("RATE", "1")
                editor!!.putInt("VERSION", 80)
                editor!!.commit()
                val msg = "Feedback About WhatsApp Stickers Version:80"

                val intent = Intent(Intent.ACTION_SENDTO)

                val to = "feedback@mail.example"

                val cc = "feedback@mail.example"

                val emailAddress = arrayOf(to)

                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, emailAddress)
                intent.putExtra(Intent.EXTRA_CC, cc)
                intent.putExtra(Intent.EXTRA_SUBJECT, msg)

                if (intent.resolveActivity(packageManager) != null) {
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail"))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                }
            }


        }
        mDialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            if (!isFinishing) {
                mDialog.dismiss()
                editor!!.putString("RATE", "1")
                editor!!.putInt("VERSION", 80)
                editor!!.commit()


                try {
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                    ))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }


        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay, mDialog)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mDialog.show()
    }

    /**
     * Yes opens the store page, and records that the user rated, only when the stored rating is
     * strictly above 4; any lower rating, including exactly 4, opens the suggestion dialog
     * instead. The dialog is dismissed in both cases.
     */
    fun mRateUseDialog() {
        val mDialog = Dialog(this@StoreActivity)
        mDialog.setContentView(R.layout.dialog_rate_us)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(mDialog.window), R.color.dialogbg
                , mDialog, false,true)
        mDialog.findViewById<View>(R.id.btn_no).setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            if (mRateValue!! > 4f) {
                if (!isFinishing) {
                    editor!!.putString("RATE", "1")
                    editor!!.putInt("VERSION", 80)
                    editor!!.commit()
                    try {
                        startActivity(Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                        ))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                }
            } else {
                mSuggestionDialog()
            }
            mDialog.dismiss()
        }
        val rating = mDialog.findViewById<View>(R.id.rating) as RatingBar
        rating.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {

                // Stores the bar's current value, which persists in the field after the dialog
                // closes.
                mRateValue = ratingBar.rating
            }

        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay,mDialog)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mDialog.show()
    }

    /**
     * Shows the hint overlay and makes the main layout non-clickable. A circular reveal is centred
     * on the explore icon: the layout is hidden first and revealed 500 ms later. A tap on the
     * overlay hides it and makes the main layout clickable again.
     */
    fun HintShowMain() {
        findViewById<RelativeLayout>(R.id.layout_hint_main).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.main_layout).isClickable = false

        var index = 0

        val centerPointOfView = getCenterPointOfView(findViewById<AppCompatImageView>(R.id.txt_explore))
        val providor = CircularClipPathProvider(centerPointOfView.x, centerPointOfView.y)
        findViewById<EasyRevealLinearLayout>(R.id.revealLayout).setClipPathProvider(providor)
        findViewById<EasyRevealLinearLayout>(R.id.revealLayout).hide()

        Handler().postDelayed({
            findViewById<EasyRevealLinearLayout>(R.id.revealLayout).reveal()
        }, 500)

        findViewById<RelativeLayout>(R.id.layout_hint_main).setOnClickListener {
            index++
            findViewById<RelativeLayout>(R.id.layout_hint_main).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.main_layout).isClickable = true
        }

    }

    /**
     * A failed or cancelled update flow is only logged. For request 102 from the create screen,
     * both OK and CANCELED mark the tabs for refresh and switch to tab 1; other result codes are
     * ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                MyAppLog.ShowLog("00", "Update flow failed! Result code: $resultCode")

            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                isRefreshTab = true
                findViewById<ViewPager>(R.id.view_pager).currentItem=1


            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("------","--------Activity.RESULT_CANCELED------")
                isRefreshTab = true
                findViewById<ViewPager>(R.id.view_pager).currentItem=1
            }
        }
    }

    /**
     * Never calls the default back behaviour, so the screen closes only through onFinished.
     * Presses are ignored while an exit ad is showing or the thank-you layout is visible. The
     * first press shows a toast and opens a two-second window. A second press inside that window
     * schedules onFinished after one second.
     */
    override fun onBackPressed() {
        if (!mIsAdsLoaded) {
            if (findViewById<View>(R.id.layout_thank_you).visibility != View.VISIBLE) {
                if (doubleBackToExitPressedOnce) {
                    Handler().postDelayed({ onFinished() }, 1000)
                }
                this.doubleBackToExitPressedOnce = true
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

                Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)

            }
        }
    }

    /**
     * Pre-checks the radio button for the current sort order, with latest as the default. Select
     * applies the checked order, refreshes the listening fragment and stores a code in settings
     * row 12: A to Z 1, Z to A 2, popular 3, latest 4, oldest 5, premium 6.
     */
    fun mSortingDialog() {
        val dialog = Dialog(this@StoreActivity)
        dialog.setContentView(R.layout.dialog_sorting)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(dialog.window), R.color.dialogbg
                , dialog, false,true)
        dialog.findViewById<View>(R.id.action_cancel).setOnClickListener { dialog.dismiss()  }
        if (AppUtility.sortingStickers == SortingStickers.ATOZ) {
            (dialog.findViewById<View>(R.id.action_radio_atoz) as RadioButton).isChecked = true

        } else if (AppUtility.sortingStickers == SortingStickers.ZTOA) {
            (dialog.findViewById<View>(R.id.action_radio_ztoa) as RadioButton).isChecked = true
        } else if (AppUtility.sortingStickers == SortingStickers.POPULAR) {
            (dialog.findViewById<View>(R.id.action_radio_popular) as RadioButton).isChecked = true
        } else if (AppUtility.sortingStickers == SortingStickers.LATEST) {
            (dialog.findViewById<View>(R.id.action_radio_latest) as RadioButton).isChecked = true
        } else if (AppUtility.sortingStickers == SortingStickers.OLDEST) {
            (dialog.findViewById<View>(R.id.action_radio_oldest) as RadioButton).isChecked = true
        } else if (AppUtility.sortingStickers == SortingStickers.PREMIUM) {
            (dialog.findViewById<View>(R.id.action_radio_premium) as RadioButton).isChecked = true
        } else {
            (dialog.findViewById<View>(R.id.action_radio_latest) as RadioButton).isChecked = true
        }
        dialog.findViewById<View>(R.id.action_select).setOnClickListener {
            // The dialog's views stay readable after dismiss, so the checked radio button is read
            // after the dialog closes.
            dialog.dismiss(); val group = dialog.findViewById<View>(R.id.action_radio_group_sort) as RadioGroup
            when (group.checkedRadioButtonId) {
                R.id.action_radio_latest -> {
                    Log.e("-----", "---------action_radio_latest-----")
                    AppUtility.sortingStickers = SortingStickers.LATEST
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "4"))

                }
                R.id.action_radio_popular -> {
                    Log.e("-----", "---------action_radio_popular-----")
                    AppUtility.sortingStickers = SortingStickers.POPULAR
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "3"))

                }
                R.id.action_radio_oldest -> {
                    Log.e("-----", "---------action_radio_oldest-----")
                    AppUtility.sortingStickers = SortingStickers.OLDEST
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "5"))

                }
                R.id.action_radio_atoz -> {
                    Log.e("-----", "---------action_radio_atoz-----")
                    AppUtility.sortingStickers = SortingStickers.ATOZ
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "1"))

                }
                R.id.action_radio_ztoa -> {
                    Log.e("-----", "---------action_radio_ztoa-----")
                    AppUtility.sortingStickers = SortingStickers.ZTOA
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "2"))

                }
                R.id.action_radio_premium -> {
                    Log.e("-----", "---------action_radio_premium-----")
                    AppUtility.sortingStickers = SortingStickers.PREMIUM
                    if (fragListener != null) {
                        fragListener.onRefresh()
                    }
                    SettingsApi.addRequestData(realm, addDataIntoTbale(12, "6"))

                }
                else -> {
                }
            }
        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay, dialog)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()

    }
    /**
     * Reports a completed restore. Its card dismisses the dialog and restarts the app, so the tier
     * set by purchaseStore takes effect from a fresh launch. The dialog is shown only if the
     * activity is not finishing.
     */
    fun RestorePurchaseDialog() {
        val mDialog = Dialog(this@StoreActivity)
        mDialog.setContentView(R.layout.dialog_restore)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(mDialog.window),
                R.color.dialogbg
                ,mDialog,
                false, false)
        val mTextView = mDialog.findViewById<WpTextView>(R.id.txt_exit)
        mTextView.text="Restore your App purchase successfully completed."
        mDialog.findViewById<CardView>(R.id.card_restore).setOnClickListener {
            if (!isFinishing) {
                mDialog.dismiss()
            }
            restartApp()
        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wd = DialogUtils.getDialogWindow(wm.defaultDisplay,mDialog)
        wd!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (!isFinishing) {
            mDialog.show()
        }

    }

    /**
     * Unregisters the install listener only if an update check created one, closes Realm if it was
     * opened, and releases the in-house interstitial.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("----------","-------store activity-------onDestroy-------")
        if (appUpdateManager != null) {
            if (listener != null) {
                appUpdateManager!!.unregisterListener(listener!!)
            }
        }
        if (::realm.isInitialized) {
            realm.close()
        }
        interstitialAds.onDestory()
    }

    /**
     * Runs for every key. First it closes an open drawer. Then it steps back one tab from tabs 1,
     * 2 or 3; tabs 0, 4 and 5 fall through. Free tiers with an unused exit ad and a network
     * connection pick an exit ad in this order: loaded Google, ready StartApp, loaded Facebook.
     * With no network ad object and no usable custom ad, it uses the double-back exit instead. Any
     * other case, including a network ad still loading, shows the in-house interstitial.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            return true
        } else if (findViewById<ViewPager>(R.id.view_pager) != null && findViewById<ViewPager>(R.id.view_pager).currentItem == 1) {
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0, true)
            return true
        } else if (findViewById<ViewPager>(R.id.view_pager) != null && findViewById<ViewPager>(R.id.view_pager).currentItem == 2) {
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(1, true)
            return true
        } else if (findViewById<ViewPager>(R.id.view_pager) != null && findViewById<ViewPager>(R.id.view_pager).currentItem == 3) {
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(2, true)
            return true
        }else if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            if (!mIsAdsLoaded) {
                if (AppUtility.isNetworkConnected(this)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (interstitialExit != null && interstitialExit!!.isLoaded) {
                            mIsAdsLoaded = true
                            interstitialExit!!.show()
                        } else if (startAppAd != null && startAppAd!!.isReady) {
                            mIsAdsLoaded = true
                            startAppAd!!.showAd(object : AdDisplayListener {
                                override fun adHidden(ad: Ad?) {
                                    onFinished()
                                }

                                override fun adDisplayed(ad: Ad?) {
                                }

                                override fun adClicked(ad: Ad?) {
                                }

                                override fun adNotDisplayed(ad: Ad?) {
                                }
                            })
                        } else if (interstitialAdFbExit != null && interstitialAdFbExit!!.isAdLoaded) {
                            mIsAdsLoaded = true
                            interstitialAdFbExit!!.show()
                        }else if(interstitialAdFbExit == null && startAppAd == null && interstitialExit == null && (!customLoaded || !interstitialAds.isReadyToShow)){
                            onBackPressed()
                        } else {
                            mIsAdsLoaded = true
                            interstitialAds.show()
                        }
                    }
                } else {
                    onBackPressed()
                }
                // Consumes every key while online and no exit ad has been shown yet, not only
                // BACK.
                return true
            } else {
                onBackPressed()
            }
        }

        // Paid tiers, and the fallthrough cases above, get the default key handling.
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Reached from the ad close callbacks and the double-back press. It hides the content and ads,
     * shows the thank-you layout and finishes after two seconds. The visible thank-you layout also
     * makes onBackPressed ignore presses during that wait.
     */
    override fun onFinished() {
        if (!is_spalsh) {
            findViewById<View>(R.id.main_layout).visibility = View.GONE
            findViewById<View>(R.id.ad_container).visibility = View.GONE
            findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE

            Handler().postDelayed({
                finish()

            }, 2000)

        } else {
            is_spalsh = false
        }

    }

    /**
     * Relaunches the app's launcher activity in a new task and clears the activities above it;
     * when the package has no launch intent, the safe calls skip the flags.
     */
    fun restartApp() {
        val mainIntent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
        mainIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mainIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(mainIntent)
    }
    /**
     * Creates a billing processor with no license key or merchant id and initialises it, then
     * loads owned purchases from Google Play. Each purchase reported through onProductPurchased
     * goes to purchaseStore, which sets the tier and shows the restore dialog.
     */
    fun restorePurchase() {
        inApp = BillingProcessor(this, null, null, object : BillingProcessor.IBillingHandler {
            override fun onProductPurchased(productId: String, details: TransactionDetails?) {
                purchaseStore(productId)
            }

            override fun onPurchaseHistoryRestored() {
            }

            override fun onBillingError(errorCode: Int, error: Throwable?) {
            }

            override fun onBillingInitialized() {
            }
        })
        inApp!!.initialize()
        if (inApp != null) {
            inApp!!.loadOwnedPurchasesFromGoogle()

        }

    }

    /**
     * If the in-memory sticker pack list is empty, it is rebuilt from contents.json in the app's
     * files directory when that file exists; parse errors are printed and leave the list empty. If
     * an update finished downloading while the screen was in the background, the restart snackbar
     * is shown again.
     */
    override fun onResume() {
        super.onResume()

        try {

            if (AppUtility.mPrivodorStickerArray.size == 0) {
                val file = filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"
                if (File(file).exists()) {
                    try {
                        var  jsonString = LoaderHelper.getJson(this, filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json")
                        val privodorPack = Gson().fromJson(jsonString, PrivodorStickerPack::class.java)
                        AppUtility.mPrivodorStickerArray = privodorPack.getSticker_packs()

                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        if (appUpdateManager != null) {

            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                }
            })

        }

    }

    /**
     * Handles every drawer item, then always closes the drawer and reports the click as handled.
     * Share sends the store link as plain text. The language screen is opened with "isFrom" set to
     * "StoreAct", in a new task that clears the activities above it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        if (id == R.id.nav_sort) {
            mSortingDialog()
        } else if (id == R.id.nav_rate) {
            if (!isFinishing) {
                mRateUseDialog()
            }

        } else if (id == R.id.nav_share) {
            if (!isFinishing) {




                try {
                    val appLink = "http://play.google.com/store/apps/details?id=" + packageName
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, appLink)
                    shareIntent.type = "text/plain"
                    startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }


            }


        } else if (id == R.id.nav_sugest) {
            if (!isFinishing) {
                try {
                    val msg = "Feedback About WhatsApp Stickers Version:80"

                    val intent = Intent(Intent.ACTION_SENDTO)

                    val to = "feedback@mail.example"

                    val cc = "feedback@mail.example"

                    val emailAddress = arrayOf(to)

                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, emailAddress)
                    intent.putExtra(Intent.EXTRA_CC, cc)
                    intent.putExtra(Intent.EXTRA_SUBJECT, msg)

                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(Intent.createChooser(intent, "Send mail"))
                    }
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }


        } else if (id == R.id.nav_pp) {
            if (!isFinishing) {


                try {
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://policy.example/privacy")
                    ))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }


            }

        } else if (id == R.id.nav_lan) {
            startActivity(Intent(this, LanguageSelectionActivity::class.java).putExtra("isFrom", "StoreAct").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (id == R.id.nav_help) {
            if (!isFinishing) {
                HelpDialog()
            }

        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    companion object {
        /**
         * Request code for the Play update flow; it differs from 102, which the create-pack result
         * uses.
         */
        const val MY_REQUEST_CODE = 111

    }


}
