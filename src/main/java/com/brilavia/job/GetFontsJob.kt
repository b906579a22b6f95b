/*
 * Fetches the font list from the backend as a queued background job and passes each returned entry
 * to FontsApi along with the Realm database. onRun posts a one-field JSON body through an OkHttp
 * client that stamps the app_secret header on the request, then parses the reply. Only when the
 * reply's "code" is 200 does it walk the "data" array and call addDataIntoTableFonts for each
 * element. The Realm instance is opened and closed within a single onRun call on the job's thread,
 * and the other callbacks do nothing.
 */
package com.brilavia.job

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.Priority
import com.brilavia.db.api.FontsApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_FONTS
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.platform.Platform
import org.json.JSONObject

/**
 * persist() keeps the queued job across process restarts, and requireNetwork() holds it back until
 * a connection is available.
 */
class GetFontsJob  : Job(Params(Priority.MID).requireNetwork().apply { persist() }) {

    override fun onAdded() {

    }

    // Every Exception other than IOException is caught and logged here, so a bad payload ends the run
    // without throwing; a failed request rethrows its IOException, which reaches shouldReRunOnThrowable
    // along with Errors.
    override fun onRun() {
        // Nullable so the finally block can skip closing when Realm.getDefaultInstance throws
        // before the assignment.
        var realm:Realm?=null
        try {
            val json = JsonObject()
            json.addProperty("eventName","font")
            realm=Realm.getDefaultInstance()
            val body = json.toString().toRequestBody(JSON)
            val client = OkHttpClient.Builder()
            val logging = LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .build()
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees each request before the app_secret header is attached.
            client.addInterceptor(logging)
                .addInterceptor(object :okhttp3.Interceptor{
                    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                        // Rebuilds the request with app_secret set, replacing any earlier value,
                        // and keeps the method and body so the POST goes through unchanged.
                        val original = chain.request()

                        // Request customization: add request headers
                        val requestBuilder = original.newBuilder()
                            .header("app_secret",appSecret)
                            .method(original.method, original.body)
                        return chain.proceed(requestBuilder.build())
                    }

                })

            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()
            // A fresh client is built on every run, so no settings or connections carry over
            // between runs; execute() blocks this thread until the reply arrives or an IOException
            // is thrown.
            val call = client.build().newCall(request)
            val response: Response = call.execute()
            response.use {
                // A missing body becomes the text "null", so a body that literally reads null is
                // only logged. string() can itself throw IOException, which escapes to the outer
                // handler and is rethrown.
                val responseData = response.body?.string() ?: "null"
                try {
                    if (responseData != "null") {
                        val jsonObjectMain = JSONObject(responseData)
                        val code = jsonObjectMain.getInt("code")
                        if (code == 200) {
                            try {
                                val jsonArray = jsonObjectMain.getJSONArray("data")
                                (0 until jsonArray.length()).forEach { index ->
                                    val jsonObject = jsonArray.getJSONObject(index)
                                    // Entries are handled in order, and a JSONException ends the
                                    // loop part-way: with three entries where the second lacks
                                    // "FontTitle", only the first reaches FontsApi.
                                    addDataIntoTableFonts(jsonObject, realm)
                                }
                            } catch (e: org.json.JSONException) {
                                Log.e("JSONException", "JSONException", e)
                            }
                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        Log.e("response", "null")
                    }
                } catch (e: org.json.JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
                response.close()
            }
        } catch(e:IOException) {
            Log.e("IOException","IOException",e)
            throw e
        } catch(e:Exception) {
            Log.e("Exception","Exception",e)
        } finally{
            realm?.close()
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? {
        return null
    }

    // getString throws JSONException for a missing key, which ends the caller's loop. It turns
    // non-string values into text, so a numeric "code" of 12 becomes "12".
    private fun addDataIntoTableFonts(jsonObjectMain:JSONObject,realm:Realm) {
        val details = TB_FONTS()
        details.ID = jsonObjectMain.getString("_id")
        details.FONTTITLE = jsonObjectMain.getString("FontTitle")
        details.DOWNLOADURL = jsonObjectMain.getString("DownloadUrl")
        details.CODE = jsonObjectMain.getString("code")
        details.CREATED = jsonObjectMain.getString("created")
        FontsApi.addRequestData(realm,details)
    }
}
