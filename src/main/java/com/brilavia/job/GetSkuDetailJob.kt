/*
 * Fetches purchase offer records from the same backend endpoint as the font job, differing only in
 * the eventName sent, and passes each record to SkuApi with the Realm database. onRun posts the
 * request through an OkHttp client that adds the app_secret header, reads the whole reply as text,
 * and parses it with org.json. When "code" is 200, each element of "data" is mapped field by field
 * into a TB_SKU by addDataIntoTable. The job needs network and is persisted, and it holds one
 * Realm instance for the length of a single onRun call.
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
import com.brilavia.db.api.SkuApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_SKU
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.platform.Platform
import org.json.JSONObject

class GetSkuDetailJob : Job(Params(Priority.MID).requireNetwork().apply { persist() }) {

    override fun onAdded() {

    }

    // Exceptions from the request, the parsing or the storage are caught and logged; only an
    // IOException is rethrown so that it reaches shouldReRunOnThrowable and the job runs again.
    override fun onRun() {
        var realm:Realm?=null
        try {
            val json = JsonObject()
            // "sku" is what separates this request from the font job's. The URL, header, parsing
            // and error handling are the same.
            json.addProperty("eventName","sku")
            // If this throws, the outer catch(Exception) logs it and the run ends before any
            // request is sent, with realm still null for the finally block.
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
            // The logging interceptor is added first, so it sees the request before the app_secret
            // header is set by the second interceptor.
            client.addInterceptor(logging)
                .addInterceptor(object :okhttp3.Interceptor{
                    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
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
            val call = client.build().newCall(request)
            // This call blocks the job thread. A connection failure surfaces here as an
            // IOException and is rethrown by the outer handler.
            val response : okhttp3.Response= call.execute()
            response.use {
                // An absent body is mapped to the text "null". A body whose content is exactly
                // null therefore takes the same logged branch.
                val responseData = response.body?.string() ?: "null"
                try {
                    if (responseData != "null") {
                        val jsonObjectMain = JSONObject(responseData)
                        // getInt throws JSONException if "code" is missing or not numeric, which
                        // the catch at the end of this block logs. Any other value, such as 500,
                        // only logs and stores nothing.
                        val code = jsonObjectMain.getInt("code")
                        if (code == 200) {
                            try {
                                val jsonArray = jsonObjectMain.getJSONArray("data")
                                (0 until jsonArray.length()).forEach { index ->
                                    val jsonObject = jsonArray.getJSONObject(index)
                                    // Records are passed on one at a time. If the third of five
                                    // records lacks "price_txt", the first two have already gone
                                    // to SkuApi and the last three are skipped.
                                    addDataIntoTable(jsonObject, realm)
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
            // Runs on every exit, including the rethrown IOException, so this run's Realm instance
            // is always released.
            realm?.close()
        }
    }

    // Cancellation needs no cleanup here, because onRun closes its Realm itself.
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    // runCount and maxRunCount are ignored, so every call gets the same answer.
    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? {
        // Reached for IOExceptions rethrown by onRun and for Throwables it does not catch, such as Errors.
        return null
    }

    // All sixteen keys are required, because getString throws JSONException on any missing one.
    // Values are stored as text, so an "enable" of true is kept as "true" and a numeric
    // "sku_validity" of 30 as "30".
    private fun addDataIntoTable(jsonObjectMain:JSONObject,realm:Realm) {
        val details = TB_SKU()
        details.ID = jsonObjectMain.getString("_id")
        details.BANNER = jsonObjectMain.getString("banner")
        details.BUTTON_IMG = jsonObjectMain.getString("button_img")
        details.BUTTON_TXT = jsonObjectMain.getString("button_txt")
        details.BUTTON_TXT_CLR = jsonObjectMain.getString("button_txt_clr")
        details.BUTTON_BG_CLR = jsonObjectMain.getString("button_bg_clr")
        details.PRICE_TXT = jsonObjectMain.getString("price_txt")
        details.PRICE_TXT_CLR = jsonObjectMain.getString("price_txt_clr")
        details.PRICE_BG_CLR = jsonObjectMain.getString("price_bg_clr")
        details.DESC = jsonObjectMain.getString("desc")
        details.PURCHASE_BTN_TXT = jsonObjectMain.getString("purchase_btn_txt")
        details.DATE = jsonObjectMain.getString("date")
        details.ENABLE = jsonObjectMain.getString("enable")
        details.SKU = jsonObjectMain.getString("sku")
        details.SKU_DEFAULT_VALUE = jsonObjectMain.getString("sku_default_value")
        details.SKU_VALIDITY = jsonObjectMain.getString("sku_validity")
        SkuApi.addRequestData(realm,details)
    }
}
