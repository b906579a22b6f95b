/*
 * Sends a "stickerNotifi" event carrying one sticker id to the API endpoint and stores the sticker
 * records in the reply into the local Realm sticker table, keeping only those whose language list
 * fits the user's selected languages. The job queue runs it with network required and persistence
 * on. onRun opens one Realm, loads the selected languages into a field, posts the request through
 * OkHttp, then hands each returned record to addDataIntoTable. Its finally block may queue
 * RetriveStickerJob with a detached copy of retrieved data, and it always closes the Realm.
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
import com.brilavia.activity.SplashScreen
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.api.StickerApi
import com.brilavia.db.api.selectedLanguage
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.TB_STICKER
import com.brilavia.db.table.JSON
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import java.util.ArrayList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * High priority, requireNetwork and persist are set here, so stickerid is the only input the job
 * needs to carry.
 */
class NotifyStickerJob(val stickerid : String) : Job(Params(Priority.HIGH).apply {
    requireNetwork()
    persist()
}) {

    // addDataIntoTable reads this list, so it must be filled first. While it is empty, records
    // with a non-empty language string are not stored.
    private var listSelectedLanguage = ArrayList<TB_SELECT_LANGUAGE>()

    public override fun onAdded() {}

    @Throws(Throwable::class)
    public override fun onRun() {
        var realm : Realm? = null
        var networkFailed = false

        try {
            realm = Realm.getDefaultInstance()

            val jsonObjectMain  = JsonObject()
            jsonObjectMain.addProperty("eventName", "stickerNotifi")
            jsonObjectMain.addProperty("id", stickerid)
            // Must run before the parsing loop below, because the language filter in
            // addDataIntoTable depends on this list.
            listSelectedLanguage = selectedLanguage(realm)
            val body = jsonObjectMain.toString().toRequestBody(JSON)

            // Rebuilds each outgoing request with the app_secret header added and the same method
            // and body.
            val interceptor = Interceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder()
                        .header("app_secret", appSecret)
                        .method(original.method, original.body)
                        .build()
                chain.proceed(request)
            }

            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees the request before the app_secret header is added.
            val client = OkHttpClient.Builder()
                    .addInterceptor(
                            LoggingInterceptor.Builder()
                                    .apply {
                                        loggable(false)
                                        log(4)
                                        log(1)
                                        request("Request")
                                        response("Response")
                                    }
                                    .build()

                    )
                    .addInterceptor(interceptor).build()
            val requestBuilder = Request.Builder().url(apiConnection)
                    .post(body)
                    .build()
            // This is a blocking call on the job's thread. A connection failure throws IOException
            // into the outer catch.
            val response = client.newCall(requestBuilder).execute()
            try {
                val responseBody = response.body
                // A missing body is given the same text as a literal "null" reply, so both cases
                // end in the "null" log.
                var strResponse = "null"
                if (responseBody != null) {
                    strResponse = responseBody.string() ?: "null"
                }

                if (strResponse != "null") {
                    val jsonObjectResp = JSONObject(strResponse)
                    // A missing "code" or "data" key, or a bad record, throws JSONException.
                    // Records already passed to addRequestData before that point stay stored, and
                    // the remaining records are skipped.
                    if (jsonObjectResp.getInt("code") == 200) {
                        val jsonArray = jsonObjectResp.getJSONArray("data")
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            addDataIntoTable(realm,jsonObject)
                        }
                    } else {
                        Log.e("response", "response")
                    }
                } else {
                    Log.e("response", "null")
                }
            } catch (e: JSONException) {
                Log.e("JSONException", "JSONException", e)

            } finally {
                // Closes the response on success and after parse errors alike.
                response.close()
            }
            

        } catch (e: IOException) {
            // Network failures are rethrown so the job queue runs the job again.
            Log.e("IOException", "IOException", e)
            networkFailed = true
            throw e

        } catch (e: Exception) {
            // Any other failure is only logged, so the job finishes normally with no retry.
            Log.e("Exception", "Exception", e)

        }finally {
            // This runs after success and parse failures, so the follow-up job is queued unless the
            // request failed (that run is retried). Errors here are caught so the close below still runs.
            try {
                if (!networkFailed && SplashScreen.getSelectedLanguage(MyApp.myAppInstant)) {
                    // If getDefaultInstance threw, realm is still null here, and the resulting
                    // NullPointerException is caught below.
                    val sticker = SelectLanguageApi.mRetriveData(realm!!)
                    // An unmanaged copy is needed because this Realm is closed a few lines down,
                    // before the background job uses the data.
                    val copyRealmDataRetrive = realm.copyFromRealm(sticker)
                    val jobManager = MyApp.myAppInstant.appContext.mainJobManager
                    jobManager?.addJobInBackground(RetriveStickerJob(copyRealmDataRetrive))
                }
            }catch (e : NullPointerException){
                e.printStackTrace()
            }catch (e : Exception){
                e.printStackTrace()
            }

            realm?.close()
        }


    }

    // Every listed key is read with a getter that throws on absence, so a single missing field
    // aborts this record and the rest of the response.
    private fun addDataIntoTable(realm : Realm, jsonObjectMain: JSONObject) {

        val tB_STICKER = TB_STICKER()
        tB_STICKER.setID(jsonObjectMain.getString("_id"))
        tB_STICKER.setTITLE(jsonObjectMain.getString("title"))
        tB_STICKER.setPOSITION(jsonObjectMain.getInt("position"))
        tB_STICKER.setENABLE(jsonObjectMain.getInt("enable"))
        tB_STICKER.setDATE(jsonObjectMain.getString("date"))
        tB_STICKER.setAUTHOR(jsonObjectMain.getString("author"))
        tB_STICKER.setCATEGORY_ID(jsonObjectMain.getString("category"))
        tB_STICKER.setTHUMBNAIL(jsonObjectMain.getString("thumbnail"))
        tB_STICKER.setSTIKKER_IMAGES(jsonObjectMain.getString("stikker_images"))

        tB_STICKER.setTAGS(jsonObjectMain.getString("tags"))
        tB_STICKER.setFOR_WHATSAPP(jsonObjectMain.getInt("for_whatsapp"))
        tB_STICKER.setTOTAL_DOWNLOAD_WHATSAPP(jsonObjectMain.getInt("total_download_whatsapp"))
        tB_STICKER.setFOR_PRIVODOR(jsonObjectMain.getInt("for_privodor_love"))
        tB_STICKER.setTOTAL_DOWNLOAD_PRIVODOR(jsonObjectMain.getInt("total_download_privodor_love"))
        tB_STICKER.setIS_FREE(jsonObjectMain.getInt("is_free"))

        if (jsonObjectMain.has("language")) {
            val all_language_id = jsonObjectMain.getString("language")

            // The stored LANGUAGE_ID is always the full original string, not the matched id.
            if ((all_language_id.isNotEmpty()) && (listSelectedLanguage.size > 0)) {
                // Splits on commas and trims the whitespace around them. For example, "en , fr"
                // becomes ["en", "fr"].
                val Separator = all_language_id.split("\\s*,\\s*".toRegex()).toList()
                for (tBSelectLanguage in listSelectedLanguage) {
                    val it = Separator.iterator()
                    while (it.hasNext()) {
                        val strTagList = it.next()
                        // addRequestData is called once for each matching pair. If "en" and "fr"
                        // are both selected and the record lists "en,fr", the same object is
                        // passed twice.
                        if (tBSelectLanguage.getID() == strTagList) {
                            tB_STICKER.setLANGUAGE_ID(all_language_id)
                            StickerApi.addRequestData(realm, tB_STICKER)
                        }
                    }
                }
            } else if (!all_language_id.isNotEmpty()) {
                tB_STICKER.setLANGUAGE_ID("null")
                StickerApi.addRequestData(realm, tB_STICKER)
            }

        } else {
            // A record with no language key is always stored, marked with "null".
            tB_STICKER.setLANGUAGE_ID("null")
            StickerApi.addRequestData(realm, tB_STICKER)
        }


    }


    // The same null result is returned for every throwable and run count, so retrying the
    // IOException from onRun depends on how the job queue treats a null constraint.
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }


    public override fun onCancel(cancelReason: Int, throwable: Throwable?) {}
}
