package com.brilavia.activity

import android.widget.LinearLayout

import com.brilavia.MyApp
import com.brilavia.db.api.ProgressApi
import com.brilavia.job.DownloadJob

class DownloadingWithAdsStatusRunnable(private val listener: DownloadingWithAdsStatusListener, private val status: Int): Runnable {

    override fun run() {
        // A nonzero status re-queues downloads; zero instead shows the close button so the user
        // can leave the dialog.
        if(status != 0) {
            try {
                // Queue one download job if any progress entry has not succeeded yet
                for (item in ProgressApi.mRetriveData(listener.downloadingData.realm)) {
                    // Entries whose success is null are skipped, not retried.
                    if(item.success != null && !item.success!!) {
                        val manager = MyApp.myAppInstant.appContext.mainJobManager
                        if (manager != null) {
                            // One job is queued for the tbSticker's whole list; a null
                            // tbSticker throws and is caught below.
                            manager.addJobInBackground(DownloadJob(listener.downloadingData.mDownloadList, listener.downloadingData.tbSticker!!.id,
                                listener.downloadingData.tbSticker!!.title,listener.downloadingData.tbSticker!!.author))
                        }
                        break
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }else{
            listener.downloadingData.closeDialog.visibility = LinearLayout.VISIBLE
        }

    }

}
