/*
 * Handles interstitial ad events for CreatePackActivity. When an ad closes, it resets the three
 * shared AppUtility ad flags, calls AppUtility.mLoadingIronSourceInterstitial with delayAdsSet,
 * and then finishes the activity with a result chosen from the activity's fields. A failed show
 * does the same reset and load call but leaves the activity open. The other callbacks do nothing.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.Intent
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class CreatePackActivityShowAdsListener(private val activity: CreatePackActivity) : InterstitialListener {
    override fun onInterstitialAdReady() {

    }

    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {

    }

    override fun onInterstitialAdOpened() {

    }

    override fun onInterstitialAdClosed() {
        // The flag resets, the load call and finish all run on the activity's UI thread, whatever
        // thread delivers this callback.
        activity.runOnUiThread {

            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false
            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)

            // When isChanged is false, the activity finishes without this code setting any result.
            if (activity.isChanged) {
                // RESULT_OK is sent only when resultCodeAds is RESULT_OK and intentResult is
                // non-null. Any other combination sends RESULT_CANCELED, still carrying the same
                // id and name extras.
                if (activity.resultCodeAds == Activity.RESULT_OK && activity.intentResult != null) {
                    val intent = Intent()
                    intent.putExtra("id", activity.mResultId)
                    intent.putExtra("name", activity.mResultName)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else {
                    val intent = Intent()
                    intent.putExtra("id", activity.mResultId)
                    intent.putExtra("name", activity.mResultName)
                    activity.setResult(Activity.RESULT_CANCELED, intent)
                    activity.finish()
                }
            } else {
                activity.finish()
            }

        }


    }

    override fun onInterstitialAdShowSucceeded() {

    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        // Unlike onInterstitialAdClosed, this path never calls finish, so the user stays on the
        // activity.
        activity.runOnUiThread {

            AppUtility.isIronSourceRequestFailed = false
            AppUtility.isIronSourceReadyToShow = false
            AppUtility.isIronSourceHandlerRunning = false
            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
        }


    }

    override fun onInterstitialAdClicked() {

    }


}
