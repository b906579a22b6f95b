/*
 * Builds WhatsApp's enable-sticker-pack intent from the two strings the caller passes, plus this
 * app's provider authority. If no app accepts the intent, a long toast reports the error instead.
 */
package fensaza

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.method.OnSenToWP
import com.brilavia.wastickerapps.R

/**
 * My creations' add button: asks WhatsApp to add the pack (id, name). The fragment's
 * onActivityResult(200) refreshes the list.
 */
class StickerActionListener(private val fragment: CreateUserFragment) : OnSenToWP {
    override fun onSendWp(vararg filepaths: String?) {
        val intent = Intent()
        intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        // filepaths[0] is the pack id and filepaths[1] the pack name; passing fewer than two
        // arguments throws ArrayIndexOutOfBoundsException.
        intent.putExtra("sticker_pack_id", filepaths[0])
        // This must equal StickerContentProvider.AUTHORITY, the provider WhatsApp then queries for
        // the pack.
        intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
        intent.putExtra("sticker_pack_name", filepaths[1])
        try {
            fragment.startActivityForResult(intent, 200)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(fragment.context, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        }
    }
}
