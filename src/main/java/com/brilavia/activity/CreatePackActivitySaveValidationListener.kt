/*
 * Interstitial listener for the save step of CreatePackActivity that decides how the activity
 * exits after the ad. A failed show and a close both clear the three AppUtility IronSource flags
 * and request another load with delayAdsSet. Only a close also finishes the activity, reading
 * isChanged, resultCodeAds, intentResult, mResultId and mResultName, which the activity must have
 * set before the ad was shown.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.Intent

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class CreatePackActivitySaveValidationListener(val activity: CreatePackActivity) : InterstitialListener {

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
    }

    override fun onInterstitialAdReady() {
    }

    override fun onInterstitialAdShowSucceeded() {
    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        activity.runOnUiThread(CreatePackActivitySaveValidationShowFailedRunnable)
    }

    override fun onInterstitialAdClicked() {
    }

    override fun onInterstitialAdOpened() {
    }

    override fun onInterstitialAdClosed() {
        // Run on UI Thread
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                AppUtility.isIronSourceRequestFailed = false
                AppUtility.isIronSourceReadyToShow = false
                AppUtility.isIronSourceHandlerRunning = false
                AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                // Example: with isChanged true, resultCodeAds RESULT_OK and intentResult set, the
                // result is RESULT_OK with id and name. RESULT_OK with a null intentResult gives
                // RESULT_CANCELED with the same extras. With isChanged false the activity finishes
                // and no result is set here.
                if (activity.isChanged) {
                    if (activity.resultCodeAds == Activity.RESULT_OK && activity.intentResult != null) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", activity.mResultId)
                        returnIntent.putExtra("name", activity.mResultName)
                        activity.setResult(Activity.RESULT_OK, returnIntent)
                        activity.finish()
                    } else {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", activity.mResultId)
                        returnIntent.putExtra("name", activity.mResultName)
                        activity.setResult(Activity.RESULT_CANCELED, returnIntent)
                        activity.finish()
                    }
                } else {
                    activity.finish()
                }
            }
        })
    }

}
