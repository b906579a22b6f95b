/*
 * Fetches categories with a form POST and appends one Categories per entry of the reply's tags
 * array to the shared arrayListCategory. doInBackground does the blocking work off the main
 * thread, and onPostExecute then fires a no-argument callback, so the listener reads the shared
 * list itself. Errors are only printed, and the callback still fires.
 */
package com.brilavia.gif.sync

import android.os.AsyncTask
import com.brilavia.gif.BASE_URL
import com.brilavia.gif.CATEGORIES
import com.brilavia.gif.Categories
import com.brilavia.gif.KEY
import com.brilavia.gif.OnResponse
import com.brilavia.gif.TRENDING
import com.brilavia.gif.arrayListCategory
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class CategoriesSync(val onResponse: OnResponse) : AsyncTask<String, String, String>() {

    override fun doInBackground(vararg params: String): String {

        // Never reassigned, so the task always yields an empty string; results travel through
        // arrayListCategory instead.
        var s = ""

        try {

            val client = OkHttpClient()

            val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", KEY)
                    .addFormDataPart("type", TRENDING)
                    .addFormDataPart("contentfilter", "off")
                    .build()
            val request = Request.Builder()
                    .url("$BASE_URL$CATEGORIES")
                    .post(body).build()

            // execute() blocks until the reply arrives; an IOException here skips to the outer
            // catch, with no response to close.
            val response = client.newCall(request).execute()
            try {
                val responseString = response.body?.string()
                if (responseString != null) {
                    val json: JSONObject
                    json = JSONObject(responseString)
                    // A reply without tags adds nothing and is not treated as an error.
                    if (json.has("tags")) {
                        val data = json.getJSONArray("tags")

                        val length = data.length()
                        for (i in 0 until length) {
                            val datum = data.getJSONObject(i)

                            val category = Categories()

                            // getString throws JSONException if any of the four keys is missing,
                            // which ends the loop; items already appended stay in the list.
                            category.searchterm = datum.getString("searchterm")
                            category.path = datum.getString("path")
                            category.image = datum.getString("image")
                            category.name = datum.getString("name")

                            arrayListCategory.add(category)
                        }
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            } finally {
                // Closing in finally releases the response body even when parsing fails.
                response.close()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return s
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onResponse.onResponse()
    }
}
