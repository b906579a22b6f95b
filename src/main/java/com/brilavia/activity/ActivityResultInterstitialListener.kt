/*
 * Receives IronSource interstitial callbacks for DownloadingData. Only a show failure and a close
 * do any work; every other callback is empty.
 */
package com.brilavia.activity

import android.util.Log

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class ActivityResultInterstitialListener(val downloadingData: DownloadingData): InterstitialListener {

    /**
     * A failed show resets the shared IronSource flags and requests a fresh interstitial. Unlike a
     * close, it leaves the user on the current screen.
     */
    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
    }

    override fun onInterstitialAdClosed() {
        Log.e("---------","------IronSource---AdClosed----")
        // The reset and the navigation are posted through runOnUiThread, so they run on the
        // activity's UI thread whatever thread delivers this callback.
        downloadingData.runOnUiThread(ActivityResultInterstitialClosedRunnable(this))
    }

    override fun onInterstitialAdOpened() {
    }

    override fun onInterstitialAdShowSucceeded() {
    }

    override fun onInterstitialAdClicked() {
    }

    override fun onInterstitialAdReady() {
    }

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
    }
}
