/*
 * Downloads one page of stickers for a category from the API, stores them in the default Realm,
 * and queues a new job for the next page. onRun first loads the user's selected languages. It then
 * POSTs c_id, limit and skip with an app_secret header and hands each item of the response's data
 * array to addDataIntoTable. addDataIntoTable saves a sticker only if it has no language or one of
 * its languages is selected. The Realm opened in onRun is passed to addDataIntoTable and closed in
 * finally. listSelectedLanguage must be filled before the loop because the filter reads it.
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
import okhttp3.internal.platform.Platform
import org.json.JSONException
import org.json.JSONObject

/**
 * Each job covers one page of a category: cid selects the category, skip is the offset and
 * appLimit the page size sent to the server. The queue holds the job until the network is
 * available and keeps it across restarts because it is persisted. skip is a var because onRun
 * advances it before queueing the follow-up job.
 */
class GetAllStickerJob(var cid: String, var skip: Int, var appLimit: Int) :
    Job(Params(Priority.HIGH).requireNetwork().persist()) {

    /**
     * Filled at the start of each onRun from the Realm and read by addDataIntoTable. While it is
     * empty, no sticker with a non-empty language field is saved.
     */
    var listSelectedLanguage : ArrayList<TB_SELECT_LANGUAGE> = arrayListOf()

    override fun onAdded() {

    }

    override fun onRun() {
        var realm: Realm? = null
        try {
            // Opened on the job's thread and used for every write of this run; the finally block
            // closes it even when the request or parsing throws.
            realm = Realm.getDefaultInstance()
            listSelectedLanguage = selectedLanguage(realm)
            //set request parameters into json
            val json = JsonObject()
            // For a first page the body looks like
            // {"eventName":"sticker","c_id":"5","limit":30,"skip":0}.
            json.addProperty("eventName", "sticker")
            json.addProperty("c_id", cid)
            json.addProperty("limit", appLimit)
            json.addProperty("skip", skip)
            Log.e("0000000000 ", "0000000000000 appLimit= $appLimit")
            Log.e("0000000000 ", "0000000000000 skip= $skip")
            val body = json.toString().toRequestBody(JSON)
            // Adds the app_secret header to every request from this client while keeping the
            // original method and body, so the POST payload is forwarded unchanged.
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
            // execute() blocks the job thread; an IOException here is not caught in this method
            // and leaves onRun after the Realm is closed.
            val response = client.newCall(request).execute()
            response.use { response ->
                // GET YOUR JSONOBJECT
                var responseBody: String = response.body?.string() ?: "null"
                try {
                    if (responseBody != "null") {
                        val jsonObject = JSONObject(responseBody)
                        // getInt throws JSONException when code is absent or not numeric; that,
                        // like any failed field read in addDataIntoTable, is caught below and ends
                        // processing of the remaining items.
                        var code = jsonObject.getInt("code")
                        if (code == 200) {
                                val jsonArray = jsonObject.getJSONArray("data")
                                val countMain: Int = jsonArray.length()
                                Log.e("countMain", "jsonObjectMain =$countMain ")
                                if (countMain == 0) {
                                    Log.e("countMain", "else")
                                } else {
                                    //loop start
                                    // FOR LOOP ALL DATA
                                    var jsonObjectMain: JSONObject
                                    for (i in 0 until countMain) {
                                        jsonObjectMain = jsonArray.getJSONObject(i)
                                        addDataIntoTable(jsonObjectMain, realm)
                                        // The next page is queued only when the response has at
                                        // least 30 items, at the moment the 30th (index 29) is
                                        // stored. With skip 0 and 30 items, a job with skip 30 is
                                        // queued; a reply of 12 items queues nothing and the chain
                                        // stops. The step is 30 whatever appLimit is.
                                        if (i == 29) {
                                            skip += 30
                                            // The safe call skips queueing when mainJobManager is
                                            // null; since skip was just increased, this job's own
                                            // field also holds the next offset.
                                            MyApp.myAppInstant.appContext.mainJobManager?.addJobInBackground(GetAllStickerJob(cid,skip,appLimit))
                                            Log.e(
                                                "countMain",
                                                " countMain=$countMain && i=${i + 1}"
                                            )

                                        }
                                    }
                                }
                        } else {
                            Log.e("response", "response")
                        }
                    } else {
                        Log.e("response", "null")
                    }
                } catch (e: JSONException) {
                    // Only JSON errors are absorbed here; items stored before the failure stay in
                    // the Realm.
                    Log.e("JSONException", "JSONException", e)
                }
                response.close()
            }
        } finally {
            realm?.close()
        }
    }

    /**
     * Builds one TB_STICKER from a response item and saves it through StickerApi only if its
     * language passes the filter. Each getString or getInt throws JSONException when its key is
     * missing, so one malformed item stops the loop in onRun.
     */
    private fun addDataIntoTable(jsonObject: JSONObject, realm: Realm) {
        val tb_stickers_add = TB_STICKER()
        tb_stickers_add.setID(jsonObject.getString("_id"))
        tb_stickers_add.setTITLE(jsonObject.getString("title"))
        tb_stickers_add.setPOSITION(jsonObject.getInt("position"))
        tb_stickers_add.setENABLE(jsonObject.getInt("enable"))
        tb_stickers_add.setDATE(jsonObject.getString("date"))
        tb_stickers_add.setAUTHOR(jsonObject.getString("author"))
        tb_stickers_add.setCATEGORY_ID(jsonObject.getString("category"))
        tb_stickers_add.setTHUMBNAIL(jsonObject.getString("thumbnail"))
        tb_stickers_add.setSTIKKER_IMAGES(jsonObject.getString("stikker_images"))
        tb_stickers_add.setTAGS(jsonObject.getString("tags"))
        tb_stickers_add.setFOR_WHATSAPP(jsonObject.getInt("for_whatsapp"))
        tb_stickers_add.setTOTAL_DOWNLOAD_WHATSAPP(jsonObject.getInt("total_download_whatsapp"))
        tb_stickers_add.setFOR_PRIVODOR(jsonObject.getInt("for_privodor_love"))
        tb_stickers_add.setTOTAL_DOWNLOAD_PRIVODOR(jsonObject.getInt("total_download_privodor_love"))
        tb_stickers_add.setIS_FREE(jsonObject.getInt("is_free"))
        if (jsonObject.has("language")) {
            val languageId = jsonObject.getString("language")
            // A value such as "en , fr" is split on commas with surrounding spaces into
            // ["en","fr"] and compared with each selected language ID; the stored LANGUAGE_ID
            // keeps the full original string.
            if (languageId.count() > 0 && listSelectedLanguage.size > 0) {
                val listStickerLanguage = languageId.split("\\s*,\\s*".toRegex())
                // addRequestData runs once per matching pair, so with selected languages en and fr
                // the item above is passed twice; with no match it is not saved.
                for (selectedLanguage in listSelectedLanguage) {
                    for (ids in listStickerLanguage) {
                        if (selectedLanguage.getID() == ids) {
                            tb_stickers_add.setLANGUAGE_ID(languageId)
                            StickerApi.addRequestData(realm, tb_stickers_add)
                        }
                    }
                }
            }
            else if(languageId.count() == 0) {
                // An empty language field is saved unfiltered with LANGUAGE_ID set to the text
                // "null". A non-empty field with an empty selection list matches neither branch
                // and is not saved.
                tb_stickers_add.setLANGUAGE_ID("null")
                StickerApi.addRequestData(realm, tb_stickers_add)
            }
        }
        else{
            // Items without a language key are stored the same way as those with an empty one.
            tb_stickers_add.setLANGUAGE_ID("null")
            StickerApi.addRequestData(realm, tb_stickers_add)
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
}
