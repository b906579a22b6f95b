/*
 * Google Mobile Ads listener for a native ad. It logs a successful load, or the numeric error code
 * on failure, and changes no UI.
 */
package com.brilavia.activity

import com.google.android.gms.ads.AdListener
import com.privodor.ads.common.MyAppLog

class GoogleNativeAdLoaderListener : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        MyAppLog.ShowLog("", "===========>>onAdLoaded -->>> ")

    }

    override fun onAdFailedToLoad(errorCode: Int) {
        MyAppLog.ShowLog("", "===========>>onAdFailedToLoad -->>> $errorCode")
    }
}
