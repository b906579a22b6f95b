/*
 * Fetches one page of stickers for a category and stores it in Realm, chaining further pages.
 * doInBackground reads the selected languages and posts eventName sticker with c_id, limit and
 * skip. It returns the raw body or "null", which onPostExecute parses on the main thread before
 * handing each item to addDataIntoTable. listSelectedLanguage is written in doInBackground and
 * read later during onPostExecute, an order AsyncTask guarantees. Reaching the 30th item of a page
 * starts a new task for the next page.
 */
package com.brilavia.job

import android.os.AsyncTask
import android.util.Log
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.brilavia.db.api.StickerApi
import com.brilavia.db.api.selectedLanguage
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.TB_STICKER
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

class SeeAllJobs(var cid: String, var skip: Int, var appLimit: Int) : AsyncTask<String, Int, String>() {

    /**
     * Stays empty until doInBackground fills it; while it is empty, items with a non-empty
     * language field are not stored.
     */
    internal var listSelectedLanguage: ArrayList<TB_SELECT_LANGUAGE> = ArrayList()

    public override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // "null" is what doInBackground returns when the response has no body or the request failed.
        if (result != "null") {
            try {
                val jObjectMain = JSONObject(result)
                // Only the JSON code field is checked; any other code is logged and nothing is
                // stored.
                if (jObjectMain.getInt("code") == 200) {
                    val realm = Realm.getDefaultInstance()
                    try {
                        val jsonArrayMain = jObjectMain.getJSONArray("data")
                        val countMain = jsonArrayMain.length()
                        Log.e("countMain", "jsonObjectMain =$countMain ")
                        if (countMain != 0) {
                            for (i in 0..jsonArrayMain.length() - 1) {

                                // Start loading the next page
                                if (i == 29) {
                                    // The offset always grows by a fixed 30, independent of
                                    // appLimit. For example, with skip 0 a page of 30 or more
                                    // items starts a task at skip 30, while a page of 29 or fewer
                                    // ends the chain.
                                    skip = skip + 30
                                    // The next request starts before item 29 is stored. A
                                    // JSONException in an earlier item ends the loop before this
                                    // point, so no further page is requested.
                                    SeeAllJobs(cid, skip, appLimit).execute()
                                }
                                val jsonObjectMain = jsonArrayMain.getJSONObject(i)
                                // A missing field in any item throws JSONException, which abandons
                                // the remaining items; finally still closes the Realm.
                                addDataIntoTable(jsonObjectMain,realm)
                            }

                        } else {
                            Log.e("countMain", "else")
                        }
                    } catch (e: JSONException) {
                        Log.e("JSONException", "JSONException", e)
                    } finally {
                        realm.close()
                    }

                } else {
                    Log.e("response", "response")
                }
            } catch (e: JSONException) {
                Log.e("JSONException", "JSONException", e)
            }
        }
    }

    /**
     * Each required key is read with getString or getInt, which throw JSONException when it is
     * absent. The item is then stored according to its language field.
     */
    private fun addDataIntoTable(jObject1: JSONObject, realm: Realm) {
        val model = TB_STICKER()
        model.id = jObject1.getString("_id")
        model.title = jObject1.getString("title")
        model.position = jObject1.getInt("position")
        model.enable = jObject1.getInt("enable")
        model.date = jObject1.getString("date")
        model.author = jObject1.getString("author")
        model.categorY_ID = jObject1.getString("category")
        model.thumbnail = jObject1.getString("thumbnail")
        model.stikkeR_IMAGES = jObject1.getString("stikker_images")
        model.tags = jObject1.getString("tags")
        model.foR_WHATSAPP = jObject1.getInt("for_whatsapp")
        model.totaL_DOWNLOAD_WHATSAPP = jObject1.getInt("total_download_whatsapp")
        model.foR_PRIVODOR = jObject1.getInt("for_privodor_love")
        model.totaL_DOWNLOAD_PRIVODOR = jObject1.getInt("total_download_privodor_love")
        model.iS_FREE = jObject1.getInt("is_free")
        if (jObject1.has("language")) {
            val languages = jObject1.getString("language")

            val length = languages.length
            if (length > 0 && listSelectedLanguage.size > 0) {
                // Splits on commas and drops surrounding whitespace, so "en, hi" gives [en, hi].
                val items = languages.split("\\s*,\\s*".toRegex())

                val selectMainCatagory = items.toList()

                for (language in listSelectedLanguage) {
                    for (category in selectMainCatagory) {
                        // addRequestData runs once per matching pair, so an item listing two
                        // selected languages is passed in twice. languagE_ID keeps the whole
                        // original string, not just the matched id.
                        if (language.id == category) {
                            model.languagE_ID = languages
                            StickerApi.addRequestData(realm,model)
                        }
                    }
                }
            } else if (languages.length == 0) {
                model.languagE_ID = "null"
                StickerApi.addRequestData(realm,model)
            }

        } else {
            model.languagE_ID = "null"
            StickerApi.addRequestData(realm,model)
        }
    }


    public override fun doInBackground(vararg params: String): String {

        val realm = Realm.getDefaultInstance()
        try {
            // Loaded here, off the main thread, so addDataIntoTable can filter without querying
            // Realm again.
            listSelectedLanguage = selectedLanguage(realm)
            val eventName = "sticker"

            val `object` = JsonObject()
            `object`.addProperty("eventName", eventName)
            `object`.addProperty("c_id", cid)
            `object`.addProperty("limit", appLimit)
            `object`.addProperty("skip", skip)

            Log.e("0000000000 ", "0000000000000 appLimit= $appLimit")
            Log.e("0000000000 ", "0000000000000 skip= $skip")
            val body = `object`.toString().toRequestBody(JSON)
            // Adds the app secret header to every request
            val requestInterceptor = Interceptor { chain ->
                val original = chain.request()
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

            val client = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(requestInterceptor)
                    .build()

            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()

            // The raw string, which is "null" when the body is missing, is what onPostExecute
            // receives.
            return client.newCall(request).execute().use {
                val responseString = it.body?.string() ?: "null"
                it.close()
                responseString
            }

        } catch (e: IOException) {
            Log.e("IOException", "IOException", e)
            // onPostExecute skips "null".
            return "null"
        } finally {
            realm.close()
        }
    }
}
