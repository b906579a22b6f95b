/*
 * Hosts CreateUserFragment in a full-screen screen and, for the two free tiers only, fills a
 * bottom ad slot and prepares an exit dialog that carries a large native ad. mAdsLoadings picks
 * the bottom ad provider from a stored pair of provider name and ad id, and falls back to
 * ShowCustomBanner when a provider fails. Back-key handling is spread over onKeyDown,
 * onBackPressed and the dialog, and they share the flags isNativeLoded, mIsAdsLoaded and
 * doubleBackToExitPressedOnce. The exit dialog appears only after its ad has loaded, and at most
 * once. After that, the exit paths end in ThankYou, which swaps to a thank-you layout and finishes
 * two seconds later.
 */
package com.brilavia.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.method.OnFailedBanner
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R

import io.realm.Realm

import java.util.Objects

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class StickerMakerShortcutActivity : PrivodorBase() {

    /**
     * Bottom ad host that every banner path and fallback writes into; it is assigned in onCreate
     * before mAdsLoadings runs.
     */
    private var frameLayout: LinearLayout? = null
    /**
     * Set true only when the exit dialog's large native ad loads; onKeyDown reads it to decide
     * whether back should show the dialog, then clears it.
     */
    private var isNativeLoded = false
    /**
     * True for about two seconds after a back press; a second press inside that window schedules
     * the process exit.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * Exit dialog built by DialogExit only in the free tiers; it stays null in paid tiers and is
     * dismissed in onDestroy.
     */
    internal var dialog: Dialog? = null
    /**
     * Becomes true once the exit dialog has been shown. From then on onKeyDown no longer shows the
     * dialog, and onBackPressed ignores every press.
     */
    private var mIsAdsLoaded = false
    /**
     * Opened in onCreate and closed in onDestroy; the ShowCustomBanner fallbacks read it, so it
     * must be set before any ad loads.
     */
    lateinit var realm: Realm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive sticky full-screen: content is laid out under the status bar and the bar stays
        // hidden.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // Whenever the FULLSCREEN bit is found cleared, the same flags are applied again so the
        // status bar hides again.
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
        setContentView(R.layout.activity_custom_sticker_shortcut)
        // Opened before mAdsLoadings is called, because the failure callbacks started there pass
        // realm to ShowCustomBanner.
        realm = Realm.getDefaultInstance()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_home)
        // Custom title view shown in place of the default title, which is turned off just above.
        val mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null)
        val mTextView = mCustomView.findViewById<TextView>(R.id.txt_title)
        mTextView.text = this.resources.getString(R.string.app_name_shortcut)
        supportActionBar!!.setCustomView(mCustomView)


        // Added only on a fresh start, because after recreation the FragmentManager restores the
        // fragment itself and a second add would duplicate it.
        if (savedInstanceState == null) {
            val ft: FragmentTransaction = (this@StickerMakerShortcutActivity.getSupportFragmentManager() as FragmentManager).beginTransaction()
            // The tag is what the restore branch below uses to find this fragment again.
            ft.add(R.id.fragment_container, CreateUserFragment(true), "CreateUserFragment")
            ft.disallowAddToBackStack()
            ft.commit()
        } else {
            // The restored fragment is rebuilt without its argument, so it is told again.
            (supportFragmentManager.findFragmentByTag("CreateUserFragment") as? CreateUserFragment)?.hideShortcut = true
        }

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        mFirebaseAnalytics.setCurrentScreen(this, "StickerMakerShortcutActivity", "Sticker Maker")

        // Despite its name, this is the same FirebaseAnalytics instance; no remote config is
        // involved.
        val firebaseRemoteConfig = mFirebaseAnalytics
        firebaseRemoteConfig.setAnalyticsCollectionEnabled(true)
        // Sessions count only after 20000 ms (20 s) of activity, and end after 500 ms in the
        // background.
        firebaseRemoteConfig.setMinimumSessionDuration(20000L)
        firebaseRemoteConfig.setSessionTimeoutDuration(500L)

        frameLayout = findViewById<LinearLayout>(R.id.my_template)
        // Runs last in onCreate, after frameLayout and realm are set, because every ad path and
        // fallback uses both.
        mAdsLoadings()

    }

    override fun onDestroy() {
        // Dismissed before the activity is torn down so the dialog's window is not left attached
        // to a destroyed activity.
        dialog?.dismiss()
        super.onDestroy()
        // realm is lateinit; reading it before assignment would throw, so the close is guarded.
        if (this::realm.isInitialized) {
            realm.close()
        }
    }

    /**
     * Builds the exit dialog but does not show it; onKeyDown shows it later. Cancelling it with
     * back and pressing exit both lead to ThankYou, while home restarts StoreActivity.
     */
    internal fun DialogExit() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_exit_ads)
        Objects.requireNonNull(dialog!!.window).setBackgroundDrawableResource(R.color.dialogbg)
        // Outside touches are ignored, but back still cancels it, which runs ThankYou through the
        // cancel listener.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(true)
        dialog!!.setOnCancelListener { dialog -> dialog.dismiss(); ThankYou() }
        dialog!!.findViewById<View>(R.id.action_home).setOnClickListener {
            dialog!!.dismiss()
            // NEW_TASK with CLEAR_TASK leaves StoreActivity as the only activity in a fresh task,
            // so this screen is removed.
            startActivity(Intent(this@StickerMakerShortcutActivity,
                    StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        dialog!!.findViewById<View>(R.id.action_exit).setOnClickListener {
            dialog!!.dismiss()
            ThankYou()
        }

        val adFrameLayout = dialog!!.findViewById<LinearLayout>(R.id.layout_ads_container)
        // The large ad starts loading as soon as the dialog is built, so it can be ready by the
        // first back press; success sets isNativeLoded.
        loadNativeAdLarg("ca-app-pub-0000000000000000/0000000000", adFrameLayout)
        val displayMetrics = DisplayMetrics()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.getDefaultDisplay().getMetrics(displayMetrics)
        val window = dialog!!.window
        // The dialog window fills the whole screen in both directions.
        window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)

    }

    /**
     * Hides the main layout behind the thank-you layout, then finishes the activity 2000 ms later.
     */
    internal fun ThankYou() {
        findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_main).visibility = View.GONE
        Handler().postDelayed({ this@StickerMakerShortcutActivity.finish() }, 2000)
    }

    /**
     * Never calls super, so back never finishes the activity directly. Presses are ignored once
     * the exit dialog has been shown or while the thank-you layout is visible.
     */
    override fun onBackPressed() {
        if (!mIsAdsLoaded) {
            if (findViewById<View>(R.id.layout_thank_you).visibility != View.VISIBLE) {
                // Trace: the first press sets the flag and shows the toast. A second press within
                // 2 s schedules System.exit after 1000 ms. Each press also schedules the flag
                // reset 2 s later.
                if (doubleBackToExitPressedOnce) {
                    Handler().postDelayed({ System.exit(0) }, 1000)
                }
                this.doubleBackToExitPressedOnce = true
                Toast.makeText(this, "Please click BACK again to exit", android.widget.Toast.LENGTH_SHORT).show()
                Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
            }
        }
    }


    /**
     * Only PRIVODOR_FREE and PRIVODOR_STICKER_FREE load ads. Any other tier hides the ad container
     * and never builds the dialog, so dialog stays null.
     */
    private fun mAdsLoadings() {
        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
            val prefs = this.getSharedPreferences("STORE", Context.MODE_PRIVATE)
            // Looks up the "Native_Home_Bottom" entry in the "STORE" preferences; index 0 names
            // the provider and index 1 holds that provider's ad id.
            val ads_id = ADSIDS.mGetAdsId("Native_Home_Bottom", prefs, "MODE_NATIVE")
            if (ads_id != null) {
                // Trace: "Facebook" and "StartApp" use AppUtility loaders that fall back to the
                // custom banner on failure. "Google" loads a unified native ad with the stored id.
                // "NO_DATA_FOUND" loads one with a fixed id, and "CUSTOM" shows the custom banner
                // straight away. Any other name leaves the slot empty.
                when (ads_id[0]) {
                    "Facebook" -> AppUtility().FacebookBannerAds(this@StickerMakerShortcutActivity, ads_id[1], findViewById<LinearLayout>(R.id.frameLayout_tab), frameLayout, object : OnFailedBanner {
                        override fun onFailed() {
                            ShowCustomBanner(frameLayout!!, realm)
                        }
                    })

                    "Google" -> loadNativeAd(ads_id[1]!!)

                    "StartApp" -> {
                        // StartApp is initialised here with the stored id, and its automatic
                        // interstitial and splash are turned off before the banner loads.
                        StartAppSDK.init(this@StickerMakerShortcutActivity, ads_id[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AppUtility().LoadNativeBannerStartApp(this@StickerMakerShortcutActivity, frameLayout, object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(frameLayout!!, realm)
                            }
                        })
                    }
                    "NO_DATA_FOUND" -> loadNativeAd("ca-app-pub-0000000000000000/0000000000")

                    "CUSTOM" -> ShowCustomBanner(frameLayout!!, realm)

                    else -> {
                    }
                }
            }
            // Runs for every free-tier path, including a null lookup, so the exit dialog and its
            // ad are always prepared in these tiers.
            DialogExit()
        } else {
            findViewById<View>(R.id.ad_container).visibility = View.GONE
        }
    }

    internal fun LoadNativeCustomAds(linearLayout: LinearLayout?) {
    }


    /**
     * Makes the bottom slot visible before the request. On success the slot's content is replaced
     * by a freshly inflated banner; on failure ShowCustomBanner fills it.
     */
    private fun loadNativeAd(Ads_id: String) {
        try {
            frameLayout!!.visibility = View.VISIBLE
            val adLoader = AdLoader.Builder(this, Ads_id).forUnifiedNativeAd { unifiedNativeAd ->
                val adView = layoutInflater.inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                // Old content is cleared so a later load replaces the banner instead of stacking a
                // second one.
                frameLayout!!.removeAllViews()
                frameLayout!!.addView(adView)
                adView.bringToFront()
                frameLayout!!.invalidate()
            }
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(i: Int) {
                            ShowCustomBanner(frameLayout!!, realm)

                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                        }
                    }).build()
            // Reading the test-device string can throw Resources.NotFoundException, which the
            // catch below logs without loading any ad.
            val adRequest = AdRequest.Builder()
                    .addTestDevice(this.getResources().getString(R.string.test_device))
                    .build()
            adLoader.loadAd(adRequest)
            return
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

    }
    /**
     * Asset views are registered on the ad view before their contents are filled, and setNativeAd
     * comes last. A missing icon collapses with GONE, while a missing price or rating uses
     * INVISIBLE so the banner keeps its layout.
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
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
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


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }
    /**
     * Does nothing once the activity is finishing. Errors thrown while inflating or filling the ad
     * happen later in the callback, so they are caught inside it rather than by the outer try.
     */
    private fun loadNativeAdLarg(Ads_id: String, adFrameLayout: LinearLayout) {
        try {
            if (!isFinishing) {
                adFrameLayout.visibility = View.VISIBLE
                val adLoader = AdLoader.Builder(this, Ads_id).forUnifiedNativeAd { unifiedNativeAd ->
                    try {
                        val adView = layoutInflater.inflate(R.layout.ads_native_google, null) as UnifiedNativeAdView
                        populateUnifiedNativeAdViewLarg(unifiedNativeAd, adView)
                        adFrameLayout.removeAllViews()
                        adFrameLayout.addView(adView)
                        adView.bringToFront()
                        adFrameLayout.invalidate()
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                        .withNativeAdOptions(NativeAdOptions.Builder().build())
                        .withAdListener(object : AdListener() {
                            // On failure isNativeLoded stays false, so onKeyDown never shows the
                            // dialog and back presses go to onBackPressed.
                            override fun onAdFailedToLoad(i: Int) {
                                LoadNativeCustomAds(adFrameLayout)
                            }

                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                // From now on the next back key in onKeyDown shows the exit dialog
                                // instead of the double-press toast.
                                isNativeLoded = true

                            }
                        }).build()
                val adRequest = AdRequest.Builder()
                        .addTestDevice(this.getResources().getString(R.string.test_device))
                        .build()
                adLoader.loadAd(adRequest)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }
    /**
     * Fills the larger layout used inside the exit dialog. Unlike the bottom banner, missing price
     * or rating is set to GONE, which collapses the space.
     */
    fun populateUnifiedNativeAdViewLarg(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val vc = nativeAd.videoController
        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                super.onVideoEnd()

            }
        })

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))
        adView.setPriceView(adView.findViewById(R.id.ad_price))
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars))
        val mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView
        val mImageView = adView.findViewById<ImageView>(R.id.ad_image)
        // Video ads register the MediaView. Otherwise the ImageView is registered and shows the
        // first image.
        if (vc.hasVideoContent()) {
            adView.mediaView = mediaView
            mImageView.visibility = View.GONE
        } else {
            adView.imageView = mImageView
            mediaView.visibility = View.GONE
            try {
                // If the ad has no images, index 0 throws and the whole ad view is hidden instead
                // of showing an empty frame.
                mImageView.setImageDrawable((nativeAd.images)[0].drawable)
            } catch (e: IndexOutOfBoundsException) {
                adView.visibility = View.GONE
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                adView.visibility = View.GONE
            }

        }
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
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Only the free tiers intercept back here; other tiers go straight to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
            // Trace: if the ad has loaded and the dialog has not been shown, the first back shows
            // it and flips both flags. Every later back goes to onBackPressed, which now ignores
            // it. If the ad never loads, back always goes to onBackPressed.
            if (isNativeLoded && !mIsAdsLoaded) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog!!.show()
                        isNativeLoded = false
                        mIsAdsLoaded = true
                    } else
                        onBackPressed()
                    // Back is consumed here in both branches, so super never sees it in the free
                    // tiers.
                    return true
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow uses the same task-clearing restart of StoreActivity as the dialog's home
        // action.
        if (item.itemId == android.R.id.home) {
            startActivity(Intent(this, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
