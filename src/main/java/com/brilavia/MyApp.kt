/*
 * Application subclass that, on startup, keeps itself in a static reference and initializes
 * Firebase, Realm and two ad SDKs. It also builds a single job queue lazily on first access and
 * caches an app signature string for request headers.
 */
package com.brilavia

import android.app.Application
import com.birbit.android.jobqueue.JobManager
import com.birbit.android.jobqueue.config.Configuration
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.privodor.ads.dblibs.RealmHelper
import com.brilavia.db.table.appSecret
import com.brilavia.job.AppSecretHeader

class MyApp : Application() {
    lateinit var jobManager: JobManager

    val appContext: MyApp get() = myAppInstant

    private fun configureJobMnager() {
        try {
            // The queue runs at most one consumer at a time and may drop to none when idle.
            val configuration = Configuration.Builder(this)
                .consumerKeepAlive(120)
                .id("0")
                .minConsumerCount(0)
                .maxConsumerCount(1)
                .build()
            jobManager = JobManager(configuration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first because appContext and getHeaderSecretKey both read myAppInstant.
        myAppInstant = this
        FirebaseApp.initializeApp(this)
        RealmHelper.initRealm(this)
        AudienceNetworkAds.initialize(this)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
    }

    // The app signature is computed once and cached in appSecret.
    fun getHeaderSecretKey(): String = appSecret.ifEmpty {
        // If the signature comes back empty, the next call computes it again.
        appSecret = AppSecretHeader(myAppInstant).getAppSignatures()
        appSecret
    }

    val mainJobManager: JobManager? get() =
        synchronized(this) {
            if (!this::jobManager.isInitialized) {
                configureJobMnager()
            }
            jobManager
        }

    companion object {
        const val TAG = "WhatsAppStickers"
        lateinit var myAppInstant: MyApp
    }
}
