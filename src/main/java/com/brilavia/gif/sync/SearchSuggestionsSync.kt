/*
 * Asks the server for search suggestions for the query in params[0] and passes the suggestion
 * strings to the callback. doInBackground collects them into arrayList off the main thread, and
 * onPostExecute hands that list over afterwards. Failures are printed rather than raised, so the
 * callback then gets an empty or partial list.
 */
package com.brilavia.gif.sync

import android.os.AsyncTask
import com.brilavia.gif.BASE_URL
import com.brilavia.gif.KEY
import com.brilavia.gif.OnResponseTags
import com.brilavia.gif.SEARCH_SUGGESTIONS
import java.io.IOException
import java.util.ArrayList
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class SearchSuggestionsSync(val onResponseTags: OnResponseTags) : AsyncTask<String, Int, String>() {

    /**
     * An AsyncTask can execute only once, so a fresh task, and with it a fresh list, is needed per
     * query.
     */
    val arrayList: ArrayList<String> = ArrayList()

    override fun doInBackground(vararg params: String): String {
        var res = ""

        try {

            val client = OkHttpClient()

            val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", KEY)
                    .addFormDataPart("q", params[0])
                    .build()

            val request = Request.Builder()
                    .url("$BASE_URL$SEARCH_SUGGESTIONS")
                    .post(body).build()

            val response = client.newCall(request).execute()
            try {
                val responseString = response.body?.string()
                if (responseString != null) {
                    val jSONObject = JSONObject(responseString)
                    // results must be an array of plain strings, added in order.
                    if (jSONObject.has("results")) {
                        val json = jSONObject.getJSONArray("results")
                        val length = json.length()
                        for (i in 0 until length) {
                            val result = json.getString(i)
                            arrayList.add(result)
                        }
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            } finally {
                response.close()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Always empty; the list, not this value, carries the result.
        return res
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onResponseTags.onResponse(arrayList)
    }
}
