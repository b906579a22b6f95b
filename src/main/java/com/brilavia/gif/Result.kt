/*
 * Keep stops shrinking or renaming; fields default to an empty url and zero dimensions.
 */
package com.brilavia.gif

import androidx.annotation.Keep

@Keep
class Result {
    var url: String = ""
    var dimsH: Int = 0
    var dimsW: Int = 0
}
