/*
 * Reports an app install to the API with the given token, the SIM country and the user's language
 * IDs, then queues follow-up jobs. onRun reads language rows from Realm into the sb field, builds
 * a JSON payload and posts it through an OkHttp client that adds the app_secret header. On a reply
 * code of 200 it saves a settings row with ID 5. Its finally block closes Realm and queues
 * GetDecorationJob and CustomAdsStoreJob whatever the request's outcome.
 */
package com.brilavia.job

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.ihsanbal.logging.LoggingInterceptor
import com.privodor.ads.jobs.CustomAdsStoreJob
import com.privodor.ads.jobs.Priority
import com.brilavia.MyApp
import com.brilavia.db.api.LanguageApi
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.table.JSON
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import com.brilavia.utility.WaDate
import io.realm.Realm
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * newToken is sent as the token field; the job waits for network and is persisted by the job
 * queue.
 */
class InstallTrackJobs(val newToken: String) : Job(Params(Priority.MID).apply { requireNetwork(); persist() }) {
    override fun onAdded() {

    }

    // Builds, but does not save, a settings row with the fixed ID 5 holding the given text.
    private fun addDataIntoTbale(data: String): TB_SETTINGS {
        val TB_settings = TB_SETTINGS()
        TB_settings.setID(5)
        TB_settings.setDATA(data)
        return TB_settings
    }

    // Filled with the pipe-joined language IDs during onRun and sent as selected_language.
    var sb: StringBuilder = StringBuilder()
    // Set when the job object is created, so a run delayed while waiting for network still sends
    // that earlier date.
    var formattedDate = WaDate.getCurrentDate()


    // Unlike HelpDataJob, no exception from the try block leaves this method, because IOException
    // is logged, not rethrown. Realm is opened before the try, so if opening it throws, the
    // finally block never runs and no follow-up jobs are queued.
    @Throws(Throwable::class)
    override fun onRun() {

        val realm = Realm.getDefaultInstance()
        try {
            val mgr = MyApp.myAppInstant.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The SIM's ISO code is upper-cased to build a locale, e.g. "in" becomes "IN", and
            // displayCountry gives that country's name in the device's language.
            val countryCode = mgr.simCountryIso.toUpperCase()
            val countryName = Locale("", countryCode).displayCountry
            Log.e("-----", "--------countryCode------$countryCode")
            Log.e("-----", "--------countryName------$countryName")
            run {
                var delimiter = ""
                // Selected languages take priority; only when none are selected are all languages
                // used. With IDs 3, 7 and 9, the empty first delimiter yields "3|7|9" with no
                // leading pipe.
                if (SelectLanguageApi.mRetriveData(realm).size > 0) {
                    for (language in SelectLanguageApi.mRetriveData(realm)) {
                        Log.e("----------", "------Selected Language------" + language.getID())
                        sb.append(delimiter).append(language.getID())
                        delimiter = "|"
                    }
                } else {
                    for (language in LanguageApi.mRetriveData(realm)) {
                        sb.append(delimiter).append(language.getID())
                        delimiter = "|"
                    }
                }
            }

            val gsonparam = JsonObject()
            gsonparam.addProperty("eventName", "installtrack")
            gsonparam.addProperty("token", newToken)
            // The same literal "80" is sent as app_version and, on success, stored under ID 5.
            gsonparam.addProperty("app_version", 80.toString())
            gsonparam.addProperty("datetime", formattedDate)
            gsonparam.addProperty("country_code", countryCode)
            gsonparam.addProperty("country_name", countryName)
            gsonparam.addProperty("selected_language", sb.toString())


            val body: RequestBody = gsonparam.toString().toRequestBody(JSON)
            val requestInterceptor = Interceptor { chain ->
                val request = chain.request()
                val requestBuilder = request.newBuilder()
                requestBuilder.header("app_secret", appSecret)
                requestBuilder.method(request.method, request.body)
                chain.proceed(requestBuilder.build())
            }

            val builder = OkHttpClient.Builder()
            val logingInterceptor = LoggingInterceptor.Builder()
                .loggable(false)
                .log(4)
                .log(1)
                .request("Request")
                .response("Response")
                .build()
            // Logging is added first, so it sees the request before app_secret is attached.
            builder.addInterceptor(logingInterceptor)
            builder.addInterceptor(requestInterceptor)

            val client = builder.build()
            val response = client.newCall(
                Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()).execute()
            response.use {
                try {
                    // A missing body becomes the text "null" and is logged rather than parsed.
                    var responsevalue = response.body?.string() ?: "null"

                    if (responsevalue != "null") {
                        val jsonresponse = JSONObject(responsevalue)
                        // Only a code of 200 stores the row. Any other code just logs the body,
                        // and a missing code throws JSONException, which is logged below.
                        if (jsonresponse.getInt("code") == 200) {
                            Log.e("response", "response $responsevalue")
                            SettingsApi.addRequestData(realm, addDataIntoTbale(80.toString()))
                        }
                        else
                        {Log.e("response", "response $responsevalue")}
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
        } catch (e: Exception) {
            Log.e("Exception", "Exception", e)
        } finally {
            // Runs on every path once Realm is open. The two follow-up jobs are queued even when
            // the request failed, and neither is queued if mainJobManager is null.
            realm.close()
            //Schedule GET DECORATION
            MyApp.myAppInstant.mainJobManager?.addJobInBackground(GetDecorationJob())
            MyApp.myAppInstant.mainJobManager?.addJobInBackground(CustomAdsStoreJob())
        }
    }

    // Returns null for every throwable it is given.
    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? = null

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }
}
