/*
 * After the exit interstitial is dismissed, hides the main layout and the ad container and ends
 * StoreActivity two seconds later through a posted Handler callback.
 */
package com.brilavia.activity

import android.os.Handler
import android.util.Log
import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.brilavia.wastickerapps.R

/**
 * StoreActivity's exit interstitial listener: a dismiss shows the thank-you screen and finishes,
 * an error is logged; every other callback does nothing.
 */
class FbRequestFullScrListener(private val activity: StoreActivity) : InterstitialAdListener{

    override fun onInterstitialDismissed(ad: Ad) {
        // The dismissed ad object is destroyed first. A null interstitialAdFbExit throws here,
        // before any view changes.
        activity.interstitialAdFbExit!!.destroy()
        activity.findViewById<View>(R.id.main_layout).visibility = View.GONE
        activity.findViewById<View>(R.id.ad_container).visibility = View.GONE
        activity.findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE
        // The 2000 ms delay keeps the thank-you layout on screen before finish(). Handler() binds
        // to the looper of the thread running this callback.
        Handler().postDelayed(
            {
                activity.finish()
            }, 2000
        )
    }

    override fun onLoggingImpression(ad: Ad) {}

    override fun onError(ad: Ad, adError: AdError) {
        Log.e("xxxxxx ", "------->>> aaaaaaaaaaaaa "+adError.errorMessage)
    }

    override fun onAdClicked(ad: Ad) {}

    override fun onAdLoaded(ad: Ad) {}

    override fun onInterstitialDisplayed(ad: Ad) {}
}
