/*
 * Handles the ok button of the pack-added dialog: it dismisses the dialog, then shows whichever
 * interstitial is available or finishes CreatePackActivity with a result. It tries IronSource
 * first. When a request failed or customLoaded is set it uses interstitialAds, and otherwise
 * interstitialAd and then mInterFb. On any path that shows an ad, this method does not finish the
 * activity; for IronSource, the installed CreatePackActivityUpdatePackInterstitialListener
 * finishes it on close.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.ironsource.mediationsdk.IronSource
import com.brilavia.utility.AppUtility

class CreatePackActivityUpdatePackClickListener(val runnable: CreatePackActivityUpdatePackRunnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dismissing is skipped when the activity is finishing, but the ad and result steps below
        // still run.
        if (!runnable.pack.activity.isFinishing) {
            dialog.dismiss()
        }
        // The app's ready flag and the SDK's own readiness check must both be true before
        // IronSource shows.
        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
            IronSource.setInterstitialListener(CreatePackActivityUpdatePackInterstitialListener(this))
        } else if (runnable.pack.activity.isRequestFailed || AppUtility.isIronSourceRequestFailed || runnable.pack.activity.customLoaded) {

            // Only a global failure clears the three IronSource flags. Entering this branch
            // through isRequestFailed or customLoaded leaves them as they were.
            if (AppUtility.isIronSourceRequestFailed) {
                AppUtility.isIronSourceRequestFailed = false
                AppUtility.isIronSourceReadyToShow = false
                AppUtility.isIronSourceHandlerRunning = false
            }

            if (runnable.pack.activity.interstitialAds.isReadyToShow) {
                runnable.pack.activity.interstitialAds.show()
            } else {
                // RESULT_OK is returned only when isChanged is true, resultCodeAds is RESULT_OK
                // and intentResult is non-null. When isChanged is false the activity finishes
                // without a result.
                if (runnable.pack.activity.isChanged) {
                    if (runnable.pack.activity.resultCodeAds == Activity.RESULT_OK && runnable.pack.activity.intentResult != null) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", runnable.pack.activity.mResultId)
                        returnIntent.putExtra("name", runnable.pack.activity.mResultName)
                        runnable.pack.activity.setResult(Activity.RESULT_OK, returnIntent)
                        runnable.pack.activity.finish()
                    } else {
                        val returnIntent = Intent()
                        returnIntent.putExtra("id", runnable.pack.activity.mResultId)
                        returnIntent.putExtra("name", runnable.pack.activity.mResultName)
                        runnable.pack.activity.setResult(Activity.RESULT_CANCELED, returnIntent)
                        runnable.pack.activity.finish()
                    }
                } else {
                    runnable.pack.activity.finish()
                }
            }

        } else {

            if (runnable.pack.activity.interstitialAd != null && runnable.pack.activity.interstitialAd!!.isLoaded) {
                runnable.pack.activity.interstitialAd!!.show()
            } else if (runnable.pack.activity.mInterFb != null && runnable.pack.activity.mInterFb!!.isAdLoaded) {
                runnable.pack.activity.mInterFb!!.show()
            } else {
                val returnIntent = Intent()
                returnIntent.putExtra("id", runnable.pack.activity.mResultId)
                returnIntent.putExtra("name", runnable.pack.activity.mResultName)
                runnable.pack.activity.setResult(Activity.RESULT_CANCELED, returnIntent)
                runnable.pack.activity.finish()
            }

        }
    }
}
