/*
 * Clears stored category stickers through CategoryApi and then calls CategoryApi.mGetStickerSeeAll
 * for idPack, in that order, on one Realm instance. That instance is closed in finally. The job is
 * high priority, neither persisted nor waiting for network.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.privodor.ads.jobs.Priority
import com.brilavia.db.api.CategoryApi
import io.realm.Realm

class RetriveSellAllStickerJob(val idPack: String) : Job(Params(Priority.HIGH)) {

    override fun onRun() {
        var realm: Realm? = null
        try {

            realm = Realm.getDefaultInstance()

            // An exception in either call is printed and not rethrown, so the job still ends as
            // finished and the Realm is closed.
            realm.let {
                CategoryApi.deleteCatagorySticker(it)
                CategoryApi.mGetStickerSeeAll(it, idPack)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            realm?.close()
            Log.e("job done", "RetriveSellAllStickerJob")
        }
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? = null


    override fun onAdded() {

    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
