/*
 * Reads a whole local file into a String. getJson returns what parseFileToString yields, which is
 * null when the file cannot be opened or read.
 */
package com.brilavia.utility;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoaderHelper {
    public static String getJson(Context context, String jsonURL) {

        String jsonString = null;
        jsonString = parseFileToString(context, jsonURL);
        return jsonString;
    }

    public static String parseFileToString(Context context, String jsonURL) {
        String json = null;


        try (InputStream is = new FileInputStream(jsonURL)) {


            // The buffer is sized by available() and filled by one read call, then decoded with
            // the platform default charset.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);



        } catch (IOException e) {
            Log.e("GuiFormData", "IOException: " + e.getMessage());

            return null;
        }

        return json;
    }


}
