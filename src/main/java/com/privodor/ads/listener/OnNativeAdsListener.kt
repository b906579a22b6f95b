package com.privodor.ads.listener

/**
 * AdsListener under the names the create screen gives its callbacks.
 */
interface OnNativeAdsListener : AdsListener {
    fun AdsLoaded()
    fun AdsNotLoad()

    override fun onLoded() = AdsLoaded()

    override fun onFailedAds() = AdsNotLoad()
}
