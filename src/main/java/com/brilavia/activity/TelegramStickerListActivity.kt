/*
 * Shows the sticker packs for the category id passed in the "cid" extra, first from the local
 * Realm store, then again after a network sync. onCreate sets immersive full-screen mode, inflates
 * the layout, opens the Realm instance, calls onCreateCustom and then init, so the list and
 * callbacks can rely on realm being open. init builds the toolbar, starts a sync on first layout
 * and on each swipe-to-refresh, and binds a TelegramAdapter whose pack clicks open
 * DownloadingData. One second later it picks an ad provider for free tiers, falling back to
 * ShowCustomBanner when an ad fails. The Realm instance is shared by the list queries and ad
 * fallbacks and is closed in onDestroy.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.adapter.TelegramAdapter
import com.brilavia.asyctask.OnTelegramResponse
import com.brilavia.asyctask.TelegramDataSync
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.StickerApi
import com.brilavia.method.OnClickPack
import com.brilavia.method.OnFailedBanner
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_telegram.*

class TelegramStickerListActivity : PrivodorBase() {

    // Assigned in onCreate before init runs; the sync callbacks, the initial adapter query and the
    // ad fallbacks all read it, so it must stay open until onDestroy closes it.
    lateinit var realm: Realm

    // Set to true only when the "name" extra equals "Banner"; otherwise it keeps its default of
    // false.
    internal var isBanner = false

    @SuppressLint("SetTextI18n")
    private fun init() {
        //@ Firebase Analytics
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "TelegramStickerListActivity", "Telegram Stickers List")

        // Analytics collection and session settings
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Both durations are in milliseconds: a 20000 ms (20 s) minimum session and a 500 ms
        // inactivity timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000L)
        firebaseAnalytics.setSessionTimeoutDuration(500L)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(mToolbar)
        // The action bar is non-null right after setSupportActionBar with the toolbar; the default
        // title is hidden and the inflated custom view is shown instead.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // Inflated with a null parent, so layout params on the custom layout's root are not
        // applied.
        val v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null)
        val txt_title_ac = v.findViewById<WpTextView>(R.id.txt_title_ac)
        // A missing "name" extra is null, does not match "Banner", and falls to the else branch,
        // which sets the title text to null.
        if (intent.getStringExtra("name") == "Banner") {
            isBanner = true
            txt_title_ac.text = "All Stickers Pack"
        } else {
            txt_title_ac.text = intent.getStringExtra("name")
        }
        supportActionBar!!.setCustomView(v)

        swipeContainer.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark)

        // Runs after the layout is attached, so the refresh spinner shows during the first load;
        // without a network connection the spinner is cleared straight away.
        swipeContainer.post {
            swipeContainer.isRefreshing = true
            // Fetching data from server
            if (AppUtility.isNetworkConnected(this)) {
                // The "cid" extra must be present; the !! throws if it is missing. When the sync
                // reports back, the callback re-queries Realm and pushes the fresh list into the
                // adapter.
                TelegramDataSync(intent.getStringExtra("cid")!!,
                        object : OnTelegramResponse {
                            override fun onResponse() {
                                try {
                                    // This log line runs the same Realm query as the update below,
                                    // so the query runs twice per response.
                                    Log.e("job done", "is closed onTelegramResponse 2-----" + StickerApi.mRetriveDataSeeAllTelegramsAtoZ(this@TelegramStickerListActivity.realm, intent.getStringExtra("cid")).size)
                                    swipeContainer.isRefreshing = false
                                    // The adapter can be null if creating it failed further down
                                    // in init; the spinner is still cleared but no list is
                                    // updated.
                                    if (list_pack.adapter != null) {
                                        (list_pack.adapter as TelegramAdapter).mOnUpdateData(StickerApi.mRetriveDataSeeAllTelegramsAtoZ(realm, intent.getStringExtra("cid")))
                                    }
                                } catch (e: Exception) {
                                    // Any failure while re-querying or updating is logged here and
                                    // swallowed, after the spinner has already been cleared.
                                    e.printStackTrace()
                                    Log.e("job done", "is closed onTelegramResponse Exception")

                                }

                            }
                        }).execute()
            } else {
                swipeContainer.isRefreshing = false
            }
        }



        // Pull-to-refresh repeats the first-load sequence: show the spinner, sync if online, then
        // reload the adapter from Realm.
        swipeContainer.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {

                    override fun onRefresh() {
                        swipeContainer.isRefreshing = true
                        // Fetching data from server
                        if (AppUtility.isNetworkConnected(this@TelegramStickerListActivity)) {
                            TelegramDataSync(intent.getStringExtra("cid")!!,
                                    object : OnTelegramResponse {
                                        override fun onResponse() {
                                            try {
                                                Log.e("job done", "is closed onTelegramResponse 3----" + StickerApi.mRetriveDataSeeAllTelegramsAtoZ(this@TelegramStickerListActivity.realm, intent.getStringExtra("cid")).size)
                                                swipeContainer.isRefreshing = false
                                                if (list_pack.adapter != null) {
                                                    (list_pack.adapter as TelegramAdapter).mOnUpdateData(StickerApi.mRetriveDataSeeAllTelegramsAtoZ(realm, intent.getStringExtra("cid")))
                                                }
                                            } catch (e: Exception) {
                                                Log.e("job done", "is closed onTelegramResponse Exception 3 ")
                                                e.printStackTrace()

                                            }

                                        }
                                    }).execute()
                        } else {
                            swipeContainer.isRefreshing = false
                        }
                    }
                })

        // A vertical, non-reversed list of packs.
        list_pack.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)

        try {
            // The adapter starts with whatever Realm already holds for this cid, so cached packs
            // show before the sync finishes.
            list_pack.adapter = TelegramAdapter(StickerApi.mRetriveDataSeeAllTelegramsAtoZ(realm, intent.getStringExtra("cid")),
                    object : OnClickPack {
                        override fun onClickPack(id: String) {
                            // The DownloadingData screen is started before the analytics lookup,
                            // so a later early return does not stop navigation.
                            startActivity(Intent(v.context, DownloadingData::class.java)
                                    .putExtra("id", id)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                            if (list_pack.adapter != null) {
                                // If arrayListTemp is null, the elvis return leaves onClickPack
                                // with no analytics event. One event is logged for each pack whose
                                // ID matches, so duplicate IDs give several events.
                                for (menu in (list_pack.adapter as TelegramAdapter).arrayListTemp ?: return) {
                                    if (menu.ID == id) {
                                        val bundle = Bundle()
                                        bundle.putString("name", menu.TITLE)
                                        firebaseAnalytics.logEvent("TelegramStickerScreen", bundle)
                                    }
                                }
                            }

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Ad setup is delayed 1000 ms on the thread that runs init, which is the main thread here
        // because init is called from onCreate.
        Handler().postDelayed({

            databaseHelper = DatabaseHelper(this)
            // Only the two free tiers get ads; any other value hides the ad container.
            if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                val adConfig = getSharedPreferences("SEE_ALL", Context.MODE_PRIVATE)
                // Element 0 names the provider and element 1 carries its id. A null array or an
                // unmatched provider name leaves the container untouched.
                val adArray = ADSIDS.mGetAdsId("Native_SeeMore", adConfig, "MODE_NATIVE")
                if (adArray != null) {
                    when (adArray[0]) {
                        "Google" -> {
                            // A null id at index 1 throws here.
                            val AD_ID = adArray[1]!!
                            this.loadNativeAd(AD_ID)
                        }
                        "Facebook" -> {
                            val adUtility = AppUtility()
                            // A Facebook failure falls back to the custom banner in the same
                            // container.
                            adUtility.FacebookBannerAds(this, adArray[1], banner_container, native_ad_container, object : OnFailedBanner {
                                override fun onFailed() {
                                    ShowCustomBanner(native_ad_container, realm)
                                }
                            })
                        }
                        "StartApp" -> {

                            // StartApp is set up with the id from the config, and its automatic
                            // interstitial and splash are turned off before the native banner
                            // loads.
                            StartAppSDK.init(this, adArray[1], false)
                            StartAppAd.disableAutoInterstitial()
                            StartAppAd.disableSplash()
                            val adUtility = AppUtility()
                            adUtility.LoadNativeBannerStartApp(this, native_ad_container, object : OnFailedBanner {
                                override fun onFailed() {
                                    ShowCustomBanner(native_ad_container, realm)
                                }

                            })
                        }
                        "CUSTOM" -> {
                            ShowCustomBanner(native_ad_container, realm)
                        }
                    }
                }

            } else {
                // Paid tiers get no ad area at all.
                native_ad_container.visibility = LinearLayout.GONE
            }
        }, 1000)
    }

    // Shows the container first, then builds a unified native ad request. A loaded ad replaces
    // whatever the container held, and a failed load falls back to ShowCustomBanner.
    private fun loadNativeAd(AD_ID: String) {
        native_ad_container.visibility = LinearLayout.VISIBLE
        val builder = AdLoader.Builder(this, AD_ID)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val adView = layoutInflater
                    .inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            native_ad_container.removeAllViews()
            native_ad_container.addView(adView)
            adView.bringToFront()
            native_ad_container.invalidate()
        }
        val adOptions = NativeAdOptions.Builder()
                .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                ShowCustomBanner(native_ad_container, realm)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }
        }).build()
        // The test device id comes from a string resource and is added to every request.
        adLoader.loadAd(AdRequest.Builder().addTestDevice(this.resources.getString(R.string.test_device)).build())
    }

    // Each asset view must be registered on the ad view before setNativeAd. A missing icon is
    // removed from the layout, while a missing price or rating keeps its space as INVISIBLE.
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_rating)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)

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
        // Called after every asset view is filled, so the ad view is bound to the ad only once all
        // assets are in place.
        adView.setNativeAd(nativeAd)
    }

    // setContentView must run before any synthetic view access, and realm must be opened before
    // init reads it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive full-screen mode, restored whenever the system bars reappear
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val decorView = window.decorView
        decorView
                .setOnSystemUiVisibilityChangeListener { visibility ->
                    if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }
                }

        setContentView(R.layout.activity_telegram)
        realm = Realm.getDefaultInstance()
        onCreateCustom()
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against onCreate having failed before realm was assigned; closing an unassigned
        // lateinit would throw.
        if (this::realm.isInitialized) {
            realm.close()
        }
    }

    // Home triggers back navigation; every item, home or not, is reported as handled by returning
    // true.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
