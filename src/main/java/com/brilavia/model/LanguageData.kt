/*
 * Serializable, Gson-mapped language entry; every field is a nullable string, including enable and
 * position, so callers must null-check and parse them.
 */
package com.brilavia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep preserves the field names that Gson reads by reflection; Serializable lets Java
 * serialization carry instances.
 */
@Keep
class LanguageData : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("title_english")
    var title_english: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("enable")
    var enable: String? = null

    @SerializedName("position")
    var position: String? = null
}
