/*
 * Reacts to IronSource rewarded-video callbacks for a DownloadingData screen. A reward callback
 * marks the screen as rewarded. When the ad closes with that mark set, the listener clears the
 * shared rewarded-video state in AppUtility and resumes the download through downloadingWithAds.
 * Both the write and the check of isRewards are posted with runOnUiThread, so they run on the UI
 * thread.
 */
package com.brilavia.activity

import android.util.Log
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.brilavia.utility.AppUtility

class DownloadingDataIronSourceRewardedVideoListener(private val downloadingData: DownloadingData) :
    RewardedVideoListener {
    override fun onRewardedVideoAdClicked(placement: Placement?) {
    }

    override fun onRewardedVideoAdEnded() {
        Log.e("--------", "-----------onRewardedVideoAdEnded-----")
    }

    override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError?) {
        Log.e("-----------", "-------IronSource--onRewardedVideoAdShowFailed-------" + ironSourceError)
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
    }

    override fun onRewardedVideoAdStarted() {
    }

    /**
     * Closing without a prior reward does nothing, so the download continues only after a rewarded
     * view. The flag is reset before resuming, so a repeat close cannot resume twice.
     */
    override fun onRewardedVideoAdClosed() {
        Log.e("--------", "--show---IronSource----onRewardedVideoAdClosed-----")
        downloadingData.runOnUiThread(Runnable {
            if (downloadingData.isRewards) {
                AppUtility.IsIronSourceMedVideo = false
                AppUtility.mRewardedVideoAd = null
                AppUtility.availableRewardedVideo = false
                downloadingData.isRewards = false
                downloadingData.downloadingWithAds()
            }
        })
    }

    override fun onRewardedVideoAdOpened() {
    }

    /**
     * Only sets the mark; resuming waits for the close callback.
     */
    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        downloadingData.runOnUiThread(Runnable {
            downloadingData.isRewards = true
        })
        Log.e("--------", "--show---IronSource----onRewardedVideoAdRewarded-----")
    }
}
