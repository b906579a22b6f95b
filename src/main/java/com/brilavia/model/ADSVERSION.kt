/*
 * Gson-mapped ad version record whose ad_chield array is parsed into a list of ADCHIELD entries.
 */
package com.brilavia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so missing keys leave empty strings, zero or an empty list; count
 * stays a string, not a number.
 */
@Keep
data class ADSVERSION(
    @SerializedName("ad_chield")
    var adChield: List<ADCHIELD> = emptyList(),
    @SerializedName("adm_date")
    var admDate: String = "",
    @SerializedName("adm_name")
    var admName: String = "",
    @SerializedName("count")
    var count: String = "",
    @SerializedName("enable")
    var enable: Int = 0,
    @SerializedName("version_Id")
    var versionId: String = ""
)
