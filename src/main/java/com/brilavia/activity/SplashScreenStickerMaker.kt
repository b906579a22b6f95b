/*
 * Shows a full-screen splash image and then opens StickerMakerShortcutActivity, trying first to
 * show one interstitial ad on free tiers. onCreate sets up Realm, immersive mode and analytics.
 * For free tiers, mAdsLoadings picks an ad network from a stored id list and starts loading it,
 * and mLoadint builds the in-house ad from Realm data. The shared runnable polls on handlerDelay
 * and, about four seconds later, shows whichever ad is ready first or opens the next screen
 * directly. Every ad close callback performs the same navigation, and realm must be assigned in
 * onCreate before mLoadint reads it.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.listener.InterstitialAdsListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.brilavia.method.OnPrivodorAdsFinished
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R
import io.realm.Realm

class SplashScreenStickerMaker : PrivodorBase(), OnPrivodorAdsFinished {
    /**
     * Opened in onCreate and closed in onDestroy; mLoadint reads stored in-house ad data from it,
     * so it must be assigned before mAdsLoadings runs.
     */
    lateinit var realm: Realm
    /**
     * Set only when the stored network is StartApp; while it is null, the runnable skips that
     * network.
     */
    private var startAppAd: StartAppAd? = null
    /**
     * Created by AdsMobRequestSplash; the runnable shows it only once isLoaded reports true.
     */
    internal var interstitialSplash: InterstitialAd? = null
    /**
     * Tick counter for the runnable, starting at 1; the ad decision happens on the tick where it
     * equals 8.
     */
    internal var count = 1

    private fun AdsStartApp() {
        // Only loads here; showing is left to the runnable's decision tick.
        startAppAd = StartAppAd(this)
        startAppAd?.loadAd()
    }

    private fun mAdsLoadings() {

        // The poll is posted before any ad load is requested, so every load gets the full polling
        // window of about 4000 ms to finish.
        handlerDelay.postDelayed(runnable, 500)

        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
            val mSharedPreferences =
                getSharedPreferences("FLASH", Context.MODE_PRIVATE)
            // Element 0 names the ad network and element 1 holds that network's id; a null result
            // skips every load below, including mLoadint.
            val idsData =
                ADSIDS.mGetAdsId("Full_Splash", mSharedPreferences, "MODE")
            if (idsData != null) {
                when (idsData[0]) {
                    "Google" -> {
                        val BigFalconData = idsData[1]
                        AdsMobRequestSplash(BigFalconData!!)
                    }
                    "StartApp" -> {
                        // Auto interstitials and StartApp's own splash are disabled so that only
                        // the ad chosen by the runnable appears.
                        StartAppSDK.init(this, idsData[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AdsStartApp()
                    }
                    "Ironsrc_MED" -> IronSource.loadInterstitial()
                    "NO_DATA_FOUND" -> AdsMobRequestSplash("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    "CUSTOM" -> {
                    }
                }
                // Runs for every network value, including CUSTOM and unmatched ones, so the
                // in-house ad is prepared alongside any network ad.
                mLoadint()
            }
        }

    }

    private fun mLoadint() {
        // When this is null the builder is skipped, but the close listener below is still
        // attached.
        val privodorInterstitial: TB_ADVERTISEMENT? = AdsRequest.mLoadingData(this, realm)

        if (privodorInterstitial != null) {
            interstitialAds.mBuilder(this, privodorInterstitial, SplashScreenStickerMaker::class.java.name);

        }
        interstitialAds.setOnInterstitialAdsListener(object : InterstitialAdsListener {
            override fun onInterstitialAdsLoaded() {

            }

            // After the in-house ad is shown, closing it is the only way off the splash; it clears
            // the task so Back cannot return here.
            override fun onInterstitialAdsClose() {
                runOnUiThread {
                    startActivity(
                        Intent(
                            this@SplashScreenStickerMaker,
                            StickerMakerShortcutActivity::class.java
                        ).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                }
            }

            override fun onInterstitialAdsFailedAds() {

            }

        })
    }

    // Polls every 500 ms; after eight ticks shows the first ready ad or opens the shortcut screen.
    internal val runnable: Runnable = object : Runnable {
        override fun run() {
            if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
                // Worked timing: the first post fires at 500 ms with count 1, and ticks 1 to 7
                // each repost, so the count-8 tick runs about 4000 ms after that first post.
                if (count < 8) {
                    handlerDelay.postDelayed(this, 500)
                } else {
                    // Networks are tried in a fixed order: StartApp, AdMob, IronSource, then the
                    // in-house ad. Only the first ready one is shown, and its close callback
                    // navigates.
                    if (startAppAd != null && startAppAd!!.isReady) {
                        startAppAd!!.showAd(object : AdDisplayListener {
                            override fun adHidden(ad: Ad) {

                                runOnUiThread {
                                    startActivity(
                                        Intent(
                                            this@SplashScreenStickerMaker,
                                            StickerMakerShortcutActivity::class.java
                                        ).setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        )
                                    )
                                }
                            }

                            override fun adDisplayed(ad: Ad) {

                            }

                            override fun adClicked(ad: Ad) {

                            }

                            override fun adNotDisplayed(ad: Ad) {

                            }
                        })
                    } else if (interstitialSplash != null && interstitialSplash!!.isLoaded) {
                        interstitialSplash!!.show()
                    } else if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()
                        // The listener is attached right after showInterstitial, and only its
                        // closed callback navigates; a failed show leaves the activity on screen.
                        IronSource.setInterstitialListener(object : InterstitialListener {
                            override fun onInterstitialAdReady() {
                            }

                            override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
                            }

                            override fun onInterstitialAdOpened() {
                            }

                            override fun onInterstitialAdClosed() {
                                runOnUiThread {
                                    startActivity(
                                        Intent(
                                            this@SplashScreenStickerMaker,
                                            StickerMakerShortcutActivity::class.java
                                        ).setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        )
                                    )
                                }
                            }

                            override fun onInterstitialAdShowSucceeded() {
                            }

                            override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                            }

                            override fun onInterstitialAdClicked() {
                            }
                        })
                    } else {
                        val mCustomInstance = interstitialAds
                        // If the activity is finishing or the in-house ad is not ready, this tick
                        // navigates at once without showing an ad.
                        if (this@SplashScreenStickerMaker != null && !this@SplashScreenStickerMaker.isFinishing && mCustomInstance.isReadyToShow) {
                            mCustomInstance.show()
                        } else {
                            startActivity(
                                Intent(
                                    this@SplashScreenStickerMaker,
                                    StickerMakerShortcutActivity::class.java
                                ).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                            )
                        }
                    }

                }
                // Incremented after the check, so once count passes 8 nothing reposts the runnable
                // and the ad decision runs exactly once.
                count++
            } else {
                // Paid tiers navigate on the first tick, 500 ms after onCreate posts the runnable.
                startActivity(
                    Intent(
                        this@SplashScreenStickerMaker,
                        StickerMakerShortcutActivity::class.java
                    ).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
            }
        }
    }
    /**
     * Declared after runnable, but the runnable reads it only when it runs, and by then
     * construction has assigned it.
     */
    private val interstitialAds = InterstitialAds()


    internal fun AdsMobRequestSplash(id: String) {


        try {
            interstitialSplash = InterstitialAd(this@SplashScreenStickerMaker)
            interstitialSplash!!.adUnitId = id
            // A missing test_device string throws Resources.NotFoundException, which is caught
            // below. loadAd is then never called, so isLoaded stays false and the runnable falls
            // through to the next network.
            val adRequest = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
            interstitialSplash!!.loadAd(adRequest)
            // Assigned after loadAd. Only onAdClosed acts, by navigating; load failures are left
            // to the runnable's fallbacks.
            interstitialSplash!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    runOnUiThread {
                        startActivity(
                            Intent(
                                this@SplashScreenStickerMaker,
                                StickerMakerShortcutActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        )
                    }

                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                }
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        realm = Realm.getDefaultInstance()
        startIronSourceInitTask()
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // without clearing the layout flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->

            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }

        setContentView(R.layout.activity_splash)
        onCreateCustom()
        val splashView = findViewById<ImageView>(R.id.splash_view)

        // DiskCacheStrategy.ALL caches both the source and the transformed image, so later
        // launches decode the splash from disk.
        Glide.with(applicationContext).load(R.drawable.app_spalsha).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(splashView)
        // Both branches post the runnable exactly once; for free tiers mAdsLoadings posts it
        // before starting the ad loads.
        if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE) {
            mAdsLoadings()
        } else handlerDelay.postDelayed(runnable, 500)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(
            this,
            "SplashScreen Sticker Maker",
            "SplashScreen Sticker Maker"
        )
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Values are in milliseconds: 20000 ms of engagement before a session is counted, and a
        // 500 ms inactivity timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000)
        firebaseAnalytics.setSessionTimeoutDuration(500)
        val bundle = Bundle()
        bundle.putString("splash", "splash_shortcut")
        firebaseAnalytics.logEvent("SplashScreen", bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // realm is lateinit, so this check avoids an UninitializedPropertyAccessException when
        // onCreate never assigned it.
        if (::realm.isInitialized)
            realm.close()
        // onDestory is called only when the in-house ad reports it is ready to show.
        if (interstitialAds.isReadyToShow)
            interstitialAds.onDestory()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the immersive flags whenever the window regains focus, for example after an
        // overlay closes.
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Does nothing here; navigation is driven by the runnable and the ad close callbacks.
     */
    override fun onFinished() {

    }
}
