/*
 * Runs on the UI thread after an options-screen interstitial closes. It resets the shared
 * IronSource flags and schedules the next interstitial load. It then restarts at StoreActivity
 * when DownloadingData came from a splash screen, or finishes it otherwise.
 */
package com.brilavia.activity

import android.content.Intent

import com.brilavia.utility.AppUtility

class OptionsInterstitialClosedRunnable(private val listener: OptionsInterstitialListener) : Runnable {

    override fun run() {
        AppUtility.isIronSourceRequestFailed = false
        AppUtility.isIronSourceReadyToShow = false
        AppUtility.isIronSourceHandlerRunning = false
        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)

        if (listener.downloadingData.isFromScreen != null && listener.downloadingData.isFromScreen!!.startsWith("SplashScreen")){
            listener.downloadingData.startActivity(Intent(listener.downloadingData, StoreActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }else{
            listener.downloadingData.finish()
        }

    }

}
