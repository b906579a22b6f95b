/*
 * Downloads the custom advertisement list from the server and saves each entry into Realm as
 * TB_ADVERTISEMENT, running as a persisted, high-priority job that requires a network. onRun opens
 * the default Realm, which needs the default configuration that RealmHelper.initRealm sets. It
 * POSTs a customAds event with an app_secret header, and on a reply code of 200 it walks the data
 * array. Each element goes through addDataIntoTableAds and, if mapped, is written by
 * StoreCustomData in its own transaction.
 */
package com.privodor.ads.jobs

import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.dblibs.apilibs.StoreCustomData
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.brilavia.db.table.JSON
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import io.realm.Realm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
internal class CustomAdsList
    : Job(Params(Priority.HIGH).requireNetwork().apply { persist() }) {

    override fun onAdded() {}

    // Returns null if a key is missing or mistyped, so no partial record is stored.
    private fun addDataIntoTableAds(jsonObject: JSONObject): TB_ADVERTISEMENT? {
        val table = TB_ADVERTISEMENT()

        try {
            // getString and getInt throw JSONException for a missing key, so the catch below drops
            // the whole record; getInt also accepts a numeric string such as "1".
            table.setID(jsonObject.getString("_id") )
            table.setADDTITLE(jsonObject.getString("add_title"))
            table.setADDDESC(jsonObject.getString("add_desc"))
            table.setICON(jsonObject.getString("icon"))
            table.setBANNER(jsonObject.getString("banner"))
            table.setINSTALL(jsonObject.getString("install"))
            table.setCOLOR(jsonObject.getString("color"))
            table.setRATING(jsonObject.getString("rating"))
            table.setDOWNLOAD(jsonObject.getString("download"))
            table.setREVIEW(jsonObject.getString("review"))
            table.setDESIGNPAGE(jsonObject.getString("design_page"))
            table.setADVERTISEMENTCUSTOMMULTI(jsonObject.getString("advertisement_custom_multi"))
            table.setENABLE(jsonObject.getInt("enable") )
            table.setDATE(jsonObject.getString("date"))

        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        return table
    }


    // An IOException from call.execute is not caught here, so it leaves onRun and goes to the
    // queue's retry handling.
    @Throws(IOException::class)
    override fun onRun() {
        // The Realm instance lives only for this run and is closed when the block ends, including
        // when the block throws.
        @Suppress("NAME_SHADOWING")
        Realm.getDefaultInstance().use { realm ->
            val jsonDataObject = JsonObject()
            jsonDataObject.addProperty("eventName", "customAds")
            val json = jsonDataObject.toString()
            val body = json.toRequestBody(JSON)
            // Sets app_secret on every request and replaces any header of that name.
            val interceptor = Interceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                builder.header("app_secret", appSecret)
                builder.method(request.method, request.body)
                chain.proceed(builder.build())
            }

            val okClient = OkHttpClient.Builder()
            okClient.addInterceptor(LoggingInterceptor.Builder().apply {
                        loggable(false)
                        log(4)
                        log(1)
                        request("Request")
                        response("Response")
                    }.build())
                    .addInterceptor(interceptor)

            val client = okClient.build()

            val request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()

            val call = client.newCall(request)
            val res = call.execute()
            res.use {
                val resopnsedata = (res.body?.string() ?: "null"
                        )
                try {
                    if(resopnsedata != "null"){
                        val jsonObject = JSONObject(resopnsedata)
                        val code = jsonObject.getInt("code")
                        if (code == 200) {
                            val jsonArray = jsonObject.getJSONArray("data")
                            val iterations = jsonArray.length()
                            // A JSONException in the middle of the loop stops it, but records
                            // already stored stay saved because each one committed separately. For
                            // example, if element 2 of 3 is not a JSON object, element 1 is kept
                            // and element 3 is never read. A missing key in element 2 only skips
                            // that element.
                            for (i in 0 until iterations) {
                                val arrayObject = jsonArray.getJSONObject(i)
                                val table = addDataIntoTableAds(arrayObject)
                                if(table != null){
                                    StoreCustomData.addRequestData(realm, table)
                                }
                            }
                        }else {
                            // Any other code is logged and nothing is written, so the existing
                            // rows stay as they were.
                            Log.e("response","response")
                        }
                    }else{
                        Log.e("response","null")
                    }
                } catch (e: JSONException) {
                    Log.e("JSONException","JSONException",e)
                }
            }
        }
    }


    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        // job has been canceled
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

}
