/*
 * Hosts a category screen: it switches to immersive full screen, titles a custom action bar with
 * the "tag" intent extra, and opens a Realm instance. It then loads one native ad banner for free
 * tiers and shows CategoriesViewFragment with that tag. Each ad network path falls back to
 * ShowCustomBanner with the realm, so the realm must be assigned before mLoadingNativeAds runs.
 * The fragment last shown through loadFragment is kept in `fragment`, and onKeyDown forwards key
 * events to it. The realm opened in onCreate is closed in onDestroy.
 */
package com.brilavia.gif

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.activity.PrivodorBase
import com.brilavia.method.OnFailedBanner
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R

import io.realm.Realm

class CatagoryViewActivity : PrivodorBase() {
    /**
     * Current fragment, assigned by loadFragment in onCreate; onKeyDown reads it, so a key event
     * before that assignment would throw on the uninitialized lateinit.
     */
    lateinit var fragment: Fragment
    lateinit var realm: Realm
    var tagSearch = ""
    var arrayListCategoryView = ArrayList<Result>()
    /**
     * Loads a Google unified native ad for the given unit id. On success the ad replaces the
     * contents of native_ad_container; on failure the Facebook container is hidden and the custom
     * banner is shown instead.
     */
    private fun loadNativeAd(unitAds: String) {
        val nativeAdLayout = findViewById<LinearLayout>(R.id.native_ad_container)
        nativeAdLayout.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this, unitAds)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val adView = layoutInflater.inflate(
                R.layout.ad_unified_banner, null
            ) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // Clears earlier content so a second successful load replaces the banner rather than
            // stacking a second one.
            nativeAdLayout.removeAllViews()
            nativeAdLayout.addView(adView)
            adView.bringToFront()
            nativeAdLayout.invalidate()
        }
        val adOptions = NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<LinearLayout>(R.id.container_ads_fb).visibility = View.GONE
                findViewById<LinearLayout>(R.id.native_ad_container).visibility = View.VISIBLE
                ShowCustomBanner(
                    findViewById(R.id.native_ad_container), realm
                )
            }
        })
        val adLoader = builder.build()
        // The request registers the test device id from resources with the ad request.
        adLoader.loadAd(
            AdRequest.Builder()
                .addTestDevice(resources.getString(R.string.test_device))
                .build()
        )
    }

    /**
     * Runs only for the two free tiers; other tiers load no ad. ADSIDS.mGetAdsId gives an array
     * where index 0 names the network and index 1 carries the id passed to that network. A null
     * result or an unmatched name loads nothing and leaves both containers as the layout set them.
     */
    private fun mLoadingNativeAds() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            val mSharedPrefrenceAdsClick = getSharedPreferences("CatagoryView", MODE_PRIVATE)
            val actionBanner: Array<String>? =
                ADSIDS.mGetAdsId("Native_Details", mSharedPrefrenceAdsClick, "MODE_NATIVE")
            if (actionBanner != null) {
                // Each branch shows exactly one of the two containers, container_ads_fb or
                // native_ad_container, before it starts loading into it.
                when (actionBanner[0]) {
                    "Facebook" -> {
                        findViewById<LinearLayout>(R.id.container_ads_fb).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                            View.GONE
                        AppUtility().FacebookBannerAds(
                            this,
                            actionBanner[1],
                            findViewById(R.id.container_ads_fb),
                            findViewById(R.id.native_ad_container),
                            object : OnFailedBanner {
                                // A Facebook failure falls back to the custom banner in
                                // native_ad_container.
                                override fun onFailed() {
                                    findViewById<LinearLayout>(R.id.container_ads_fb).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                                        View.VISIBLE
                                    ShowCustomBanner(
                                        findViewById(R.id.native_ad_container), realm
                                    )
                                }
                            })
                    }
                    "CUSTOM" -> {
                        findViewById<LinearLayout>(R.id.container_ads_fb).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                            View.VISIBLE
                        ShowCustomBanner(findViewById(R.id.native_ad_container), realm)

                    }
                    "StartApp" -> {
                        findViewById<LinearLayout>(R.id.container_ads_fb).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                            View.VISIBLE
                        // The StartApp SDK is initialised with actionBanner[1], and its auto
                        // interstitial and splash are turned off before the banner loads.
                        StartAppSDK.init(this, actionBanner[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AppUtility().LoadNativeBannerStartApp(this,
                            findViewById(R.id.native_ad_container),
                            object : OnFailedBanner {
                                // A StartApp failure falls back to the custom banner in the same
                                // container.
                                override fun onFailed() {
                                    findViewById<LinearLayout>(R.id.container_ads_fb).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                                        View.VISIBLE
                                    ShowCustomBanner(
                                        findViewById(R.id.native_ad_container), realm
                                    )
                                }
                            })
                    }
                    "Google" -> {
                        findViewById<LinearLayout>(R.id.container_ads_fb).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.native_ad_container).visibility =
                            View.VISIBLE
                        loadNativeAd(actionBanner[1])
                    }
                }
            }
        }
    }

    /**
     * Binds the ad's assets to the inflated view. A missing icon collapses with GONE, while a
     * missing price or rating uses INVISIBLE so its space stays reserved.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // Set the ad assets.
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
        // Tells the Google Mobile Ads SDK that the view has been populated with this ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Swaps the shown fragment and adds the swap to the back stack, so Back returns to the
     * previous fragment. A commit that throws, for example IllegalStateException after the state
     * is saved, is only logged, and the transaction is dropped.
     */
    private fun showFragment(newFragment: Fragment, tag: String) {
        try {
            fragment = newFragment
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.fragmentContainer, fragment, tag)
            ft.addToBackStack(null)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the two known tags create a fragment; any other tag is ignored and `fragment` keeps its
     * old value.
     */
    fun loadFragment(tag: String, bundle: Bundle) {
        when (tag) {
            "PreviewGifFragment" -> {
                fragment = PreviewGifFragment()
                fragment.setArguments(bundle)
                showFragment(fragment, tag)
            }
            "CategoriesViewFragment" -> {
                fragment = CategoriesViewFragment()
                fragment.setArguments(bundle)
                showFragment(fragment, tag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        val decorView = window.decorView
        // Immersive sticky full screen: bars hide, the layout stays stable under them, and a swipe
        // shows the bars only temporarily.
        val uiOptions =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions

        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            // Re-apply the full screen flags once the system bars become visible again.
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        // The non-null assertions rely on setSupportActionBar having installed the toolbar just
        // above.
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        val mInflater = LayoutInflater.from(this)
        val mCustomView: View =
            mInflater.inflate(R.layout.custom_actionbar, null)
        val mTitleTextView = mCustomView.findViewById<TextView>(R.id.action_bar_title)
        supportActionBar!!.setCustomView(mCustomView)
        // Opened before the ads load, because every fallback path passes this realm to
        // ShowCustomBanner.
        realm = Realm.getDefaultInstance()
        tagSearch = intent.getStringExtra("tag")
        mTitleTextView.text = tagSearch
        mLoadingNativeAds()
        val bundle = Bundle()
        bundle.putString("tag", tagSearch)
        // The tag from the intent reaches the fragment through its arguments bundle under the key
        // "tag".
        loadFragment("CategoriesViewFragment", bundle)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Both fragment types are cast to FragmentKeyBack and decide whether the key is consumed.
        // Any other fragment falls through to the default activity handling.
        return if (fragment is CategoriesViewFragment) {
            (fragment as FragmentKeyBack).onKeyDown(keyCode, event)
        } else if (fragment is PreviewGifFragment) {
            (fragment as FragmentKeyBack).onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The isInitialized check keeps onDestroy from throwing if onCreate never reached the
        // realm assignment, and the isClosed check avoids closing the realm twice.
        if (::realm.isInitialized && !realm.isClosed) {
            realm.close()
        }
        super.onDestroy()
    }
}
