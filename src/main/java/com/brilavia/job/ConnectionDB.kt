/*
 * Fetches one page of categories, with their stickers, from the remote API and writes it to the
 * local Realm database, then queues the next page. onRun posts an eventName/limit/skip JSON body
 * with an app_secret header and passes each returned category to addDataIntoTbale.
 * addDataIntoTbale builds a TB_CATEGORY with TB_STICKER children via addDataIntoTable and stores
 * it only when its language filter passes. A page is taken as full at 5 items: the fifth queues a
 * new ConnectionDB with skip advanced by 5. A page of any other size inserts the four ad
 * placeholder rows and queues the follow-up jobs through callJob.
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
import com.brilavia.db.api.CategoryApi
import com.brilavia.db.api.selectedLanguage
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_CATEGORY
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.TB_STICKER
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import java.util.ArrayList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.platform.Platform
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs at high priority, only with network available, and is persisted by the job manager.
 */
class ConnectionDB(var skipApp: Int, val limitApp: Int) : Job(Params(Priority.HIGH).requireNetwork().persist()) {
    /**
     * Loaded from the database at the start of onRun; while it is empty, items with a non-empty
     * language list are neither tagged nor stored.
     */
    private var listSelectedLanguage = ArrayList<TB_SELECT_LANGUAGE>()

    /**
     * Every key read here is required, since getString and getInt throw JSONException when it is
     * missing, which stops the rest of the page in onRun. If any comma-separated language equals a
     * selected language ID, the whole original string is stored: "en, fr" with "fr" selected
     * stores "en, fr". A missing or empty language becomes the literal text "null"; otherwise
     * LANGUAGE_ID stays unset.
     */
    private fun addDataIntoTable(jsonObjectMain: JSONObject): TB_STICKER {
        val tbSticker = TB_STICKER()
        tbSticker.setID(jsonObjectMain.getString("_id"))
        tbSticker.setTITLE(jsonObjectMain.getString("title"))
        tbSticker.setPOSITION(jsonObjectMain.getInt("position"))
        tbSticker.setENABLE(jsonObjectMain.getInt("enable"))
        tbSticker.setDATE(jsonObjectMain.getString("date"))
        tbSticker.setAUTHOR(jsonObjectMain.getString("author"))
        tbSticker.setCATEGORY_ID(jsonObjectMain.getString("category"))
        tbSticker.setTHUMBNAIL(jsonObjectMain.getString("thumbnail"))
        tbSticker.setSTIKKER_IMAGES(jsonObjectMain.getString("stikker_images"))
        tbSticker.setTAGS(jsonObjectMain.getString("tags"))
        tbSticker.setFOR_WHATSAPP(jsonObjectMain.getInt("for_whatsapp"))
        tbSticker.setTOTAL_DOWNLOAD_WHATSAPP(jsonObjectMain.getInt("total_download_whatsapp"))
        tbSticker.setFOR_PRIVODOR(jsonObjectMain.getInt("for_privodor_love"))
        tbSticker.setTOTAL_DOWNLOAD_PRIVODOR(jsonObjectMain.getInt("total_download_privodor_love"))
        tbSticker.setIS_FREE(jsonObjectMain.getInt("is_free"))

        if (jsonObjectMain.has("language")) {
            val language = jsonObjectMain.getString("language")
            if (language.isNotEmpty() && listSelectedLanguage.size > 0) {
                // Splits on commas and drops surrounding whitespace, so "en , fr" gives "en" and
                // "fr".
                val listTemp = language.split(Regex("\\s*,\\s*")).toList()
                for (selectedLanguage in listSelectedLanguage) {
                    for (s in listTemp) {
                        if (selectedLanguage.getID() == s) {
                            tbSticker.setLANGUAGE_ID(language)
                        }
                    }
                }
            } else if (language.isEmpty()) {

                tbSticker.setLANGUAGE_ID("null")

            }
        } else {
            tbSticker.setLANGUAGE_ID("null")
        }


        return tbSticker
    }


    /**
     * b is true only for the last item of a page whose size is not 5: the ad rows are then
     * inserted before this category and the follow-up jobs are queued after it.
     */
    private fun addDataIntoTbale(jsonObjectMain: JSONObject, b: Boolean, realm: Realm) {
        if (b) {
            adsPositionAds(realm)
        }
        var array: JSONArray
        var object1: JSONObject
        val tbCategory = TB_CATEGORY()
        tbCategory.setID(jsonObjectMain.getString("_id"))
        tbCategory.setTITLE(jsonObjectMain.getString("title"))
        tbCategory.setENABLE(jsonObjectMain.getInt("enable"))
        tbCategory.setPOSITION(jsonObjectMain.getInt("position"))
        tbCategory.setDATE(jsonObjectMain.getString("date"))


        if (jsonObjectMain.has("stickerlist")) {
            array = jsonObjectMain.getJSONArray("stickerlist")
            for (j in 0 until array.length()) {
                object1 = array.getJSONObject(j)
                // Stickers are attached whatever their own language; only the category's language
                // decides whether the category is stored.
                tbCategory.getSTICKER().add(addDataIntoTable(object1))
            }
        }

        if (jsonObjectMain.has("language")) {
            val language = jsonObjectMain.getString("language")
            if (language.isNotEmpty() && listSelectedLanguage.size > 0) {
                val listTemp = language.split(Regex("\\s*,\\s*")).toList()
                for (selectedLanguage in listSelectedLanguage) {
                    for (s in listTemp) {
                        if (selectedLanguage.getID() == s) {
                            // Called once per matching pair, so a category listing two selected
                            // languages is passed to addRequestData twice.
                            CategoryApi.addRequestData(realm, tbCategory)
                        }
                    }
                }
            } else if (language.isEmpty()) {
                CategoryApi.addRequestData(realm, tbCategory)
            }
        } else {
            CategoryApi.addRequestData(realm, tbCategory)
        }
        if (b) {
            callJob()
        }
    }

    /**
     * Inserts four fixed placeholder categories at positions 2, 6, 12 and 18, reusing the same IDs
     * on every call.
     */
    private fun adsPositionAds(realm: Realm) {
        //2,6,12,18

        TB_CATEGORY().apply {
            setID("adsViewBanner_2")
            setTITLE("adsViewBanner")
            setENABLE(1)
            setPOSITION(2)
            setDATE("2019-10-09 02:31:37")
            CategoryApi.addRequestData(realm, this)
        }
        TB_CATEGORY().apply {
            setID("AdsView_6")
            setTITLE("AdsView")
            setENABLE(1)
            setPOSITION(6)
            setDATE("2019-10-09 02:31:37")
            CategoryApi.addRequestData(realm, this)
        }
        TB_CATEGORY().apply {
            setID("AdsView_12")
            setTITLE("AdsView")
            setENABLE(1)
            setPOSITION(12)
            setDATE("2019-10-09 02:31:37")
            CategoryApi.addRequestData(realm, this)
        }
        TB_CATEGORY().apply {
            setID("AdsView_18")
            setTITLE("AdsView")
            setENABLE(1)
            setPOSITION(18)
            setDATE("2019-10-09 02:31:37")
            CategoryApi.addRequestData(realm, this)
        }
    }

    /**
     * Queues the version, SKU-detail and help-data jobs; nothing is queued if mainJobManager is
     * null.
     */
    private fun callJob() {
        MyApp.myAppInstant.mainJobManager?.addJobInBackground(GetVersionJob(true))

        MyApp.myAppInstant.mainJobManager?.addJobInBackground(GetSkuDetailJob())
        MyApp.myAppInstant.mainJobManager?.addJobInBackground(HelpDataJob())


    }


    override fun onAdded() {}


    public override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onRun() {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            //get selected Language From DB
            listSelectedLanguage = selectedLanguage(realm)
            val jsonObject = JsonObject()
            jsonObject.addProperty("eventName", "category")
            jsonObject.addProperty("limit", limitApp)
            jsonObject.addProperty("skip", skipApp)

            val body = jsonObject.toString().toRequestBody(JSON)
            // Adds the app_secret header to each request sent through this client, keeping the
            // original method and body.
            val interceptor = Interceptor { chain ->
                val original = chain.request()
                // Request customization: add request headers
                val requestBuilder = original.newBuilder()
                requestBuilder.addHeader("app_secret", appSecret)
                requestBuilder.method(original.method, original.body)
                chain.proceed(requestBuilder.build())
            }


            // loggable(false) turns this logger's output off.
            val loggingInterceptor = LoggingInterceptor.Builder()
                    .loggable(false)
                    .setLevel(Level.BASIC)
                    .log(Platform.INFO)
                    .request("Request")
                    .response("Response")
                    .build()


            val client = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(interceptor)
                    .build()

            val request: Request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()
            // Synchronous call; an IOException from it is caught below, logged and rethrown.
            val response = client.newCall(request).execute()
            response.use {
                try {
                    // A missing body is mapped to the text "null", so it is handled the same way
                    // as a body that literally reads "null".
                    val jsonData = response.body?.string() ?: "null"
                    if (jsonData == "null") {
                        Log.e("response", "null")
                    } else {
                        val jObject = JSONObject(jsonData)
                        val code = jObject.getInt("code")
                        if (code == 200) {
                            val array = jObject.getJSONArray("data")
                            var countTemp = 0
                            val countMain = array.length()
                            // countTemp marks a page that doesn't hold exactly 5 items
                            if (countMain != 5) {
                                countTemp = 1
                                Log.e("------------ ", "#################### countMain is not 5")

                            } else {
                                countTemp = 0

                            }

                            Log.e("------------ ", "#################### countMain $countMain")
                            Log.e("------------ ", "#################### skipApp $skipApp")
                            Log.e("------------ ", "#################### limitApp $limitApp")
                            // An empty page adds the ads and queues the follow-up jobs without
                            // storing any category.
                            if (countMain == 0) {
                                adsPositionAds(realm)
                                callJob()
                                Log.e("------------ ", "#################### else count is 0")
                            } else {
                                for (i in 0 until countMain) {
                                    val object1 = array.getJSONObject(i)
                                    // Example: with 3 items, items 0 and 1 are stored normally and
                                    // item 2 with b true, which also adds the ads and queues
                                    // callJob.
                                    if (countTemp != 0 && i == countMain - 1) {
                                        Log.e("------------ ", "#################### tru is next job call ")
                                        addDataIntoTbale(object1, true, realm)
                                    } else {
                                        addDataIntoTbale(object1, false, realm)
                                    }
                                    // The fifth item queues the next page with skip advanced by 5
                                    // whatever limitApp is, e.g. skip 0 then 5 then 10. A page of
                                    // exactly 5 never sets countTemp, so paging goes on until a
                                    // page of another size arrives.
                                    if (i == 4) {
                                        skipApp += 5
                                        MyApp.myAppInstant.appContext.mainJobManager?.addJobInBackground(ConnectionDB(skipApp, limitApp))
                                    }
                                }
                            }
                        } else {
                            Log.e("response", "response")
                        }
                    }
                } catch (e: JSONException) {
                    Log.e("JSONException", "JSONException", e)
                }
                response.close()
            }
        } catch (e: IOException) {
            Log.e("IOException", "IOException", e)
            // Rethrown so the job run fails; every other exception is only logged and the run ends
            // normally.
            throw e
        } catch (e: Exception) {
            Log.e("Exception", "Exception", e)
        } finally {
            // The Realm instance opened for this run is closed here on every path, including
            // failures.
            realm?.close()
        }
    }


    public override fun onCancel(cancelReason: Int, throwable: Throwable?) {}
}
