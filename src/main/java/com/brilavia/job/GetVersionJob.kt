/*
 * Posts a "version" event carrying the code "80" as JSON to apiConnection, and when the server
 * answers with code 200 it stores the reply's ad_master string as settings row 3 through
 * SettingsApi. onRun builds a one-off OkHttp client, runs the call synchronously on the job thread
 * and parses the reply with getRequestData. Afterwards, when isCall is set and no IOException
 * occurred, it compares stored setting 5 with that same "80". On a match it queues
 * GetDecorationJob and CustomAdsStoreJob; otherwise it fetches a Firebase instance token and
 * queues InstallTrackJobs with it.
 */
package com.brilavia.job

import android.util.Log

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.CustomAdsStoreJob
import com.privodor.ads.jobs.Priority
import com.brilavia.MyApp
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret

import io.realm.Realm

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * isCall only decides whether the finally block of onRun schedules follow-up jobs; the params give
 * the job high priority, hold it until a network is available and have the queue persist it.
 */
class GetVersionJob(@JvmField val isCall : Boolean) : Job(Params(Priority.HIGH).requireNetwork().persist()) {

    /**
     * Returns null when data has no ad_master string, because the JSONException is caught after
     * setting was assigned; callers pass that null on unchanged.
     */
    private fun getRequestData(data: JSONObject): TB_SETTINGS? {
        var setting : TB_SETTINGS? = null
        try {
            val code = data.getString("ad_master")
            setting = TB_SETTINGS()
            setting.DATA = code
            setting.ID = 3
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return setting
    }

    override fun onAdded() {

    }

    @Throws(Throwable::class)
    override fun onRun() {

        var realm: Realm? = null
        var networkFailed = false

        try {
            realm = Realm.getDefaultInstance()
            val data = JsonObject()
            data.addProperty("eventName", "version")
            data.addProperty("code", 80.toString())
            val body = data.toString().toRequestBody(JSON)

            // Adds the app secret header to every request
            val requestInterceptor = Interceptor { chain ->
                val original = chain.request()
                val builder = original.newBuilder().header("app_secret", appSecret).method(original.method, original.body)
                val request = builder.build()
                chain.proceed(request)
            }

            val loggingInterceptor = LoggingInterceptor.Builder()
                .loggable(false)
                .log(4)
                .log(1)
                .request("Request")
                .response("Response")
                .build()

            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(requestInterceptor)
                .build()

            val request = Request.Builder()
                .url(apiConnection)
                .post(body)
                .build()

            // use closes the response; a missing body becomes the text "null", so a body that
            // literally reads null is handled the same way.
            okHttpClient.newCall(request).execute().use { response ->
                val res = response.body?.string() ?: "null"
                try {
                    if (res != "null") {
                        val responseObject = JSONObject(res)
                        val code = responseObject.getInt("code")
                        // Only a body code of 200 writes anything; any other code, or a missing
                        // code key caught below, leaves stored settings unchanged.
                        if (code == 200) {
                            try {
                                val dataObject = responseObject.getJSONObject("data")
                                val settings =getRequestData(dataObject)
                                SettingsApi.addRequestData(realm,settings)
                            } catch (e: JSONException) {
                                Log.e("JSONException", "JSONException", e)
                            }

                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        Log.e("response", "null")
                    }
                } catch (e: JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
                response.close()
            }
        } catch (e: IOException) {
            // Network failures are rethrown so the job queue runs the job again.
            Log.e("IOException", "IOException", e)
            networkFailed = true
            throw e
        }catch (e:Exception){
            Log.e("Exception", "Exception", e)
        } finally {
            // This runs even when parsing failed, so follow-up jobs depend on what
            // was stored earlier, not on this response.
            if (isCall && !networkFailed){
                try {
                    // checkNotNull throws IllegalStateException when getDefaultInstance failed,
                    // which the catch below absorbs. The stored value is compared as a string with
                    // the same "80" sent in the request, so a mismatch or missing row takes the
                    // token branch.
                    if (SettingsApi.mRetriveSettings(checkNotNull(realm), 5) != null && SettingsApi.mRetriveSettings(realm, 5) == 80.toString()) {
                        realm.close()
                        // Both job managers read the same mainJobManager property; either job is
                        // skipped when it is null.
                        val jobManager = MyApp.myAppInstant.mainJobManager
                        if (jobManager != null) {
                            jobManager.addJobInBackground(GetDecorationJob())
                        }
                        val jobAdsManager = MyApp.myAppInstant.mainJobManager
                        if (jobAdsManager != null) {
                            jobAdsManager.addJobInBackground(CustomAdsStoreJob())
                        }
                    } else {
                        // Realm is closed before the asynchronous token request, so the listener
                        // does not touch it and may run after onRun has returned.
                        realm.close()
                        val instanceId = FirebaseInstanceId.getInstance()
                        instanceId.instanceId.addOnSuccessListener { instanceIdResult ->
                            val newDDeviceToken = instanceIdResult.token
                            val jobManager = MyApp.myAppInstant.mainJobManager
                            // The token reaches InstallTrackJobs only through this listener; if
                            // the token task fails, no install job is queued.
                            jobManager?.addJobInBackground(InstallTrackJobs(newDDeviceToken))
                            Log.e("token", newDDeviceToken)
                        }
                    }
                } catch (ex: IllegalStateException) {
                    ex.printStackTrace()
                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }else {
                // realm is null here when getDefaultInstance itself threw.
                realm?.close()
            }
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }
}
