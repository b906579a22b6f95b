/*
 * Fetches sticker records from a remote endpoint on a background thread, writes each one into the
 * local Realm database and then notifies a listener. doInBackground builds a JSON POST body and
 * sends it through an OkHttp client that adds an app secret header. It then parses the reply and
 * hands each array element to addDataIntoTable. The Realm instance lives only inside
 * doInBackground, and onPostExecute fires the callback after it returns, whatever the outcome.
 */
package com.brilavia.asyctask

import android.os.AsyncTask
import android.util.Log
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.brilavia.db.api.StickerApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_STICKER
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * cid is sent as the c_id request field, and the listener is invoked once the task finishes.
 */
class TelegramDataSync(var cid:String,private val onTelegramResponse: OnTelegramResponse) : AsyncTask<String, Int, String>() {

    /**
     * Maps one JSON sticker object onto a TB_STICKER and hands it to StickerApi.addRequestData.
     * Every key is read with getString or getInt, so a missing or non-convertible field throws
     * JSONException before anything is passed on for that element.
     */
    private fun addDataIntoTable(realm: Realm, jsonObjectMain: JSONObject) {
        val requestData = TB_STICKER()
        requestData.setID(jsonObjectMain.getString("_id"))
        requestData.setTITLE(jsonObjectMain.getString("title"))
        requestData.setPOSITION(jsonObjectMain.getInt("position"))
        requestData.setENABLE(jsonObjectMain.getInt("enable"))
        requestData.setDATE(jsonObjectMain.getString("date"))
        requestData.setAUTHOR(jsonObjectMain.getString("author"))
        requestData.setCATEGORY_ID(jsonObjectMain.getString("category"))
        requestData.setTHUMBNAIL(jsonObjectMain.getString("thumbnail"))
        requestData.setSTIKKER_IMAGES(jsonObjectMain.getString("stikker_images"))
        requestData.setTAGS(jsonObjectMain.getString("tags"))
        requestData.setFOR_WHATSAPP(jsonObjectMain.getInt("for_whatsapp"))
        requestData.setTOTAL_DOWNLOAD_WHATSAPP(jsonObjectMain.getInt("total_download_whatsapp"))
        requestData.setFOR_PRIVODOR(jsonObjectMain.getInt("for_privodor_love"))
        requestData.setTOTAL_DOWNLOAD_PRIVODOR(jsonObjectMain.getInt("total_download_privodor_love"))
        requestData.setIS_FREE(jsonObjectMain.getInt("is_free"))
        StickerApi.addRequestData(realm, requestData)
    }

    /**
     * Always returns an empty string because failures are only logged, so the caller cannot tell
     * success from failure through the result.
     */
    override fun doInBackground(vararg params: String?): String {
        var realm:Realm? = null;
        try {
            var obj = JsonObject();
            obj.addProperty("eventName", "sticker");
            obj.addProperty("c_id", cid);
            // limit and skip are fixed, so one call requests a single page starting at offset zero
            // and no later pages are fetched.
            obj.addProperty("limit", 100);
            obj.addProperty("skip", 0);

            // Opened on the worker thread because a Realm instance may only be used on the thread
            // that created it, and the finally block closes it.
            realm = Realm.getDefaultInstance()
            val body=obj.toString().toRequestBody(JSON);

            val client = OkHttpClient.Builder()
                .addInterceptor(LoggingInterceptor.Builder()
                    .apply {
                        loggable(false)
                        log(4)
                        log(1)
                        request("Request")
                        response("Response")
                    }.build())
                .addInterceptor { chain ->
                    val request = chain.request()
                    val builder = request.newBuilder()
                    // Every request sent through this client gets the app_secret header, and its
                    // method and body are copied over unchanged.
                    builder.header("app_secret", appSecret)
                    builder.method(request.method, request.body)
                    chain.proceed(builder.build())
                }.build()

            // execute() blocks until the reply arrives, which is acceptable here because
            // doInBackground runs off the main thread.
            val apiRequest = Request.Builder().url(apiConnection).post(body).build()
            client.newCall(apiRequest).execute().use { response ->
                val output = response.body?.string() ?: "null"
                try {
                    if (output != "null") {
                        val jsonRootObject = JSONObject(output)
                        // getInt throws JSONException when code is absent, and that lands in the
                        // outer catch instead of the else branch.
                        if (jsonRootObject.getInt("code") == 200) {
                            try {
                                val jsonArray: JSONArray = jsonRootObject.getJSONArray("data")
                                // If one element fails to parse, the inner catch stops the loop,
                                // and elements before it have already been passed to
                                // addDataIntoTable and are not undone here.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObjectMain: JSONObject = jsonArray.getJSONObject(i)
                                    addDataIntoTable(realm, jsonObjectMain)
                                }
                            } catch (e: JSONException) {
                                e.run {
                                    Log.e("JSONException", "JSONException", this)
                                }
                            }
                        }else{
                            Log.e("response", "response");
                        }
                    }else{
                        Log.e("response", "null");
                    }
                } catch (e: JSONException) {
                    e.run {
                        Log.e("JSONException", "JSONException", this)
                    }
                }
                response.close()
            }


        } catch (e: IOException) {
            Log.e("IOException", "IOException",e);
        } catch (e: Exception) {
            // Any other exception, including Realm errors, is logged and swallowed, so the task
            // still reaches onPostExecute.
            Log.e("Exception", "Exception",e);

        }finally {
            realm?.close()
        }
        return ""
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        Log.e("job done", "is closed onTelegramResponse ");
        // Runs on the main thread after doInBackground returns and is called whether or not the
        // sync succeeded.
        onTelegramResponse.onResponse();
    }

}
