/*
 * Job service whose start callback returns false, meaning the job has no work pending and ends at
 * once; its stop callback also returns false, so a stopped job is not retried.
 */
package com.brilavia.notification

import android.annotation.SuppressLint

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

/**
 * Example JobService implementation to use with the FirebaseJobDispatcher.
 */
@SuppressLint("Registered")
class MyJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    companion object {

        const val TAG = "MyJobService"
    }
}
