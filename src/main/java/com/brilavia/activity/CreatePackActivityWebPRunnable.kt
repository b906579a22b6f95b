/*
 * Saves a new sticker pack. It writes webp.builder as UTF-8 over privodor_stickers/contents.json
 * in filesDir, calls insert on StickerContentProvider.AUTHORITY_URI, and stores id and Name on the
 * activity as the result. It then sends the ENABLE_STICKER_PACK intent with request code 200, with
 * no isAdded check.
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

class CreatePackActivityWebPRunnable(val webp: CreatePackActivity.WebP) : () -> Unit {
    override fun invoke() {
        try {
            FileUtils.writeStringToFile(File(webp.activity.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"), webp.builder.toString(), Charset.forName("UTF-8"))
            webp.activity.contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)
            webp.activity.mResultId = webp.id
            webp.activity.mResultName = webp.Name
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra("sticker_pack_id", webp.id)
            intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
            intent.putExtra("sticker_pack_name", webp.Name)
            // If no handler exists for the intent, only a toast appears; the written file and
            // result fields stay.
            try {
                webp.activity.startActivityForResult(intent, 200)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(webp.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(webp.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        }

        if (!webp.activity.isFinishing) {
            webp.pd.dismiss()
        }
    }
}
