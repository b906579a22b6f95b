/*
 * Two callbacks: onNext with no data, and onDownLoaded carrying a string.
 */
package com.brilavia.gif

interface OnNextItem {
    fun onNext()
    fun onDownLoaded(value: String)
}
