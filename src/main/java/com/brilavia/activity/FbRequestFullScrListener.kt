package com.brilavia.activity

import android.util.Log

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

/**
 * Interstitial listener whose only effect is logging the error message; every other callback does
 * nothing.
 */
class FbRequestFullScrListener : InterstitialAdListener{

    override fun onInterstitialDismissed(ad: Ad) {}

    override fun onLoggingImpression(ad: Ad) {}

    override fun onError(ad: Ad, adError: AdError) {
        Log.e("xxxxxx ", "------->>> aaaaaaaaaaaaa "+adError.errorMessage)
    }

    override fun onAdClicked(ad: Ad) {}

    override fun onAdLoaded(ad: Ad) {}

    override fun onInterstitialDisplayed(ad: Ad) {}
}
