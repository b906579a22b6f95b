/*
 * Background task that removes a custom sticker pack, given its identifier. The worker thread
 * deletes the database record and the pack's folder under filesDir/privodor_stickers. On the UI
 * thread, a successful deletion removes the pack from the shared AppUtility.mPrivodorStickerArray,
 * rewrites contents.json from that list and then notifies the OnDelete callback.
 */
package com.brilavia.asyctask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.brilavia.method.OnDelete;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class DeletePackage extends AsyncTask<String, Integer, String> {


    public DatabaseHelper databaseHelper;
    public boolean isCustom;
    public Context context;
    public OnDelete onDelete;
    public StringBuilder builder;

    public DeletePackage(Context context, boolean isCustom, OnDelete onDelete) {
        super();
        this.context = context;
        this.isCustom = isCustom;
        this.onDelete = onDelete;
        this.builder = new StringBuilder();
        databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public String doInBackground(String... strings) {

        // Runs before the folder deletion and is not undone if that deletion fails.
        databaseHelper.DeleteCustom(strings[0]);

        String path = context.getFilesDir() + File.separator + "privodor_stickers" + File.separator + strings[0];

        if (AppUtility.deleteDirectory(new File(path))) {
            return strings[0];
        } else {
            // An empty string signals failure; onPostExecute then skips the list update, the file
            // rewrite and the callback.
            return "";
        }
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!s.equals("")) {

            if (AppUtility.mPrivodorStickerArray != null) {

                if (AppUtility.mPrivodorStickerArray.size() != 0) {

                    // Only the first pack whose identifier matches is removed; the break also
                    // stops the loop right after the removal shifts the later indices.
                    for (int i = 0; i < AppUtility.mPrivodorStickerArray.size(); i++) {

                        if (AppUtility.mPrivodorStickerArray.get(i).getIdentifier().equals(s)) {

                            AppUtility.mPrivodorStickerArray.remove(i);
                            break;

                        }

                    }
                }
            }

            // The JSON object wraps the remaining packs under sticker_packs; if the shared list is
            // null, Gson writes the literal null there.
            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":");

            Gson gson = new Gson();
            String str = gson.toJson(AppUtility.mPrivodorStickerArray);

            builder.append(str);
            builder.append("}");

            try {
                // A write failure is only printed, and the OnDelete callback still fires.
                FileUtils.writeStringToFile(new File(context.getFilesDir() + File.separator + "privodor_stickers" + File.separator + "contents.json"), builder.toString(), Charset.forName("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            onDelete.onDelete(s);
        }
    }
}
