/*
 * Listens to IronSource rewarded-video events for DownloadingData. A show failure posts
 * RetryLoadRewardedVideoRunnable to the UI thread to load a new video, a close is only logged, and
 * the other callbacks are empty.
 */
package com.brilavia.activity

import android.util.Log

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

class LoadIronsourceRewardedVideoListener(val downloadingData: DownloadingData) : RewardedVideoListener {

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {}

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        Log.e("-----------","-------IronSource--onRewardedVideoAdShowFailed-------"+error)
        try {
            // If posting the retry raises an IllegalStateException, it is printed and the callback
            // returns normally.
            downloadingData.runOnUiThread(RetryLoadRewardedVideoRunnable(this))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    override fun onRewardedVideoAdEnded() {
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdStarted() {
    }

    override fun onRewardedVideoAdClosed() {
        Log.e("--------","-----IronSource----onRewardedVideoAdClosed-----")
    }

    override fun onRewardedVideoAdRewarded(placement: Placement?) {
    }
}
