/*
 * Callback pair that reports whether a page download succeeded or failed.
 */
package com.privodor.ads.listener

interface HtmlPageListener {
    fun onPageDownloded()
    fun onPageDownlodFailded()
}
