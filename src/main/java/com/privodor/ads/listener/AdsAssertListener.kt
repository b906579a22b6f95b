/*
 * Callback pair that reports either a completed load or a failed assert.
 */
package com.privodor.ads.listener

interface AdsAssertListener {
    fun onLoded()
    fun onFailedAssert()
}
