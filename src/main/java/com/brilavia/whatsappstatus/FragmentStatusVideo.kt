/*
 * Shows status videos in a two-column grid and, on each tap, decides whether an interstitial ad
 * plays before PreviewVideoActivity opens with the tapped position. mLoadingAds reads which
 * network is configured for "Full_Explore" and either preloads an ad (Google, StartApp,
 * IronSource) or records a Facebook id. The click handler checks those sources in a fixed order.
 * For an ad that is shown, navigation waits for its close callback, which also clears the ad
 * fields, resets AppUtility.mCountAdsLoadings and calls mLoadingAds again. The mInteGoogle,
 * startAppAd and int_position fields and the AppUtility flags carry this state between taps and
 * callbacks.
 */
package com.brilavia.whatsappstatus

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.unity3d.services.core.misc.Utilities
import com.brilavia.method.RecyclerClick
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.arralistVideo
import com.brilavia.wastickerapps.R
import org.json.JSONException

class FragmentStatusVideo : Fragment() {
    /**
     * Google interstitial built by mAdsMobRequest; set back to null after it closes or in the
     * click handler's fallback branches, so a later tap treats it as not loaded.
     */
    var mInteGoogle: InterstitialAd? = null
    /**
     * Non-null only after the StartApp case of mLoadingAds runs AdsStartApp, and cleared again
     * once the ad is hidden.
     */
    var startAppAd: StartAppAd? = null
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var recyclerClick: RecyclerClick
    /**
     * Set before any ad is shown, because the close callbacks fire later and read it: tap item 3
     * while a Google ad is loaded, int_position becomes 3, and onAdClosed then starts the preview
     * with extra int_position=3.
     */
    var int_position = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Reuses the fragment_image layout; only its rv_image list is used here.
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Preloading starts before the first tap so an ad can already be ready when the user
        // clicks.
        mLoadingAds()
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity as AppCompatActivity)
        mFirebaseAnalytics.setCurrentScreen(activity as AppCompatActivity,"FragmentStatusVideo","FragmentStatusVideo")
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        mFirebaseAnalytics.setMinimumSessionDuration(20000)
        mFirebaseAnalytics.setSessionTimeoutDuration(500)

        // Every path that opens the preview passes int_position as the "int_position" extra.
        recyclerClick = object : RecyclerClick {
            override fun onClick(position: Int) {

                val bundle = Bundle()
                bundle.putString("click", "click")
                mFirebaseAnalytics.logEvent("FragmentStatusVideoScreen", bundle)

                int_position = position
                // Only the two free tiers go through the ad chain; any other
                // AppUtility.privodorPro value opens the preview at once.
                if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

                    // IronSource is tried first and needs both the app-side flag and the SDK's own
                    // readiness.
                    if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()
                        // The listener is set after showInterstitial; only onInterstitialAdClosed
                        // acts, the other callbacks are empty.
                        IronSource.setInterstitialListener(object : InterstitialListener {
                            override fun onInterstitialAdReady() {

                            }

                            override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
                            }

                            override fun onInterstitialAdOpened() {
                            }

                            override fun onInterstitialAdClosed() {
                                AppUtility.mCountAdsLoadings = 0
                                // The flag reset, reload and startActivity are posted to the UI
                                // thread through Utilities.runOnUiThread.
                                Utilities.runOnUiThread(Runnable {
                                    AppUtility.isIronSourceRequestFailed = false
                                    AppUtility.isIronSourceReadyToShow = false
                                    AppUtility.isIronSourceHandlerRunning = false
                                    mLoadingAds()
                                    startActivity(
                                        Intent(
                                            context,
                                            PreviewVideoActivity::class.java
                                        ).putExtra("int_position", int_position)
                                    )
                                })
                            }

                            override fun onInterstitialAdShowSucceeded() {
                            }

                            override fun onInterstitialAdClicked() {
                            }

                            override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                            }
                        })
                    } else if (AppUtility.isIronSourceRequestFailed) {
                        // On this path the tap only clears the IronSource flags and opens nothing;
                        // since the failure flag is now false, the next tap moves on to the later
                        // checks.
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        AppUtility.isIronSourceHandlerRunning = false

                    } else if (mInteGoogle != null && mInteGoogle!!.isLoaded) {
                        // Navigation for this path happens in onAdClosed set up in mAdsMobRequest.
                        mInteGoogle!!.show()
                    } else if (AppUtility.FB_AD_ID_ENTREY_SEE != "") {


                        // A non-empty Facebook id, set only by the "Facebook" case of mLoadingAds,
                        // opens the preview directly with no ad shown here.
                        startActivity(
                            Intent(
                                context,
                                PreviewVideoActivity::class.java
                            ).putExtra("int_position", int_position)
                        )

                    } else if (startAppAd != null && startAppAd!!.isReady()) {
                        // Navigation for this path happens in ShowStartApp's adHidden callback.
                        ShowStartApp()
                    } else if (AppUtility.isIronSourceRequestFailed || mInteGoogle != null || startAppAd != null) {
                        // Reached only when mInteGoogle or startAppAd exists but is not ready,
                        // because the failure flag was already handled above; both are dropped and
                        // this tap opens nothing.
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false
                        mInteGoogle = null
                        startAppAd = null
                    } else {
                        mInteGoogle = null
                        startAppAd = null
                        // With no ad object left, the tap counts a load attempt, opens the preview
                        // and starts a new load for the next tap.
                        AppUtility.mCountAdsLoadings = AppUtility.mCountAdsLoadings + 1
                        startActivity(
                            Intent(
                                context,
                                PreviewVideoActivity::class.java
                            ).putExtra("int_position", int_position)
                        )

                        mLoadingAds()
                    }

                } else {
                    //start activity Pro
                    startActivity(
                        Intent(
                            context,
                            PreviewVideoActivity::class.java
                        ).putExtra("int_position", int_position)
                    )

                }


            }
        }
        // Two columns, scrolling vertically.
        gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        //get video
        requireView().findViewById<RecyclerView>(R.id.rv_image).layoutManager = gridLayoutManager

        val list1 = requireView().findViewById<RecyclerView>(R.id.rv_image)

        // The adapter reads the shared arralistVideo list; the position it reports is an index
        // into that list.
        list1.adapter = StatusAdapter(context!!, arralistVideo, recyclerClick)


    }

    /**
     * Only creates and starts loading the ad; readiness is checked later with isReady in the click
     * handler.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(context)
        startAppAd!!.loadAd()
    }


    /**
     * Requires startAppAd to be non-null; the click handler calls it only after isReady returned
     * true.
     */
    internal fun ShowStartApp() {


        startAppAd!!.showAd( object : AdDisplayListener{
            override fun adHidden(ad: Ad) {
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(

                    Intent(
                        context,
                        PreviewVideoActivity::class.java
                    ).putExtra("int_position", int_position)
                )


            }

            override fun adDisplayed(ad: Ad) {
            }

            override fun adClicked(ad: Ad) {
            }

            override fun adNotDisplayed(ad: Ad) {
            }

        })
    }

    /********** load google ads **************/

    private fun mAdsMobRequest(ad_unit_id: String) {
        // Resets the shared load counter each time a Google request starts.
        AppUtility.mCountAdsLoadings = 0
        mInteGoogle = InterstitialAd(context)
        mInteGoogle!!.adUnitId = ad_unit_id
        // The request registers the device id from the test_device string resource as a test
        // device.
        val adRequest = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
        mInteGoogle!!.loadAd(adRequest)
        // Only onAdClosed adds behaviour; the load and failure callbacks just call super.
        mInteGoogle!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
            }

            override fun onAdClosed() {
                super.onAdClosed()

                // Both ad fields are cleared and mLoadingAds runs again, so a fresh ad is
                // requested before the preview opens.
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(
                    Intent(
                        context,
                        PreviewVideoActivity::class.java
                    ).putExtra("int_position", int_position)
                )


            }
        }
    }


    /////Get Ads All Ids  ///////////////////////////
    private tailrec fun mLoadingAds() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            // These preferences are passed to ADSIDS.mGetAdsId under the "MODE" key.
            val sharedPreferences = checkNotNull(context).getSharedPreferences("STATUS VIDEO", MODE_PRIVATE)
            try {
                // A null config ends the function with nothing loaded. Index 0 names the network
                // and index 1 holds its id: ["Google", id] clears the Facebook id and requests a
                // Google interstitial.
                val my_ads_adapters_config = ADSIDS.mGetAdsId("Full_Explore", sharedPreferences, "MODE") ?: return
                when (my_ads_adapters_config[0]) {
                    "Facebook" -> AppUtility.FB_AD_ID_ENTREY_SEE =
                        my_ads_adapters_config[1]
                    "Google" -> {
                        // Clearing the Facebook id keeps the click handler from taking its
                        // direct-open Facebook branch.
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        mAdsMobRequest(
                            my_ads_adapters_config[1]!!
                        )
                    }
                    "Ironsrc_MED" -> {
                        // IronSource loading is handled by AppUtility with delayAdsSet; its result
                        // reaches the click handler through the isIronSource flags.
                        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)

                    }
                    "StartApp" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        // The SDK is initialised with the configured id; auto interstitials and
                        // the splash are then turned off, so StartApp ads appear only through
                        // ShowStartApp.
                        StartAppSDK.init(
                            activity,
                            my_ads_adapters_config[1],
                            false
                        )
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AdsStartApp()

                    }
                    "CUSTOM" -> AppUtility.FB_AD_ID_ENTREY_SEE = ""
                }
            } catch (e: JSONException) {
                // A JSON error while reading the config is printed and no ad is loaded, so taps
                // fall through to the later branches.
                e.printStackTrace()
            }

        }
    }


}
