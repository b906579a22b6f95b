/*
 * Stops the animation on the given image view whether the ad loads or fails. A successful load
 * also writes a log line.
 */
package com.brilavia.activity

import android.widget.ImageView
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.listener.AdsListener

class NativeAdsValidationListener(private val myImageView: ImageView) : AdsListener {
    override fun onLoded() {
        myImageView.clearAnimation()
        MyAppLog.ShowLog("helooo", "woooooo hoooo")
    }

    override fun onFailedAds() {
        myImageView.clearAnimation()
    }

}
