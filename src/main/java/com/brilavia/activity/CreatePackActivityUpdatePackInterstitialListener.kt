/*
 * Interstitial listener installed by CreatePackActivityUpdatePackClickListener right after an
 * IronSource show; it reaches the activity through click.runnable.pack.activity. A failed show
 * goes through the shared singleton, which only clears the three AppUtility IronSource flags and
 * requests another load, leaving the activity open. A close does the same reset and then finishes
 * the activity with a result built from isChanged, resultCodeAds, intentResult, mResultId and
 * mResultName.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.Intent

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility

class CreatePackActivityUpdatePackInterstitialListener(val click: CreatePackActivityUpdatePackClickListener) : InterstitialListener {
    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {

    }

    override fun onInterstitialAdReady() {

    }

    override fun onInterstitialAdShowSucceeded() {

    }

    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
        click.runnable.pack.activity.runOnUiThread(CreatePackActivityUpdatePackShowFailedRunnable)
    }

    override fun onInterstitialAdClicked() {

    }

    override fun onInterstitialAdOpened() {

    }

    override fun onInterstitialAdClosed() {
        // Run on UI Thread
        click.runnable.pack.activity.runOnUiThread(object : Runnable {
            override fun run() {
                AppUtility.isIronSourceRequestFailed = false
                AppUtility.isIronSourceReadyToShow = false
                AppUtility.isIronSourceHandlerRunning = false
                AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                // Example: isChanged true with resultCodeAds RESULT_CANCELED sends RESULT_CANCELED
                // but still carries id and name, so the caller gets both extras with either result
                // code.
                if (click.runnable.pack.activity.isChanged) {
                    if (click.runnable.pack.activity.resultCodeAds == Activity.RESULT_OK && click.runnable.pack.activity.intentResult != null) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", click.runnable.pack.activity.mResultId)
                        returnIntent.putExtra("name", click.runnable.pack.activity.mResultName)
                        click.runnable.pack.activity.setResult(Activity.RESULT_OK, returnIntent)
                        click.runnable.pack.activity.finish()
                    } else {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", click.runnable.pack.activity.mResultId)
                        returnIntent.putExtra("name", click.runnable.pack.activity.mResultName)
                        click.runnable.pack.activity.setResult(Activity.RESULT_CANCELED, returnIntent)
                        click.runnable.pack.activity.finish()
                    }
                } else {
                    click.runnable.pack.activity.finish()
                }
            }
        })
    }
}
