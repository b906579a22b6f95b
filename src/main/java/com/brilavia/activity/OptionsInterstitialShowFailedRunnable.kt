/*
 * Handles a failed interstitial show on the UI thread. It resets the IronSource flags, requests
 * another load and increments mCountAdsDownloadingLoadings, then leaves DownloadingData by the
 * same splash-screen rule as a close.
 */
package com.brilavia.activity

import android.content.Intent

import com.brilavia.utility.AppUtility

class OptionsInterstitialShowFailedRunnable(private val listener: OptionsInterstitialListener) : Runnable {

    override fun run() {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
        AppUtility.mCountAdsDownloadingLoadings++
        try {
            if (listener.downloadingData.isFromScreen != null && listener.downloadingData.isFromScreen!!.startsWith("SplashScreen")){
                listener.downloadingData.startActivity(Intent(listener.downloadingData, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }else{
                listener.downloadingData.finish()
            }
        } catch (e: IllegalStateException) {

        }

    }

}
