/*
 * Gson-mapped version record that holds its child entries from the was_ad_chield list, alongside
 * enable, count and dates.
 */
package com.privodor.ads.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * When the list key is missing, adChield stays an empty list rather than null.
 */
@Keep
data class LiveVersionData(
    @SerializedName("was_ad_chield") var adChield: List<ChildData> = emptyList(),
    @SerializedName("adm_date") var admDate: String = "",
    @SerializedName("adm_name") var admName: String = "",
    @SerializedName("count") var count: String = "",
    @SerializedName("enable") var enable: Int = 0,
    @SerializedName("version_Id") var versionId: String = "",

    )
