/*
 * Singleton run when the save-step interstitial fails to show: resets three AppUtility IronSource
 * flags, requests a reload and leaves the activity open.
 */
package com.brilavia.activity

import com.brilavia.utility.AppUtility

object CreatePackActivitySaveValidationShowFailedRunnable : Runnable {
    override fun run() {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
    }
}
