/*
 * Lists every sticker pack of one category in a four-column grid and routes a pack tap to
 * DownloadingData, often through a full-screen ad first. onCreate reads the category id from the
 * "cid" extra, binds a sorted Realm query to SeeAllAdapterRealm, and queues GetAllStickerJob on
 * the first load and on each pull-to-refresh. For the two free tiers, mLoadingAds preloads one
 * interstitial from the network named in the stored config, and onClickPack shows whichever ad is
 * ready. Each interstitial's close callback resets mCountAdsLoadings, preloads the next ad, and
 * only then opens DownloadingData with the pack id kept in Ids. A native banner chosen from a
 * separate config fills native_ad_container, and the Realm instance opened with the activity is
 * closed in onDestroy.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.brilavia.MyApp
import com.brilavia.adapter.SeeAllAdapterRealm
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.StickerApi
import com.brilavia.holder.AddViewDynamic
import com.brilavia.job.GetAllStickerJob
import com.brilavia.method.OnClickPack
import com.brilavia.method.OnFailedBanner
import com.brilavia.model.Data
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.LoaderHelper
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import io.realm.Realm
import io.realm.Sort
import org.json.JSONException
import java.io.File

/**
 * The click handler and the ad callbacks share the fields below: a tap stores state, and a
 * callback that fires later, when an ad closes, reads it.
 */
class SeeAllPackges : PrivodorBase() {

    /**
     * Id of the most recently tapped pack. onClickPack sets it, and every ad-close callback reads
     * it later, so it has to live in a field rather than a local.
     */
    var Ids = ""
    /**
     * Sent as the "title" extra and logged as "click_ticker". onClickPack clears it at the start
     * of each tap.
     */
    private var title :String = ""
    /**
     * Set to true only in onCreate, when the "name" extra equals "Banner".
     */
    var isBanner = false
    /**
     * Preloaded Google interstitial. It is non-null from mAdsMobRequest until its close callback
     * or a reset in onClickPack, and it is shown only when isLoaded is true.
     */
    internal var mInteGoogle: InterstitialAd? = null
    /**
     * Facebook interstitial created by FullScrFb. Its dismissal callback destroys and clears it.
     */
    internal var mInterFb: com.facebook.ads.InterstitialAd? = null
    /**
     * StartApp interstitial created by AdsStartApp. It is cleared after the ad is hidden, or when
     * onClickPack finds it present but not ready.
     */
    private var startAppAd: StartAppAd? = null
    /**
     * Current Facebook native banner. FbBannerNative replaces it on each call, and its load
     * callback compares against it by identity.
     */
    private var nativeBannerAd: NativeBannerAd? = null
    /**
     * Opened when the activity object is constructed, on the main thread. The sorted results
     * handed to SeeAllAdapterRealm come from this instance, and onDestroy closes it.
     */
    val realm: Realm = Realm.getDefaultInstance()
    /**
     * Assigned in both branches of onCreate's "name" check before onClickPack exists, so the
     * logEvent at the end of a tap never reads an uninitialised property.
     */
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Assigned in onCreate before any SeeAllAdapterRealm is built, because each adapter variant
     * receives it.
     */
    lateinit var  onClickPack: OnClickPack

    private val AllStickerList = ArrayList<Data>()

    /**
     * Binds a nullable list of Data rows to row_see_all_item cells, showing each pack's sticker
     * count, title and thumbnail.
     */
    inner class SeeAllAdapter(var stikker: ArrayList<Data>?) : RecyclerView.Adapter<AddViewDynamic>() {

        init {
            // With stable ids off, the RecyclerView matches rows by position only.
            this.setHasStableIds(false)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AddViewDynamic {
            return AddViewDynamic(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.row_see_all_item, viewGroup, false))
        }

        override fun onBindViewHolder(holder: AddViewDynamic, i: Int) {
            // Shows the count followed by " Stickers", so a count of 12 reads "12 Stickers". The
            // list must be non-null here, which holds because getItemCount reports 0 for a null
            // list.
            holder.txtAuthor.text = stikker!![i].count.toString() + " Stickers"
            holder.txtTitle.text = stikker!![i].title

            // Glide loads the thumbnail through the application context, so the request is not
            // bound to this activity's lifecycle. The memory cache is skipped but every version is
            // cached on disk, and the loading emoji shows until the image arrives.
            Glide.with(applicationContext).load(stikker!![i].thumb).apply(RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.imageView)

            holder.layoutRow.setOnClickListener {
            }
        }

        override fun getItemCount(): Int {
            return stikker?.size ?: 0
        }
    }

    /**
     * Creates a new StartApp interstitial and starts loading it. ShowStartApp dereferences
     * startAppAd with !!, so it may run only after this; onClickPack ensures that by checking
     * isReady first.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(this)
        startAppAd!!.loadAd()
    }

    internal fun ShowStartApp() {
        // Only adHidden acts. It clears the Google and StartApp slots, resets the counter,
        // preloads the next ad, and then opens DownloadingData for the tapped pack. The other
        // callbacks are empty, so a StartApp ad that is not displayed opens nothing.
        startAppAd!!.showAd(object : AdDisplayListener {
            override fun adHidden(ad: com.startapp.sdk.adsbase.Ad?) {
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                        .putExtra("title", title)
                        .putExtra("id", Ids)
                        .putExtra("fb_id", "")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }

            override fun adDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {
            }

            override fun adClicked(ad: com.startapp.sdk.adsbase.Ad?) {

            }

            override fun adNotDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {

            }
        })
    }

    /**
     * Loads a Facebook interstitial for the given placement id, after registering the test device
     * read from resources. The listener is attached after loadAd is called.
     */
    private fun FullScrFb(id: String) {

        mInterFb = com.facebook.ads.InterstitialAd(this, id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        mInterFb!!.loadAd()
        mInterFb!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
            }

            // On dismissal the ad is destroyed and the field cleared before mLoadingAds runs, so a
            // later tap cannot reach the spent object. DownloadingData then opens with the stored
            // pack id and title.
            override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
                mInterFb!!.destroy()
                mInterFb = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                        .putExtra("title", title)
                        .putExtra("id", Ids)
                        .putExtra("fb_id", "")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }

            override fun onError(ad: com.facebook.ads.Ad, adError: AdError) {
            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad) {
            }

            override fun onAdClicked(ad: com.facebook.ads.Ad) {
            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
            }
        })
    }

    /**
     * Renders a loaded Facebook native banner into native_banner_ad_container. FbBannerNative
     * calls it only for the current ad.
     */
    private fun inflateAd(nativeBannerAd: NativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_banner_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        nativeAdLayout.visibility = View.VISIBLE
        // The view is inflated with attachToRoot false and then added explicitly. The container
        // was made visible just before this.
        val adView = inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Add the AdChoices icon
        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
        // The AdChoices view is tied to this ad and this layout. The choices container is emptied
        // before the view is inserted at index 0.
        val adOptionsView = AdOptionsView(this, nativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIconView = adView.findViewById<AdIconView>(R.id.native_icon_view)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout stays the same
        // when the ad has no call to action.
        nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

        // create a list of clickable views
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button are registered as clickable. The social
        // context and sponsored label are not.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews)

    }

    /**
     * Requests one Google unified native ad for the given ad unit. Once it loads, it replaces the
     * contents of native_ad_container with the populated view.
     */
    private fun loadNativeAd(mbanner: String) {
        val adContainer = findViewById<LinearLayout>(R.id.native_ad_container)
        // The container is shown before the request returns. The failure callback is empty, so on
        // failure the container stays visible with whatever it already holds.
        adContainer.visibility = View.VISIBLE

        val builder = AdLoader.Builder(this@SeeAllPackges, mbanner)
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd ->
            val adView = layoutInflater
                    .inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
            // Assets are bound to the ad view before it is attached to the container.
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            val frameLayout = findViewById<LinearLayout>(R.id.native_ad_container)
            // Clearing the old children leaves exactly one ad view in the container each time this
            // callback runs.
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
            adView.bringToFront()
            frameLayout.invalidate()
        })

        val adOptions = NativeAdOptions.Builder()
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(p0: Int) {
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }
        }).build()

        // Start loading the ad in the background.
        adLoader.loadAd(AdRequest.Builder()
                .addTestDevice(resources.getString(R.string.test_device))
                .build())

    }

    /**
     * Resets mCountAdsLoadings to 0, then creates a fresh Google interstitial for the given unit
     * id and requests it with the test device from resources.
     */
    private fun mAdsMobRequest(mInter: String) {
        AppUtility.mCountAdsLoadings = 0

        mInteGoogle = InterstitialAd(this)
        mInteGoogle!!.adUnitId = mInter

        val adRequest = AdRequest.Builder()
                .addTestDevice(resources.getString(R.string.test_device)).build()

        mInteGoogle!!.loadAd(adRequest)

        // The listener is set after loadAd is called, and only onAdClosed does any work.
        mInteGoogle!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)

            }

            override fun onAdClosed() {
                super.onAdClosed()
                // Closing the ad clears both interstitial slots and resets the counter.
                // mLoadingAds then preloads the next ad, and only after that does DownloadingData
                // open with the pack id stored in Ids.
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                        .putExtra("title", title)
                        .putExtra("id", Ids)
                        .putExtra("fb_id", "")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))

            }
        }

    }

    /**
     * Preloads the full-screen ad for the next pack tap, for the two free tiers only. It reads the
     * "Full_Explore" entry of the "SEE_ALL" preferences through ADSIDS.mGetAdsId under "MODE". The
     * first element of the result names the network and the second holds its id; a null result
     * ends the call with nothing loaded.
     */
    internal fun mLoadingAds() {
        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {

            val mSharedPreferences = getSharedPreferences("SEE_ALL", Context.MODE_PRIVATE)

            try {
                val mdata = ADSIDS.mGetAdsId("Full_Explore", mSharedPreferences, "MODE")
                        ?: return
                // "Facebook" preloads nothing here; it only stores the id, which onClickPack later
                // passes to DownloadingData as "fb_id". The "Google", "StartApp" and "CUSTOM"
                // branches clear that stored id; "Ironsrc_MED" leaves it as it is.
                when (mdata!![0]) {
                    "Facebook" -> AppUtility.FB_AD_ID_ENTREY_SEE = mdata!![1]
                    "Google" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        mAdsMobRequest(mdata!![1]!!)
                    }
                    "Ironsrc_MED" -> {
                        // IronSource loading is delegated to AppUtility with its delay setting.
                        // Before showing, onClickPack checks both
                        // AppUtility.isIronSourceReadyToShow and IronSource.isInterstitialReady.
                        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                    }
                    "StartApp" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        // The SDK is initialised with the configured id, with its automatic
                        // interstitial and splash turned off, so the only StartApp full-screen ad
                        // here is the one AdsStartApp loads.
                        StartAppSDK.init(this@SeeAllPackges, mdata!![1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AdsStartApp()
                    }
                    "CUSTOM" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                    }
                }
            } catch (e: JSONException) {
                // A JSONException is printed, and the call ends with no ad queued.
                e.printStackTrace()
            }

        }
    }

    /**
     * Binds the Google native ad's assets into ad_unified_banner. Each asset view is registered on
     * the UnifiedNativeAdView first, and setNativeAd comes last so the SDK sees the full set of
     * views.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        adView.headlineView = adView.findViewById(R.id.accessibility_text)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        (adView.headlineView as TextView).text = nativeAd.headline

        (adView.bodyView as TextView).text = nativeAd.body

        (adView.callToActionView as Button).text = nativeAd.callToAction

        // A missing icon is hidden with GONE, which collapses its space. A missing price or rating
        // below uses INVISIBLE, which keeps the layout in place.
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
     * Loads a Facebook native banner for the given placement id and renders it through inflateAd
     * when it arrives. Errors, clicks and impressions are only logged.
     */
    internal fun FbBannerNative(id: String) {

        // Instantiate a NativeBannerAd object.
        nativeBannerAd = NativeBannerAd(this, id)
        nativeBannerAd!!.setAdListener(object : NativeAdListener {

            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Native ad failed to load
                Log.e("yyy", "Native ad failed to load: " + adError.errorMessage)
            }

            // Each call to FbBannerNative reassigns nativeBannerAd, so a late callback for an
            // earlier ad fails the identity check and is dropped.
            override fun onAdLoaded(ad: Ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeBannerAd == null || nativeBannerAd !== ad) {
                    return
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd!!)
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
                Log.d("yyy", "Native ad clicked!")
            }


            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
                Log.d("yyy", "Native ad impression logged!")
            }
        })

        // Request an ad
        nativeBannerAd!!.loadAd()
    }

    /**
     * Sets up, in order: immersive fullscreen, the toolbar, the native banner, analytics and
     * title, the grid and refresh, the click handler, and finally the adapter. The click handler
     * must be built before the adapter, and the "cid" extra must be present because the refresh
     * job reads it with !!.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val decorView = window.decorView
        // The layout flags let content sit behind the system bars. IMMERSIVE_STICKY makes bars
        // that were swiped in hide again on their own.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
        // Whenever the system clears the fullscreen bit, the same flags are applied again,
        // restoring immersive mode.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }

        setContentView(R.layout.activity_see_all)
        Log.e("---------", "-------SeeAllPackges-----")
        onCreateCustom()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is turned off because custom_actionbar, set up further down, carries
        // the title.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        databaseHelper = DatabaseHelper(this)
        // Free tiers choose the native banner network from the "Native_SeeMore" entry under
        // "MODE_NATIVE". Paid tiers hide the ad container entirely.
        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {

            val mSharedPreferences = getSharedPreferences("SEE_ALL", Context.MODE_PRIVATE)
            val mdata = ADSIDS.mGetAdsId("Native_SeeMore", mSharedPreferences, "MODE_NATIVE")

            if (mdata != null) {

                // Facebook and StartApp banners fall back to ShowCustomBanner when they fail, and
                // "CUSTOM" goes straight to it. Any other value leaves the container untouched.
                when (mdata!![0]) {
                    "Facebook" -> AppUtility().FacebookBannerAds(this, mdata!![1], findViewById(R.id.fl_adplaceholder), findViewById(R.id.native_ad_container), object : OnFailedBanner {

                        override fun onFailed() {
                            ShowCustomBanner(findViewById(R.id.native_ad_container), realm!!)
                        }
                    })
                    "Google" -> loadNativeAd(mdata!![1]!!)
                    "StartApp" -> {
                        StartAppSDK.init(this@SeeAllPackges, mdata!![1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AppUtility().LoadNativeBannerStartApp(this@SeeAllPackges, findViewById(R.id.native_ad_container), object : OnFailedBanner {

                            override fun onFailed() {
                                ShowCustomBanner(findViewById(R.id.native_ad_container), realm!!)
                            }
                        })
                    }
                    "CUSTOM" -> ShowCustomBanner(findViewById<View>(R.id.native_ad_container) as LinearLayout, realm!!)
                    else -> {
                    }
                }

            }

        } else {
            val adContainer = findViewById<LinearLayout>(R.id.native_ad_container)
            adContainer.visibility = View.GONE
        }

        val viewActionBar = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null)
        val textviewTitle = viewActionBar.findViewById<WpTextView>(R.id.txt_title_ac)

        // The "name" extra picks the heading. "Banner" gives a fixed title; any other value is
        // shown as it is and also logged as "name_category" of a "SeeAllScreen" event.
        if (intent.getStringExtra("name") == "Banner") {
            isBanner = true
            textviewTitle.text = "All Stickers Pack"

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics.setCurrentScreen(this, "SeeAllActivity", "Banner List Pack")
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
            // Firebase takes both values in milliseconds: 20000 is a 20-second minimum session and
            // 500 is the inactivity timeout.
            mFirebaseAnalytics.setMinimumSessionDuration(20000)
            mFirebaseAnalytics.setSessionTimeoutDuration(500)
        } else {
            textviewTitle.text = intent.getStringExtra("name")
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics.setCurrentScreen(this, "SeeAllActivity", "See All List Pack")
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
            mFirebaseAnalytics.setMinimumSessionDuration(20000)
            mFirebaseAnalytics.setSessionTimeoutDuration(500)
            val bundle = Bundle()
            bundle.putString("name_category", intent.getStringExtra("name"))
            mFirebaseAnalytics.logEvent("SeeAllScreen", bundle)

        }

        supportActionBar!!.setCustomView(viewActionBar)
        val rcv_list = findViewById<RecyclerView>(R.id.rcv_list)
        // Four packs per row.
        rcv_list.layoutManager = GridLayoutManager(this, 4)


        // The interstitial preload runs on the main thread one second after onCreate.
        Handler().postDelayed({ mLoadingAds() }, 1000)

        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)

        // post defers the first fetch until the refresh layout is attached, which lets
        // setRefreshing show the spinner. The job receives the category id with the arguments 0
        // and 30.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).post {
            Log.e("-----------", "---------GetAllStickerJob---post-----")

            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(true)

            val jobManager = MyApp.myAppInstant.mainJobManager
            // If mainJobManager is null, no job is queued, and only the five-second timer below
            // stops the spinner.
            jobManager?.addJobInBackground(GetAllStickerJob(intent.getStringExtra("cid")!!, 0, 30))

        }

        // Pull-to-refresh queues the same job with the same arguments as the first load.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            Log.e("-----------", "---------GetAllStickerJob---setOnRefreshListener-----")

            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(true)

            val jobManager = MyApp.myAppInstant.mainJobManager
            jobManager?.addJobInBackground(GetAllStickerJob(intent.getStringExtra("cid")!!, 0, 30))

        }

        // One-shot timer: five seconds after onCreate, the spinner is turned off whether or not
        // the job has finished.
        Handler().postDelayed({
            Log.e("---------", "---ssssssssss----notifyDataSetChanged------------")
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)

        }, 5000)


        // Handles a pack tap passed in by SeeAllAdapterRealm. Free tiers try the ads in a fixed
        // order: IronSource, then Google, then a stored Facebook id, then StartApp. When an
        // interstitial is shown, DownloadingData opens from its close callback; when none is
        // waiting, the pack opens at once.
        onClickPack = object  : OnClickPack {
            override fun onClickPack(id: String) {
                Ids = id
                title =""
                if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
                    // Both the shared ready flag and the SDK's own readiness must hold. The
                    // listener is installed right after showInterstitial, and only its close
                    // callback opens the pack.
                    if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()

                        IronSource.setInterstitialListener(object : InterstitialListener {
                            override fun onInterstitialAdReady() {
                                // Invoked when the interstitial ad was loaded succesfully.
                            }

                            override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
                                // Invoked when the interstitial ad attempt to load interstitial ad failed
                            }

                            override fun onInterstitialAdOpened() {
                                // Invoked when the interstitial ad is opened
                            }

                            override fun onInterstitialAdShowSucceeded() {
                                // Invoked when the interstitial ad was successfully shown
                            }

                            override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                                // Invoked when the method 'showInterstitial' is called and the Interstitial is not ready to be shown
                            }

                            override fun onInterstitialAdClicked() {
                                // Invoked when end user clicked on the interstitial ad
                            }

                            override fun onInterstitialAdClosed() {
                                // Invoked when the ad is closed
                                AppUtility.mCountAdsLoadings = 0
                                // The close callback posts the flag reset, the preload and
                                // startActivity to the UI thread. The three shared flags are
                                // cleared before mLoadingAds runs, so the next preload starts from
                                // reset state.
                                runOnUiThread(Runnable {
                                    AppUtility.isIronSourceRequestFailed = false
                                    AppUtility.isIronSourceReadyToShow = false
                                    AppUtility.isIronSourceHandlerRunning = false
                                    mLoadingAds()
                                    startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                                            .putExtra("title", title)
                                            .putExtra("id", Ids)
                                            .putExtra("fb_id", "")
                                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                })
                            }
                        })

                    } else if (AppUtility.isIronSourceRequestFailed) {
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        AppUtility.isIronSourceHandlerRunning = false
                    } else if (mInteGoogle != null && mInteGoogle!!.isLoaded) {
                        // The pack opens later, from onAdClosed in mAdsMobRequest.
                        mInteGoogle!!.show()
                    } else if (AppUtility.FB_AD_ID_ENTREY_SEE != "") {
                        // No ad is shown here. The stored Facebook id travels to DownloadingData
                        // as the "fb_id" extra.
                        startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                                .putExtra("title", title)
                                .putExtra("id", Ids)
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY_SEE)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    } else if (startAppAd != null && startAppAd!!.isReady) {
                        // The pack opens later, from adHidden in ShowStartApp.
                        ShowStartApp()
                    } else if (AppUtility.isIronSourceRequestFailed || mInteGoogle != null || startAppAd != null) {
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        mInteGoogle = null
                        startAppAd = null
                    } else {
                        // When no ad is pending, both slots are cleared and mCountAdsLoadings
                        // rises by one. The pack opens at once, and a new preload starts right
                        // after.
                        mInteGoogle = null
                        startAppAd = null
                        AppUtility.mCountAdsLoadings++
                        startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                                .putExtra("title", title)
                                .putExtra("id", Ids)
                                .putExtra("fb_id", "")
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        mLoadingAds()
                    }

                } else {

                    // Paid tiers always open the pack directly, with no ad.
                    startActivity(Intent(this@SeeAllPackges, DownloadingData::class.java)
                            .putExtra("title", title)
                            .putExtra("id", Ids)
                            .putExtra("fb_id", "")
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))

                }

                // Logs the tap as a "SeeAllScreen" event with "click_ticker" set to title, which
                // was cleared at the start of the tap.
                val bundle: Bundle = Bundle()
                bundle?.putString("click_ticker", title)
                mFirebaseAnalytics.logEvent("SeeAllScreen", bundle)
            }

        }

        // AppUtility.sortingStickers maps to a Realm field. LATEST and any unmatched value sort by
        // POSITION ascending; ATOZ and ZTOA sort by TITLE; OLDEST sorts by DATE ascending; POPULAR
        // by TOTAL_DOWNLOAD_WHATSAPP descending; PREMIUM by IS_FREE descending.
        if (SortingStickers.LATEST == AppUtility.sortingStickers){

            // Every branch passes the same true flag and onClickPack. The adapter gets Realm
            // results queried by the "cid" extra from this activity's realm.
            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("POSITION", Sort.ASCENDING),true,onClickPack)

        }else if (SortingStickers.ATOZ == AppUtility.sortingStickers){

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("TITLE", Sort.ASCENDING),true,onClickPack)

        }else if (SortingStickers.ZTOA == AppUtility.sortingStickers){

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("TITLE", Sort.DESCENDING),true,onClickPack)

        }else if (SortingStickers.OLDEST == AppUtility.sortingStickers){

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("DATE", Sort.ASCENDING),true,onClickPack)

        }else if (SortingStickers.POPULAR == AppUtility.sortingStickers){

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING),true,onClickPack)

        }else if (SortingStickers.PREMIUM == AppUtility.sortingStickers){

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("IS_FREE", Sort.DESCENDING),true,onClickPack)

        }else{

            rcv_list.adapter = SeeAllAdapterRealm(StickerApi.mRetriveDataStickerAll(realm, intent.getStringExtra("cid")).sort("POSITION", Sort.ASCENDING),true,onClickPack)

        }
    }

    /**
     * Inflates the toolbar menu, which supplies the action_info item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // realm is closed after super.onDestroy. The results held by the adapter come from this
        // instance and cannot be read once it is closed.
        realm.close()
    }


    /**
     * Returns true for every item, including ones not listed here, so the superclass never handles
     * a selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // On free tiers, Up shows a ready IronSource interstitial and finishes from its
                // close or show-failure callback. Otherwise the counter rises by one and the
                // activity finishes at once.
                if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
                    if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()

                        IronSource.setInterstitialListener(object : InterstitialListener {
                            override fun onInterstitialAdReady() {
                                // Invoked when the interstitial ad was loaded succesfully.
                            }

                            override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
                                // Invoked when the interstitial ad attempt to load interstitial ad failed
                            }

                            override fun onInterstitialAdOpened() {
                                // Invoked when the interstitial ad is opened
                            }

                            override fun onInterstitialAdShowSucceeded() {
                                // Invoked when the interstitial ad was successfully shown
                            }

                            override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                                // Invoked when the method 'showInterstitial' is called and the Interstitial is not ready to be shown
                                runOnUiThread(Runnable {
                                    // On a failed show, the flags are reset and the next ad
                                    // preloaded on the UI thread before finish, just as on close.
                                    AppUtility.isIronSourceRequestFailed = false
                                    AppUtility.isIronSourceReadyToShow = false
                                    AppUtility.isIronSourceHandlerRunning = false

                                    mLoadingAds()
                                    finish()
                                })
                            }

                            override fun onInterstitialAdClicked() {
                                // Invoked when end user clicked on the interstitial ad
                            }

                            override fun onInterstitialAdClosed() {
                                // Invoked when the ad is closed

                                runOnUiThread(Runnable {
                                    // Any exception from the reset, the preload or finish is
                                    // printed rather than rethrown.
                                    try {
                                        AppUtility.isIronSourceRequestFailed = false
                                        AppUtility.isIronSourceReadyToShow = false
                                        AppUtility.isIronSourceHandlerRunning = false

                                        mLoadingAds()
                                        finish()

                                    } catch (e: NullPointerException) {
                                        e.printStackTrace()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                })
                            }
                        })

                    } else {
                        // No ad is ready, so the skipped opportunity is counted and the activity
                        // closes.
                        AppUtility.mCountAdsLoadings++
                        finish()
                    }
                } else {
                    AppUtility.mCountAdsLoadings++
                    finish()
                }
            }
            // Shares a store listing link built from packageName as plain text through
            // ACTION_SEND, with no chooser around the intent.
            R.id.action_info -> {

                val appPackageName = packageName
                val shareBody = "http://play.google.com/store/apps/details?id=$appPackageName"
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                sharingIntent.type = "text/plain"
                startActivity(sharingIntent)
            }
        }
        return true
    }

    /**
     * On every resume, reloads contents.json from privodor_stickers under filesDir into
     * AppUtility.mPrivodorStickerArray, so changes written while another screen was open are
     * picked up. When the file is absent, the array is left as it is.
     */
    override fun onResume() {
        super.onResume()

        val mStickerPackageFile = File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator, "contents.json")
        if (mStickerPackageFile.exists()) {
        try {
            val jsonFileString = LoaderHelper.getJson(this, "$filesDir${File.separator}privodor_stickers${File.separator}contents.json")
            val gson = Gson()
            // A null parse result makes the next line throw NullPointerException, which is caught
            // below. On any caught error mPrivodorStickerArray keeps its previous value.
            val privodorStickerPackage = gson.fromJson(jsonFileString, PrivodorStickerPack::class.java)
            AppUtility.mPrivodorStickerArray = privodorStickerPackage.sticker_packs

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()

        } catch (e: IllegalStateException) {

            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        }

    }
}
