/*
 * Reveals the ad container once its ad reports loaded. A failed load changes nothing, so layoutAds
 * keeps whatever visibility it already had.
 */
package com.brilavia.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.privodor.ads.listener.AdsListener

class CreatePackActivityDialogValidationAdsListener(val layoutAds: LinearLayout) : AdsListener {
    override fun onFailedAds() {

    }
    override fun onLoded() {
        layoutAds.visibility = View.VISIBLE
        Log.e("helooo", "woooooo hoooo")
    }
}
