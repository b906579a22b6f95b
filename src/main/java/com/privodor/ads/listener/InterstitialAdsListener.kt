/*
 * Three interstitial ad callbacks for loaded, failed and closed, with instances made Serializable.
 */
package com.privodor.ads.listener

import java.io.Serializable

interface InterstitialAdsListener : Serializable {
    fun onInterstitialAdsLoaded()
    fun onInterstitialAdsFailedAds()
    fun onInterstitialAdsClose()

}
