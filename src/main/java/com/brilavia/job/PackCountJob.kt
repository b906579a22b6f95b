/*
 * Reports a download-count event for one sticker pack to the API as a background job. onRun builds
 * a JSON body with eventName and the pack id sId, then sends it with OkHttp through an interceptor
 * that attaches the app_secret header. The outcome is only logged and nothing is stored. The job
 * is queued at Priority.MID, waits for a network connection and is persisted by the queue.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.Priority
import com.brilavia.db.table.JSON
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * requireNetwork holds the job until the queue sees a connection, and persist keeps it queued
 * across process restarts, so sId travels with the stored job.
 */
class PackCountJob(val sId: String) : Job(Params(Priority.MID).apply { requireNetwork(); persist() }) {
    override fun onRun() {
        var realm: Realm? = null
        try {
            val `object` = JsonObject()
            `object`.addProperty("eventName", "downloadStickerCount")
            `object`.addProperty("id", sId)

            realm = Realm.getDefaultInstance()

            val body = `object`.toString().toRequestBody(JSON)
            // Adds the app secret header to every request
            val requestInterceptor = Interceptor { chain ->
                val original = chain.request()
                // Rebuilding with the original method and body keeps the POST intact, and header
                // replaces any existing app_secret value instead of adding a second one.
                val request = original.newBuilder()
                        .header("app_secret", appSecret)
                        .method(original.method, original.body)
                        .build()
                chain.proceed(request)
            }
            val loggingInterceptor = LoggingInterceptor.Builder()
                    .apply {
                        loggable(false)
                        log(4)
                        log(1)
                        request("Request")
                        response("Response")
                    }
                    .build()

            // The logging interceptor is added first, so it runs before the app_secret header is
            // attached.
            val client = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(requestInterceptor)
                    .build()

            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()

            client.newCall(request).execute().use {
                // A missing body becomes the string "null", which the check below treats as no
                // response.
                val responseString = it.body?.string() ?: "null"
                try {
                    if (responseString != "null") {
                        val jObjectMain = JSONObject(responseString)
                        // Success is decided only by the code field in the JSON body, not the HTTP
                        // status; a missing or non-integer code throws JSONException, which is
                        // logged.
                        if (jObjectMain.getInt("code") == 200) {
                            Log.e("JSONException", "Success")
                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        Log.e("response", "null")
                    }
                } catch (e: JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
                it.close()
            }

        } catch (e: IOException) {
            // Network failures and every other Exception are logged and swallowed, so onRun
            // returns normally and the queue counts the job as finished.
            Log.e("IOException", "IOException", e)
        } catch (e: Exception) {
            Log.e("Exception", "Exception", e)
        }finally {
            realm?.close()
        }
    }

    // Since onRun catches every Exception, this is reached only by a Throwable that is not an
    // Exception.
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? = null


    override fun onAdded() {

    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
