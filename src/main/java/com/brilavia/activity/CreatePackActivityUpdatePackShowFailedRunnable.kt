/*
 * Singleton run when the update-pack IronSource interstitial fails to show: resets three
 * AppUtility flags, requests another load and leaves the activity open.
 */
package com.brilavia.activity

import com.brilavia.utility.AppUtility

object CreatePackActivityUpdatePackShowFailedRunnable : Runnable {
    override fun run() {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
    }
}
