package com.brilavia.activity

import android.os.Handler
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.brilavia.wastickerapps.R

class FbRequestFullScrListener(private val activity: StoreActivity) : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad) {

    }

    override fun onInterstitialDismissed(ad: Ad) {
        // Throws if interstitialAdFbExit is null when this callback arrives. The ad is destroyed
        // before the views change.
        activity.interstitialAdFbExit!!.destroy()
        activity.findViewById<View>(R.id.main_layout).visibility = View.GONE
        activity.findViewById<View>(R.id.ad_container).visibility = View.GONE
        activity.findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE
        // This is the same exit sequence as the other close listeners: thank-you screen for 2000
        // ms, then finish.
        Handler().postDelayed(
            {
                activity.finish()
            }, 2000
        )
    }

    override fun onError(ad: Ad, adError: AdError) {

    }

    override fun onAdLoaded(ad: Ad) {

    }

    override fun onAdClicked(ad: Ad) {

    }

    override fun onLoggingImpression(ad: Ad) {

    }

}
