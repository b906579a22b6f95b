/*
 * Gson-mapped sticker record holding an image URL and a numeric file size, which default to empty
 * and zero.
 */
package com.brilavia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MGSTICKERS(
    @SerializedName("filesize")
    var filesize: Double = 0.0,
    @SerializedName("image_url")
    var imageUrl: String = ""
)
