/*
 * Reacts to IronSource interstitial events for an AddUserStickers activity, and only a failed show
 * and a close do any work. Both paths switch to the UI thread and clear the three shared
 * AppUtility ad flags. They then start loading the next interstitial. When the activity's
 * isChanged is set, they return its mResultId and mResultName as extras before finishing it.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.Intent
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

/** ironsource interstitial listener*/
internal class ShowAdsInterstitialListener(private val stickers: AddUserStickers) : InterstitialListener {

    override fun onInterstitialAdReady() {

    }

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {

    }

    override fun onInterstitialAdOpened() {

    }

    override fun onInterstitialAdShowSucceeded() {

    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        stickers.runOnUiThread {
            // All three shared flags are cleared before mLoadingIronSourceInterstitial is called
            // with delayAdsSet, so that call starts with none of them set.
            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false

            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
            if (stickers.isChanged) {
                val mIntent = Intent()
                mIntent.putExtra("id", stickers.mResultId)
                mIntent.putExtra("name", stickers.mResultName)
                // For example, resultCodeAds of RESULT_OK with a non-null intentResult gives
                // RESULT_OK, while RESULT_OK with a null intentResult gives RESULT_CANCELED.
                stickers.setResult(if (stickers.resultCodeAds == Activity.RESULT_OK && stickers.intentResult != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, mIntent)
            }
            stickers.finish()
        }
    }

    override fun onInterstitialAdClicked() {

    }

    /**
     * Gives the same outcome as a failed show, written as explicit branches, and when isChanged is
     * false no result is set before finish.
     */
    override fun onInterstitialAdClosed() {
        stickers.runOnUiThread {
            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false

            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
            if (stickers.isChanged) {
                if (stickers.resultCodeAds == Activity.RESULT_OK && stickers.intentResult != null) {
                    val mIntent = Intent()
                    mIntent.putExtra("id", stickers.mResultId)
                    mIntent.putExtra("name", stickers.mResultName)
                    stickers.setResult(Activity.RESULT_OK, mIntent)
                    stickers.finish()
                } else {
                    val mIntent = Intent()
                    mIntent.putExtra("id", stickers.mResultId)
                    mIntent.putExtra("name", stickers.mResultName)
                    stickers.setResult(Activity.RESULT_CANCELED, mIntent)
                    stickers.finish()
                }

            } else {
                stickers.finish()
            }

        }
    }
}
