/*
 * Clears stored category stickers and then loads stickers for the given selected-language rows
 * through CategoryApi. Both calls share one Realm instance, which is closed in finally. The job is
 * high priority and is not persisted, so the list only has to live in memory.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.privodor.ads.jobs.Priority
import com.brilavia.db.api.CategoryApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import io.realm.Realm

class RetriveStickerJob(val listResult: List<TB_SELECT_LANGUAGE>) : Job(Params(Priority.HIGH)) {
    override fun onRun() {
        var realm: Realm? = null
        try {

            realm = Realm.getDefaultInstance()
            Log.e("-------", "--------realmResults------" + listResult);
            // Delete runs before load on the same Realm. Exceptions from either call are only
            // printed, so the job never fails or retries, and finally still closes the Realm.
            realm.let {
                CategoryApi.deleteCatagorySticker(it)
                CategoryApi.mGetStickerCatagory(it, listResult)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            realm?.close()
            Log.e("job done", "RetriveStickerJob")
        }

    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? = null


    override fun onAdded() {

    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
