/*
 * After a rewarded ad closes, resumes the download only if DownloadingData recorded a reward. It
 * first clears the rewards flag and the shared rewarded-video state, so a repeated close cannot
 * start the download twice.
 */
package com.brilavia.activity

import com.brilavia.utility.AppUtility

class RewardedAdClosedRunnable(private val listener: ShowRewarAddsListener) : Runnable {

    override fun run() {
        if (listener.downloadingData.isRewards()) {
            AppUtility.IsIronSourceMedVideo = false
            AppUtility.mRewardedVideoAd = null
            AppUtility.availableRewardedVideo = false
            listener.downloadingData.setRewards(false)
            listener.downloadingData.downloadingWithAds()
        }
    }
}
