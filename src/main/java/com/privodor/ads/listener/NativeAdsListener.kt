package com.privodor.ads.listener

/**
 * The native ads' AdsListener as the screens name its two callbacks (either form may be overridden).
 */
interface NativeAdsListener : AdsListener {
    fun onNativeAdsLoaded() {}
    fun onNativeAdsFailedAds() {}
    fun onAdsLoaded(boolean: Boolean) {}
    fun onFailedAds(msg: String) {}

    override fun onLoded() {
        onNativeAdsLoaded()
        onAdsLoaded(true)
    }

    override fun onFailedAds() {
        onNativeAdsFailedAds()
        onFailedAds("")
    }
}
