/*
 * Asks the server, with one HTTP POST, which ad records are enabled for a fixed package id, and
 * queues a CustomAdsTags job for each enabled record. onRun builds a JSON body and an OkHttp
 * client whose interceptor adds the app_secret header. It then parses a response made of an
 * integer code and a data array, and acts only when the code is 200. While parsing, it writes each
 * record's _id into AdsConstant.ADS_ID.
 */
package com.privodor.ads.jobs

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.common.AdsConstant
import com.brilavia.MyApp
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import com.brilavia.db.table.JSON
import io.realm.Realm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * requireNetwork holds the job until a connection exists, and persist keeps it queued across app
 * restarts; HIGH is 1000 from Priority.
 */
class CustomAdsStoreJob : Job(Params(Priority.HIGH).apply {
    requireNetwork()
    persist()
}) {

    override fun onAdded() {}

    // Parse failures are caught and logged here instead of being thrown to the job queue; a failed
    // request rethrows its IOException so the job runs again.
    override fun onRun() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            val json = JsonObject()
            json.addProperty("eventName", "appMaster")
            json.addProperty("id", "com.brilavia.wastickerapps")
            json.addProperty("enable", 1)
            // Gson keeps insertion order, so the body reads
            // {"eventName":"appMaster","id":"com.brilavia.wastickerapps","enable":1} and is sent
            // with the JSON media type.
            val body: RequestBody = json.toString().toRequestBody(JSON)
            // Adds the app secret header to every request
            val interceptor: Interceptor = object : Interceptor {

                override fun intercept(chain: Interceptor.Chain): Response {
                    val original: Request = chain.request()
                    val requestBuilder: Request.Builder = original.newBuilder()
                    requestBuilder.header("app_secret", appSecret)
                    // Reusing the original method and body means only the header differs from the
                    // incoming request.
                    requestBuilder.method(original.method, original.body)
                    val request: Request = requestBuilder.build()
                    return chain.proceed(request)
                }
            }
            val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
            val loggingBuilder = LoggingInterceptor.Builder()
            loggingBuilder.loggable(false)
            loggingBuilder.log(4)
            loggingBuilder.log(1)
            loggingBuilder.request("Request")
            loggingBuilder.response("Response")
            val loggingInterceptor = loggingBuilder.build()
            httpClient.addInterceptor(loggingInterceptor)
            // Application interceptors run in the order added, so the logging interceptor sees the
            // request before the next one sets app_secret.
            httpClient.addInterceptor(interceptor)
            val client: OkHttpClient = httpClient.build()
            val request: Request = Request.Builder()
                .url(apiConnection)
                .post(body)
                .build()
            // execute blocks this thread until the response arrives; a connection failure throws
            // IOException here.
            val response: Response = client.newCall(request).execute()
            response.use {
                // A missing body becomes the text null, so an absent body and a body that is
                // literally null take the same branch.
                val jRaw: String = response.body?.string() ?: "null"
                try {
                    if (jRaw != "null") {
                        val jobj = JSONObject(jRaw)
                        val code: Int = jobj.getInt("code")
                        if (code == 200) {
                            val jdataArr = jobj.getJSONArray("data")
                            var i = 0
                            val l = jdataArr.length()
                            while (i < l) {
                                val jdata = jdataArr.getJSONObject(i)
                                val dataId = jdata.getString("_id")
                                // ADS_ID is overwritten on every pass, so after the loop it holds
                                // the last element's _id, whether or not that element is enabled.
                                // Example: data [{_id:a,enable:1},{_id:b,enable:0}] leaves ADS_ID
                                // as b and queues one tags job.
                                AdsConstant.ADS_ID = dataId
                                if (jdata.getInt("enable") == 1) {
                                    MyApp.myAppInstant.appContext.mainJobManager?.addJobInBackground(CustomAdsTags())
                                }
                                i++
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
            Log.e("IOException", "IOException", e)
            throw e
        } catch (e: Exception) {
            Log.e("Exception", "Exception", e)
        } finally {
            realm?.close()
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {}

    // Returning null leaves the retry decision to the job queue's default handling.
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }
}
