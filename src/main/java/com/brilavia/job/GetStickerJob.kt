/*
 * Fetches sticker records from a remote API and stores them in Realm, as a queued job that needs
 * network access and is persisted. onRun opens a Realm instance and loads the selected languages
 * into a field. It then posts the constructor's param string as a JSON body through an OkHttp
 * client with logging and app_secret interceptors. Each element of the response's data array goes
 * to addDataIntoTable, which maps the JSON fields onto a TB_STICKER and decides by language
 * whether to pass it to StickerApi.addRequestData. The Realm instance is closed when onRun ends,
 * so all parsing and storing must happen inside that call.
 */
package com.brilavia.job

import android.util.Log

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.Priority
import com.brilavia.db.api.StickerApi
import com.brilavia.db.api.selectedLanguage
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.TB_STICKER
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret

import io.realm.Realm

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * param is sent unchanged as the request body; the Params builder makes the queue wait for a
 * network connection and marks the job as persistent.
 */
class GetStickerJob(val param: String, val b: Boolean) : Job(Params(Priority.HIGH).apply {
    requireNetwork()
    persist()
}) {
    // Filled at the start of onRun and read by addDataIntoTable as the language filter. While it
    // is empty, only stickers whose language is missing or empty are stored.
    var listSelectedLanguage = ArrayList<TB_SELECT_LANGUAGE>()

    override fun onAdded() {

    }

    @Throws(Throwable::class)
    override fun onRun() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            listSelectedLanguage = selectedLanguage(realm)
            val requestBody = param.toRequestBody(JSON)

            // Adds the app secret header to every request
            val interceptor = object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    val request = original.newBuilder()
                            .header("app_secret", appSecret)
                            .method(original.method, original.body)
                            .build()
                    return chain.proceed(request)
                }
            }
            val builder = OkHttpClient.Builder()
            val loggingBuilder = LoggingInterceptor.Builder()
            loggingBuilder.loggable(false)
            loggingBuilder.log(4)
            loggingBuilder.log(1)
            loggingBuilder.request("Request")
            loggingBuilder.response("Response")
            val loggingInterceptor = loggingBuilder.build()
            builder.addInterceptor(loggingInterceptor)
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor wraps the header interceptor and sees each request before app_secret is
            // set.
            builder.addInterceptor(interceptor)
            val mOkHttpClient = builder.build()
            val request = Request.Builder().url(apiConnection).post(requestBody).build()
            val response = mOkHttpClient.newCall(request).execute()
            response.use {
                val responseBody = response.body
                try {
                    // A missing body is turned into the text "null", so it takes the same branch
                    // as a body whose text is literally null.
                    val responseData: String = responseBody?.string() ?: "null"
                    if (responseData != "null") {
                        val jsonObject = JSONObject(responseData)
                        // A missing code or data key throws JSONException, which is caught below,
                        // so nothing from this response is stored.
                        if (jsonObject.getInt("code") == 200) {
                            val jsonArray: JSONArray = jsonObject.getJSONArray("data")
                            // Items are stored one at a time. If one throws JSONException for a
                            // missing or mistyped field, the loop stops there: earlier items stay
                            // stored and later ones are skipped.
                            for (index in 0 until jsonArray.length()) {
                                val arrayObject: JSONObject = jsonArray.getJSONObject(index)
                                addDataIntoTable(realm, arrayObject)
                            }
                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        //請求不成功
                        Log.e("response", "null")
                    }
                } catch (e: JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
                response.close()
            }
        } catch (exception: IOException) {
            // Network failures are logged and rethrown so the retry hook below decides whether the
            // job runs again; other exceptions are logged and swallowed.
            Log.e("IOException", "IOException", exception)
            throw exception
        } catch (exception: Exception) {
            Log.e("Exception", "Exception", exception)
        } finally {
            // Runs on every path, including the rethrown IOException. The Realm instance passed to
            // addDataIntoTable is only valid before this point.
            realm?.close()
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    // Every field read with getString or getInt is required, and a missing one throws before
    // anything is stored for this item. The language key is optional and controls whether and how
    // often the sticker is stored.
    private fun addDataIntoTable(realm: Realm, jsonObjectMain: JSONObject) {
        val getSticker = TB_STICKER()
        getSticker.setID(jsonObjectMain.getString("_id"))
        getSticker.setTITLE(jsonObjectMain.getString("title"))
        getSticker.setPOSITION(jsonObjectMain.getInt("position"))
        getSticker.setENABLE(jsonObjectMain.getInt("enable"))
        getSticker.setDATE(jsonObjectMain.getString("date"))
        getSticker.setAUTHOR(jsonObjectMain.getString("author"))
        getSticker.setCATEGORY_ID(jsonObjectMain.getString("category"))
        getSticker.setTHUMBNAIL(jsonObjectMain.getString("thumbnail"))
        getSticker.setSTIKKER_IMAGES(jsonObjectMain.getString("stikker_images"))
        getSticker.setTAGS(jsonObjectMain.getString("tags"))
        getSticker.setFOR_WHATSAPP(jsonObjectMain.getInt("for_whatsapp"))
        getSticker.setTOTAL_DOWNLOAD_WHATSAPP(jsonObjectMain.getInt("total_download_whatsapp"))
        getSticker.setFOR_PRIVODOR(jsonObjectMain.getInt("for_privodor_love"))
        getSticker.setTOTAL_DOWNLOAD_PRIVODOR(jsonObjectMain.getInt("total_download_privodor_love"))
        getSticker.setIS_FREE(jsonObjectMain.getInt("is_free"))
        if (jsonObjectMain.has("language")) {
            val language: String = jsonObjectMain.getString("language")
            if (language.isNotEmpty() && listSelectedLanguage.size > 0) {
                // Example: with selected languages en and vi and a value "en , vi", the split
                // gives [en, vi]. Each of the two matches sets LANGUAGE_ID to the whole original
                // string and calls addRequestData, so this sticker is passed twice. A non-empty
                // value with no match, or with no selected languages, stores nothing.
                val languageArray = language.split("\\s*,\\s*".toRegex()).toTypedArray()
                listSelectedLanguage.forEach { languageTB ->
                    languageArray.forEach { lan ->
                        if (languageTB.getID() == lan) {
                            getSticker.setLANGUAGE_ID(language)
                            StickerApi.addRequestData(realm, getSticker)
                        }
                    }
                }
            } else if (language.isEmpty()) {
                // An empty language is stored with the text "null" as its language ID, the same as
                // a missing key below, so it passes whatever languages are selected.
                getSticker.setLANGUAGE_ID("null")
                StickerApi.addRequestData(realm, getSticker)
            }
        } else {
            getSticker.setLANGUAGE_ID("null")
            StickerApi.addRequestData(realm, getSticker)
        }
    }
}
