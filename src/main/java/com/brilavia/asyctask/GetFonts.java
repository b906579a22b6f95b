/*
 * doInBackground builds a one-key JSON body and posts it with the app_secret header. It blocks on
 * the call off the main thread and returns the body text. onPostExecute runs on the main thread
 * and passes that text, or null, to the callback.
 */
package com.brilavia.asyctask;

import android.os.AsyncTask;

import com.brilavia.db.table.DbConstantKt;
import com.brilavia.utility.OnResponse;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the app's server for the font list ({"eventName":"font"}) and hands the answer's text to
 * onResponse on the main thread; null when the request fails.
 */
public class GetFonts extends AsyncTask<Void, Void, String> {

    public OnResponse onResponse;

    public GetFonts(OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    public String doInBackground(Void... voids) {
        try {
            JSONObject json = new JSONObject();
            json.put(DbConstantKt.eventName, DbConstantKt.fontEvent);
            Request request = new Request.Builder()
                    .url(DbConstantKt.getApiConnection())
                    .header("app_secret", DbConstantKt.getAppSecret())
                    .post(RequestBody.create(json.toString(), DbConstantKt.getJSON()))
                    .build();
            // try-with-resources closes the response. An HTTP error status does not throw here, so
            // its body text is returned like a success.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            // Any failure lands here, whether in JSON building, the network or a null body, and
            // becomes a null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Called without a null check and even for a null result, so the callback must exist and
        // must handle null.
        onResponse.onResponse(result);
    }
}
