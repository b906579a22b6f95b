/*
 * Callback delivering a list of tag strings in one call.
 */
package com.brilavia.gif

interface OnResponseTags {
    fun onResponse(tags: ArrayList<String>)
}
