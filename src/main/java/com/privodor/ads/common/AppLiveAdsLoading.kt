package com.privodor.ads.common

import android.content.Context
import com.brilavia.MyApp

class AppLiveAdsLoading {
    companion object {
        /* Returns the ad keyword and token to show for the given ad name */
        fun mBuilder(adsName : String): Array<String>? {
            // This preferences file holds the per-ad-type rotation index that LiveAdsId reads and
            // advances.
            val sharedPreferences = MyApp.myAppInstant.appContext
                    .getSharedPreferences(AdsConstant.APP_CUSTOM_ADS_SHARED_PERF, Context.MODE_PRIVATE)

            return LiveAdsId.getLiveAdsIds(adsName,sharedPreferences)
        }
    }
}
