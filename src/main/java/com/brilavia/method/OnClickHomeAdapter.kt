/*
 * Click callbacks for home list items: a category's see-all link or a single pack, each passing an
 * id and a display string.
 */
package com.brilavia.method

interface OnClickHomeAdapter {
    fun onClickSeeAll(cId: String,title: String)
    fun onClickSinglePack(pId: String,name: String)
}
