/*
 * Reports one custom-ad click to the server as a persisted, high-priority background job that
 * requires a network. The click date is captured when the job object is built. onRun later sends
 * that date with the app and click IDs as a JSON POST to apiConnection, and an interceptor adds an
 * app_secret header. Only the code field of the reply is parsed and logged, and nothing is stored.
 * Exceptions are caught inside onRun, so they never reach shouldReRunOnThrowable.
 */
package com.privodor.ads.jobs

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.brilavia.db.table.JSON
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import com.brilavia.utility.WaDate
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
internal class CustomAdsCountSync(
        private val cadId: String,
        private val appId: String) : Job(Params(Priority.HIGH).requireNetwork().apply { persist() }) {
    // Set once in init at construction, so a job that waits in the persisted queue still reports
    // the time it was created rather than the time it is sent.
    private val formattedDate: String

    @Suppress("DEPRECATION")
    override fun onAdded() {

    }

    override fun onRun() {
        val res: Response
        try {
            val jsonDataObject = JsonObject()
            jsonDataObject.addProperty("eventName", "customAdsClick")
            jsonDataObject.addProperty("id", appId)
            jsonDataObject.addProperty("clickId", cadId)
            jsonDataObject.addProperty("date", formattedDate)
            val json = jsonDataObject.toString()
            val body = json.toRequestBody(JSON)
            // Replaces any existing app_secret header on each outgoing request and carries the
            // method and body over unchanged.
            val interceptor = Interceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                builder.header("app_secret", appSecret)
                builder.method(request.method, request.body)
                chain.proceed(builder.build())
            }

            val okClient = OkHttpClient.Builder()
            okClient
                    .addInterceptor(LoggingInterceptor.Builder().apply {
                                loggable(false)
                                log(4)
                                log(1)
                                request("Request")
                                response("Response")
                            }.build())
                    .addInterceptor(interceptor)

            val client = okClient.build()

            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()
            val call = client.newCall(request)
            // execute blocks the job thread until the response arrives. On IOException or any
            // other exception the job logs and returns normally, so this run counts as finished.
            res = call.execute()
        }
        catch (e: IOException) {
            Log.e("IOException", "IOException", e)
            return
        }
        catch (e: Exception) {
            Log.e("Exception", "Exception", e)
            return
        }

        try {
            // use closes the response after the body has been read once.
            res.use {
                val resopnsedata = (res.body?.string() ?: "null"
                        )
                try {
                    // A missing body and a body whose text is literally null both take the null
                    // branch.
                    if(resopnsedata != "null"){
                        val jsonObject = JSONObject(resopnsedata)
                        val code = jsonObject.getInt("code")
                        if (code == 200) {
                            Log.e("response", "sucess")
                        } else {
                            Log.e("response", "response")
                        }
                    }else{
                        Log.e("response", "null")
                    }
                }
                catch (e: JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
            }
        }
        catch (e: IOException) {
            Log.e("IOException", "IOException", e)
        }
        catch (e: Exception) {
            Log.e("Exception", "Exception", e)
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        // job has been canceled
    }

    // Exceptions are caught in onRun, so only throwables that escape those handlers get here.
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    init {
        formattedDate = WaDate.getCurrentDate()
    }
}
