/*
 * Sets server paths and ad timing, first from stored settings and then from Firebase Remote
 * Config. When the job is added, onAdded restores MAIN_PATH, CUSTOM_DOMAIN and the two ad timers
 * from TB_SETTINGS rows 2, 6, 8 and 7 if row 1 exists. If that fails, the timers fall back to
 * 30000 and 20000. onRun fetches remote config and copies the first "live" entry of "app_json"
 * into the shared globals. It saves those values back into the same rows and then queues either
 * ConnectionDB or LanguageJob.
 */
package com.brilavia.job

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.jobs.Priority
import com.brilavia.MyApp
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.table.CUSTOM_DOMAIN
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.db.table.apiConnection
import com.brilavia.utility.AppUtility

import io.realm.Realm

import org.json.JSONObject

class FetchingFirebase(private val isLanguage: Boolean) :
    Job(Params(Priority.HIGH).apply {
        requireNetwork()
        persist()
    }) {
    // Records whether stored settings were restored, and is only used in the log line.
    var boolean = false

    @Throws(Throwable::class)
    override fun onAdded() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            if (SettingsApi.mRetriveSettings(realm, 1) != null) {
                MAIN_PATH = SettingsApi.mRetriveSettings(realm, 2)
                CUSTOM_DOMAIN = SettingsApi.mRetriveSettings(realm, 6)
                AdsConstant.ASSERT_ONLINE_LOCATION = CUSTOM_DOMAIN
                try {
                    // toInt throws NumberFormatException on text that is not a number. For
                    // example, row 8 "5000" and row 7 "abc" first set delayAdsSet to 5000, and the
                    // catch then resets it to 30000.
                    AppUtility.delayAdsSet = SettingsApi.mRetriveSettings(realm, 8).toInt()
                    AppUtility.ADS_SHOW_TIME = SettingsApi.mRetriveSettings(realm, 7).toInt()
                } catch (e: IllegalStateException) {
                    AppUtility.delayAdsSet = 30 * 1000
                    AppUtility.ADS_SHOW_TIME = 20 * 1000
                } catch (e: NumberFormatException) {
                    AppUtility.delayAdsSet = 30 * 1000
                    AppUtility.ADS_SHOW_TIME = 20 * 1000
                }

                boolean = true
            }
        } catch (e: IllegalStateException) {
            // If the Realm lookup itself fails, the timers still get defaults, while MAIN_PATH and
            // CUSTOM_DOMAIN keep their current values.
            e.printStackTrace()
            AppUtility.delayAdsSet = 30 * 1000
            AppUtility.ADS_SHOW_TIME = 20 * 1000
            boolean = false
        } catch (e: NullPointerException) {
            e.printStackTrace()
            AppUtility.delayAdsSet = 30 * 1000
            AppUtility.ADS_SHOW_TIME = 20 * 1000
            boolean = false
        } finally {
            // Runs on every path, so the Realm is closed and the result is logged even after a
            // caught exception.
            realm?.close()
            MyAppLog.ShowLog("job done", "is called from fetching data firebase = $boolean")
        }
    }

    @Throws(Throwable::class)
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
    }

    @Throws(Throwable::class)
    override fun onRun() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Remote Config serves cached values for fetches within 3600 seconds of the last
        // successful one.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        val fetchTask = remoteConfig.fetchAndActivate()
        // onRun returns as soon as the listener is registered. The parsing and saving happen later
        // in the callback, and exceptions there never reach the job queue.
        fetchTask.addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                var realm: Realm? = null
                try {
                    realm = Realm.getDefaultInstance()
                    // APP_JSON and each global change one at a time. If a later key such as
                    // "cusotm_ads" is missing, apiConnection and MAIN_PATH are already updated but
                    // nothing is saved.
                    AppUtility.APP_JSON = remoteConfig.getString("app_json")
                    val liveArray = JSONObject(AppUtility.APP_JSON).getJSONArray("live")
                    // Only the first element of "live" is read.
                    val liveObject = liveArray.getJSONObject(0)
                    apiConnection = liveObject.getString("nodeApi")
                    MAIN_PATH = liveObject.getString("app_data")
                    CUSTOM_DOMAIN = liveObject.getString("cusotm_ads")
                    // The timers are kept as strings here, and onAdded converts the saved rows
                    // with toInt on a later add.
                    AppUtility.ad_delay_timmer = liveObject.getString("ad_delay_timmer")
                    AppUtility.ad_show_timer = liveObject.getString("ad_show_timer")
                    AdsConstant.ASSERT_ONLINE_LOCATION = CUSTOM_DOMAIN
                    // IDs 2 and 6 are the ones onAdded reads back into MAIN_PATH and
                    // CUSTOM_DOMAIN.
                    // Row 1 (DATA_CONNECTION) is the marker onAdded checks before it restores.
                    SettingsApi.addRequestData(realm, addDataIntoTbale(1, apiConnection))
                    SettingsApi.addRequestData(realm, addDataIntoTbale(2, MAIN_PATH))
                    SettingsApi.addRequestData(realm, addDataIntoTbale(6, CUSTOM_DOMAIN))
                    // Row 8 holds the delay timer and row 7 the show timer, the same IDs onAdded
                    // reads into delayAdsSet and ADS_SHOW_TIME.
                    SettingsApi.addRequestData(
                        realm,
                        addDataIntoTbale(8, AppUtility.ad_delay_timmer)
                    )
                    SettingsApi.addRequestData(
                        realm,
                        addDataIntoTbale(7, AppUtility.ad_show_timer)
                    )

                    // If mainJobManager is null, no follow-up job is queued.
                    if (isLanguage)
                        MyApp.myAppInstant.appContext.mainJobManager
                            ?.addJobInBackground(ConnectionDB((0), 5))
                    else
                        MyApp.myAppInstant.appContext.mainJobManager?.addJobInBackground(LanguageJob())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    realm?.close()
                    MyAppLog.ShowLog("job done", "is called from fetching data firebase")
                }
            }
        })

    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    // Builds an unsaved row, which SettingsApi.addRequestData then writes.
    private fun addDataIntoTbale(ID: Int, DATA: String): TB_SETTINGS {
        val tb_settings = TB_SETTINGS()
        tb_settings.setID(ID)
        tb_settings.setDATA(DATA)
        return tb_settings
    }
}
