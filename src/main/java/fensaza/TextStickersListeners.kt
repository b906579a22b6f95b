package fensaza

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.brilavia.activity.AddUserTextStickers
import com.brilavia.method.OnClickRemove
import com.brilavia.wastickerapps.R
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.privodor.ads.listener.AdsListener
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

// The handlers of AddUserTextStickers' buttons, dialogs and ads.

/**
 * Hands the pack back to the caller once WhatsApp (or the ad shown after it) is done: RESULT_OK
 * only when WhatsApp answered OK with data, as in AddUserTextStickers.onActivityResult.
 */
private fun finishWithPack(activity: AddUserTextStickers, resultCode: Int, data: Intent?) {
    val intent = Intent()
    intent.putExtra("id", activity.resultPackId)
    intent.putExtra("name", activity.resultPackName)
    activity.setResult(if (resultCode == Activity.RESULT_OK && data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
    activity.finish()
}

/** StartApp's interstitial after WhatsApp's answer; the answer is handed on when it closes. */
class AdDismissListener(private val activity: AddUserTextStickers, private val resultCode: Int, private val data: Intent?) : AdDisplayListener {
    override fun adHidden(ad: com.startapp.sdk.adsbase.Ad?) = finishWithPack(activity, resultCode, data)
    override fun adDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {}
    override fun adClicked(ad: com.startapp.sdk.adsbase.Ad?) {}
    override fun adNotDisplayed(ad: com.startapp.sdk.adsbase.Ad?) = finishWithPack(activity, resultCode, data)
}

/** The AdMob interstitial: on close, WhatsApp's stored answer is handed on. */
class AdMobListener(private val activity: AddUserTextStickers) : AdListener() {
    override fun onAdClosed() = finishWithPack(activity, activity.resultCode, activity.resultIntent)
}

/** The Audience Network interstitial: on close, WhatsApp's stored answer is handed on. */
class FbAdListener(private val activity: AddUserTextStickers) : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad?) {}
    override fun onInterstitialDismissed(ad: Ad?) = finishWithPack(activity, activity.resultCode, activity.resultIntent)
    override fun onError(ad: Ad?, adError: AdError?) {}
    override fun onAdLoaded(ad: Ad?) {}
    override fun onAdClicked(ad: Ad?) {}
    override fun onLoggingImpression(ad: Ad?) {}
}

/** The MoPub interstitial: on close, WhatsApp's stored answer is handed on. */
class MoPubAdListener(private val activity: AddUserTextStickers) : MoPubInterstitial.InterstitialAdListener {
    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {}
    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {}
    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {}
    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {}
    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) = finishWithPack(activity, activity.resultCode, activity.resultIntent)
}

/** The exit dialog's house ad: its place shows once the ad is in. */
class DialogAdListener(private val activity: AddUserTextStickers, private val dialog: Dialog) : AdsListener {
    override fun onLoded() {
        if (!activity.isFinishing) dialog.findViewById<View>(R.id.layout_ads).visibility = View.VISIBLE
    }

    override fun onFailedAds() {}
}

/** The action bar's done button saves the pack. */
class DoneClickListener(private val activity: AddUserTextStickers) : View.OnClickListener {
    override fun onClick(v: View) = activity.savePack(v)
}

/** Done on the pack name's keyboard saves the pack. */
class EditorActionListener(private val activity: AddUserTextStickers, private val view: View) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        activity.savePack(view)
        return true
    }
}

/** "Sticker pack name is empty": back to the name field with the keyboard open. */
class EmptyNameOkListener(private val activity: AddUserTextStickers) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.packNameEdit.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        dialog.dismiss()
    }
}

/** "Please create at list One Sticker": closes the message. */
class NoStickersOkListener(private val activity: AddUserTextStickers) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!activity.isFinishing) dialog.dismiss()
    }
}

/** The exit dialog's close button: stays on the screen. */
class ExitCancelListener(private val activity: AddUserTextStickers, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) dialog.dismiss()
    }
}

/** The exit dialog's no: leaves without saving. */
class ExitNoListener(private val activity: AddUserTextStickers, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) dialog.dismiss()
        activity.finish()
    }
}

/** The exit dialog's yes: saves the pack. */
class ExitYesListener(private val activity: AddUserTextStickers, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) dialog.dismiss()
        activity.savePack(v)
    }
}

/** "Allow permission to continue": OK asks again through the add button's path. */
class PermissionOkListener(private val activity: AddUserTextStickers) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.onClickAdd()
    }
}

/** "Allow permission to continue": cancel closes the message. */
class PermissionCancelListener(private val activity: AddUserTextStickers) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!activity.isFinishing) dialog.dismiss()
    }
}

/** A removed sticker's file is deleted when the pack is saved, and the pack counts as changed. */
class RemoveClickListener(private val activity: AddUserTextStickers) : OnClickRemove {
    override fun onClickRemove(path: String) {
        activity.pendingDeletePaths.add(path)
        activity.hasNewSticker = true
    }
}

/** "Successfully added sticker pack to WhatsApp" (an already added pack): goes on as WhatsApp's OK would. */
class SuccessOkListener(private val activity: AddUserTextStickers) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.onActivityResult(200, Activity.RESULT_OK, Intent())
    }
}
