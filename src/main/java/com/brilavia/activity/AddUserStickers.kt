/*
 * Holds the pack being built in mListAddPack, a newest-first list of image paths that ends in a
 * "null" placeholder while it has fewer than 30 entries, and turns that list into a stored pack
 * when the user saves. SaveValidation chooses what happens next. For a new pack, TrayIcon and WebP
 * run together on a small local executor. For an existing pack, UpdatePack runs instead. Each
 * writes into the shared AppUtility.mPrivodorStickerArray before serializing it. When nothing
 * changed, the same method walks an interstitial chain: IronSource, then the custom ad, then
 * Google, then Facebook. Each close callback ends the activity through the same isChanged,
 * resultCodeAds and intentResult check.
 */
package com.brilavia.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.NativeAdsBack
import com.privodor.ads.listener.InterstitialAdsListener
import com.privodor.ads.listener.NativeAdsListener
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.adapter.CreateUserStickerAdapter
import com.brilavia.method.OnClickRemove
import com.brilavia.method.OnPrivodorAdsFinished
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.LoaderHelper
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.WaDate
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.WhitelistCheck

import io.realm.Realm

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONException

import fensaza.DialogUtils

/**
 * This screen creates a sticker pack, or edits one when launched with isUpdate "true". Saving
 * copies the stickers into filesDir/privodor_stickers/<id>, writes a 96x96 tray.png and stores the
 * pack JSON, then tries an interstitial before finishing.
 */
class AddUserStickers : PrivodorBase(), OnClickAdd, OnPrivodorAdsFinished {
    /**
     * Custom interstitial configured in Loadint. SaveValidation and setShowAds show it only while
     * isReadyToShow is true, and its close listener finishes the activity.
     */
    val interstitialAds = InterstitialAds()
    /**
     * Opened in onCreate with the default configuration before init runs, because mAdsLoadings and
     * the exit dialog pass it to AdsRequest.mLoadingData to read ad data.
     */
    lateinit var realm: Realm
    /**
     * Holds the latest tray task. TrayIcon.onPostExecute replaces it with a fresh task on each
     * retry, so onDestroy can cancel only the newest one.
     */
    lateinit var trayIcon: TrayIcon
    lateinit var webP: WebP
    private lateinit var interstitialAthh: Dialog
    /**
     * Pack name field from the custom action bar. It is hidden in update mode, but its text is
     * still what SaveValidation checks for emptiness and passes on as the pack name.
     */
    var edtPack: AppCompatEditText? = null
    var isListed = false
    lateinit var updatePack: UpdatePack
    lateinit var whiteListCheckAsyncTask: WhiteListCheckAsyncTask
    /**
     * Stored custom pack count plus one, set in onCreate before init, so the default name of a new
     * pack is "Pack" followed by it. For example, 4 stored packs give "Pack5".
     */
    var count: Int = 0
    /**
     * Number of tray retries so far. TrayIcon.processImage picks quality 70 when it is 1 and 60
     * when it is 2; any other count, including 0 and 3 or more, uses 80.
     */
    var countTry = 0
    /**
     * Set when a sticker is added in onActivityResult or removed through onClickRemove. With three
     * or more stickers, SaveValidation saves only when this is true. The ad close callbacks use it
     * to decide between a plain finish and a result carrying an id and name.
     */
    var isChanged: Boolean = false
    var mediaFile: File? = null
    /**
     * Image paths of the pack, newest first, capped at 30 entries. Below 30, init appends the
     * string "null" as the last entry, so size minus one is the real sticker count while it is
     * present. For example, three stickers give size 4.
     */
    var mListAddPack = ArrayList<String>()
    /**
     * Pack name and identifier taken from the launching intent in update mode. For a new pack the
     * name is "Pack" plus count and the id is empty.
     */
    var mUpdateFolderName: String? = ""
    var mUpdateId: String? = ""
    /**
     * True only when the intent extra isUpdate equals "true" and the update setup in init throws
     * nothing. It routes saves to UpdatePack instead of TrayIcon and WebP.
     */
    var isUpdate = false
    var stickerAdapter: CreateUserStickerAdapter? = null
    var mPosition: Int = 0
    /**
     * Paths reported through onClickRemove, kept in the order received. UpdatePack hands them to
     * DeleteFiles once it has rebuilt the sticker list.
     */
    var mListAddPackRemove = ArrayList<String>()
    var answer: Int = 0
    var isAdded = false
    /**
     * Paths of the two filler images made from R.drawable.bg and bg2, written in onCreate or after
     * a permission grant and null until then. WebP and UpdatePack use them to pad a one- or
     * two-sticker pack up to three.
     */
    var string = arrayOfNulls<String>(2)
    /**
     * SavedDate is the date stored in the ShortCut preferences, CurrentDate is today in
     * MM/dd/yyyy, and Days is the gap between the stored date and WaDate's current date. The
     * shortcut dialog appears only when isRemember is false and Days is above 2.
     */
    private var SavedDate = ""
    private var CurrentDate = ""
    private var isRemember: Boolean = false
    private var Days: Int = 0
    private var mSpShortCut: SharedPreferences? = null
    var max: Int = 0
    var min: Int = 0
    /**
     * Facebook and Google interstitials, created only when the ad config names that network. Both
     * stay null otherwise, which the show chains check before asking isAdLoaded or isLoaded.
     */
    var mInterFb: com.facebook.ads.InterstitialAd? = null
    var interstitialAd: InterstitialAd? = null
    /**
     * Id and name put into the result intent by the ad close callbacks, onFinished and the non-OK
     * branch of request 200.
     */
    var mResultId = ""
    var mResultName = ""
    var mVersion = "1"
    var icon: Bitmap? = null
    var icon2: Bitmap? = null
    /**
     * Set when the Google or Facebook interstitial fails to load. customLoaded is also set when
     * the config picks "CUSTOM". Either flag sends the show chains to the custom InterstitialAds
     * instead of Google and Facebook.
     */
    var isRequestFailed: Boolean = false
    var customLoaded: Boolean = false
    var startAppAd: StartAppAd? = null
    /**
     * Outcome of request 200, stored by setShowAds just before an ad is shown. The caller gets
     * RESULT_OK only when resultCodeAds is RESULT_OK and intentResult is non-null; otherwise it
     * gets RESULT_CANCELED.
     */
    var intentResult: Intent? = null
    var resultCodeAds: Int = 0
    /**
     * Suffix added to each filler file name by savePhotoTrans and raised after each successful
     * write. Two files written in the same second therefore get different names.
     */
    var mFileCounts = 1

    /**
     * Created in init and handed to the adapter. It records the removed path and marks the pack as
     * changed.
     */
    lateinit var onClickRemove: OnClickRemove

    /**
     * Creates and loads a StartApp ad. mAdsLoadings calls it only after the SDK has been
     * initialised with the configured id and its automatic interstitial and splash are disabled.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(this)
        startAppAd?.loadAd()
    }

    /**
     * Fills the exit dialog's ad container with a native ad view. The container is emptied first,
     * so reopening the dialog does not stack views. It is shown when the ad loads and hidden when
     * it fails. Without ad data from AdsRequest, the view is added with no builder.
     */
    private fun DialogValidation(layoutAds: LinearLayout) {
        if (layoutAds.childCount > 0) {
            layoutAds.removeAllViews()
        }
        val nativeAdsBack = NativeAdsBack(this)
        nativeAdsBack.setOnNativeAdsListener(object : NativeAdsListener {
            override fun onNativeAdsLoaded() {
                layoutAds.visibility = View.VISIBLE
            }

            override fun onNativeAdsFailedAds() {
                layoutAds.visibility = View.GONE
            }
        })
        val advertisement = AdsRequest.mLoadingData(this, realm)
        if (advertisement != null) nativeAdsBack.mBuilder(advertisement)
        layoutAds.addView(nativeAdsBack)
    }

    private fun AdsMoPubInter(ids: String) {

    }


    /**
     * Builds the custom interstitial from the Realm ad data, tagged with this class name, and
     * registers the close listener that ends the activity. mAdsLoadings calls it whenever reading
     * the ad config does not throw, whatever network that config chose.
     */
    private fun Loadint() {
        val advertisement = AdsRequest.mLoadingData(this, realm)
        if (advertisement != null) {
            interstitialAds.mBuilder(this, advertisement, AddUserStickers::class.java.name)
        }
        interstitialAds.setOnInterstitialAdsListener(object : InterstitialAdsListener {
            override fun onInterstitialAdsLoaded() {

            }

            override fun onInterstitialAdsFailedAds() {

            }

            // With isChanged set, the result is RESULT_OK only when a request 200 outcome was
            // recorded as OK with data, and id and name go along either way. Without changes the
            // activity just finishes, keeping whatever result was set before.
            override fun onInterstitialAdsClose() {
                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_OK, intent)

                        finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }
                } else {
                    finish()
                }
            }

        })
    }


    /**
     * Runs from the done icon, the keyboard's done action and the exit dialog's save button. It
     * hides the keyboard, rejects an empty name, then branches on sticker count. Three or more are
     * saved only if something changed, and otherwise trigger the ad chain. Zero shows an alert.
     * One or two are saved whether or not anything changed.
     */
    private fun SaveValidation(view: View) {
        // Three threads let TrayIcon and WebP run at the same time, and the queue holds up to 15
        // waiting tasks.
        val executor = ThreadPoolExecutor(
                3,//core pool size
                3,//max pool size
                0,//keep alive time
                TimeUnit.MILLISECONDS,//timeunit for keep alive time
                ArrayBlockingQueue<Runnable>(15)//blocking queue
        )
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

        // On a null field, edtPack?.text.toString() yields the text "null" rather than an empty
        // string, so only an existing field with no text reaches this alert.
        if (edtPack?.text.toString() == "") {
            if (!isFinishing) {
                val UnSaveDialog = AlertDialog.Builder(this)
                UnSaveDialog.setTitle(resources.getString(R.string.app_name))
                        .setMessage("Sticker pack name is empty")
                        .setPositiveButton(
                                "Ok"
                        ) { dialog, which ->
                            edtPack?.requestFocus()
                            // Refocuses the name field and forces the keyboard open so the user
                            // can type a name straight away.
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                            dialog.dismiss()
                        }
                UnSaveDialog.show()
            }
        } else {
            // Worked cases: three stickers plus the placeholder give size 4, and 3 >= 3 passes.
            // Thirty stickers with the placeholder already trimmed give size 30, and 29 >= 3
            // passes.
            if ((mListAddPack.size - 1) >= 3 && mListAddPack.size <= 30) {
                if (isChanged) {
                    if (isUpdate) {
                        updatePack = UpdatePack(mListAddPack)
                        updatePack.executeOnExecutor(executor, mUpdateId, edtPack?.text.toString())
                    } else {
                        // The new pack id is the yyMMddHHmmss timestamp with "80" appended, 14
                        // characters in all. It names both the database row and the folder under
                        // privodor_stickers.
                        val c = Calendar.getInstance().time
                        val df = SimpleDateFormat("yyMMddHHmmss")
                        val date = df.format(c)
                        val date2 = date + "80"

                        databaseHelper!!.SaveCustomStickers(date2, edtPack?.text.toString(), "true", "false")

                        trayIcon = TrayIcon()
                        // The tray is drawn from mListAddPack[0], the most recently added sticker,
                        // since onActivityResult inserts at the front.
                        trayIcon.executeOnExecutor(executor, mListAddPack[0], date2)

                        webP = WebP(mListAddPack)
                        webP.executeOnExecutor(executor, date2, edtPack?.text.toString())

                    }
                } else {
                    // Nothing changed, so saving acts as leaving, possibly with an interstitial
                    // first. IronSource is tried first, and its close or failed show ends the
                    // activity through onFinished.
                    if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()
                        IronSource.setInterstitialListener(object : InterstitialListener {
                            override fun onInterstitialAdReady() {}

                            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {}

                            override fun onInterstitialAdOpened() {}

                            override fun onInterstitialAdClosed() {
                                onFinished()
                            }

                            override fun onInterstitialAdShowSucceeded() {}

                            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                                onFinished()
                            }

                            override fun onInterstitialAdClicked() {}
                        })
                    } else {
                        // A recorded load failure or a custom config switches to the custom
                        // InterstitialAds. The IronSource flags are cleared so the shared
                        // AppUtility state no longer reports it as failed, ready or running.
                        if (isRequestFailed || AppUtility.isIronSourceRequestFailed || customLoaded) {
                            if (AppUtility.isIronSourceRequestFailed) {
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceHandlerRunning = false
                            }
                            if (interstitialAds.isReadyToShow) {
                                interstitialAds.show()
                            } else {
                                if (isChanged) {
                                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                        val intent = Intent()
                                        intent.putExtra("id", mResultId)
                                        intent.putExtra("name", mResultName)
                                        setResult(Activity.RESULT_OK, intent)

                                        finish()
                                    } else {
                                        val intent = Intent()
                                        intent.putExtra("id", mResultId)
                                        intent.putExtra("name", mResultName)
                                        setResult(Activity.RESULT_CANCELED, intent)
                                        finish()
                                    }
                                } else {
                                    finish()
                                }
                            }
                        } else {
                            // Google, then Facebook. Each is shown only when already loaded, and
                            // the method returns early after shutting the unused executor down,
                            // leaving the ad's close listener to finish the activity.
                            if (interstitialAd != null) {
                                if (interstitialAd!!.isLoaded) {
                                    interstitialAd!!.show()
                                    executor.shutdown()
                                    return
                                }
                            }

                            if (mInterFb != null) {
                                if (mInterFb!!.isAdLoaded) {
                                    mInterFb!!.show()
                                    executor.shutdown()
                                    return
                                }
                            }
                            if (isChanged) {
                                if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                    val intent = Intent()
                                    intent.putExtra("id", mResultId)
                                    intent.putExtra("name", mResultName)
                                    setResult(Activity.RESULT_OK, intent)

                                    finish()
                                } else {
                                    val intent = Intent()
                                    intent.putExtra("id", mResultId)
                                    intent.putExtra("name", mResultName)
                                    setResult(Activity.RESULT_CANCELED, intent)
                                    finish()
                                }
                            } else {
                                finish()
                            }
                        }
                    }
                }
            } else if (mListAddPack.size - 1 == 0) {
                // The list holds only the placeholder, so there is nothing to save.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.app_name))
                        .setMessage("Please create at list One Sticker")
                        .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }

                builder.show()
            } else {
                // Reached with one or two stickers, that is size 2 or 3. Unlike the branch above,
                // this saves without checking isChanged, and WebP or UpdatePack pad the pack to
                // three with the filler images.
                if (isUpdate) {
                    updatePack = UpdatePack(mListAddPack)
                    updatePack.executeOnExecutor(executor, mUpdateId, edtPack?.text!!.toString())
                } else {
                    val c = Calendar.getInstance().time
                    val df = SimpleDateFormat("yyMMddHHmmss")
                    val date = df.format(c)
                    val date2 = date + "80"

                    databaseHelper!!.SaveCustomStickers(date2, edtPack?.text!!.toString(), "true", "false")

                    trayIcon = TrayIcon()
                    trayIcon.executeOnExecutor(executor, mListAddPack[0], date2)

                    webP = WebP(mListAddPack)
                    webP.executeOnExecutor(executor, date2, edtPack?.text!!.toString())


                }
            }
        }
        // Shutdown lets already submitted tasks run but refuses new ones. This is why the TrayIcon
        // retry uses the shared AsyncTask pool instead.
        executor.shutdown()
    }

    /**
     * Returns the tmp.jpg File in the app's external Pictures folder, creating it when missing.
     * The same File is returned whether it already existed, was just created or failed with an
     * IOException, so the caller gets no sign of which happened.
     */
    private fun createTmpFile(): File {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.jpg")
        val folder = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Whatsaap_Sticker")
        if (!file.exists()) {
            try {
                if (!folder.exists()) {
                    folder.createNewFile()
                }
                val isFile = file.createNewFile()
                if (isFile) {
                    return file

                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file
    }

    /**
     * Builds the stickers of a new pack off the main thread, with params id then name. It pads
     * short packs, copies each real entry into the pack folder through processImage, and records
     * each copy as a Stickers entry with the same fixed pair of emoji. onPostExecute appends the
     * pack to the shared array and serializes everything. After 1.5 seconds it rewrites the
     * database row, sets RESULT_OK and hands itself to WebPPostExecuteRunnable.
     */
    @SuppressLint("StaticFieldLeak")
    inner class WebP(arrayListTemp: ArrayList<String>) : AsyncTask<String, Int, String>() {
        lateinit var pd: ProgressDialog
        var arrayListTemp: ArrayList<String> = ArrayList(arrayListTemp)

        var arrayList = ArrayList<String>()
        var Name = ""
        var id = ""
        var builder = StringBuilder()
        /**
         * Filled in the order of arrayList, so real stickers stay newest first and the padding
         * fillers follow them. Entries whose copy returned null are left out.
         */
        private var stickersArrayList: ArrayList<Stickers>? = ArrayList()
        /**
         * Gives code that holds this task a reference to the enclosing activity.
         */
        val stickers: AddUserStickers get() = this@AddUserStickers

        /**
         * Shows a progress dialog that cannot be cancelled, unless the activity is already
         * finishing. It is dismissed in the delayed runnable posted by onPostExecute.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(this@AddUserStickers)
            pd.setMessage("Adding to WhatsApp...")
            pd.setCancelable(false)
            pd.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                pd.show()
            }
        }

        override fun doInBackground(vararg strings: String): String? {
            // Raises the priority of the pool thread that runs this task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            id = strings[0]
            Name = strings[1]
            // Short packs are padded to three stickers with the images saved in onCreate, keeping
            // the "null" entry last. [s1, s2, "null"] becomes [s1, s2, string[0], "null"], and
            // [s1, "null"] becomes [s1, string[0], string[1], "null"]. arrayListTemp is a copy
            // of mListAddPack, so the padding leaves the activity's list as it is.
            if (this.arrayListTemp.size == 3) {
                this.arrayListTemp.add(2, string[0]!!)
            } else if (this.arrayListTemp.size == 2) {
                this.arrayListTemp.add(1, string[0]!!)
                this.arrayListTemp.add(2, string[1]!!)
            }
            arrayList.addAll(this.arrayListTemp)

            // The i < 30 check caps the copy at 30 entries even after padding. The "null"
            // placeholder is skipped, and a NullPointerException on one entry skips only that
            // entry.
            for (i in arrayList.indices) {
                try {
                    if (i < 30) {
                        if (arrayList[i] != "null") {
                            val emojies2 = ArrayList<String>()
                            emojies2.add("☕")
                            emojies2.add("\uD83D\uDE42")
                            // The file name is the text after the last "/", so "/x/y/a.webp" gives
                            // "a.webp". The copy inside the pack folder gets that same name.
                            var name_File = arrayList[i].substring(arrayList[i].lastIndexOf("/") + 1)
                            val path_name = processImage(arrayList[i], name_File, strings[0])

                            if (path_name != null) {
                                val stickers = Stickers()
                                // The stored image_file comes from the returned path, which is the
                                // computed target whether the file was copied now or already
                                // existed.
                                name_File = path_name.substring(path_name.lastIndexOf("/") + 1)
                                stickers.image_file = name_File
                                stickers.emojis = emojies2
                                stickersArrayList?.add(stickers)
                            }
                        }
                    }

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
            // The empty string only signals completion. onPostExecute reads the task's own fields.
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // The stored JSON wraps the whole AppUtility.mPrivodorStickerArray, not only this
            // pack. The new entry is appended to that shared array first, and then every known
            // pack is serialized together.
            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\"," + "\"ios_app_store_link\": \"\"," + "\"sticker_packs\":")
            // Publisher fields are blank apart from "You". The tray name matches the file TrayIcon
            // writes, and image_data_version is mVersion, which is "1" for a new pack.
            val stickerPack = Sticker_packs()
            stickerPack.publisher_email = ""
            stickerPack.name = this.Name
            stickerPack.license_agreement_website = ""
            stickerPack.tray_image_file = "tray.png"
            stickerPack.privacy_policy_website = ""
            stickerPack.publisher_website = ""
            stickerPack.identifier = this.id
            stickerPack.publisher = "You"
            stickerPack.image_data_version = mVersion
            stickerPack.setAvoid_cache(false)

            stickerPack.stickers = stickersArrayList
            // Appending changes the shared static list, so other code reading
            // AppUtility.mPrivodorStickerArray in the same process sees the new pack.
            AppUtility.mPrivodorStickerArray.add(stickerPack)

            val gson = Gson()
            // With two earlier packs, this yields a three-element JSON array, placed after
            // "sticker_packs": and closed by the brace appended next.
            val json = gson.toJson(AppUtility.mPrivodorStickerArray)
            builder.append(json)
            builder.append("}")

            // Handler() binds to the looper of the thread that creates it, which here is the main
            // thread, so the delayed runnable may touch the dialog and the activity.
            @SuppressLint("HandlerLeak") val handler = Handler()

            // save the pack after a short delay, then show an ad or finish
            handler.postDelayed(Runnable {

                // onPreExecute always runs before onPostExecute, so pd is initialised by the time
                // this runs.
                pd.dismiss()
                if (builder.toString() != "") {
                    // This is the second write for this id. SaveValidation stored the row with
                    // "false" before the images existed, and this call updates that row.
                    databaseHelper!!.SaveCustomStickers(this.id, Name, "true", "true")
                    val intent = Intent()
                    intent.putExtra("id", this.id)
                    intent.putExtra("name", Name)
                    setResult(Activity.RESULT_OK, intent)
                    // contents.json, the provider and WhatsApp's request 200; its result goes on to setShowAds
                    WebPPostExecuteRunnable(this).invoke()
                    return@Runnable

                    if (AppUtility.isNetworkConnected(this@AddUserStickers) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            mResultId = this.id
                            mResultName = Name
                            IronSource.showInterstitial()
                            IronSource.setInterstitialListener(object : InterstitialListener {
                                override fun onInterstitialAdReady() {}

                                override fun onInterstitialAdLoadFailed(error: IronSourceError?) {}

                                override fun onInterstitialAdOpened() {}

                                override fun onInterstitialAdClosed() {
                                    finish()
                                }

                                override fun onInterstitialAdShowSucceeded() {}

                                override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                                    finish()
                                }

                                override fun onInterstitialAdClicked() {}
                            })
                        } else {
                            if (isRequestFailed || AppUtility.isIronSourceRequestFailed || customLoaded) {
                                if (AppUtility.isIronSourceRequestFailed) {
                                    AppUtility.isIronSourceRequestFailed = false
                                    AppUtility.isIronSourceReadyToShow = false
                                    AppUtility.isIronSourceHandlerRunning = false
                                }
                                if (interstitialAds.isReadyToShow) {
                                    interstitialAds.show()
                                    mResultId = this.id
                                    mResultName = Name
                                } else {
                                    finish()
                                }
                            } else {
                                if (interstitialAd != null) {
                                    if (interstitialAd!!.isLoaded) {
                                        interstitialAd!!.show()
                                        mResultId = this.id
                                        mResultName = Name
                                        return@Runnable
                                    }
                                }

                                if (mInterFb != null) {
                                    if (mInterFb!!.isAdLoaded) {
                                        mInterFb!!.show()
                                        mResultId = this.id
                                        mResultName = Name
                                        return@Runnable
                                    }
                                }


                                finish()
                            }
                        }
                    } else {
                        finish()
                    }

                }

            }, 1500)
        }
    }


    /**
     * Deletes each listed path that exists and prints whether each delete worked. A failure or
     * exception on one path does not stop the rest. UpdatePack starts it with execute(), so it
     * runs on AsyncTask's default serial executor rather than the save executor.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DeleteFiles(var arrayList: ArrayList<String>) : AsyncTask<String, Int, String>() {


        override fun doInBackground(vararg strings: String): String? {

            var i = 0
            while (i < arrayList.size) {
                try {
                    val file = File(arrayList[i])
                    if (file.exists()) {
                        if (file.delete()) {
                            println("file Deleted :" + file)

                        } else {
                            println("file not Deleted :" + file)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                i++
            }
            return ""
        }


    }

    /**
     * Same copying steps as WebP, run for an existing pack with params id then name. processImage
     * reuses files already in the pack folder and copies only new ones. onPostExecute deletes
     * removed files, updates or adds the array entry, and after 1.5 seconds sets RESULT_OK with
     * mUpdateId and mUpdateFolderName before handing itself to UpdatePackRunnable.
     */
    @SuppressLint("StaticFieldLeak")
    inner class UpdatePack(arrayListTemp: ArrayList<String>) : AsyncTask<String, Int, String>() {
        lateinit var pd: ProgressDialog
        var arrayListTemp: ArrayList<String> = ArrayList(arrayListTemp)

        var arrayList = ArrayList<String>()
        var Name = ""
        var id = ""
        var builder = StringBuilder()
        var stickersArrayList: ArrayList<Stickers> = ArrayList()
        val stickers: AddUserStickers get() = this@AddUserStickers

        override fun onPreExecute() {
            super.onPreExecute()


            pd = ProgressDialog(this@AddUserStickers)
            pd.setMessage("Adding to WhatsApp...")
            pd.setCancelable(false)
            pd.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                pd.show()
            }
        }

        override fun doInBackground(vararg strings: String): String? {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            id = strings[0]
            Name = strings[1]
            // Same padding as WebP, applied only to this task's copy of the list.
            if (arrayListTemp.size == 3) {
                arrayListTemp.add(2, string[0]!!)
            } else if (arrayListTemp.size == 2) {
                arrayListTemp.add(1, string[0]!!)
                arrayListTemp.add(2, string[1]!!)
            }
            arrayList.addAll(arrayListTemp)
            var i = 0
            while (i < arrayList.size) {
                try {
                    // Same 30-entry cap and placeholder skip as WebP.
                    if (i < 30) {
                        if (arrayList[i] != "null") {
                            val emojies2 = ArrayList<String>()
                            emojies2.add("☕")
                            emojies2.add("\uD83D\uDE42")
                            var name_File = arrayList[i].substring(arrayList[i].lastIndexOf("/") + 1)
                            val path_name = processImage(arrayList[i], name_File, strings[0])

                            if (path_name != null) {
                                val stickers = Stickers()
                                name_File = path_name.substring(path_name.lastIndexOf("/") + 1)
                                stickers.image_file = name_File
                                stickers.emojis = emojies2
                                stickersArrayList.add(stickers)

                            }
                        }
                    }

                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

                i++
            }
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)


            // Deletion starts once the new sticker list has been built. It runs as its own task
            // and does not hold up the result.
            if (mListAddPackRemove.size > 0) {
                DeleteFiles(mListAddPackRemove).execute()
            }
            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\"," + "\"ios_app_store_link\": \"\"," + "\"sticker_packs\":")
            // With isListed, the existing entry at mPosition gets the new version and sticker
            // list, while its name and other fields stay as they were. A bad index is logged, and
            // the JSON is then built from the array unchanged. Otherwise a new entry is appended,
            // as in WebP.
            if (isListed) {
                try {
                    val stickerPack = AppUtility.mPrivodorStickerArray[mPosition]
                    stickerPack.image_data_version = mVersion
                    stickerPack.stickers = stickersArrayList
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            } else {
                val stickerPack = Sticker_packs()
                stickerPack.publisher_email = ""
                stickerPack.name = this.Name
                stickerPack.license_agreement_website = ""
                stickerPack.tray_image_file = "tray.png"
                stickerPack.privacy_policy_website = ""
                stickerPack.publisher_website = ""
                stickerPack.identifier = this.id
                stickerPack.publisher = "You"
                stickerPack.image_data_version = mVersion
                stickerPack.setAvoid_cache(false)

                stickerPack.stickers = stickersArrayList
                AppUtility.mPrivodorStickerArray.add(stickerPack)
            }
            val gson = Gson()
            val json = gson.toJson(AppUtility.mPrivodorStickerArray)
            builder.append(json)
            builder.append("}")

            @SuppressLint("HandlerLeak") val handler = Handler()

            // finish the update after a short delay, then show an ad or finish
            handler.postDelayed(Runnable {

                pd.dismiss()

                if (builder.toString() != "") {
                    // The result takes the id and name from the launching intent, not from the
                    // text field, which is hidden in update mode.
                    val intent = Intent()
                    intent.putExtra("id", mUpdateId)
                    intent.putExtra("name", mUpdateFolderName)
                    setResult(Activity.RESULT_OK, intent)
                    UpdatePackRunnable(this).invoke()
                    return@Runnable

                    if (AppUtility.isNetworkConnected(this@AddUserStickers) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            mResultId = mUpdateId ?: ""
                            mResultName = mUpdateFolderName ?: ""
                            IronSource.showInterstitial()
                            IronSource.setInterstitialListener(object : InterstitialListener {
                                override fun onInterstitialAdReady() {}

                                override fun onInterstitialAdLoadFailed(error: IronSourceError?) {}

                                override fun onInterstitialAdOpened() {}

                                override fun onInterstitialAdClosed() {
                                    finish()
                                }

                                override fun onInterstitialAdShowSucceeded() {}

                                override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                                    finish()
                                }

                                override fun onInterstitialAdClicked() {}
                            })
                        } else {
                            if (isRequestFailed || AppUtility.isIronSourceRequestFailed || customLoaded) {
                                if (AppUtility.isIronSourceRequestFailed) {
                                    AppUtility.isIronSourceRequestFailed = false
                                    AppUtility.isIronSourceReadyToShow = false
                                    AppUtility.isIronSourceHandlerRunning = false
                                }
                                if (interstitialAds.isReadyToShow) {
                                    interstitialAds.show()
                                    mResultId = mUpdateId ?: ""
                                    mResultName = mUpdateFolderName ?: ""
                                } else {
                                    finish()
                                }
                            } else {
                                if (interstitialAd != null) {
                                    if (interstitialAd!!.isLoaded) {
                                        interstitialAd!!.show()
                                        mResultId = mUpdateId ?: ""
                                        mResultName = mUpdateFolderName ?: ""
                                        return@Runnable
                                    }
                                }

                                if (mInterFb != null) {
                                    if (mInterFb!!.isAdLoaded) {
                                        mInterFb!!.show()
                                        mResultId = mUpdateId ?: ""
                                        mResultName = mUpdateFolderName ?: ""
                                        return@Runnable
                                    }
                                }
                                finish()
                            }
                        }
                    } else {
                        finish()
                    }


                }

            }, 1500)
        }
    }


    /**
     * Returns DCIM/Demo/temp.jpg in public storage for name 1, also storing it in mediaFile, and
     * null for any other value. mkdirs returns false both when the folder exists and when creating
     * it fails, and both cases log the same message.
     */
    private fun getOutputMediaFile(name: Int): File? {

        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Demo")

        // Create the storage directory if it does not exist
        if (mediaStorageDir.mkdirs()) {
            Log.e("getOutputMediaFile: ", "folder create")

        } else {
            Log.e("getOutputMediaFile: ", "already exist")

        }

        // Create a media file name
        if (name == 1)
            mediaFile = File(mediaStorageDir.path + File.separator + "temp.jpg")
        else
            return null
        return mediaFile
    }

    /**
     * Wraps that file as a content URI through FileProvider, with an authority made of the package
     * name plus a fixed suffix. The !! throws for any type other than 1.
     */
    fun getOutputMediaFileUri(type: Int): Uri {
        val authority = applicationContext.packageName + ".my.package.name.provider"
        return FileProvider.getUriForFile(this, authority, getOutputMediaFile(type)!!)
    }

    /**
     * Reads the "_data" column of the first row for the URI. A null cursor throws at the !!, an
     * empty one throws at getString, and a cursor that was opened is closed by the finally block
     * either way.
     */
    private fun getRealPathFromUri(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf("_data")
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow("_data")
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Renders the pack's tray image. Params are the source image path and the pack id, and the
     * result is the path of filesDir/privodor_stickers/<id>/tray.png, or "" on failure.
     * onPostExecute checks the written size and, when it is too large, starts a new TrayIcon with
     * countTry raised.
     */
    @SuppressLint("StaticFieldLeak")
    inner class TrayIcon : AsyncTask<String, Int, String>() {
        var file = ""
        var id = ""

        override fun doInBackground(vararg strings: String): String? {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            file = strings[0]
            id = strings[1]
            return processImage(file, strings[1])
        }


        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // retry with a lower quality while the tray icon is larger than 400 KB
            if (s != "" && AppUtility.fileSize(s).size > 400 * 1024) {
                // 400 * 1024 is 409600 bytes. The retry uses AsyncTask.THREAD_POOL_EXECUTOR
                // because SaveValidation has already shut its own executor down.
                countTry++
                trayIcon = TrayIcon()
                trayIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file, id)
            }
        }

        /**
         * Writes the 96x96 render of the source to tray.png and returns that path. Quality follows
         * countTry, and each caught error returns "", which onPostExecute treats as no retry.
         */
        private fun processImage(path: String, name_sticker: String): String {

            try {

                val output = getFilename(name_sticker)
                val sourceBitmap = BitmapFactory.decodeFile(path)
                val scaledBitmapTemp = resize(sourceBitmap)
                // A null resize result throws IllegalStateException here, and the catch below
                // turns it into "".
                val scaledBitmap = checkNotNull(scaledBitmapTemp)

                var PixQUALITY = 80
                if (countTry == 1) {
                    PixQUALITY = 70
                } else if (countTry == 2) {
                    PixQUALITY = 60
                }
                val bufferedOutputStream = BufferedOutputStream(FileOutputStream(output))

                //Compress and save the scaled bitmap
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, PixQUALITY, bufferedOutputStream)
                bufferedOutputStream.flush()
                bufferedOutputStream.close()

                return output
            } catch (e: IllegalStateException) {
                return ""
            } catch (e: NullPointerException) {
                return ""
            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())
            } catch (e: IOException) {
                Log.e("debug_log", e.toString())
            }

            return ""
        }

        /**
         * Fits the image inside 96x96, keeping its aspect ratio, and centres it on a transparent
         * canvas. For example, 512x256 scales by 96/512 = 0.1875 to 96x48 and sits between y 24
         * and 72.
         */
        private fun resize(b: Bitmap): Bitmap? {
            var resized: Bitmap? = null
            try {
                val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint()
                paint.color = Color.TRANSPARENT
                canvas.drawRect(0F, 0F, 96F, 96F, paint)

                val matrix = Matrix()
                matrix.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, 96f, 96f), Matrix.ScaleToFit.CENTER)
                canvas.drawBitmap(b, matrix, null)
                resized = bitmap
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            return resized
        }


        /**
         * Unlike the outer getFilename, this one takes only the pack id and always points at
         * tray.png inside the pack folder, creating the folder when needed.
         */
        fun getFilename(pack: String): String {

            val productDirPath = filesDir.path + File.separator + "privodor_stickers"
            val astpDir = File(productDirPath, pack)
            if (!astpDir.exists()) {
                astpDir.mkdirs()
            }

            return astpDir.absolutePath + "/tray.png"
        }
    }

    /**
     * Returns the path of the sticker's copy in the pack folder. An existing file of that name is
     * reused without copying, which is how UpdatePack keeps stickers already in the folder;
     * otherwise the source is copied there. Returns null when the target path or the copy fails.
     */
    private fun processImage(path: String, name_sticker: String, pack: String): String? {
        try {

            val output = getFilename(name_sticker, pack)
            var uri: String? = null
            if (output != null) {
                if (File(output).exists()) {
                    uri = output
                } else {
                    val path_text = File(path)
                    val text_get = copy(path_text, File(output))
                    if (text_get != null) {
                        uri = text_get.absolutePath
                    }
                }
            }

            return uri
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return null
    }

    private fun getFilename(name: String, pack: String): String? {
        try {

            val productDirPath = filesDir.path + File.separator + "privodor_stickers"
            val astpDir = File(productDirPath, pack)
            if (!astpDir.exists()) {
                astpDir.mkdirs()
            }

            // Files are laid out as filesDir/privodor_stickers/<pack>/<name>, with the folder
            // created on demand. Any exception returns null.
            return astpDir.absolutePath + "/" + name
        } catch (e: Exception) {
            e.printStackTrace()

            return null
        }

    }

    /**
     * Streams src into dst in 64000-byte chunks and returns dst, or null on any exception. The
     * nested finally blocks close both streams even when a read or write fails.
     */
    fun copy(src: File, dst: File): File? {
        try {
            val `in` = FileInputStream(src)
            try {
                val out = FileOutputStream(dst)
                try {
                    // Transfer bytes from in to out
                    val buf = ByteArray(64000)
                    var len: Int
                    // FileInputStream.read returns -1 at end of file, which ends the loop.
                    do {
                        len = `in`.read(buf)
                        if (len > 0) {
                            out.write(buf, 0, len)
                        }

                    } while (len > 0)
                } finally {
                    out.close()
                }
            } finally {
                `in`.close()
            }
            return dst


        } catch (e: FileNotFoundException) {
            e.printStackTrace()

            return null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Builds the screen after onCreate has handled permissions. It loads stored packs, starts ad
     * loading and wires the action bar. It then either fills mListAddPack from an existing pack in
     * update mode, or starts empty with a default name. Finally it appends the placeholder and
     * attaches the adapter. Any exception during the mode setup falls back to new-pack state.
     */
    @SuppressLint("SetTextI18n")
    private fun init() {


        // contents.json fills AppUtility.mPrivodorStickerArray before the update lookup below. If
        // the file is missing or unparsable, the array is left as it was.
        val file = File("$filesDir${File.separator}privodor_stickers${File.separator}contents.json")
        if (file.exists()) {


            try {
                val json = LoaderHelper.getJson(this, "$filesDir${File.separator}privodor_stickers${File.separator}contents.json")
                val gson = Gson()
                val stickerPack = gson.fromJson(json, PrivodorStickerPack::class.java)

                // Replaces the shared list outright, so packs appended earlier in the process give
                // way to the file's content.
                AppUtility.mPrivodorStickerArray = stickerPack.sticker_packs

            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()

            } catch (e: NullPointerException) {
                e.printStackTrace()

            }
        }

        mAdsLoadings()
        val mToolBar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(mToolBar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val inflater = LayoutInflater.from(this)
        val viewActionBar = inflater.inflate(R.layout.custom_actionbar_pack, null)
        supportActionBar?.setCustomView(viewActionBar)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        edtPack = viewActionBar.findViewById<View>(R.id.edt_pack) as AppCompatEditText
        val txtTitle = viewActionBar.findViewById<View>(R.id.txt_title) as AppCompatTextView
        try {
            if (intent.getStringExtra("isUpdate") == "true") {
                // A separate executor is shut down right after the whitelist check is submitted,
                // and the task already queued still runs.
                val executor = ThreadPoolExecutor(
                        3,//core pool size
                        3,//max pool size
                        0,//keep alive time
                        TimeUnit.MILLISECONDS,//timeunit for keep alive time
                        ArrayBlockingQueue<Runnable>(15)//blocking queue
                )
                edtPack?.visibility = View.GONE
                txtTitle.visibility = View.VISIBLE
                isUpdate = true
                mUpdateFolderName = intent.getStringExtra("pack_name")
                mUpdateId = intent.getStringExtra("pack_id")
                whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
                // Runs WhitelistCheck for the pack id in the background, and the answer lands in
                // isAdded.
                whiteListCheckAsyncTask.executeOnExecutor(executor, mUpdateId)
                executor.shutdown()
                for (i in AppUtility.mPrivodorStickerArray.indices) {
                    if (mUpdateId == AppUtility.mPrivodorStickerArray[i].identifier) {

                        // A stored version "3" gives "4". A non-numeric version throws here, and
                        // the catch below resets the screen to new-pack mode.
                        mVersion = "" + (AppUtility.mPrivodorStickerArray[i].image_data_version.toInt() + 1)

                        for (stickers in AppUtility.mPrivodorStickerArray[i].stickers) {
                            // isListed becomes true only when the matching pack has at least one
                            // sticker. mPosition is then that pack's index in
                            // AppUtility.mPrivodorStickerArray, which UpdatePack edits in place.
                            isListed = true

                            // Paths are rebuilt as filesDir/privodor_stickers/<id>/<image_file>,
                            // in the order the JSON lists the stickers.
                            mListAddPack.add(this.filesDir.path + File.separator + "privodor_stickers" + File.separator + mUpdateId + File.separator + stickers.image_file)
                            mPosition = i
                        }
                    }
                }

                // Fallback when the pack is missing from the JSON or has no stickers: every file
                // in the pack folder not ending in ".png" is taken, which leaves tray.png out.
                // listFiles promises no order, and a null result is absorbed, leaving the list
                // empty.
                if (!isListed) {
                    val mFolderPath = "$filesDir${File.separator}privodor_stickers${File.separator}$mUpdateId"
                    if (File(mFolderPath).exists()) {

                        val files = File(mFolderPath).listFiles()
                        try {
                            for (file in files!!) {


                                if (!file.name.endsWith(".png"))
                                    mListAddPack.add(file.absolutePath)
                            }
                        } catch (e: NullPointerException) {
                        }
                    }
                }

                edtPack?.setText(mUpdateFolderName)
                txtTitle.text = mUpdateFolderName

            } else {
                isUpdate = false
                mUpdateFolderName = "Pack" + count
                mUpdateId = ""
                mListAddPack = ArrayList()
                edtPack?.setText("Pack$count")
                txtTitle.text = "Pack$count"
                txtTitle.visibility = View.VISIBLE
            }


        } catch (e: Exception) {
            // Reached on any exception in the update setup, such as a bad version number. The
            // screen resets to an empty new pack named "Pack" plus count, even though the
            // whitelist task may already be running.
            edtPack?.setText("Pack$count")
            txtTitle.text = "Pack$count"
            txtTitle.visibility = View.VISIBLE
            isUpdate = false
            mUpdateFolderName = "Pack$count"
            mUpdateId = ""
            mListAddPack = ArrayList()
            e.printStackTrace()
        }

        // Sets the name again after either branch, so the field shows mUpdateFolderName in every
        // case.
        edtPack?.setText(mUpdateFolderName)


        val save = viewActionBar.findViewById<View>(R.id.img_done) as AppCompatImageView
        save.setOnClickListener { v -> SaveValidation(v) }
        // Only IME_ACTION_DONE saves and consumes the event. Other actions return false, so their
        // default handling runs.
        edtPack?.setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                SaveValidation(textView)
                return@OnEditorActionListener true
            }
            false
        })

        // Stickers are laid out in a grid four columns wide.
        val mRecyclerView = findViewById<View>(R.id.list_item) as RecyclerView
        val mLayoutManager = GridLayoutManager(this, 4)
        mRecyclerView.layoutManager = mLayoutManager
        // The placeholder is added only below 30 entries, so a list loaded with 30 or more entries
        // starts without it.
        if (mListAddPack.size < 30) {
            mListAddPack.add("null")

        }

        onClickRemove = object : OnClickRemove {

            override fun onClickRemove(uri: String) {
                mListAddPackRemove.add(uri)
                isChanged = true
            }
        }

        // The adapter gets the same list object, so the inserts and trims made by onActivityResult
        // appear after notifyDataSetChanged.
        stickerAdapter = CreateUserStickerAdapter(mListAddPack, this, this, onClickRemove)
        mRecyclerView.adapter = stickerAdapter


    }

    /**
     * Loads the interstitial named by the "Full_Create" entry of the CREATE preferences, then sets
     * up the custom interstitial. Because && binds tighter than ||, this runs when the device is
     * online with PRIVODOR_FREE, or whenever the mode is PRIVODOR_STICKER_FREE. ids[0] picks the
     * network and ids[1] is its id; any other name loads nothing network-specific.
     */
    private fun mAdsLoadings() {
        if (AppUtility.isNetworkConnected(this) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            val action = getSharedPreferences("CREATE", Context.MODE_PRIVATE)
            try {
                val ids = ADSIDS.mGetAdsId("Full_Create", action, "MODE")
                if (ids != null) {
                    when (ids[0]) {
                        "Ironsrc_MED" -> AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                        "CUSTOM" -> customLoaded = true
                        "Facebook" -> FullScrFb(ids[1])
                        "Google" -> FullGoogleScr(ids[1])
                        "StartApp" -> {
                            StartAppSDK.init(this, ids[1], false)
                            StartAppAd.disableAutoInterstitial()
                            StartAppAd.disableSplash()
                            AdsStartApp()
                        }
                        else -> {
                        }
                    }
                }
                // Loadint is skipped only when reading the config throws JSONException.
                Loadint()
            } catch (e: JSONException) {

                e.printStackTrace()
            }

        }
    }

    /**
     * Order matters here. Realm must be open and count set before init, which starts ad loading
     * and builds the default pack name from count.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = uiOptions

        val decorView = window.decorView
        // Re-applies the flags whenever the system clears the fullscreen bit, for example after
        // the user swipes the bars in.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        realm = Realm.getDefaultInstance()
        setContentView(R.layout.activity_add_user_sticker)
        window.setSoftInputMode(3)
        onCreateCustom()
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        CurrentDate = dateFormat.format(Calendar.getInstance().time)
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        mSpShortCut = getSharedPreferences("ShortCut", Context.MODE_PRIVATE)
        isRemember = mSpShortCut!!.getBoolean("isRemember", false)
        SavedDate = mSpShortCut!!.getString("SavedDate", "10/08/2019")!!
        // Days is the day count from the stored date to WaDate.currentDatetwo.
        val startDate = simpleDateFormat.parse(SavedDate)!!
        val endDate = simpleDateFormat.parse(WaDate.currentDatetwo!!)!!
        Days = WaDate.getDifferenceDays(startDate, endDate).toInt()

        databaseHelper = DatabaseHelper(this)

        val number = databaseHelper!!.GetCustomStickerCount()
        count = number!! + 1
        // With all three permissions, the filler images are made now. Otherwise they are made in
        // onRequestPermissionsResult after a grant, and until then string stays null.
        if (AppUtility.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                icon = BitmapFactory.decodeResource(this.resources, R.drawable.bg)
                icon2 = BitmapFactory.decodeResource(this.resources, R.drawable.bg2)
                // Each filler is bg or bg2 fitted to 512x512 and saved as WebP, and its path, or
                // null, goes into string.
                string[0] = savePhotoTrans(resize(icon!!))
                string[1] = savePhotoTrans(resize(icon2!!))
                if (!isRemember && Days > 2) {
                    inAddShortCut()
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_PERMISSION_CODE)
        }

        init()


        // Records this screen name and an "AddUserStickersScreen" event carrying a single "create"
        // entry.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        firebaseAnalytics.setCurrentScreen(this, "AddUserStickers", "Background Remover List")
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        firebaseAnalytics.setMinimumSessionDuration(20000L)
        firebaseAnalytics.setSessionTimeoutDuration(500L)
        val bundle = Bundle()
        bundle.putString("create", "create")

        firebaseAnalytics.logEvent("AddUserStickersScreen", bundle)

    }


    /**
     * Asks WhitelistCheck whether the given identifier is whitelisted, and stores the answer in
     * isAdded on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    inner class WhiteListCheckAsyncTask : AsyncTask<String, Void, Boolean?>() {

        override fun doInBackground(vararg identifier: String): Boolean? {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            return WhitelistCheck.isWhitelisted(this@AddUserStickers, identifier[0])
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            isAdded = isWhitelisted!!


        }
    }

    /**
     * Only the first entry of grantResults is checked, which is CAMERA in the requested order.
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so >= 0 means granted. An empty array,
     * as when the request is interrupted, throws ArrayIndexOutOfBoundsException and closes the
     * screen, as does any other exception.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Checking the request code of our request
        if (requestCode == CAMERA_PERMISSION_CODE) {
            try {

                //If permission is granted

                if (grantResults[0] >= 0) {
                    icon = BitmapFactory.decodeResource(this.resources, R.drawable.bg)
                    icon2 = BitmapFactory.decodeResource(this.resources, R.drawable.bg2)

                    string[0] = savePhotoTrans(resize(icon!!))
                    string[1] = savePhotoTrans(resize(icon2!!))
                } else {
                    //Showing an alert if permission is not granted
                    showAlert()
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }

        }
    }

    /**
     * Explains the denial. OK asks again only if a permission is still missing, and CANCEL just
     * closes. Touching outside does not dismiss the dialog.
     */
    private fun showAlert() {
        val builder = AlertDialog.Builder(this)

        builder.setMessage("Allow permission to continue")
                .setPositiveButton("OK") { dialogInterface, i ->
                    if (!isFinishing) {
                        dialogInterface.dismiss()
                    }
                    if (!AppUtility.hasPermissions(this@AddUserStickers, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //Requesting the permission
                        ActivityCompat.requestPermissions(this@AddUserStickers, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_PERMISSION_CODE)
                    }
                }

                .setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }
        val alert = builder.create()
        if (!isFinishing) {
            alert.show()
        }
        alert.setCanceledOnTouchOutside(false)

    }


    /**
     * Cancels, with interruption, each background task that was ever started. isInitialized guards
     * the lateinit fields, which would throw for tasks never created. A task cancelled before it
     * finishes skips onPostExecute, so no delayed save step gets posted for it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (this::whiteListCheckAsyncTask.isInitialized) {
                if (!whiteListCheckAsyncTask.isCancelled) {
                    whiteListCheckAsyncTask.cancel(true)
                }
            }

            if (this::updatePack.isInitialized) {
                if (!updatePack.isCancelled) {
                    updatePack.cancel(true)
                }

            }

            if (this::trayIcon.isInitialized) {
                if (!trayIcon.isCancelled) {
                    trayIcon.cancel(true)
                }
            }

            if (this::webP.isInitialized) {
                if (!webP.isCancelled) {
                    webP.cancel(true)
                }
            }
        } catch (e: NullPointerException) {
        }


    }

    /**
     * Common exit after an ad closes. With isChanged set, it returns id and name with RESULT_OK
     * only when request 200 came back OK with data, and with RESULT_CANCELED otherwise. Without
     * changes it finishes without setting a new result.
     */
    override fun onFinished() {
        if (isChanged) {
            if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                val intent = Intent()
                intent.putExtra("id", mResultId)
                intent.putExtra("name", mResultName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                val intent = Intent()
                intent.putExtra("id", mResultId)
                intent.putExtra("name", mResultName)
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Back never leaves directly. It hides the keyboard and opens the exit dialog, returning true
     * to consume the key. currentFocus may be null, and the catch absorbs that.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            AlertDialog()

            true
        } else super.onKeyDown(keyCode, event)

    }

    /**
     * Exit dialog with three buttons. Close only dismisses, no leaves through onBackPressed
     * without saving, and yes dismisses and runs SaveValidation. A native ad fills layout_ads
     * under the same mode check as mAdsLoadings; otherwise the container is hidden. The window is
     * stretched to full screen before it is shown.
     */
    internal fun AlertDialog() {

        val ExitDialog = Dialog(this)
        ExitDialog.setContentView(R.layout.dialog_alert)
        val dialogWindow = ExitDialog.window
        DialogUtils.setupDialogWindow(dialogWindow!!, R.color.dialogbg, ExitDialog, false, true)
        val img_close = ExitDialog.findViewById<View>(R.id.btn_cancel)
        val btnNo = ExitDialog.findViewById<View>(R.id.btn_no)
        val btnSave = ExitDialog.findViewById<View>(R.id.btn_yes)

        img_close.setOnClickListener {
            if (!isFinishing) {
                ExitDialog.dismiss()
            }
        }

        btnNo.setOnClickListener {
            if (!isFinishing) {
                ExitDialog.dismiss()
            }
            onBackPressed()
        }

        btnSave.setOnClickListener { v ->
            if (!isFinishing) {
                ExitDialog.dismiss()
            }
            SaveValidation(v)
        }
        val layoutAds = ExitDialog.findViewById<View>(R.id.layout_ads) as LinearLayout
        if (AppUtility.isNetworkConnected(this) && AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

            DialogValidation(layoutAds)
        } else {
            layoutAds.visibility = View.GONE
        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val window = DialogUtils.getDialogWindow(display, ExitDialog)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


        if (!isFinishing) {
            ExitDialog.show()
        }


    }

    /**
     * The toolbar's up arrow behaves like back and opens the exit dialog. Every item returns true,
     * so no menu item reaches the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                AlertDialog()


            }
        }
        return true
    }

    /**
     * Loads a Google interstitial for the given unit id, with the test device taken from
     * resources. A failed load sets both isRequestFailed and customLoaded, moving later show
     * chains to the custom ad. Closing the ad ends the activity with the same result rule as
     * onFinished.
     */
    internal fun FullGoogleScr(id: String) {
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.setAdUnitId(id)
        val adRequest2 = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
        interstitialAd!!.loadAd(adRequest2)
        interstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()

            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                isRequestFailed = true
                customLoaded = true
            }

            override fun onAdClosed() {
                super.onAdClosed()
                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_OK, intent)

                        finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * Facebook counterpart of FullGoogleScr. The test device is registered before loading, and a
     * load error sets the same two flags. Dismissal destroys the ad and clears mInterFb, then ends
     * the activity as onFinished does.
     */
    internal fun FullScrFb(id: String) {
        mInterFb = com.facebook.ads.InterstitialAd(this, id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))


        mInterFb!!.loadAd()
        mInterFb!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                mInterFb!!.destroy()
                mInterFb = null

                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_OK, intent)

                        finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra("id", mResultId)
                        intent.putExtra("name", mResultName)
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }
                } else {
                    finish()
                }
            }

            override fun onError(ad: Ad, adError: AdError) {

                isRequestFailed = true
                customLoaded = true
                Log.e("xxxxxx ", "------->>> aaaaaaaaaaaaa " + adError.errorMessage)

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })

    }


    /**
     * Called for the adapter's add action. When all three permissions are held, it opens
     * StickerEditers for a result under CREATE_STICKER; otherwise it asks for them, and the user
     * has to tap again after granting.
     */
    override fun onClickAdd() {
        if (AppUtility.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val cameraIntent = Intent(this, StickerEditers::class.java)
            startActivityForResult(cameraIntent, CREATE_STICKER)

        } else {
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_PERMISSION_CODE)
        }

    }

    /**
     * Offers a home screen shortcut. The checkbox stores isRemember each time it changes. Both
     * buttons store today as SavedDate, so the dialog waits until Days is above 2 again, and only
     * the add button calls AppUtility.addShortcut.
     */
    private fun inAddShortCut() {
        val ExitDialog = Dialog(this)
        ExitDialog.setContentView(R.layout.dialog_add_shortcut)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(ExitDialog.window), R.color.dialogbg, ExitDialog, false, true)


        val SP = mSpShortCut!!.edit()

        val mActionRemember = ExitDialog.findViewById<View>(R.id.action_remember) as AppCompatCheckBox
        mActionRemember.setOnCheckedChangeListener { _, isChecked ->
            SP.putBoolean("isRemember", isChecked)
            SP.apply()
        }
        val mImgClose = ExitDialog.findViewById<View>(R.id.btn_cancel)
        mImgClose.setOnClickListener {
            SP.putString("SavedDate", CurrentDate)
            SP.apply()
            ExitDialog.dismiss()
        }
        val mImgAdd = ExitDialog.findViewById<View>(R.id.btn_update)
        mImgAdd.setOnClickListener {
            SP.putString("SavedDate", CurrentDate)
            SP.apply()
            AppUtility.addShortcut(this)
            ExitDialog.dismiss()
        }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val window = DialogUtils.getDialogWindow(display, ExitDialog)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


        if (!isFinishing) {
            ExitDialog.show()
        }
    }

    /**
     * Runs after request 200 comes back OK. It stores that outcome in intentResult and
     * resultCodeAds before showing an ad, so the close callbacks can return RESULT_OK. The order
     * is IronSource, then the custom ad when a load failed or the config is custom, then a loaded
     * Google or Facebook ad. With no ad ready, the activity ends with RESULT_CANCELED.
     */
    private fun setShowAds(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
            intentResult = data
            resultCodeAds = resultCode
            IronSource.showInterstitial()
            IronSource.setInterstitialListener(object : InterstitialListener {
                override fun onInterstitialAdReady() {}

                override fun onInterstitialAdLoadFailed(error: IronSourceError?) {}

                override fun onInterstitialAdOpened() {}

                override fun onInterstitialAdClosed() {
                    onFinished()
                }

                override fun onInterstitialAdShowSucceeded() {}

                override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                    onFinished()
                }

                override fun onInterstitialAdClicked() {}
            })
        } else {
            if (isRequestFailed || AppUtility.isIronSourceRequestFailed || customLoaded) {
                // Same flag reset as in SaveValidation. The outcome is recorded before deciding,
                // so the finish below without an ad can still return RESULT_OK.
                if (AppUtility.isIronSourceRequestFailed) {
                    AppUtility.isIronSourceRequestFailed = false
                    AppUtility.isIronSourceReadyToShow = false
                    AppUtility.isIronSourceHandlerRunning = false
                }
                intentResult = data
                resultCodeAds = resultCode
                if (interstitialAds.isReadyToShow) {
                    interstitialAds.show()

                } else {
                    if (isChanged) {
                        if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                            val intent2 = Intent()
                            intent2.putExtra("id", mResultId)
                            intent2.putExtra("name", mResultName)
                            setResult(Activity.RESULT_OK, intent2)

                            finish()
                        } else {
                            val intent2 = Intent()
                            intent2.putExtra("id", mResultId)
                            intent2.putExtra("name", mResultName)
                            setResult(Activity.RESULT_CANCELED, intent2)
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
            } else {
                if (interstitialAd != null) {
                    if (interstitialAd!!.isLoaded) {
                        interstitialAd!!.show()
                        intentResult = data
                        resultCodeAds = resultCode
                        return
                    }
                }

                if (mInterFb != null) {
                    if (mInterFb!!.isAdLoaded) {
                        mInterFb!!.show()
                        intentResult = data
                        resultCodeAds = resultCode
                        return
                    }
                }

                val intent2 = Intent()
                intent2.putExtra("id", mResultId)
                intent2.putExtra("name", mResultName)
                setResult(Activity.RESULT_CANCELED, intent2)
                finish()
            }
        }

    }

    /**
     * Handles two request codes. CREATE_STICKER returns a new sticker path in the "result" extra.
     * Request 200 returns an outcome that is passed on to setShowAds when OK; otherwise the
     * activity ends with RESULT_CANCELED and the current id and name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREATE_STICKER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                isChanged = true
                if ((mListAddPack.size >= 0) and (mListAddPack.size <= 30)) {

                    // At 30 entries the last one is dropped first. With 29 stickers plus the
                    // placeholder, the placeholder goes; with 30 stickers, the oldest sticker
                    // goes. The new path then goes to index 0.
                    if (mListAddPack.size == 30)
                        mListAddPack.removeAt(29)
                    mListAddPack.add(0, data.getStringExtra("result"))
                    stickerAdapter?.notifyDataSetChanged()
                }
            }

        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                setShowAds(resultCode, resultCode, data)

            } else {
                val intent2 = Intent()
                intent2.putExtra("id", mResultId)
                intent2.putExtra("name", mResultName)
                setResult(Activity.RESULT_CANCELED, intent2)
                finish()
            }
        }

    }

    /**
     * Fits a bitmap inside 512x512, keeping its aspect ratio, centred on a transparent canvas with
     * bitmap filtering. For example, 1024x768 scales by 0.5 to 512x384 and sits from y 64 to 448.
     * Any exception returns null.
     */
    internal fun resize(b: Bitmap): Bitmap? {
        try {

            val resized = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resized)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.color = Color.TRANSPARENT
            canvas.drawRect(0F, 0F, 512F, 512F, paint)

            val matrix = Matrix()
            matrix.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, 512f, 512f), Matrix.ScaleToFit.CENTER)

            canvas.drawBitmap(b, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            return resized
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * Writes the bitmap as WebP at quality 70 into a ".privodor" folder at the root of external
     * storage and returns the path. Names are the yyMMddHHmmss timestamp plus mFileCounts, so the
     * second file of a run ends in "2.webp". A null bitmap, a write error or running out of memory
     * gives null.
     */
    fun savePhotoTrans(bmp: Bitmap?): String? {
        try {
            val dir = File(Environment.getExternalStorageDirectory(), ".privodor")
            dir.mkdir()
            val c = Calendar.getInstance().time
            val df = SimpleDateFormat("yyMMddHHmmss")
            val date = df.format(c)

            val outFile = File(dir, date + mFileCounts + ".webp")

            val out = FileOutputStream(outFile)

            bmp!!.compress(Bitmap.CompressFormat.WEBP, 70, out)

            out.flush()
            out.close()
            mFileCounts++
            return outFile.toString()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    fun fromInt(`val`: Int): String {
        return Integer.valueOf(`val`).toString()
    }

    /**
     * Request codes for the sticker editor and the permission request, matched in onActivityResult
     * and onRequestPermissionsResult.
     */
    companion object {
        internal val CREATE_STICKER = 120
        internal val CAMERA_PERMISSION_CODE = 119
    }
}
