/*
 * Singleton run after a failed interstitial show: clears three AppUtility IronSource flags and
 * calls mLoadingIronSourceInterstitial(delayAdsSet), with no navigation.
 */
package com.brilavia.activity

import com.brilavia.utility.AppUtility

object CreatePackActivityAdShowTakePictureShowFailedRunnable : Runnable {
    override fun run() {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
    }

}
