/*
 * Two-outcome callback: onDataGet receives a result string that may be null, and onFailed signals
 * failure with no detail.
 */
package com.brilavia.method

interface OnSkuGet {
    fun onDataGet(string: String?)
    fun onFailed()
}
