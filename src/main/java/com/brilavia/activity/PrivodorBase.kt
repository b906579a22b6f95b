/*
 * Preloads native ads from several ad networks into shared static slots and later shows one of
 * them in a full-screen dialog, falling back to in-house ads built from Realm data.
 * StartAppNative, FacebookNativeAd and loadNativeAdStatic each start a load and leave their result
 * in the companion fields, and HomeMainAds then picks the first ready ad in a fixed priority
 * order. Those loaders must run before HomeMainAds, or only the in-house ad can appear. The same
 * base also starts IronSource with a user id cached in SharedPreferences and forwards pause and
 * resume to it. It also copies the stored premium plan and sticker sort order from Realm settings
 * into AppUtility globals.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.ironsource.eventsmodule.EventData
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceObject
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.privodor.ads.AdsRequest
import com.privodor.ads.BannerAds
import com.privodor.ads.NativeAds
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.listener.AdsListener
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.brilavia.db.api.SettingsApi
import com.brilavia.utility.AppUtility
import com.brilavia.utility.BlurBuilder
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R

import io.realm.Realm

import java.util.ArrayList

import com.ironsource.mediationsdk.MediationInitializer
import fensaza.DialogUtils

/**
 * Subclasses inherit these helpers, and the companion fields are shared by every instance, so an
 * ad loaded while one activity is open can be shown from another.
 */
abstract class PrivodorBase : AppCompatActivity() {
    var databaseHelper: DatabaseHelper? = null
    /**
     * Stays null until onCreateCustom assigns it.
     */
    var preferencesSplash: SharedPreferences? = null
    /**
     * Both the preferences and their editor are created in startIronSourceInitTask, and the
     * background task's callback reuses the same editor to store the id.
     */
    var preferencesIronceSourceId: SharedPreferences? = null
    var preferencesIronceSourceIdEditer: SharedPreferences.Editor? = null

    // IronSource mediation
    val APP_KEY = "YOUR_IRONSOURCE_APP_KEY"
    /**
     * Used as the IronSource user id when the advertising id lookup returns an empty string, and
     * as the default when reading the stored id.
     */
    private val FALLBACK_USER_ID = "userId"
    internal var handlerDelay = Handler()

    /**
     * Shows the in-house native ad, but the dialog is opened only from the onLoded callback, so a
     * load that fails never shows an empty dialog.
     */
    private fun nativeLoading(
        layoutAdsContainer: LinearLayout,
        realm: Realm,
        dialog: Dialog
    ) {
        // Clears earlier ads so that repeated calls do not stack several ad views in the same
        // container.
        if (layoutAdsContainer.childCount > 0) {
            layoutAdsContainer.removeAllViews()
        }
        val ads = NativeAds(this)
        ads.setOnNativeAdsListener(object : AdsListener {

            override fun onLoded() {
                try {
                    // The activity may be finishing by the time the ad loads, and the catches log
                    // any exception from showing the dialog instead of letting it crash the app.
                    if (!isFinishing) {
                        dialog.show()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On failure nothing happens, and the dialog simply stays hidden.
            override fun onFailedAds() {}
        })
        // When no advertisement record is returned, the NativeAds view is still added but mBuilder
        // is never called on it.
        val advertisement: TB_ADVERTISEMENT? = AdsRequest.mLoadingData(this, realm)
        if (advertisement != null) {
            ads.mBuilder(advertisement)
        }
        layoutAdsContainer.addView(ads)
    }

    /**
     * Stores a new Facebook native ad in the shared nativeAdFb slot and starts loading it. The
     * listener only logs, so HomeMainAds checks readiness later through isAdLoaded and
     * isAdInvalidated rather than through a callback.
     */
    fun FacebookNativeAd(id: String) {
        nativeAdFb = NativeAd(this, id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        nativeAdFb!!.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("888888888 ", "======onError=======" + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                Log.e("888888888 ", "=====onAdLoaded========")
            }

            override fun onAdClicked(ad: Ad) {
                Log.e("888888888 ", "=============")
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        nativeAdFb!!.loadAd()
    }

    /**
     * Builds the home ad dialog and fills it from the first source that is ready, in this order:
     * Google unified ad, StartApp ad, Facebook ad, and finally the in-house ad. For example, when
     * both a Google ad and a Facebook ad have loaded, only the Google ad is shown. In the first
     * three branches the dialog is shown right away. In the in-house branch it is shown later,
     * once that ad loads.
     */
    internal fun HomeMainAds(realm: Realm) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_native_home)
        val window = dialog.window
        DialogUtils.setupDialogWindow(window!!, R.color.dialogbg_ads, dialog, false, true)
        val layout = dialog.findViewById<LinearLayout>(R.id.ads_view)
        dialog.findViewById<View>(R.id.dialod_close).setOnClickListener { dialog.dismiss() }
        // The dialog window is stretched to match the parent in both directions, so the ad dialog
        // fills the screen.
        val window1 = DialogUtils.getDialogWindow(
            (getSystemService(
                WINDOW_SERVICE
            ) as WindowManager).defaultDisplay, dialog
        )
        window1!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // Copies the first StartApp ad into the one-element slot on each call. If the list is
        // empty, whatever the slot held before is kept.
        if (startAppNativeAd != null) {
            val nativeAds: java.util.ArrayList<NativeAdDetails> =
                startAppNativeAd!!.getNativeAds() // get NativeAds list
            if (nativeAds.size > 0) {
                nativeAdStartUp[0] = nativeAds.get(0)
            }
        }
        // Both fields are needed: adLoader is set as soon as a Google load starts, but
        // unifiedNativeAds is set only when that load succeeds.
        if (adLoader != null && unifiedNativeAds != null) {
            val inflater = getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val adView: UnifiedNativeAdView =
                inflater.inflate(R.layout.ads_native_google_dialog, null) as UnifiedNativeAdView
            populateUnifiedNativeAdViewStatic(unifiedNativeAds!!, adView)
            layout!!.setVisibility(View.VISIBLE)
            layout.removeAllViews()
            layout.addView(adView)
            adView.bringToFront()
            layout.invalidate()
            if (!isFinishing) {
                dialog.show()
            }
        } else if (nativeAdStartUp[0] != null) {
            ShowStartUp(layout!!)
            if (!isFinishing) {
                dialog.show()
            }
        } else {
            // The Facebook ad is used only while it is loaded and not invalidated. Otherwise the
            // code falls back to the in-house ad.
            if (nativeAdFb != null) {
                if (!nativeAdFb!!.isAdInvalidated && nativeAdFb!!.isAdLoaded) {
                    // The Facebook ad is drawn into a separate NativeAdLayout, so the shared
                    // ads_view container is hidden.
                    layout!!.visibility = View.GONE
                    val ad: NativeAd? = nativeAdFb
                    val native_ad_container =
                        dialog.findViewById<NativeAdLayout>(R.id.ads_fb_iew)
                    inflateAd(this, ad!!, native_ad_container)
                    if (!isFinishing) {
                        dialog.show()
                    }
                } else {
                    nativeLoading(
                        layout!!,
                        realm,
                        dialog
                    )
                }
            } else {
                nativeLoading(
                    layout!!,
                    realm,
                    dialog
                )
            }
        }
    }

    /**
     * Shows an in-house banner built from the Realm advertisement record. The container is made
     * visible and cleared first. The listener only logs, so a failed banner leaves the container
     * visible.
     */
    fun ShowCustomBanner(layout_banner_view: LinearLayout, realm: Realm) {
        layout_banner_view.visibility = View.VISIBLE
        if (layout_banner_view.childCount > 0) {
            layout_banner_view.removeAllViews()
        }
        MyAppLog.ShowLog("helooo", " Banner Ads Loadings")
        val ads = BannerAds(this)
        val advertisement: TB_ADVERTISEMENT? = AdsRequest.mLoadingData(
            this, realm
        )
        if (advertisement != null) {
            ads.mBuilder(advertisement)
        }
        layout_banner_view.addView(ads)
        ads.setOnBannerAdsListener(object : AdsListener {
            override fun onLoded() {
                MyAppLog.ShowLog("helooo", "woooooo hoooo")
            }

            override fun onFailedAds() {
                MyAppLog.ShowLog("helooo", "onFailedAds")
            }
        })
    }

    /**
     * Renders the StartApp ad held in nativeAdStartUp[0]. HomeMainAds calls this only when that
     * slot is non-null, and the safe calls leave text empty or images unset for any missing field.
     * The background is a blurred copy of the same primary image, the call-to-action label is
     * always the fixed text INSTALL, and the button, icon and image are the views registered for
     * clicks.
     */
    internal fun ShowStartUp(ad_container: LinearLayout) {
        ad_container.visibility = View.VISIBLE
        val inflater = getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        val adView = inflater.inflate(
            R.layout.ads_native_start_app_dialog, ad_container, false
        )
        val AppIcon = adView.findViewById<ImageView>(R.id.ad_app_icon)
        val AppImage = adView.findViewById<ImageView>(R.id.ad_image)
        val BgImg = adView.findViewById<ImageView>(R.id.ad_image_bg)
        val title = adView.findViewById<TextView>(R.id.ad_headline)
        val text_ = adView.findViewById<TextView>(R.id.ad_body)
        val caltoaction = adView.findViewById<Button>(R.id.ad_call_to_action)
        title.text = nativeAdStartUp[0]?.title
        text_.text = nativeAdStartUp[0]?.description
        AppIcon.setImageBitmap(nativeAdStartUp[0]?.secondaryImageBitmap)
        AppImage.setImageBitmap(nativeAdStartUp[0]?.imageBitmap)
        BgImg.setImageBitmap(
            BlurBuilder.blur(
                this@PrivodorBase, nativeAdStartUp[0]?.getImageBitmap()
            )
        )
        caltoaction.text = "INSTALL"
        val clickableViews =
            java.util.ArrayList<View>()
        clickableViews.add(caltoaction)
        clickableViews.add(AppIcon)
        clickableViews.add(AppImage)
        nativeAdStartUp[0]?.registerViewForInteraction(adView, clickableViews)
        ad_container.addView(adView)
    }

    /**
     * Initialises the StartApp SDK with the given id and turns off its automatic interstitial and
     * splash ads. It then requests one native ad with bitmaps downloaded automatically, so
     * ShowStartUp can set the bitmaps directly. The listener callbacks are empty, so the result is
     * read later through getNativeAds in HomeMainAds.
     */
    fun StartAppNative(id: String) {
        StartAppSDK.init(this, id, false)
        StartAppAd.disableAutoInterstitial()
        StartAppAd.disableSplash()
        startAppNativeAd = StartAppNativeAd(this)
        startAppNativeAd!!.loadAd(
            NativeAdPreferences() // For getting the default ad details images with Bitmap if setAutoBitmapDownload is enabled.
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(4)
                .setSecondaryImageSize(1),
            object : AdEventListener {
                override fun onReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {}
                override fun onFailedToReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {}
            }
        )
    }

    /**
     * Binds a Facebook native ad to a freshly inflated layout inside the given NativeAdLayout. The
     * views from any earlier binding are unregistered first, and the AdChoices view is put at
     * index 0 of its container. When the ad has no call to action, the button is made invisible
     * rather than gone, so it still keeps its space. Only the title and the call-to-action button
     * are registered as clickable, and the media and icon views are passed to the SDK separately.
     */
    fun inflateAd(activity: Activity, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(activity)
        // Inflate the Ad view.
        val adView = inflater.inflate(R.layout.ads_native_facebook, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Add the AdChoices icon
        try {
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(activity, nativeAd, nativeAdLayout)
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
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
    }

    /**
     * On a later run, a stored id already exists, so IronSource is started at once with it. The
     * background lookup then stores the fresh id without starting IronSource a second time. On the
     * first run, no id is stored yet, so startup waits for the lookup, which stores the id and
     * then calls initIronSource.
     */
    @SuppressLint("CommitPrefEdits")
    fun startIronSourceInitTask() {
        preferencesIronceSourceId = getSharedPreferences("advertisingId", Context.MODE_PRIVATE)
        preferencesIronceSourceIdEditer = preferencesIronceSourceId?.edit()
        if (preferencesIronceSourceId?.getString("id", null) != null) {
            initIronSource(APP_KEY, preferencesIronceSourceId?.getString("id", FALLBACK_USER_ID))
        }
        // The advertiser id lookup runs on a background thread, and onPostExecute then handles the
        // result on the main thread.
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {
                return IronSourceObject.getInstance().getAdvertiserId(this@PrivodorBase)
            }

            override fun onPostExecute(advertisingId: String) {
                val id = (if (TextUtils.isEmpty(
                        advertisingId
                    )
                ) FALLBACK_USER_ID else advertisingId)
                // Read before storing, so a first run still initialises IronSource
                val storedId = preferencesIronceSourceId?.getString("id", null)
                preferencesIronceSourceIdEditer?.putString("id", id)
                preferencesIronceSourceIdEditer?.apply()
                if (storedId == null) {
                    initIronSource(APP_KEY, id)
                }
            }
        }.execute()
    }

    /**
     * Forwards the pause to IronSource and only logs a NullPointerException if it throws one.
     */
    public override fun onPause() {
        super.onPause()
        try {
            IronSource.onPause(this)
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        }
    }

    /**
     * Forwards the resume to IronSource and, as in onPause, only logs a NullPointerException.
     */
    public override fun onResume() {
        super.onResume()
        try {
            IronSource.onResume(this)
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        }
    }

    /**
     * Starts a Google unified native ad load, and the loaded callback stores the ad in the shared
     * unifiedNativeAds field. adLoader is assigned before loadAd runs, so HomeMainAds can find it
     * non-null while the ad is still null, which is why that method checks both. The failure
     * callback is empty, so the field keeps its previous value, either null or an older ad.
     */
    fun loadNativeAdStatic(id: String) {
        synchronized(this) {
            val builder: AdLoader.Builder = AdLoader.Builder(this, id)
            builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd ->
                unifiedNativeAds = unifiedNativeAd
            })
            val adOptions = NativeAdOptions.Builder().build()

// Pass the NativeAd options to the NativeAdLoader.
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {}
            }).build()
            PrivodorBase.adLoader = adLoader
            adLoader.loadAd(
                AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
            )
        }
    }

    fun mRestorePremium(realm: Realm) {
        // Settings key 11 holds the plan code "1" to "4". Null or any other value leaves
        // AppUtility.privodorPro unchanged.
        val dataPro = SettingsApi.mRetriveSettings(realm, 11)
        Log.e("------------", "----------dataPro-----" + dataPro)
        if (dataPro != null) {
            if (dataPro == "1") {
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
                Log.e("------------", "----------dataPro-----" + AppUtility.privodorPro)
            } else if (dataPro == "2") {
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_PRO
                Log.e("------------", "----------dataPro-----" + AppUtility.privodorPro)
            } else if (dataPro == "3") {
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_AD_FREE
                Log.e("------------", "----------dataPro-----" + AppUtility.privodorPro)
            } else if (dataPro == "4") {
                AppUtility.privodorPro = PrivodorPro.PRIVODOR_STICKER_FREE
                Log.e("------------", "----------dataPro-----" + AppUtility.privodorPro)
            }
        }
    }

    /**
     * Settings key 12 holds the sort code from "1" to "6", mapped in order to ATOZ, ZTOA, POPULAR,
     * LATEST, OLDEST and PREMIUM. For example, "3" gives POPULAR. A null value or any other string
     * leaves AppUtility.sortingStickers unchanged.
     */
    fun mRestoreSorting(realm: Realm) {
        val dataSort = SettingsApi.mRetriveSettings(realm, 12)
        Log.e("------------", "----------dataSort-----" + dataSort)
        if (dataSort != null) {
            if (dataSort == "1") {
                AppUtility.sortingStickers = SortingStickers.ATOZ
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            } else if (dataSort == "2") {
                AppUtility.sortingStickers = SortingStickers.ZTOA
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            } else if (dataSort == "3") {
                AppUtility.sortingStickers = SortingStickers.POPULAR
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            } else if (dataSort == "4") {
                AppUtility.sortingStickers = SortingStickers.LATEST
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            } else if (dataSort == "5") {
                AppUtility.sortingStickers = SortingStickers.OLDEST
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            } else if (dataSort == "6") {
                AppUtility.sortingStickers = SortingStickers.PREMIUM
                Log.e("------------", "----------dataSort-----" + AppUtility.sortingStickers)
            }
        }
    }

    /**
     * Must be called before preferencesSplash is read, because it is null until this runs.
     */
    fun onCreateCustom() {
        preferencesSplash = getSharedPreferences("CUSTOM_ADS", Context.MODE_PRIVATE)
    }

    /**
     * Fills a Google UnifiedNativeAdView from the ad: it registers the asset views, chooses
     * between video and still image, sets the text, and hides any optional asset the ad lacks.
     * setNativeAd is called last, after every view is filled.
     */
    fun populateUnifiedNativeAdViewStatic(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        val vc: VideoController? = nativeAd.videoController

        // The !! assumes the ad always returns a video controller. The callbacks object is empty,
        // so no video event changes anything.
        vc!!.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {})

        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)
        adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)
        adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
        adView.priceView = adView.findViewById<TextView>(R.id.ad_price)
        adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)

        val mediaView: com.google.android.gms.ads.formats.MediaView =
            adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media) as com.google.android.gms.ads.formats.MediaView
       val  imgView : ImageView = adView.findViewById<ImageView>(R.id.ad_image) as ImageView
        // Ads with video use the MediaView, and the still image and its surrounding layout are
        // hidden. Ads without video show their first image instead.
        if (vc.hasVideoContent()) {
            adView.mediaView = mediaView
            imgView.visibility = View.GONE
           (adView.findViewById<View>(R.id.img_layout)as View).visibility = View.GONE
        } else {
            adView.imageView = imgView
            mediaView.setVisibility(View.GONE)
            try {
                val image : Drawable = nativeAd.images.get(0).drawable
                imgView.setImageDrawable(image)
                // The blurred background comes from the bundled bg_blur drawable, not from the
                // ad's own image.
                val img_bg = resources.getDrawable(R.drawable.bg_blur) as BitmapDrawable
                val blurImg =
                    BlurBuilder.blur(this@PrivodorBase, img_bg.bitmap)
                val ad_img_bg: ImageView =
                    adView.findViewById<ImageView>(R.id.ad_image_bg) as ImageView
                ad_img_bg.setImageBitmap(blurImg)
            } catch (e: IndexOutOfBoundsException) {
                adView.visibility = View.GONE
                e.printStackTrace()
            } catch (error: OutOfMemoryError) {
                error.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                adView.visibility = View.GONE
            }
        }

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).setText(nativeAd.headline)
        (adView.bodyView as TextView).setText(nativeAd.body)
        (adView.callToActionView as Button).setText(nativeAd.callToAction)

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView?)!!.setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).setText(nativeAd.price)
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating =
                nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Sets the IronSource user id, then runs the SDK's one-time init while holding the instance's
     * lock. compareAndSet(true, false) lets through only the first caller that finds the flag set
     * to true. A null flag or a second call just logs a warning. Because the flag is flipped
     * before the app key is checked, an invalid key also uses up this first init.
     */
    fun initIronSource(appKey: String, userId: String?) {
        val instance = IronSourceObject.getInstance()
        synchronized(instance) { instance.mUserId = userId }
        val instance1 = IronSourceObject.getInstance()
        synchronized(instance1) { if (instance1.mAtomicIsFirstInit == null || !instance1.mAtomicIsFirstInit!!.compareAndSet(true, false)) {
            instance1.mLoggerManager.log(
                IronSourceLogger.IronSourceTag.API,
                "Multiple calls to init without ad units are not allowed",
                3
            )
        } else {
            // Every ad unit is queued for initialisation, so the failure branch below also
            // notifies both rewarded video and offerwall listeners.
            for (ad_unit in IronSource.AD_UNIT.values()) instance1.mAdUnitsToInitialize.add(ad_unit)
            instance1.mDidInitRewardedVideo = true
            instance1.mDidInitInterstitial = true
            instance1.mLoggerManager.log(
                IronSourceLogger.IronSourceTag.API,
                "init(appKey:$appKey)",
                1
            )
            instance1.mActivity = this
            instance1.prepareEventManagers(this)
            val validationResult = instance1.validateAppKey(appKey)
            if (validationResult.isValid) {
                instance1.mAppKey = appKey
                if (instance1.mShouldSendGetInstanceEvent) {
                    val sessionData = IronSourceUtils.getMediationAdditionalData(false)
                    try {
                        // The counter is incremented before it is stored, so the first session
                        // reports a depth of 1. This event is sent only once, because the flag is
                        // cleared right after.
                        sessionData.put("sessionDepth", ++instance1.mInitCounter)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val event_RV_SESSION_DEPTH = EventData(14, sessionData)
                    RewardedVideoEventsManager.getInstance().log(event_RV_SESSION_DEPTH)
                    instance1.mShouldSendGetInstanceEvent = false
                }
                if (instance1.mAdUnitsToInitialize
                        .contains(IronSource.AD_UNIT.INTERSTITIAL)
                ) {
                    val instance2 = MediationInitializer.getInstance()
                    val c = instance1.mInterstitialManager
                    // The interstitial manager is registered as an init listener only when it
                    // exists. The instance itself is always registered, before
                    // MediationInitializer.init is called with the stored user id.
                    if (c != null) instance2.addMediationInitializationListener(c)
                }
                val instance2 = MediationInitializer.getInstance()
                instance2.addMediationInitializationListener(instance1)
                MediationInitializer.getInstance().init(this, appKey, instance1.mUserId)
                // Leaves the synchronized block after a successful start, so the failure handling
                // below runs only for an invalid app key.
                return@synchronized
            }
            // When the key is invalid, the init is marked as failed, rewarded video is reported as
            // unavailable, offerwall is reported as unavailable with the validation error, and
            // that error is logged.
            val instance3 = MediationInitializer.getInstance()
            instance3.setInitStatusFailed()
            if (instance1.mAdUnitsToInitialize.contains(IronSource.AD_UNIT.REWARDED_VIDEO)) instance1.mListenersWrapper
                .onRewardedVideoAvailabilityChanged(false)
            if (instance1.mAdUnitsToInitialize.contains(IronSource.AD_UNIT.OFFERWALL)) instance1.mListenersWrapper
                .onOfferwallAvailable(false, validationResult.ironSourceError)
            IronSourceLoggerManager.getLogger()
                .log(IronSourceLogger.IronSourceTag.API, validationResult.ironSourceError.toString(), 1)
        }
        }
    }

    /**
     * These process-wide slots hold the most recent ad from each network. Each loader overwrites
     * its own slot, and HomeMainAds only reads them, so an ad stays in its slot until the next
     * load replaces it.
     */
    companion object {
        var nativeAdFb: NativeAd? = null
        var unifiedNativeAds: UnifiedNativeAd? = null

        @SuppressLint("StaticFieldLeak")
        var startAppNativeAd: StartAppNativeAd? = null
        /**
         * A one-element array, so that HomeMainAds can replace the stored StartApp ad in place
         * without reassigning the array.
         */
        var nativeAdStartUp = arrayOfNulls<NativeAdDetails>(1)
        var isSpalshCustomAds = false

        @SuppressLint("StaticFieldLeak")
        var adLoader: AdLoader? = null
    }
}
