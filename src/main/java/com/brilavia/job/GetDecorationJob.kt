/*
 * Fetches all decoration records from the API in one POST, saves each through DecorationApi into
 * the default Realm, then chains the fonts download. onRun sends a body holding only eventName
 * "decoration" through an OkHttp client whose interceptor adds the app_secret header. It passes
 * each element of the response's data array to addDataIntoTable. The Realm is opened inside onRun
 * and closed in finally before GetFontsJob is queued. Unlike the sticker job, no skip or limit is
 * sent, so the response is not paged.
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
import com.brilavia.MyApp
import com.brilavia.db.api.DecorationApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_DECORATION
import com.brilavia.db.table.TB_FONTS
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.platform.Platform
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Takes no arguments, so every run requests the whole decoration list. It waits for network, is
 * persisted across restarts and runs at Priority.MID.
 */
class GetDecorationJob() :
    Job(Params(Priority.MID).requireNetwork().persist()) {

    override fun onAdded() {

    }

    /**
     * Every exception other than IOException is caught and logged; a network failure is rethrown
     * so the queue runs the job again, and the fonts job is queued only when no IOException occurred.
     */
    override fun onRun() {
        var realm: Realm? = null
        // Set only in the IOException handler; the finally block reads it to decide whether to
        // queue GetFontsJob.
        var networkFailed = false
        try {
            //set eventName into json
            val json = JsonObject()
            json.addProperty("eventName", "decoration")
            realm = Realm.getDefaultInstance()
            val body = json.toString().toRequestBody(JSON)
            // Same header step as the sticker job: app_secret is added to each call while the
            // method and body are kept.
            val headerInterceptor = Interceptor {
                var request: Request = it.request()
                val builder = request.newBuilder()
                builder.header("app_secret", appSecret)
                builder.method(request.method, request.body)
                it.proceed(builder.build())
            }
            val loggingInterceptor = LoggingInterceptor.Builder()
                    .loggable(false)
                    .setLevel(Level.BASIC)
                    .log(Platform.INFO)
                    .request("Request")
                    .response("Response")
                    .build()
            val client: OkHttpClient = OkHttpClient.Builder().
            addInterceptor(loggingInterceptor).
            addInterceptor(headerInterceptor).
            build()
            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()
            // Blocking call on the job thread; an IOException from it lands in the IOException
            // handler below.
            val response = client.newCall(request).execute()
            response.use { response ->
                // GET YOUR JSONOBJECT
                val responseBody: String = response.body?.string() ?: "null"
                try {
                    if (responseBody != "null") {

                        val jsonObject = JSONObject(responseBody)
                        var code = jsonObject.getInt("code")
                        // Any code other than 200 stores nothing but, as no exception is thrown,
                        // still leads to GetFontsJob in finally.
                        if (code == 200) {
                            val jsonArray = jsonObject.getJSONArray("data")
                            val countMain: Int = jsonArray.length()
                            //loop start
                            // FOR LOOP ALL DATA
                            var jsonObjectMain: JSONObject
                            // Items are saved one by one; a JSONException on item n leaves items 0
                            // to n-1 stored and skips the rest.
                            for (i in 0 until countMain) {
                                jsonObjectMain = jsonArray.getJSONObject(i)
                                addDataIntoTable(jsonObjectMain, realm)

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
            networkFailed = true
            throw e
        } catch (e: Exception) {
            // Catches every other failure, including opening the Realm or building the client, so
            // the job ends normally and the fonts job is still queued.
            Log.e("Exception", "Exception", e)
        }
        finally {
            realm?.close()
            // Runs after the Realm is closed and even after a parse failure; a network failure is
            // retried instead, so the retry chains into fonts.
            if (!networkFailed) {
                MyApp.myAppInstant.mainJobManager?.addJobInBackground(GetFontsJob())
            }
        }
    }

    /**
     * Maps one data item to a TB_DECORATION and passes it with the run's Realm to DecorationApi. A
     * missing _id, thumbnail, type, position or date key throws JSONException, which ends the loop
     * in onRun.
     */
    private fun addDataIntoTable(jsonObject: JSONObject, realm: Realm) {
        val tb_decoration_add = TB_DECORATION()
        tb_decoration_add.setID(jsonObject.getString("_id"))
        tb_decoration_add.setTHUMBNAIL(jsonObject.getString("thumbnail"))
        tb_decoration_add.setTHUMBNAIL(jsonObject.getString("thumbnail"))
        tb_decoration_add.setTYPE(jsonObject.getString("type"))
        tb_decoration_add.setPOSITION(jsonObject.getInt("position"))
        tb_decoration_add.setDATE(jsonObject.getString("date"))
        DecorationApi.addRequestData(realm, tb_decoration_add)

    }

    // =========================================== json for fonts ==========================================================================================================

    @Throws(org.json.JSONException::class)
    private fun addDataIntoTableFonts(object1: String): TB_FONTS {
        val json = JSONObject(object1)
        val tb_fonts_add = TB_FONTS()
        tb_fonts_add.setID(json.getJSONObject("_id").getString("\$oid"))
        tb_fonts_add.setFONTTITLE(json.getString("FontTitle"))
        tb_fonts_add.setDOWNLOADURL(json.getString("DownloadUrl"))
        tb_fonts_add.setCODE(json.getString("code"))
        tb_fonts_add.setCREATED(json.getString("created"))
        return tb_fonts_add
    }

    // =========================================== END of json  for fonts =================================================================================================

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? {
        return null
    }
}
