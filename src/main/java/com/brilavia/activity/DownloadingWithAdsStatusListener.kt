/*
 * Passes each network status report to DownloadingWithAdsStatusRunnable on the UI thread, and
 * drops it once DownloadingData is finishing.
 */
package com.brilavia.activity

import com.brilavia.method.OnNetworkStatus

class DownloadingWithAdsStatusListener(val downloadingData: DownloadingData): OnNetworkStatus{

    override fun OnStatus(status: Int) {
        if (downloadingData != null && !downloadingData.isFinishing) {
            downloadingData.runOnUiThread(DownloadingWithAdsStatusRunnable(this, status))
        }
    }

}
