/*
 * Callback that delivers a network status to implementers as a plain integer code.
 */
package com.brilavia.method

interface OnNetworkStatus {
    fun OnStatus(status: Int)
}
