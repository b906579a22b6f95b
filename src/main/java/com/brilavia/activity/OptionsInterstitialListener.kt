/*
 * Routes IronSource interstitial events for DownloadingData. A close and a show failure each post
 * their own Runnable to the UI thread, and both end on StoreActivity or finish the activity.
 * Ready, load-failure, open, show-success and click callbacks are ignored.
 */
package com.brilavia.activity

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

class OptionsInterstitialListener(val downloadingData: DownloadingData): InterstitialListener {

    override fun onInterstitialAdReady() {
    }

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
    }

    override fun onInterstitialAdOpened() {
    }

    override fun onInterstitialAdClosed() {
        downloadingData.runOnUiThread(OptionsInterstitialClosedRunnable(this))
    }

    override fun onInterstitialAdShowSucceeded() {
    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        downloadingData.runOnUiThread(OptionsInterstitialShowFailedRunnable(this))
    }

    override fun onInterstitialAdClicked() {
    }

}
