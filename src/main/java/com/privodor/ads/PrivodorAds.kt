package com.privodor.ads

import com.privodor.ads.jobs.CustomAdsStoreJob
import com.brilavia.MyApp
import fensaza.JobManagerProvider

class PrivodorAds {
    companion object {
        fun initializeAds() {
            JobManagerProvider.getJobManager(MyApp)?.addJobInBackground(CustomAdsStoreJob())
        }
    }
}
