/*
 * Posts a "help" event to the API and stores each content string from the reply in the local Realm
 * settings store. onRun opens its own Realm instance and sends the request through an OkHttp
 * client whose interceptor adds the app_secret header. Each entry of the reply's data array then
 * goes through addDataIntoTbale to SettingsApi, and the Realm instance is closed before onRun
 * returns.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.Priority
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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Waits for network before running and is persisted by the job queue, so a queued job survives an
 * app restart.
 */
class HelpDataJob : Job(Params(Priority.MID).apply { requireNetwork(); persist() }) {
    override fun onAdded() {

    }

    // Builds, but does not save, a settings row with the fixed ID 10; SettingsApi.addRequestData
    // stores it.
    private fun addDataIntoTbale(data: String): TB_SETTINGS {
        val TB_settings = TB_SETTINGS()
        TB_settings.setID(10)
        TB_settings.setDATA(data)
        return TB_settings
    }

    // Exceptions are caught and logged inside onRun, so a bad reply ends this run quietly; a failed
    // request rethrows its IOException so the job queue runs the job again.
    override fun onRun() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            val gsonparam = JsonObject()
            gsonparam.addProperty("eventName", "help")
            val body: RequestBody = gsonparam.toString().toRequestBody(JSON)
            // Copies each outgoing request with the app_secret header set, keeping its method and
            // body unchanged.
            val requestInterceptor = Interceptor { chain ->
                val request = chain.request()
                val requestBuilder = request.newBuilder()
                requestBuilder.header("app_secret", appSecret)
                requestBuilder.method(request.method, request.body)
                chain.proceed(requestBuilder.build())
            }

            val builder = OkHttpClient.Builder()
            val logingInterceptor = LoggingInterceptor.Builder()
                .loggable(false)
                .log(4)
                .log(1)
                .request("Request")
                .response("Response")
                .build()
            // Interceptors run in the order added, so logging sees the request before app_secret
            // is attached.
            builder.addInterceptor(logingInterceptor)
            builder.addInterceptor(requestInterceptor)

            val client = builder.build()
            val response = client.newCall(
                Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()).execute()
            response.use {
                try {
                    // A missing body becomes the text "null", so it and a body that reads exactly
                    // null both reach the else branch.
                    var responsevalue = response.body?.string() ?: "null"
                    if (responsevalue != "null") {

                        val jsonresponse = JSONObject(responsevalue)
                        // A missing or non-numeric code throws JSONException, which the outer
                        // handler catches, so nothing is stored.
                        if (jsonresponse.getInt("code") == 200) {
                            try {
                                val dataObject = jsonresponse.getJSONArray("data")
                                // With three array elements, addRequestData runs three times, each
                                // time with a new row of ID 10.
                                for (i in 0 until dataObject.length())
                                {
                                    val groupObject = dataObject.getJSONObject(i)
                                    var contentString = groupObject.getString("content")
                                    SettingsApi.addRequestData(realm, addDataIntoTbale(contentString))
                                }
                            } catch (e: JSONException) {
                                // A bad element stops the loop, but earlier elements were already
                                // handed over: if element 2 lacks content, elements 0 and 1 were
                                // already passed on.
                                Log.e("JSONException", "JSONException", e)
                            }

                        }
                        else
                        {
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
            // Other failures, such as Realm errors, are logged and swallowed, so onRun returns
            // normally.
            Log.e("Exception", "Exception", e)
        } finally {
            // Runs on every path, including the rethrown IOException, so the Realm instance is
            // released.
            realm?.close()
        }
    }


    // Returns null for every throwable it is given.
    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? = null

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
