/*
 * Category record with name, image, path and search term, protected from shrinking by @Keep.
 */
package com.brilavia.gif

import androidx.annotation.Keep

@Keep
class Categories {
    var name = ""
    var image = ""
    var path = ""
    var searchterm = ""
}
