/*
 * Groups image paths under a folder name, with an optional type string.
 */
package com.brilavia.model

import java.util.ArrayList

class GetFolderImg {
    var folderName: String? = null
    var imgPath: ArrayList<String>? = null
    var img_type:String? = null;

    /**
     * Yields the text "null" when folderName is unset, because toString on a null String? returns
     * that literal.
     */
    override fun toString(): String {
        return this.folderName.toString()
    }
}
