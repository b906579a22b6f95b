/*
 * Makes the given ad layout visible once an ad reports it has loaded. A failed load leaves the
 * layout's visibility unchanged.
 */
package com.brilavia.activity

import android.widget.LinearLayout

import com.privodor.ads.common.MyAppLog
import com.privodor.ads.listener.AdsListener

class DialogValidationAdsListener(val layoutAds: LinearLayout): AdsListener{

    override fun onLoded() {
        layoutAds.visibility = LinearLayout.VISIBLE
        MyAppLog.ShowLog("helooo", "woooooo hoooo")
    }

    override fun onFailedAds() {}

}
