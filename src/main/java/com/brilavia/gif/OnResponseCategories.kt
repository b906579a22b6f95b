/*
 * Callback delivering a batch of Result items plus a next string.
 */
package com.brilavia.gif

interface OnResponseCategories {
    fun onResponse(results: ArrayList<Result>, next: String)
}
