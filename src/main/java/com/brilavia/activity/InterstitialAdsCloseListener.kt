/*
 * Acts only when the interstitial closes. It hides the main and ad layouts, shows the thank-you
 * layout and finishes StoreActivity after 2000 ms.
 */
package com.brilavia.activity

import android.os.Handler
import android.view.View
import com.privodor.ads.listener.InterstitialAdsListener
import com.brilavia.wastickerapps.R

class InterstitialAdsCloseListener(private val activity: StoreActivity) : InterstitialAdsListener {
    override fun onInterstitialAdsLoaded() {

    }

    /**
     * A failed interstitial leaves the activity open; only the close callback finishes it.
     */
    override fun onInterstitialAdsFailedAds() {

    }

    override fun onInterstitialAdsClose() {
        activity.findViewById<View>(R.id.main_layout).visibility = View.GONE
        activity.findViewById<View>(R.id.ad_container).visibility = View.GONE
        activity.findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE
        Handler().postDelayed(
            {
                activity.finish()
            }, 2000
        )
    }

}
