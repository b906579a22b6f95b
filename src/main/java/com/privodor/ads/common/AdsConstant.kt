/*
 * Gathers shared keys, table names, ad-type labels and a few runtime-settable values in one
 * companion object, so other code reads them without creating an instance. The var members are
 * process-wide and can be changed by any caller. Several strings act as markers that other code
 * compares against: LiveAdsId matches keywords against CUSTOM_AD and ALTERNATIVE, and returns
 * DEFAULT or NO_DATA_FOUND pairs as sentinels.
 */
package com.privodor.ads.common

import android.annotation.SuppressLint
import com.privodor.ads.dblibs.tablelibs.TB_TAGS

class AdsConstant {

    companion object {
        /**
         * Reading this before something assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var tags: ArrayList<TB_TAGS>
        const val APP_PACKAGE_NAME = "com.brilavia.wastickerapps"
        const val BRODCASTRECIVER_NAME = "name_filter"
        const val ASSERT_LOCATION = "custom_ads"
        const val CID = "cid"
        const val TABLE_TAG_LIST = "advertisement_custom_taglist"
        const val CLOSE_INTERSTITIALADS = "com.privodor.adsnetworks.ads.CLOSE"
        const val HTML_BACKGROUNDS_COLORS = "background-color:#272727;border-radius: 0px;text-decoration: none;"
        const val IRON_SOURCE = "Ironsrc"
        const val IRON_SOURCE_MEDIATION = "Ironsrc_MED"
        const val FACEBOOK_AD = "Facebook"
        const val GOOGLE_AD = "Google"
        const val START_APP_AD = "StartApp"
        /**
         * Compared against stored ad keywords, so changing either value changes which children
         * LiveAdsId treats as special.
         */
        const val CUSTOM_AD = "CUSTOM"
        const val ALTERNATIVE = "ALTERNATIVE"
        /**
         * Returned in pairs by LiveAdsId when no usable settings exist or when selection finds
         * nothing.
         */
        const val DEFAULT = "DEFAULT"
        const val NO_DATA_FOUND = "NO_DATA_FOUND"
        var ADS_ID: String = "YOUR_ADS_ID"
        /**
         * SharedPreferences file that AppLiveAdsLoading opens to hold the per-ad-name rotation
         * position.
         */
        const val APP_CUSTOM_ADS_SHARED_PERF = "custom_ads_perf"
        //my realm database changes
        const val TABLE_APP_MASTER = "app_master"
        const val TABLE_ADVERTISEMENT_CUSTOM = "advertisement_custom"
        const val TABLE_APP_CAD_STATUS = "app_cad_status"
        const val VERSION_TABLE = "version_table"

        @SuppressLint("AuthLeak")
        var CONNECTION = ""
        const val DATABASE = "gallery"
        var ASSERT_ONLINE_LOCATION = ""
        const val DATABASE_MAIN = "a_test_gallery"
        var VERSION_CODE = 1


        //In Activity
        const val ADS_DATA_EXTRA = "adsData"
        const val ADS_URL_EXTRA = "adsUrl"

        //Router For Installed Track
        const val INSTALLTRACK = "installtrack"

    }
}
