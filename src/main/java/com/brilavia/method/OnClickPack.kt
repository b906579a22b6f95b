/*
 * Callback that reports which pack was clicked, identified only by its id string.
 */
package com.brilavia.method

interface OnClickPack {
    fun onClickPack(id: String)
}
