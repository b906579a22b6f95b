/*
 * Does the same job as the IronSource listener, but for Google Mobile Ads rewarded videos.
 * onRewarded sets the isRewards mark on DownloadingData. onRewardedVideoAdClosed checks that mark
 * on the UI thread; if it is set, it clears the shared AppUtility ad state and calls
 * downloadingWithAds. The load, completion and failure callbacks only log.
 */
package com.brilavia.activity

import android.util.Log
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.brilavia.utility.AppUtility

class DownloadingDataRewardedVideoAdListener(private val downloadingData: DownloadingData) :
    RewardedVideoAdListener {
    override fun onRewarded(rewardItem: RewardItem?) {
        // Written on the calling thread, unlike the close check, which is posted with
        // runOnUiThread.
        downloadingData.isRewards = true
        Log.e("-----", "-gggg---onRewarded------")
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    /**
     * Without a reward, closing leaves the download waiting. The mark is cleared before resuming,
     * so one reward resumes once.
     */
    override fun onRewardedVideoAdClosed() {
        Log.e("--------", "---------onRewardedVideoAdClosed-----")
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

    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        Log.e("--------", "---google------onRewardedVideoAdFailedToLoad-----")
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdLoaded() {
        Log.e("--------", "---------onRewardedVideoAdLoaded-----")
    }

    override fun onRewardedVideoCompleted() {
        Log.e("--------", "---------onRewardedVideoCompleted-----")
    }

    override fun onRewardedVideoStarted() {
    }
}
