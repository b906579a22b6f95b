/*
 * Gson-mapped child entry whose defaults fill any field whose JSON key is absent.
 */
package com.privodor.ads.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from removing or renaming the fields Gson reads by reflection.
 */
@Keep
data class ChildData(
    @SerializedName("ad_keyword") var adKeyword: String = "",
    @SerializedName("ad_token") var adToken: String = "" ,
    @SerializedName("adc_date") var adcDate: String = "",
    @SerializedName("enable") var enable : Int = 0,
    @SerializedName("version_Id") var versionId: String = "",
)
