/*
 * Saves an updated sticker pack, then either asks for it to be enabled or, if it was already
 * added, confirms success and tries to show an interstitial before leaving. It writes the pack's
 * JSON to the contents file, calls insert on the content provider URI and stores id and Name on
 * the AddUserStickers activity for later result intents. The confirmation button tries three ad
 * tiers in order: IronSource, then interstitialAd and mInterFb, then the activity's own
 * interstitialAds. Whenever the chosen tier has nothing ready to show, the activity finishes
 * directly. Ad callbacks reset the shared AppUtility flags and reload the next IronSource
 * interstitial.
 */
package com.brilavia.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import org.apache.commons.io.FileUtils

class UpdatePackRunnable(private val pack: AddUserStickers.UpdatePack) : () -> Unit {
    /**
     * Everything after the file write depends on the write succeeding; an IOException jumps
     * straight to the catch that shows the error toast.
     */
    override fun invoke() {
        try {
            // FileUtils overwrites contents.json under filesDir/privodor_stickers with the
            // builder's full text in UTF-8, creating the folder if it is missing.
            FileUtils.writeStringToFile(File(pack.stickers.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"), pack.builder.toString(), Charset.forName("UTF-8"))
            pack.stickers.contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)
            // These two values become the id and name extras of every result intent set later,
            // including those set by the ad close callbacks.
            pack.stickers.mResultId = pack.id
            pack.stickers.mResultName = pack.Name
            // When isAdded is false, the pack still needs enabling, so the external enable-pack
            // intent is launched and its answer comes back with request code 200. Otherwise the
            // success dialog is shown.
            if (!pack.stickers.isAdded) {
                val intent = Intent()
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra("sticker_pack_id", pack.id)
                intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                intent.putExtra("sticker_pack_name", pack.Name)
                try {
                    // If no app handles the action, only a toast appears and the activity stays
                    // open.
                    pack.stickers.startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(pack.stickers, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                }
            } else {
                // The dialog is skipped while the activity is finishing, so it is never attached
                // to a closing activity. The progress dialog is dismissed first so the two never
                // overlap.
                if (!pack.stickers.isFinishing) {
                    pack.pd.dismiss()
                    val dialog = AlertDialog.Builder(pack.stickers).setMessage("Successfully added sticker pack to WhatsApp").setPositiveButton("ok") { dialog, _ ->

                        if (!pack.stickers.isFinishing) {
                            dialog.dismiss()
                        }
                        // Tier one is used only when AppUtility marks IronSource ready and the SDK
                        // also reports a loaded interstitial. Otherwise the choice falls through
                        // to the next branch.
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial()
                            // The listener set here decides what happens when this interstitial
                            // closes or fails to show.
                            IronSource.setInterstitialListener(object : InterstitialListener {
                                override fun onInterstitialAdReady() {

                                }

                                override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {

                                }

                                override fun onInterstitialAdOpened() {

                                }

                                // Same ending as the close handler in SaveInterstitialListener:
                                // reset the flags, reload with delayAdsSet, then finish with a
                                // result chosen from isChanged, resultCodeAds and intentResult.
                                override fun onInterstitialAdClosed() {
                                    pack.stickers.runOnUiThread {
                                        AppUtility.isIronSourceRequestFailed = false
                                        AppUtility.isIronSourceReadyToShow = false
                                        AppUtility.isIronSourceHandlerRunning = false
                                        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                                        // Example: isChanged true, resultCodeAds RESULT_OK and a
                                        // non-null intentResult return RESULT_OK with id and name.
                                        // Any other combination with isChanged true returns
                                        // RESULT_CANCELED with the same extras.
                                        if (pack.stickers.isChanged) {
                                            if (pack.stickers.resultCodeAds == Activity.RESULT_OK && pack.stickers.intentResult != null) {
                                                val intent2 = Intent()
                                                intent2.putExtra("id", pack.stickers.mResultId)
                                                intent2.putExtra("name", pack.stickers.mResultName)
                                                pack.stickers.setResult(Activity.RESULT_OK, intent2)
                                                pack.stickers.finish()
                                            } else {
                                                val intent2 = Intent()
                                                intent2.putExtra("id", pack.stickers.mResultId)
                                                intent2.putExtra("name", pack.stickers.mResultName)
                                                pack.stickers.setResult(Activity.RESULT_CANCELED, intent2)
                                                pack.stickers.finish()
                                            }
                                        } else {
                                            pack.stickers.finish()
                                        }
                                    }
                                }

                                override fun onInterstitialAdShowSucceeded() {

                                }

                                // A failed show reloads for next time but does not finish, so the
                                // user stays on the screen after the dialog closes.
                                override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                                    pack.stickers.runOnUiThread {
                                        AppUtility.isIronSourceRequestFailed = false
                                        AppUtility.isIronSourceReadyToShow = false
                                        AppUtility.isIronSourceHandlerRunning = false
                                        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                                    }
                                }

                                override fun onInterstitialAdClicked() {

                                }

                            })
                        } else if (!pack.stickers.isRequestFailed && !AppUtility.isIronSourceRequestFailed && !pack.stickers.customLoaded) {
                            // Tier two runs when neither request-failure flag is set and
                            // customLoaded is false. Example: if interstitialAd exists but is not
                            // loaded and mInterFb is loaded, mInterFb is shown. With nothing
                            // loaded, the activity finishes with RESULT_CANCELED, whatever
                            // isChanged holds.
                            if (pack.stickers.interstitialAd != null) {
                                if (pack.stickers.interstitialAd!!.isLoaded) {
                                    pack.stickers.interstitialAd!!.show()
                                } else {
                                    if (pack.stickers.mInterFb?.isAdLoaded == true) {
                                        pack.stickers.mInterFb?.show()
                                    } else {
                                        val intentFingerPrint = Intent()
                                        intentFingerPrint.putExtra("id", pack.stickers.mResultId)
                                        intentFingerPrint.putExtra("name", pack.stickers.mResultName)
                                        pack.stickers.setResult(Activity.RESULT_CANCELED, intentFingerPrint)
                                        pack.stickers.finish()
                                    }
                                }
                            } else {
                                if (pack.stickers.mInterFb?.isAdLoaded == true) {
                                    pack.stickers.mInterFb?.show()
                                } else {
                                    val intentFingerPrint = Intent()
                                    intentFingerPrint.putExtra("id", pack.stickers.mResultId)
                                    intentFingerPrint.putExtra("name", pack.stickers.mResultName)
                                    pack.stickers.setResult(Activity.RESULT_CANCELED, intentFingerPrint)
                                    pack.stickers.finish()
                                }
                            }
                        } else {
                            // Tier three runs when a request failed or customLoaded is true. If
                            // the IronSource request had failed, all three IronSource flags are
                            // cleared here, and no new load is started.
                            if (AppUtility.isIronSourceRequestFailed) {
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceHandlerRunning = false
                            }
                            // The activity's own interstitialAds is shown when ready. Otherwise
                            // the activity finishes at once, using the same isChanged rules as the
                            // close callback.
                            if (pack.stickers.interstitialAds.isReadyToShow) {
                                pack.stickers.interstitialAds.show()
                            } else {
                                if (pack.stickers.isChanged) {
                                    if (pack.stickers.resultCodeAds == Activity.RESULT_OK && pack.stickers.intentResult != null) {
                                        val intent2 = Intent()
                                        intent2.putExtra("id", pack.stickers.mResultId)
                                        intent2.putExtra("name", pack.stickers.mResultName)
                                        pack.stickers.setResult(Activity.RESULT_OK, intent2)
                                        pack.stickers.finish()
                                    } else {
                                        val intent2 = Intent()
                                        intent2.putExtra("id", pack.stickers.mResultId)
                                        intent2.putExtra("name", pack.stickers.mResultName)
                                        pack.stickers.setResult(Activity.RESULT_CANCELED, intent2)
                                        pack.stickers.finish()
                                    }
                                } else {
                                    pack.stickers.finish()
                                }
                            }
                        }

                    }.create()
                    dialog.show()
                }
            }
        } catch (io: IOException) {
            // Only a write failure shows a toast; IndexOutOfBoundsException and any other
            // Exception are just printed, so the user sees no error.
            io.printStackTrace()
            Toast.makeText(pack.stickers, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
        } catch (i: IndexOutOfBoundsException) {
            i.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on every path after the try, so the progress dialog closes after the enable intent
        // is launched or after an error. In the already-added branch, it was also dismissed before
        // the dialog.
        if (!pack.stickers.isFinishing) {
            pack.pd.dismiss()
        }
    }
}
