/*
 * Fetches the custom ad tag list with one HTTP POST, stores each tag record through
 * StoreCustomData and then queues a CustomAdsList job. CustomAdsStoreJob queues this job for each
 * enabled record, and the request setup matches that job's: a JSON body, an app_secret header
 * added by an interceptor, and a response holding a code and a data array. addDataIntoTableTags
 * turns each array element into a TB_TAGS, which is written with the Realm instance opened at the
 * start of onRun. The finally block closes that instance and queues CustomAdsList whether the run
 * succeeded or threw.
 */
package com.privodor.ads.jobs

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.dblibs.apilibs.StoreCustomData
import com.privodor.ads.dblibs.tablelibs.TB_TAGS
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
 * Same job settings as CustomAdsStoreJob: waits for network, persists across restarts, priority
 * 1000.
 */
class CustomAdsTags() : Job(Params(Priority.HIGH).apply {
    requireNetwork()
    persist()
}) {

    override fun onAdded() {}

    // Only JSONException is caught during parsing, so an IOException from the call or any other
    // failure leaves onRun and reaches the job queue.
    @Throws(IOException::class)
    override fun onRun() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            val json = JsonObject()
            json.addProperty("eventName", "customAdsTaglist")
            // The body carries only the event name, {"eventName":"customAdsTaglist"}.
            val body: RequestBody = json.toString().toRequestBody(JSON)
            // Adds the app secret header to every request
            val interceptor: Interceptor = object : Interceptor {

                override fun intercept(chain: Interceptor.Chain): Response {
                    val original: Request = chain.request()
                    val requestBuilder: Request.Builder = original.newBuilder()
                    requestBuilder.header("app_secret", appSecret)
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
            httpClient.addInterceptor(interceptor)
            val client: OkHttpClient = httpClient.build()
            val request: Request = Request.Builder()
                .url(apiConnection)
                .post(body)
                .build()
            val response: Response = client.newCall(request).execute()
            response.use {
                // A null body turns into the text null and is logged below without any parsing.
                val jRaw: String = response.body?.string() ?: "null"
                try {
                    if (jRaw != "null") {
                        val jobj = JSONObject(jRaw)
                        val code: Int = jobj.getInt("code")
                        // A code other than 200 stores nothing, but the finally block still queues
                        // CustomAdsList.
                        if (code == 200) {
                            val jDataArr = jobj.getJSONArray("data")
                            var i = 0
                            val l = jDataArr.length()
                            while (i < l) {
                                val jData = jDataArr.getJSONObject(i)
                                // Elements that fail to map come back null and are skipped, so one
                                // bad element does not stop the rest. Example: of three elements
                                // where the second lacks order, the first and third are stored.
                                val data = addDataIntoTableTags(jData)
                                if (data != null) {
                                    StoreCustomData.addRequestDataTags(realm, data)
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
        } finally {
            realm?.close()
            // Because this runs in finally, every run that reaches it queues one more
            // CustomAdsList, including runs that throw.
            MyApp.myAppInstant.mainJobManager?.addJobInBackground(CustomAdsList())
        }
    }

    // Fields are read in the order _id, attr, ids, order. Returns null if a key is missing or
    // mistyped, so no partial record is stored.
    private fun addDataIntoTableTags(jData: JSONObject): TB_TAGS? {
        val data = TB_TAGS()
        try {
            data.setID(jData.getString("_id"))
            data.setATTR(jData.getString("attr"))
            data.setIDS(jData.getString("ids"))
            // getInt also accepts a numeric string, so an order of "3" gives 3, while "x" throws
            // JSONException.
            data.setORDER(jData.getInt("order"))
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return data
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {}

    // Returning null leaves the retry decision to the job queue's default handling.
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }
}
