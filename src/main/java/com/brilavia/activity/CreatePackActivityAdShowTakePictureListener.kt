/*
 * Handles the interstitial ad callbacks around the take-picture step of CreatePackActivity and
 * opens the sticker editor once the ad closes. A close and a failed show both clear the three
 * AppUtility IronSource flags and call mLoadingIronSourceInterstitial with delayAdsSet. Only a
 * close then starts StickerEditorNewActivity with path, so a failed show opens nothing here.
 */
package com.brilavia.activity

import android.content.Intent
import android.util.Log

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class CreatePackActivityAdShowTakePictureListener(val activity: CreatePackActivity, val path: String) : InterstitialListener {
    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
        Log.e("--------", "------onInterstitialAdLoadFailed------")
    }

    override fun onInterstitialAdReady() {
    }

    override fun onInterstitialAdShowSucceeded() {
    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        Log.e("--------", "------onInterstitialAdShowFailed------")
        // Hands off to the shared singleton runnable, which does the flag reset and reload but no
        // navigation.
        activity.runOnUiThread(CreatePackActivityAdShowTakePictureShowFailedRunnable)
    }

    override fun onInterstitialAdClicked() {
    }

    override fun onInterstitialAdOpened() {
    }

    override fun onInterstitialAdClosed() {
        Log.e("--------", "------onInterstitialAdClosed------")
        // Run on UI Thread
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                AppUtility.isIronSourceRequestFailed = false
                AppUtility.isIronSourceReadyToShow = false
                AppUtility.isIronSourceHandlerRunning = false
                AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                activity.startActivityForResult(Intent(activity, StickerEditorNewActivity::class.java).putExtra("ImagePath", path), activity.CREATE_STICKER_PACK)
            }
        })
    }
}
