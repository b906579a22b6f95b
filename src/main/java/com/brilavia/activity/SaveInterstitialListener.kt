/*
 * Handles interstitial ad callbacks for an AddUserStickers screen. When the ad closes or fails to
 * show, it clears the three shared IronSource state flags in AppUtility and starts loading the
 * next interstitial with AppUtility.delayAdsSet. Only a close also ends the screen: it picks the
 * result from the activity's isChanged, resultCodeAds and intentResult fields and returns
 * mResultId and mResultName as extras.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.Intent

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class SaveInterstitialListener(private val stickers: AddUserStickers) : InterstitialListener {
    override fun onInterstitialAdReady() {

    }

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {

    }

    override fun onInterstitialAdOpened() {

    }

    override fun onInterstitialAdClosed() {
        // Both callbacks that change state switch to the activity's UI thread before they touch
        // the flags or finish the activity.
        stickers.runOnUiThread {
            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false
            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
            // Worked case: isChanged true and resultCodeAds RESULT_OK with intentResult null gives
            // RESULT_CANCELED. With isChanged false, the activity finishes without setting a
            // result here.
            if (stickers.isChanged) {
                if (stickers.resultCodeAds == Activity.RESULT_OK && stickers.intentResult != null) {
                    val intent = Intent()
                    intent.putExtra("id", stickers.mResultId)
                    intent.putExtra("name", stickers.mResultName)
                    stickers.setResult(Activity.RESULT_OK, intent)
                    stickers.finish()
                } else {
                    val intent = Intent()
                    intent.putExtra("id", stickers.mResultId)
                    intent.putExtra("name", stickers.mResultName)
                    stickers.setResult(Activity.RESULT_CANCELED, intent)
                    stickers.finish()
                }
            } else {
                stickers.finish()
            }
        }
    }

    override fun onInterstitialAdShowSucceeded() {

    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        // Unlike a close, a failed show leaves the activity open.
        stickers.runOnUiThread {
            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false
            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
        }
    }

    override fun onInterstitialAdClicked() {

    }

}
