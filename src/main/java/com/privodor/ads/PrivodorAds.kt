/*
 * Queues a CustomAdsStoreJob on the app's job manager when that manager is not null.
 */
package com.privodor.ads

import com.privodor.ads.jobs.CustomAdsStoreJob
import com.brilavia.MyApp

class PrivodorAds {
    companion object {
        fun initializeAds() {
            MyApp.myAppInstant.mainJobManager?.addJobInBackground(CustomAdsStoreJob())
        }
    }
}
