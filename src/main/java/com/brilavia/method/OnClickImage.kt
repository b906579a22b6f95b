/*
 * Callback that hands the implementer the path string of a clicked image.
 */
package com.brilavia.method

interface OnClickImage {
    fun onClick(path: String)
}
