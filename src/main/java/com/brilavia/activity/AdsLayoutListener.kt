/*
 * Makes the given ad container layout visible when the ads listener reports a loaded ad, and logs
 * the event.
 */
package com.brilavia.activity

import android.util.Log
import android.widget.LinearLayout

import com.privodor.ads.listener.AdsListener

class AdsLayoutListener(private val layoutAds: LinearLayout) : AdsListener {
    override fun onLoded() {
        layoutAds.visibility = LinearLayout.VISIBLE
        Log.e("helooo", "woooooo hoooo")
    }

    override fun onFailedAds() {

    }
}
