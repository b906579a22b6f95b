/*
 * Loads one page of tinygif results for a tag with a form POST, collecting each URL and size into
 * data and the server's next cursor into next. The caller passes the tag and a position as
 * params[0] and params[1]; both must be present or the task throws before sending. onPostExecute
 * then hands data and next to the callback on the main thread, so the callback sees whatever was
 * parsed even after a printed error.
 */
package com.brilavia.gif.sync

import android.os.AsyncTask
import com.brilavia.gif.BASE_URL
import com.brilavia.gif.KEY
import com.brilavia.gif.LIMIT
import com.brilavia.gif.MINIMAL
import com.brilavia.gif.OnResponseCategories
import com.brilavia.gif.Result
import com.brilavia.gif.SEARCH
import java.io.IOException
import java.util.ArrayList
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class CategoriesViewSync(val onResponse: OnResponseCategories) : AsyncTask<String, String, String>() {

    /**
     * Filled only in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    var data: ArrayList<Result> = ArrayList()
    /**
     * Stays empty if the reply has no results or parsing stops before next is read.
     */
    var next: String = ""

    override fun doInBackground(vararg params: String): String {

        var res = ""

        try {

            val client = OkHttpClient()

            val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", KEY)
                    .addFormDataPart("media_filter", MINIMAL)
                    .addFormDataPart("limit", LIMIT)
                    .addFormDataPart("contentfilter", "off")
                    .addFormDataPart("tag", params[0])
                    .addFormDataPart("pos", params[1])
                    .build()

            val request = Request.Builder()
                    .url("$BASE_URL$SEARCH")
                    .post(body).build()

            val response = client.newCall(request).execute()
            try {
                val responseString = response.body?.string()
                if (responseString != null) {
                    val json: JSONObject
                    json = JSONObject(responseString)
                    if (json.has("results")) {
                        val results = json.getJSONArray("results")
                        val length = results.length()
                        for (i in 0 until length) {
                            val e = results.getJSONObject(i)
                            val media = e.getJSONArray("media")
                            // A result may carry several media entries, and each becomes its own
                            // Result.
                            for (i in 0..media.length() - 1) {
                                val med = media.getJSONObject(i)
                                val mini = med.getJSONObject("tinygif")
                                val result = Result()
                                // dims is read as [width, height]; e.g. [220, 124] gives dimsW 220
                                // and dimsH 124.
                                val dimsArray = mini.getJSONArray("dims")
                                result.url = mini.getString("url")
                                result.dimsW = dimsArray.getInt(0)
                                result.dimsH = dimsArray.getInt(1)
                                data.add(result)
                            }
                        }
                        // Read after the loop, so a JSONException in any item leaves next empty
                        // while earlier items stay in data.
                        next = json.getString("next")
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

        return res
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onResponse.onResponse(data, next)
    }
}
