/*
 * Single no-argument callback, onResponse, carrying no result data.
 */
package com.brilavia.gif

interface OnResponse {
    fun onResponse()
}
