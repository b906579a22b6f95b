/*
 * Completes adding the pack held by an AddUserStickers.WebP. It saves the pack's JSON to the app's
 * contents file, calls insert on the sticker content provider's URI, records the pack id and name
 * on the activity, then asks an external app to enable the pack.
 */
package com.brilavia.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import org.apache.commons.io.FileUtils

class WebPPostExecuteRunnable(private val webP: AddUserStickers.WebP) : () -> Unit {
    override fun invoke() {
        try {
            FileUtils.writeStringToFile(File(webP.stickers.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"), webP.builder.toString(), Charset.forName("UTF-8"))
            webP.stickers.contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)
            webP.stickers.mResultId = webP.id
            webP.stickers.mResultName = webP.Name
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra("sticker_pack_id", webP.id)
            intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
            intent.putExtra("sticker_pack_name", webP.Name)
            try {
                // The outcome returns to the activity with request code 200; if no app handles the
                // intent, only a toast is shown.
                webP.stickers.startActivityForResult(intent, 200)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(webP.stickers, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
            }

        } catch (ex: IOException) {
            // A failed write skips both the provider call and the intent.
            ex.printStackTrace()
            Toast.makeText(webP.stickers, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        }
        // Runs on every path, so the progress dialog closes unless the activity is already
        // finishing.
        if (!webP.stickers.isFinishing) {
            webP.pd.dismiss()
        }
    }
}
