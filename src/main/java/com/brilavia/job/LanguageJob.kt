/*
 * Fetches the language list from the API, stores each entry in Realm, then queues a version check.
 * onRun posts a JSON body naming the language event through an OkHttp client, parses the reply,
 * and passes every item of its data array to addDataIntoTable along with one Realm instance that
 * finally closes. Only an IOException escapes onRun, and every other failure is logged, so the run
 * ends normally and GetVersionJob is still queued.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.Priority
import com.brilavia.MyApp
import com.brilavia.db.api.LanguageApi
import com.brilavia.db.table.TB_LANGUAGE
import com.brilavia.db.table.JSON
import com.brilavia.db.table.appSecret
import com.brilavia.db.table.apiConnection
import io.realm.Realm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The job runs at high priority, waits for a network connection and is persisted by the job queue.
 */
class LanguageJob : Job(Params(Priority.HIGH).requireNetwork().persist()) {

    override fun onAdded() {

    }

    override fun onRun() {
        var realm: Realm? = null
        // Only the IOException handler sets this, and the finally block reads it to decide whether
        // to queue GetVersionJob.
        var networkFailed = false
        try {
            val eventDataJsonObj = JsonObject()
            eventDataJsonObj.addProperty("eventName", "language")
            val timeLineUrl: String
            // If this throws, realm stays null and the finally block skips closing it.
            realm = Realm.getDefaultInstance()

            val casesObject = eventDataJsonObj.toString()
            val body = casesObject.toRequestBody(JSON)
            // Adds the app secret header to every request
            val headerInterceptor = Interceptor { chain ->
                val original = chain.request()
                val requestBuilder = original.newBuilder().header("app_secret", appSecret)
                val request = requestBuilder.method(original.method, original.body).build()
                chain.proceed(request)
            }
            val loggingInterceptor = LoggingInterceptor.Builder().loggable(false).log(Log.INFO).log(1).request("Request").response("Response").build()
            val client = OkHttpClient.Builder()
            client.addInterceptor(loggingInterceptor)
            client.addInterceptor(headerInterceptor)

            timeLineUrl = apiConnection

            val request = Request.Builder().url(timeLineUrl).post(body).build()
            client.build().newCall(request).execute().use { response ->
                val responseBody = response.body?.string() ?: "null"
                try {
                    if (responseBody != "null") {
                        val jsonObjectMain = JSONObject(responseBody)
                        // getInt throws JSONException when "code" is missing or not numeric, and
                        // the outer handler below catches it.
                        val code = jsonObjectMain.getInt("code")
                        if (code == 200) {
                            try {
                                val jsonArray = jsonObjectMain.getJSONArray("data");
                                val jsonObject = jsonArray.length()
                                // Items are handled in array order, so three items mean calls for
                                // indices 0, 1 and 2. A JSONException on one item ends the loop,
                                // and the items after it are skipped.
                                for (i in 0 until jsonObject) {
                                    val arrayJsonObject = jsonArray.getJSONObject(i);
                                    addDataIntoTable(arrayJsonObject, realm)

                                }
                            } catch (t: JSONException) {
                                Log.e("JSONException", "JSONException", t)
                            }
                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        Log.e("response", "null")
                    }
                } catch (t: JSONException) {
                    Log.e("JSONException", "JSONException", t)
                }

            }

        } catch (e: IOException) {
            // Network failures are rethrown so the job queue runs the job again.
            Log.e("IOException", "IOException", e)
            networkFailed = true
            throw e

        } catch (e: Exception) {
            // This swallows any other failure, such as a Realm error, so the job ends without a
            // retry.
            Log.e("Exception", "Exception", e)

        } finally {
            if (realm != null) {
                realm.close()
            }
            // Runs in finally, so GetVersionJob is queued after every run except one whose request
            // failed (that run is retried). It is queued after the Realm is closed.
            if (!networkFailed) {
                val jobManager = MyApp.myAppInstant.mainJobManager
                jobManager?.addJob(GetVersionJob(false))
            }
        }

    }

    /**
     * Each field is read with getString, which throws JSONException for a missing key and stores
     * numbers as their text.
     */
    private fun addDataIntoTable(jsonObjectMain: JSONObject, realm: Realm) {
        val tB_LANGUAGE = TB_LANGUAGE().apply {
            ID = jsonObjectMain.getString("_id")
            TITLE = jsonObjectMain.getString("title")
            POSITION = jsonObjectMain.getString("position")
            ENABLE = jsonObjectMain.getString("enable")
            DATE = jsonObjectMain.getString("date")
            TITLE_ENGLISH = jsonObjectMain.getString("title_english")


        }
        LanguageApi.addRequestData(realm, tB_LANGUAGE)
    }


    /**
     * This returns null for every throwable and gives no retry constraint of its own.
     */
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
