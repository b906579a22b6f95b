/*
 * Saves an updated sticker pack. It writes pack.builder as UTF-8 to
 * privodor_stickers/contents.json under filesDir, calls insert on
 * StickerContentProvider.AUTHORITY_URI with null values, and records pack.id and pack.Name on the
 * activity. It then either sends the WhatsApp ENABLE_STICKER_PACK intent or, when isAdded is
 * already true, shows a dialog whose ok button is handled by
 * CreatePackActivityUpdatePackClickListener. Every caught failure ends in the same error toast.
 */
package com.brilavia.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import org.apache.commons.io.FileUtils

class CreatePackActivityUpdatePackRunnable(val pack: CreatePackActivity.UpdatePack) : () -> Unit {
    override fun invoke() {
        try {
            // writeStringToFile replaces the whole file, so builder must hold the complete
            // contents, not just this pack.
            FileUtils.writeStringToFile(File(pack.activity.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"), pack.builder.toString(), Charset.forName("UTF-8"))
            pack.activity.contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)
            // These are set before any intent or dialog, so the later exit paths read this pack's
            // values.
            pack.activity.mResultId = pack.id
            pack.activity.mResultName = pack.Name
            if (!pack.activity.isAdded) {
                val intent = Intent()
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra("sticker_pack_id", pack.id)
                intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                intent.putExtra("sticker_pack_name", pack.Name)
                try {
                    // Request code 200 routes the outcome back to the activity. If no app handles
                    // the action, only a toast is shown and the saved file and result fields stay.
                    pack.activity.startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(pack.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                }
            } else {
                if (!pack.activity.isFinishing) {
                    // pd is dismissed before the dialog appears. The trailing dismiss below still
                    // runs afterwards.
                    pack.pd.dismiss()
                    AlertDialog.Builder(pack.activity).apply {
                        setMessage("Successfully added sticker pack to WhatsApp")
                        setPositiveButton("ok", CreatePackActivityUpdatePackClickListener(this@CreatePackActivityUpdatePackRunnable))
                    }.show()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(pack.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            Toast.makeText(pack.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(pack.activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        }

        // Reached after success and after any caught exception. The isFinishing guard keeps a
        // finishing activity from being touched.
        if (!pack.activity.isFinishing) {
            pack.pd.dismiss()
        }
    }
}
