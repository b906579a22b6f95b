/*
 * Callback pair that reports either a completed load or failed ads.
 */
package com.privodor.ads.listener

interface AdsListener {
    fun onLoded()
    fun onFailedAds()
}
