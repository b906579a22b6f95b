/*
 * Lets the user build a new custom sticker pack or edit a stored one, then saves it and closes the
 * screen, on free tiers after an interstitial ad. mListAddPack is the shared list behind the
 * three-column grid: image paths, with new images entering at the front, and a "null" add slot at
 * the end while there are fewer than 30 entries. onCreate prepares placeholder images and the
 * default title. init then loads the stored packs into AppUtility.mPrivodorStickerArray and picks
 * new or update mode, and SaveValidation starts TrayIcon plus WebP or UpdatePack on a three-thread
 * executor, which copy images into filesDir/privodor_stickers/<pack id>, serialize the whole
 * shared array and hand off to AppUtility.writer. The ad callbacks share isChanged, resultCodeAds
 * and intentResult to choose the result the activity finishes with.
 */
package com.brilavia.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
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
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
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
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.NativeAdsBack
import com.privodor.ads.listener.InterstitialAdsListener
import com.privodor.ads.listener.AdsListener
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.adapter.CreateUserStickerAdapter
import com.brilavia.method.OnClickRemove
import com.brilavia.method.OnPrivodorAdsFinished
import com.brilavia.method.WriteListener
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
import kotlinx.android.synthetic.main.activity_create_pack.*
import kotlinx.android.synthetic.main.dialog_alert.*
import kotlinx.android.synthetic.main.dialog_options.*
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONException
import fensaza.DialogUtils

/**
 * Screen that edits one sticker pack. onClickAdd, from OnClickAdd, opens the source menu, and
 * onFinished, from OnPrivodorAdsFinished, closes the screen under the same result rule the ad
 * callbacks use. Most state lives in the mutable fields below, which are read and written by click
 * handlers, activity results and the AsyncTasks' main-thread callbacks alike.
 */
@Suppress("DEPRECATION")
class CreatePackActivity : PrivodorBase(), OnClickAdd, OnPrivodorAdsFinished {

    /**
     * Decoded bg and bg2 drawables, used in onCreate to produce the two placeholder files whose
     * paths go into string.
     */
    var icon: Bitmap? = null
    var icon2: Bitmap? = null
    /**
     * Index into AppUtility.mPrivodorStickerArray of the pack being edited. init sets it from the
     * stored list, and markNewPackSaved sets it to the array size just before WebP appends, so
     * that UpdatePack later overwrites that same entry when isListed is true.
     */
    var mPosition: Int = 0
    /**
     * Filesystem path resolved from the gallery result by getRealPathFromUri and then handed to
     * the sticker editor.
     */
    var selectedImage: String? = null
    /**
     * Content URI for the camera output file. It and mPath both come from getOutputMediaFile,
     * which returns the same fixed file, so the camera writes where mPath points.
     */
    private var fileUri: Uri? = null
    var mediaFile: File? = null
    /**
     * Becomes true once a sticker comes back from the editor or is removed through onClickRemove.
     * While it is false and the pack has at least three stickers, saving writes nothing and only
     * leaves, and the exit handlers finish without calling setResult.
     */
    var isChanged = false
    /**
     * intentResult and resultCodeAds hold a result captured in setShowAds before an ad is shown.
     * The ad's close callback can then still pick RESULT_OK (resultCodeAds is OK and intentResult
     * is non-null) or RESULT_CANCELED.
     */
    var intentResult: Intent? = null
    var resultCodeAds = 0
    /**
     * Set when the ad config picks CUSTOM or when the Google or Facebook interstitial fails to
     * load. Together with isRequestFailed, it steers show attempts away from those two networks
     * and toward interstitialAds.
     */
    var customLoaded = false
    var isRequestFailed = false
    var mInterFb: com.facebook.ads.InterstitialAd? = null
    /**
     * Filled from WhitelistCheck.isWhitelisted by WhiteListCheckAsyncTask in update mode.
     * UpdatePack's finish callback reads it to show the already-added toast and close the screen,
     * then clears it.
     */
    var isAdded = false
    lateinit var onClickRemove: OnClickRemove
    /**
     * The ShortCut preferences: isRemember suppresses the shortcut prompt, and SavedDate holds, in
     * MM/dd/yyyy, the date the prompt was last answered.
     */
    private var mSpShortCut: SharedPreferences? = null
    val interstitialAds = InterstitialAds()
    lateinit var webP: WebP
    lateinit var trayIcon: TrayIcon
    private var updatePack: UpdatePack? = null
    private var whiteListCheckAsyncTask: WhiteListCheckAsyncTask? = null
    /**
     * isUpdate picks UpdatePack over WebP when saving; isListed tells UpdatePack to replace the
     * entry at mPosition instead of appending a new one.
     */
    var isUpdate = false
    private var isRemember = false
    var isListed = false
    /**
     * Day difference between SavedDate and WaDate.currentDatetwo. The shortcut prompt appears when
     * this exceeds 2, so a value of 3 shows it and 2 does not.
     */
    private var Days = 0
    /**
     * Backing list of the grid, handed to CreateUserStickerAdapter. Entries are absolute image
     * paths, and the literal string "null" marks the add tile, sitting last while the list is
     * short of 30. SaveValidation's size checks count this slot, which is why they subtract one.
     */
    var mListAddPack = java.util.ArrayList<String>()
    /**
     * Title put into the edit field: the pack_name extra in update mode, or Pack<count> for a new
     * pack.
     */
    var mUpdateFolderName: String? = ""
    /**
     * Name of the pack folder under privodor_stickers and the pack identifier. It stays empty in
     * new mode until markNewPackSaved sets it after the first save.
     */
    var mUpdateId: String? = ""
    /**
     * Each result intent this screen sets carries these two values as its id and name extras.
     */
    var mResultId = ""
    var mResultName = ""
    var stickerAdapter : CreateUserStickerAdapter? = null
    lateinit var realm: Realm
    var interstitialAd : InterstitialAd? = null
    var startAppAd: StartAppAd? = null
    /**
     * Paths of the two placeholder WebP files: index 0 comes from bg and index 1 from bg2. Entries
     * stay null until onCreate or placeholder writes them.
     */
    var string = arrayOfNulls<String>(2)
    private var SavedDate = ""
    private var CurrentDate = ""
    /**
     * image_data_version written into the pack JSON. It stays "1" for a new pack; init raises a
     * stored version by one, so a stored "4" is saved as "5".
     */
    var mVersion = "1"
    /**
     * Custom pack count from DatabaseHelper plus one, used for the default title: with 4 stored
     * packs the field reads Pack5.
     */
    var count = 0
    /**
     * Suffix appended to the second-resolution timestamp in savePhotoTrans, so that two files
     * written within the same second still get distinct names. It grows by one after each
     * successful write.
     */
    var mFileCounts = 1
    /**
     * Paths the user removed from the grid. UpdatePack deletes these files through DeleteFiles
     * once its copying is done.
     */
    var mListAddPackRemove = java.util.ArrayList<String>()
    /**
     * Absolute path of the camera output file; TAKE_PICTURE results are acted on only when a file
     * exists here.
     */
    private var mPath = ""
    /**
     * How many times TrayIcon has been regenerated because tray.png was over 400 KB. processImage
     * derives its quality setting from this count.
     */
    var countTry = 0
    /**
     * Request codes matched in onActivityResult; CAMERA_PERMISSION_CODE is the code passed to
     * requestPermissions.
     */
    val TAKE_PICTURE = 121
    val SELECT_IMAGE_GALLERY = 120
    val CREATE_STICKER_PACK = 125
    val CAMERA_PERMISSION_CODE = 111
    /**
     * Set to select_picture after a gallery pick. When nothing has changed, the Google, Facebook
     * and interstitialAds close handlers then only log instead of finishing the screen.
     */
    var isFromClick = ""

    /**
     * Sets up full-screen mode, the Realm instance, the dates and the pack count, and writes the
     * placeholders when permissions allow. It then runs init and wires analytics and the back
     * button. count must be set before init, which uses it for the default title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pack)

        val decorView = window.decorView
        // Immersive sticky full screen with a stable layout. The listener below reapplies these
        // flags whenever the visibility change reports FULLSCREEN cleared, for example after the
        // user swipes the system bars in.
        val uiOptions =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        decorView.setOnSystemUiVisibilityChangeListener {
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        // Opened here and closed in onDestroy; AdsRequest.mLoadingData reads the ad configuration
        // through it.
        realm = Realm.getDefaultInstance()
        // Keeps the keyboard hidden when the screen opens, even though the title field can take
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        onCreateCustom()
        // Today's date in MM/dd/yyyy; the shortcut dialog stores it as SavedDate when either of
        // its buttons is pressed.
        val dateformat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        val date = Calendar.getInstance().time
        CurrentDate = dateformat.format(date)
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        mSpShortCut = getSharedPreferences("ShortCut", android.content.Context.MODE_PRIVATE)
        isRemember = mSpShortCut!!.getBoolean("isRemember", false)
        // Before any prompt has been answered, SavedDate falls back to a fixed default. Both dates
        // are parsed with the same MM/dd/yyyy pattern, and their difference becomes Days.
        SavedDate = mSpShortCut!!.getString("SavedDate", "10/08/2019")!!
        val firstDate = simpleDateFormat.parse(SavedDate)!!
        val secondDate = simpleDateFormat.parse(WaDate.currentDatetwo!!)!!
        Days = WaDate.getDifferenceDays(firstDate, secondDate).toInt()
        databaseHelper = DatabaseHelper(this)
        // The helper's count is asserted non-null, and one is added so the default title names the
        // next pack.
        count = databaseHelper!!.GetCustomStickerCount()!! + 1

        // The two placeholder images are written here when the permissions are already granted.
        // Otherwise string stays empty until a pack with one or two images is saved, which
        // writes them then.
        if (AppUtility.hasPermissions(this,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                icon = BitmapFactory.decodeResource(this.resources, R.drawable.bg)
                icon2 = BitmapFactory.decodeResource(this.resources, R.drawable.bg2)
                string[0] = savePhotoTrans(resize(icon!!))
                string[1] = savePhotoTrans(resize(icon2!!))
                // The shortcut prompt is offered only here, once permissions are confirmed. It is
                // skipped if the user ticked remember or if fewer than three days have passed.
                if (!isRemember) {
                    if (Days > 2) {
                        inAddShortCut()
                    }
                }

            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Asks for camera and storage access under CAMERA_PERMISSION_CODE; the camera and
            // gallery buttons ask again the same way if access is still denied.
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                CAMERA_PERMISSION_CODE)
        }
        init()
        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Reports the screen name and logs a CustomStickersScreen event with a fixed create
        // parameter.
        mFirebaseAnalytics.setCurrentScreen(this,
            "AddUserStickers",
            "Background Remover List")
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Session settings: a 20 second minimum session and a 500 ms timeout.
        mFirebaseAnalytics.setMinimumSessionDuration(20000L)
        mFirebaseAnalytics.setSessionTimeoutDuration(500L)
        val bundle = Bundle()
        bundle.putString("create", "create")
        mFirebaseAnalytics.logEvent("CustomStickersScreen", bundle)

        // The back arrow hides the keyboard first. currentFocus!! throws when no view has focus;
        // the catch absorbs that and the exit dialog still opens.
        iv_back.setOnClickListener {
            try {
                val inputManager = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            AlertDialog()

        }
    }

    /**
     * Makes the 96 by 96 tray.png for a new pack from one image path and a pack id. processImage
     * writes the file on a background thread, and onPostExecute measures it. While it is over 400
     * KB, a fresh task starts with countTry raised, because an AsyncTask instance can be executed
     * only once.
     */
    inner class TrayIcon : AsyncTask<String, Int, String>() {
        var id = ""
        var file = ""

        /**
         * params[0] is the source image path and params[1] the pack id. Both are kept in fields so
         * onPostExecute can restart with the same inputs.
         */
        override fun doInBackground(vararg params: String): String? {
            Log.e("---------", "------1---xxxxxxxxxxxx--------------")
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            file = params[0]
            id = params[1]
            return processImage(file, id)
        }


        /**
         * Fits b inside a transparent 96 by 96 bitmap, keeping the aspect ratio and centering it:
         * a 512 by 256 image scales by 0.1875 to 96 by 48 and sits 24 pixels from the top. Returns
         * null on a NullPointerException or when memory runs out.
         */
        private fun resize(b: Bitmap): Bitmap? {
            return try {
                val width = 96
                val height = 96
                val parent: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                var canvas = Canvas(parent)
                val paint = Paint()
                paint.color = Color.TRANSPARENT
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
                val matrix = Matrix()
                matrix.setRectToRect(RectF(0f,
                    0f,
                    b.width.toFloat(),
                    b.height.toFloat()),
                    RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    Matrix.ScaleToFit.CENTER)
                canvas.drawBitmap(b, matrix, null)
                parent
            } catch (e: NullPointerException) {
                e.printStackTrace()
                null
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            }
        }



        /**
         * Creates filesDir/privodor_stickers/<pack> when needed; the result is always that folder
         * plus "/tray.png".
         */
        fun getFilename(pack: String): String {
            val directory = File(filesDir.path + File.separator + "privodor_stickers", pack)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return directory.absolutePath + "/tray.png"
        }

        private fun processImage(file: String, pack: String): String? {
            // Quality restarts at 80 on each call and then follows countTry: 0 keeps 80, 1 gives
            // 70, 2 gives 60, and any other count keeps 80.
            var quality = 80
            try {
                val filename: String = getFilename(pack)
                // decodeFile yields null for a file it cannot read or decode. Assigning that to
                // the non-null photo throws, one of the catches takes it, and the method returns
                // "", which stops any retry.
                val photo: Bitmap = BitmapFactory.decodeFile(file)
                var resize: Bitmap? = resize(photo)

                if (resize != null) {
                    if (countTry == 1) {
                        quality = 70
                    } else if (countTry == 2) {
                        quality = 60
                    }
                    // Overwrites any earlier tray.png at the same path, so each retry replaces the
                    // previous attempt.
                    val outputStream = FileOutputStream(filename)
                    var imageOutStream: BufferedOutputStream? = null
                    imageOutStream = BufferedOutputStream(outputStream)
                    resize.compress(Bitmap.CompressFormat.PNG, quality, imageOutStream)
                    imageOutStream.flush()
                    imageOutStream.close()
                    return filename
                } else {
                    // A failed resize is turned into an IllegalStateException, so it leaves
                    // through the same empty-result path as the other failures.
                    throw IllegalStateException("Required value was null.")
                }
            } catch (e: IllegalStateException) {
            } catch (e: NullPointerException) {
            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())
            } catch (e: IOException) {
                Log.e("debug_log", e.toString())
                return ""
            }
            return ""

        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            Log.e("---------", "-----2----xxxxxxxxxxxx--------------")
            // An empty result means processing failed, so no size check or retry follows.
            if (result != "") {
                val bytes = AppUtility.fileSize(result)
                Log.e("---------", "-----3----xxxxxxxxxxxx--------------")
                // Regenerate the tray icon while it is larger than 400 KB
                if (bytes.size > 400 * 1024L) {
                    Log.e("---------", "----4-----xxxxxxxxxxxx--------------")
                    // countTry is an activity field, so the raised value is what the new task's
                    // processImage reads. THREAD_POOL_EXECUTOR is used because SaveValidation has
                    // already shut down its own executor before this callback runs.
                    countTry += 1
                    trayIcon = TrayIcon()
                    trayIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file, id)
                }
            }
        }
    }

    /**
     * Writes a newly created pack; its parameters are the pack id and the title. onPreExecute
     * shows a blocking progress dialog. doInBackground pads the list, copies the images into the
     * pack folder and builds a Stickers entry for each. onPostExecute appends a Sticker_packs
     * entry to AppUtility.mPrivodorStickerArray, serializes the whole array and, 1500 ms later,
     * passes the task to AppUtility.writer.
     */
    inner class WebP(arrayListTemp: java.util.ArrayList<String>) : AsyncTask<String, Int, String>() {
        lateinit var pd: ProgressDialog
        /**
         * Copied at construction, so padding in doInBackground cannot change the grid's list, and
         * later grid edits do not reach this task.
         */
        var arrayListTemp: java.util.ArrayList<String> = java.util.ArrayList(arrayListTemp)
        var arrayList = java.util.ArrayList<String>()
        var builder = java.lang.StringBuilder()
        var id = ""
        var Name = ""
        private var stickersArrayList: java.util.ArrayList<Stickers>? = java.util.ArrayList()
        val activity get() = this@CreatePackActivity


        override fun onPreExecute() {
            super.onPreExecute()
            Log.e("---------",
                "---------xxxxxxxxxxxx--------WebP------" + arrayListTemp)
            try {
                pd = ProgressDialog(this@CreatePackActivity)
                pd.setMessage("Adding to WhatsApp...")
                pd.setCancelable(false)
                pd.setCanceledOnTouchOutside(false)
                // Showing a dialog for a finishing activity can fail for lack of a valid window,
                // so the dialog is skipped in that case.
                if (!isFinishing) {
                    pd.show()
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }


        }

        override fun doInBackground(vararg params: String): String? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            // params[0] is the pack id, which is also the folder name under privodor_stickers;
            // params[1] is the title.
            id = params[0]
            Name = params[1]

            try {

                // arrayListTemp is a copy of mListAddPack, so these inserts leave the list the
                // adapter shows as it is. The last entry is the "null" add slot, so the
                // two placeholders go in just before it. For example, [a, b, "null"] becomes [a,
                // b, string[0], "null"], and [a, "null"] becomes [a, string[0], string[1],
                // "null"]. Either way the pack reaches three images. Placeholders not written in
                // onCreate are written here first; if that fails, the !! throws, the catch below
                // swallows it, and arrayList stays empty, so no sticker is copied.
                if (arrayListTemp.size == 3) {

                    arrayListTemp.add(2, placeholder(0)!!)
                } else if (arrayListTemp.size == 2) {
                    arrayListTemp.add(1, placeholder(0)!!)
                    arrayListTemp.add(2, placeholder(1)!!)
                }
                Log.e("----------", "------------ arrayListTemp------------" + arrayListTemp)
                arrayList.addAll(arrayListTemp)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            for (i in arrayList.indices) {
                try {

                    // Indices from 30 up are skipped, capping a pack at 30 stickers, and the
                    // "null" add slot is never copied.
                    if (i < 30 && arrayList[i] != "null") {
                        val array = java.util.ArrayList<String>()
                        // Every sticker gets the same two fixed emoji strings.
                        array.add("☕")
                        array.add("\uD83D\uDE42")
                        // The copy keeps the source file name: /any/dir/abc.webp lands as <pack
                        // folder>/abc.webp.
                        val filename = arrayList[i].substring(arrayList[i].lastIndexOf("/") + 1)
                        Log.e("----------", "------------ arrayList[i]------------" + arrayList[i])
                        Log.e("----------", "------------filename------------" + filename)
                        // processImage reuses a file already present under that name in the pack
                        // folder instead of copying it again. A null path means the copy failed,
                        // and that sticker is left out.
                        val path = processImage(arrayList[i], filename, params[0])
                        Log.e("-------", "--KKKKKKKKKKKKKKKKKKKKK---" + path)
                        if (path != null) {
                            val stickerModel = Stickers()
                            // Only the file name is stored; the folder follows from the pack
                            // identifier.
                            stickerModel.image_file = path.substring(path.lastIndexOf("/") + 1)
                            stickerModel.emojis = array
                            stickersArrayList?.add(stickerModel)
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            return ""
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)

            // Opens a JSON object holding the two store-link fields and the sticker_packs key; the
            // serialized array and the closing brace are appended below.
            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":")

            // Fixed metadata for a user-made pack: publisher You, tray.png from TrayIcon, empty
            // website and email fields, caching allowed, and the version held in mVersion.
            val stickerPack = Sticker_packs()
            stickerPack.publisher_email = ""
            stickerPack.name = Name
            stickerPack.license_agreement_website = ""
            stickerPack.tray_image_file = "tray.png"

            stickerPack.privacy_policy_website = ""
            stickerPack.publisher_website = ""
            stickerPack.identifier = id
            stickerPack.publisher = "You"
            stickerPack.image_data_version = mVersion
            stickerPack.avoid_cache = false
            stickerPack.stickers = stickersArrayList

            // markNewPackSaved ran on the main thread right after this task was started, so
            // mPosition already equals the index this entry takes. With two packs stored, it was
            // set to 2 and this append lands at index 2.
            AppUtility.mPrivodorStickerArray.add(stickerPack)

            // The whole shared array is serialized, so the JSON lists every pack loaded or added
            // so far, not this pack alone.
            val str = Gson().toJson(AppUtility.mPrivodorStickerArray)
            builder.append(str)
            builder.append("}")
            // Handler() binds to the main looper because onPostExecute runs there.
            // AppUtility.writer is called 1500 ms later, and its onFinishWriting callback
            // dismisses pd and shows the success toast.
            Handler().postDelayed(Runnable {
                try {
                    AppUtility.writer(CreatePackActivityWebPRunnable(this@WebP),
                        object : WriteListener {
                            override fun onStartWriting() {

                            }

                            override fun onFinishWriting() {
                                pd.dismiss()

                                Toast.makeText(this@CreatePackActivity,
                                    "Sticker creation success\nAdd to WhatsApp",
                                    Toast.LENGTH_SHORT).show()
                            }
                        })
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }


            }, 1500)

        }
    }

    /**
     * Rewrites a pack that is already known by id; its background work matches WebP's.
     * onPostExecute first schedules deletion of the removed files. It then replaces the stickers
     * and version of the entry at mPosition when isListed, or appends a new entry otherwise,
     * serializes the whole array, and calls AppUtility.writer after 1500 ms. When writing finishes
     * and the pack is already whitelisted, the screen closes with a result.
     */
    inner class UpdatePack(arrayListTemp: java.util.ArrayList<String>) : AsyncTask<String, Int, String>() {
        lateinit var pd: ProgressDialog
        /**
         * Copy of the list, for the same reason as in WebP.
         */
        var arrayListTemp: java.util.ArrayList<String> = java.util.ArrayList(arrayListTemp)
        var arrayList = java.util.ArrayList<String>()
        var builder = java.lang.StringBuilder()
        var id = ""
        var Name = ""
        var stickersArrayList: java.util.ArrayList<Stickers> = java.util.ArrayList()
        val activity get() = this@CreatePackActivity


        override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(this@CreatePackActivity)
            pd.setMessage("Adding to WhatsApp...")
            pd.setCancelable(false)
            pd.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                pd.show()

            }

        }

        override fun doInBackground(vararg params: String): String? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            // params[0] is the pack id and params[1] the title, as in WebP.
            id = params[0]
            Name = params[1]
            try {
                // Same padding as in WebP, on a copy of the list. For example, [a, b,
                // "null"] becomes [a, b, string[0], "null"].
                if (arrayListTemp.size == 3) {
                    arrayListTemp.add(2, placeholder(0)!!)
                } else if (arrayListTemp.size == 2) {
                    arrayListTemp.add(1, placeholder(0)!!)
                    arrayListTemp.add(2, placeholder(1)!!)
                }
                arrayList.addAll(arrayListTemp)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            for (i in arrayList.indices) {
                try {
                    // Same 30-entry cap and add-slot skip as in WebP; if a copy fails, that
                    // sticker is left out.
                    if (i < 30 && arrayList[i] != "null") {
                        val list = java.util.ArrayList<String>()
                        list.add("☕")
                        list.add("\uD83D\uDE42")
                        val filename = arrayList[i].substring(arrayList[i].lastIndexOf("/") + 1)
                        val path = processImage(arrayList[i], filename, params[0])
                        if (path != null) {
                            val stickerModel = Stickers()
                            stickerModel.image_file = path.substring(path.lastIndexOf("/") + 1)
                            stickerModel.emojis = list
                            stickersArrayList.add(stickerModel)
                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }

            return ""
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)

            // Removed files are deleted only now, after the remaining images have been copied;
            // DeleteFiles runs on AsyncTask's default executor.
            if (mListAddPackRemove.size > 0) {
                DeleteFiles(mListAddPackRemove).execute()
            }


            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":")

            // isListed means init found this id in the stored list with at least one sticker, or a
            // new pack was saved from this screen. That
            // entry at mPosition gets mVersion and the new stickers in place; otherwise
            // a fresh entry with the same id is appended.
            if (isListed) {
                // If mPosition is out of range, the catch leaves the array as it was, and the JSON
                // then carries the stored stickers for that pack.
                try {
                    (AppUtility.mPrivodorStickerArray[mPosition] as Sticker_packs).image_data_version = mVersion
                    (AppUtility.mPrivodorStickerArray[mPosition] as Sticker_packs).stickers = stickersArrayList
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            } else {
                // A fresh entry uses the pack id passed in, so the folder name and the identifier
                // stay the same.
                val stickerPack = Sticker_packs()
                stickerPack.publisher_email = ""
                stickerPack.name = Name
                stickerPack.license_agreement_website = ""
                stickerPack.tray_image_file = "tray.png"
                stickerPack.privacy_policy_website = ""
                stickerPack.publisher_website = ""
                stickerPack.identifier = id
                stickerPack.publisher = "You"
                stickerPack.image_data_version = mVersion
                stickerPack.avoid_cache = false
                stickerPack.stickers = stickersArrayList
                AppUtility.mPrivodorStickerArray.add(stickerPack)
            }
            // As in WebP, the serialized array holds every pack loaded or added so far.
            val string = Gson().toJson(AppUtility.mPrivodorStickerArray)
            builder.append(string)
            builder.append("}")
            Handler().postDelayed({

            try {
                // AppUtility.writer receives this task wrapped in
                // CreatePackActivityUpdatePackRunnable. The success toast appears on every finish;
                // the rest of the callback runs only when isAdded is true.
                AppUtility.writer(CreatePackActivityUpdatePackRunnable(this@UpdatePack), object : WriteListener {
                    override fun onStartWriting() {

                    }

                    override fun onFinishWriting() {
                        pd.dismiss()
                        Toast.makeText(
                            this@CreatePackActivity,
                            "Sticker creation success\nAdd to WhatsApp",
                            Toast.LENGTH_SHORT
                        ).show()

                        // isAdded comes from WhiteListCheckAsyncTask; when it is false, the screen
                        // stays open after a successful update.
                        if (isAdded) {
                            Toast.makeText(
                                this@CreatePackActivity,
                                "Already Added",
                                Toast.LENGTH_SHORT
                            ).show()

                            isAdded = false

                            // The result rule shared with the ad handlers: unchanged finishes
                            // without a result, while changed finishes with RESULT_OK only when
                            // resultCodeAds is OK and intentResult is non-null, and with
                            // RESULT_CANCELED otherwise.
                            if (isChanged) {
                                if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                    val intent = Intent().apply {
                                        putExtra("id", mResultId)
                                        putExtra("name", mResultName)
                                    }
                                    setResult(Activity.RESULT_OK,
                                        intent)
                                    finish()
                                } else {
                                    val intent = Intent().apply {
                                        putExtra("id", mResultId)
                                        putExtra("name", mResultName)
                                    }
                                    setResult(Activity.RESULT_CANCELED,
                                        intent)
                                    finish()
                                }

                            } else {
                                finish()
                            }

                        }
                    }
                })
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            }, 1500)
        }
    }

    /**
     * Deletes each listed path that exists. An exception on one file is printed and the loop moves
     * on, and the Boolean returned by delete is not checked.
     */
    inner class DeleteFiles(var arrayList: java.util.ArrayList<String>) : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {

            for (i in arrayList.indices) {
                try {
                    val file: File = File(arrayList[i])
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return ""
        }
    }

    /**
     * Returns the absolute path of the image inside the pack folder. A file already there under
     * the target name is reused as is, so an image whose name is already in the pack is not copied
     * again; otherwise copy writes it. Returns null when the target path or the copy fails, which
     * the callers treat as skipping that sticker.
     */
    private fun processImage(file: String, filename: String, pack: String): String? {

        return try {
            val path = getFilename(filename, pack)
            if (path != null) {
                val finalCopiedFile = File(path)
                if (finalCopiedFile.exists()) {
                    return path
                } else {
                    val files = copy(File(file), finalCopiedFile)
                    if (files != null) {
                        return files.absolutePath
                    }
                }
            }
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Builds filesDir/privodor_stickers/<pack>/<fileName>, creating the pack folder first; returns
     * null only if that throws.
     */
    private fun getFilename(fileName: String, pack: String): String? {
        return try {
            val directory = File(this.filesDir.path + java.io.File.separator + "privodor_stickers",
                pack)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            directory.absolutePath + "/" + fileName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }



    /**
     * OnClickAdd callback; it opens the bottom menu offering doodle, camera and gallery.
     */
    override fun onClickAdd() {
        openDialogMenu()
    }

    /**
     * Calls interstitialAds.onDestory and closes the Realm instance opened in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        interstitialAds.onDestory()
        realm.close()
    }

    /**
     * Loads the stored packs, starts ad loading, chooses update or new mode from the intent and
     * fills mListAddPack. It then wires the save actions and the grid. Any exception while setting
     * up update mode falls back to new-pack mode, with an empty list and the Pack<count> title.
     */
    @SuppressLint("SetTextI18n")
    private fun init() {

        // This is the stored packs file. When it is missing or cannot be parsed,
        // AppUtility.mPrivodorStickerArray keeps whatever it held before.
        val modelFileCheckArray = filesDir.toString() + File.separator + "privodor_stickers" +
                File.separator + "contents.json"
        val dirFileCheck = File(modelFileCheckArray)
        if (dirFileCheck.exists()) {
            try {
                val jsonString =
                    LoaderHelper.getJson(this, filesDir.toString() + File.separator + "privodor_stickers" +
                            File.separator + "contents.json")
                val gson = Gson()
                val stickerPacksStockModel =
                    gson.fromJson(jsonString, PrivodorStickerPack::class.java)
                // Replaces the shared array wholesale with the parsed sticker_packs list; WebP and
                // UpdatePack later serialize this same array.
                AppUtility.mPrivodorStickerArray = stickerPacksStockModel.sticker_packs
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } catch (e: java.lang.IllegalStateException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }


        // Ad loading starts here, whichever mode is chosen below.
        mAdsLoadings()


        try {

            // Update mode is requested by the string extra isUpdate equal to "true", with
            // pack_name and pack_id naming the pack.
            if (intent.getStringExtra("isUpdate") == "true") {
                Log.e("---------", "--------isUpdate-----")
                // A private pool runs only the whitelist check. Calling shutdown right after
                // submitting still lets that queued task run to completion.
                val executor: ExecutorService = ThreadPoolExecutor(3,
                    3,
                    0L,
                    TimeUnit.MILLISECONDS,
                    ArrayBlockingQueue(15))
                isUpdate = true
                mUpdateFolderName = intent.getStringExtra("pack_name")
                mUpdateId = intent.getStringExtra("pack_id")

                whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
                whiteListCheckAsyncTask!!.executeOnExecutor(executor, mUpdateId)
                executor.shutdown()

                for (i in 0 until AppUtility.mPrivodorStickerArray.size) {

                    // A matching id sets the next image data version. A non-numeric stored version
                    // throws NumberFormatException, and the outer catch drops to new-pack mode.
                    if (mUpdateId == (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).identifier) {
                        val imagDataVersion = AppUtility.mPrivodorStickerArray[i] as Sticker_packs
                        mVersion = (Integer.parseInt(imagDataVersion.image_data_version) + 1).toString()
                        // In init, isListed and mPosition are set only inside this loop, so a stored pack
                        // with no stickers counts as unlisted.
                        for (k in (AppUtility.mPrivodorStickerArray[i]as Sticker_packs).stickers.indices) {
                            isListed = true
                            // Each stored sticker's full path is rebuilt as
                            // filesDir/privodor_stickers/<id>/<image_file>, in stored order.
                            mListAddPack.add(filesDir.path + File.separator + "privodor_stickers" + File.separator
                                    + mUpdateId + File.separator + (AppUtility.mPrivodorStickerArray[i] as Sticker_packs).stickers[k].image_file)
                            mPosition = i
                        }
                    }
                }

                // Without a stored entry, the pack folder itself is scanned, and every file not
                // ending in .png is taken, which leaves out tray.png; listFiles returns no
                // particular order.
                if (!isListed) {
                    val fileDir = filesDir.toString() + File.separator + "privodor_stickers" + File.separator + mUpdateId
                    if (File(fileDir).exists()) {
                        val list = File(fileDir).listFiles()
                        try {
                            for (child in list!!) {
                                if (!child.name.endsWith(".png"))
                                    mListAddPack.add(child.absolutePath)
                            }

                        } catch (e: NullPointerException) {
                        }
                    }
                }

                // Glide loads the first entry into the pack icon with disk and memory caching off,
                // so a file rewritten at the same path is not shown stale. An empty list makes
                // mListAddPack[0] throw, and the catch below resets to new-pack mode.
                edt_pack_title?.setText(mUpdateFolderName)
                Glide.with(this)
                    .load(mListAddPack[0])
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(iv_pack_icon)
            } else {
                // New mode: no id yet, the default title, and an empty list that gets only the add
                // slot below.
                isUpdate = false
                mUpdateFolderName = "Pack$count"
                mUpdateId = ""
                mListAddPack = java.util.ArrayList()
                edt_pack_title?.setText("Pack$count")
            }

        } catch (e: Exception) {
            edt_pack_title?.setText("Pack$count")
            isUpdate = false
            mUpdateFolderName = "Pack$count"
            mUpdateId = ""
            mListAddPack = java.util.ArrayList()
            e.printStackTrace()
        }
        // The title is set again here so it matches mUpdateFolderName on every path above,
        // including the fallback.
        edt_pack_title?.setText(mUpdateFolderName)

        // Both the save button and the keyboard's Done action go through SaveValidation. Done is
        // consumed; other actions return false and keep their default handling.
        btn_create_pack.setOnClickListener {
            SaveValidation(it)
        }

        edt_pack_title?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SaveValidation(v)
                return@OnEditorActionListener true
            }
            false
        })

        rv_create_pack.layoutManager = GridLayoutManager(this, 3)
        // The add slot is appended only when there are fewer than 30 entries: 29 stored stickers
        // become 30 entries including the slot, while a pack opened with 30 stickers shows no add
        // tile.
        if (mListAddPack.size < 30)
            mListAddPack.add("null")
        // Removal only records the path and marks the pack changed; the file itself is deleted
        // later by UpdatePack through DeleteFiles.
        onClickRemove = object : OnClickRemove {
            override fun onClickRemove(filePath: String) {
                Log.e("--------", "-----onClickRemove---------")
                mListAddPackRemove.add(filePath)
                isChanged = true
            }

        }
        // The adapter is handed mListAddPack; onActivityResult inserts into this same list and
        // then calls notifyDataSetChanged.
        stickerAdapter = CreateUserStickerAdapter(mListAddPack, this, this, onClickRemove)
        rv_create_pack?.adapter = stickerAdapter



    }

    /**
     * Validates the title and the sticker count, then either starts the writer tasks or, when
     * nothing changed, leaves through an interstitial. The view is used only for its window token
     * when hiding the keyboard. A new three-thread executor is made on each call and shut down at
     * the end, which still lets the tasks already submitted run.
     */
    private fun SaveValidation(v: View) {
        val executor: ExecutorService = ThreadPoolExecutor(3,
            3,
            0L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(15))

        val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)

        // An empty title stops the save; the dialog's OK button refocuses the field and forces the
        // keyboard open.
        if (edt_pack_title?.text.toString() == "") {
            if (!isFinishing) {
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.app_name))
                    .setMessage("Sticker pack name is empty")
                    .setPositiveButton("Ok") { arg0, _ ->
                        edt_pack_title?.requestFocus()
                        val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            0)
                        arg0.dismiss()
                    }.show()
            }
        } else {
            // The size includes the add slot when it is present. [a, b, c, "null"] has size 4,
            // counts as three stickers and passes. [a, b, "null"] has size 3 and goes to the else
            // branch, where the task pads it with placeholders.
            if (mListAddPack.size-1 >= 3 && mListAddPack.size <= 30) {
                // With no additions or removals there is nothing to write, so this branch only
                // leaves the screen, through an ad on the free tiers.
                if (isChanged) {

                    // Update mode rewrites the pack under mUpdateId. The title from the field is
                    // passed, but UpdatePack uses it only when it appends a new entry.
                    if (isUpdate) {
                        updatePack = UpdatePack(mListAddPack)
                        updatePack!!.executeOnExecutor(
                            executor,
                            mUpdateId,
                            edt_pack_title?.text.toString()
                        )
                    } else {
                        try {
                            val date = Calendar.getInstance().time
                            val dateFormat = SimpleDateFormat("yyMMddHHmmss").format(date)
                            // The new id is twelve timestamp digits, from year down to seconds,
                            // followed by 80; it names both the folder and the identifier.
                            val packId = "${dateFormat}80"
                            // The pack is recorded in DatabaseHelper, with the two string flags
                            // true and false, before any of its files are written.
                            databaseHelper!!.SaveCustomStickers(packId,
                                edt_pack_title?.text.toString(),
                                "true",
                                "false")
                            // TrayIcon takes mListAddPack[0], the first grid entry, which in new
                            // mode is the most recently added sticker because editor results are
                            // inserted at the front. TrayIcon and WebP run in parallel on the
                            // pool.
                            trayIcon = TrayIcon()
                            trayIcon.executeOnExecutor(executor, mListAddPack[0], packId)
                            Log.e(
                                "------",
                                "----------------WebP(mListAddPack)---------$mListAddPack"
                            )
                            webP = WebP(mListAddPack)
                            webP.executeOnExecutor(
                                executor,
                                packId,
                                edt_pack_title?.text.toString()
                            )
                            // Called right after WebP is started, so the next save in this visit
                            // takes the update path for the same id, with mPosition pointing at
                            // the entry WebP appends.
                            markNewPackSaved(packId)

                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } else {
                    // Free tiers try interstitials in order. IronSource goes first when ready.
                    // Next comes a loaded Google or Facebook ad, unless a load failed or the
                    // config chose CUSTOM, and then interstitialAds. When none of them can show,
                    // the screen closes at once under the usual result rule.
                    if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial()
                            // Only the close callback acts, applying the result rule; the other
                            // callbacks are empty.
                            IronSource.setLevelPlayInterstitialListener(object: LevelPlayInterstitialListener {
                                override fun onAdReady(p0: AdInfo?) {

                                }

                                override fun onAdLoadFailed(p0: IronSourceError?) {

                                }

                                override fun onAdOpened(p0: AdInfo?) {

                                }

                                override fun onAdShowSucceeded(p0: AdInfo?) {

                                }

                                override fun onAdShowFailed(p0: IronSourceError?, p1: AdInfo?) {

                                }

                                override fun onAdClicked(p0: AdInfo?) {

                                }

                                override fun onAdClosed(p0: AdInfo?) {
                                    if (isChanged) {
                                        if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_OK, intentBack)
                                            finish()
                                        } else {
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_CANCELED, intentBack)
                                            finish()
                                        }
                                    } else {
                                        finish()
                                    }
                                    }
                            })
                        } else {
                            if (!isRequestFailed && !AppUtility.isIronSourceRequestFailed && !customLoaded) {
                                if (interstitialAd != null && interstitialAd!!.isLoaded) {
                                    interstitialAd!!.show()
                                } else if (mInterFb != null && mInterFb!!.isAdLoaded) {
                                    mInterFb!!.show()
                                } else {
                                    if (isChanged) {
                                        if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_OK, intentBack)
                                            finish()
                                        } else {
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_CANCELED, intentBack)
                                            finish()
                                        }
                                    } else {
                                        finish()
                                    }

                                }
                            } else {
                                // After an IronSource request failure, its three shared flags in
                                // AppUtility are reset before falling back to interstitialAds.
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
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_OK, intentBack)
                                            finish()
                                        } else {
                                            val intentBack = Intent().apply {
                                                putExtra("id", mResultId)
                                                putExtra("name", mResultName)
                                            }
                                            setResult(Activity.RESULT_CANCELED, intentBack)
                                            finish()
                                        }
                                    } else {
                                        finish()
                                    }
                                }
                            }
                        }
                    } else {
                        // Paid tiers skip ads and close immediately under the same result rule.
                        if (isChanged) {
                            if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                                val intentBack = Intent().apply {
                                    putExtra("id", mResultId)
                                    putExtra("name", mResultName)
                                }
                                setResult(Activity.RESULT_OK, intentBack)
                                finish()
                            } else {
                                val intentBack = Intent().apply {
                                    putExtra("id", mResultId)
                                    putExtra("name", mResultName)
                                }
                                setResult(Activity.RESULT_CANCELED, intentBack)
                                finish()
                            }
                        } else {
                            finish()
                        }
                    }

                }
            } else {
                // When the count check fails, the pack is still saved as long as the list is not
                // just the add slot. [a, "null"] passes and is padded to three by the task, while
                // ["null"] alone, size 1, shows the prompt below.
                if (mListAddPack.size - 1 != 0) {
                    if (isUpdate) {
                        updatePack = UpdatePack(mListAddPack)
                        updatePack!!.executeOnExecutor(
                            executor,
                            mUpdateId,
                            edt_pack_title?.text!!.toString()
                        )
                    } else {
                        try {
                            val date = Calendar.getInstance().time
                            val dateFormat = SimpleDateFormat("yyMMddHHmmss").format(date)
                            val packId = "${dateFormat}80"
                            databaseHelper!!.SaveCustomStickers(packId,
                                edt_pack_title?.text!!.toString(),
                                "true",
                                "false")
                            trayIcon = TrayIcon()
                            trayIcon.executeOnExecutor(executor, mListAddPack[0], packId)
                            Log.e(
                                "------",
                                "-------------2---WebP(mListAddPack)---------$mListAddPack"
                            )
                            webP = WebP(mListAddPack)
                            webP.executeOnExecutor(
                                executor,
                                packId,
                                edt_pack_title?.text!!.toString()
                            )
                            markNewPackSaved(packId)
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    AlertDialog.Builder(this)
                        .setTitle(resources.getString(R.string.app_name))
                        .setMessage("Please create at list One Sticker")
                        .setPositiveButton("Ok"
                        ) { _, _ ->
                        }.show()
                }
            }
        }
        // Shutdown stops new submissions only; tasks already queued or running on this executor
        // still finish.
        executor.shutdown()

    }

    /**
     * After a new pack is saved, later saves update it in place under the same id.
     */
    private fun markNewPackSaved(packId: String) {
        isUpdate = true
        mUpdateId = packId
        isListed = true
        // This is the array size before WebP's onPostExecute appends, which is the index that new
        // entry will take.
        mPosition = AppUtility.mPrivodorStickerArray.size
    }

    /**
     * Returns the placeholder image path at index, writing it first when onCreate did not.
     */
    private fun placeholder(index: Int): String? {
        if (string[index] == null) {
            // Index 0 uses bg and any other index uses bg2, matching how onCreate fills string[0]
            // and string[1].
            val res = if (index == 0) R.drawable.bg else R.drawable.bg2
            // The image is scaled to 512 by 512 before saving. If the save fails, string[index]
            // stays null and the caller's !! throws.
            string[index] = savePhotoTrans(resize(BitmapFactory.decodeResource(resources, res)))
        }
        return string[index]
    }

    /**
     * Writes bmp as a quality-70 WebP into .privodor on external storage. Returns the file path,
     * or null on any failure.
     */
    fun savePhotoTrans(bmp: Bitmap?): String? {
        var out: FileOutputStream? = null

        try {
            // The file goes in the .privodor folder under the external storage root. mkdir creates
            // only that one level, and its result is ignored, so an existing folder is simply
            // reused.
            val sdCard = Environment.getExternalStorageDirectory()
            val dir = File(sdCard, ".privodor")
            dir.mkdir()

            val mydate = Calendar.getInstance().time
            // The name is the second-resolution timestamp, then mFileCounts, then .webp, for
            // example <yyMMddHHmmss>1.webp followed by <yyMMddHHmmss>2.webp.
            val myFilename = SimpleDateFormat("yyMMddHHmmss").format(mydate)

            val file = File(dir, "$myFilename$mFileCounts.webp")
            out = FileOutputStream(file)
            bmp!!.compress(Bitmap.CompressFormat.WEBP, 70, out)
            out.flush()
            out.close()
            // The counter advances only after a successful write; a null bmp fails at !! and
            // returns null through the last catch.
            mFileCounts += 1
            return file.toString()

        } catch (e: OutOfMemoryError) {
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
     * Draws b scaled to fit and centered in a transparent 512 by 512 bitmap, with bitmap filtering
     * on. A 1024 by 768 source scales by 0.5 to 512 by 384 and is placed 64 pixels from the top.
     * Returns null when an Exception is thrown.
     */
    internal fun resize(b: Bitmap): Bitmap? {
        return try {
            val width = 512
            val height = 512
            val parent: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            var canvas = Canvas(parent)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.color = Color.TRANSPARENT
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            val matrix = Matrix()
            matrix.setRectToRect(RectF(0f,
                0f,
                b.width.toFloat(),
                b.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER)
            canvas.drawBitmap(b, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            parent
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Exit confirmation. Cancel only dismisses. No dismisses and goes on to onBackPressed. Yes
     * dismisses and runs SaveValidation with the button, whose window token is enough for hiding
     * the keyboard. Free tiers get a native ad in layout_ads and the other tiers have it hidden;
     * the window is stretched to fill the screen.
     */
    internal fun AlertDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_alert)
        DialogUtils.setupDialogWindow(dialog.window!!, R.color.dialogbg, dialog, false, true)
        dialog.btn_cancel.setOnClickListener {
            if (!isFinishing) {
                dialog.dismiss()
            }

        }

        dialog.btn_no.setOnClickListener {
            if (!isFinishing) {
                dialog.dismiss()
            }
            onBackPressed()
        }

        dialog.btn_yes.setOnClickListener {
            if (!isFinishing) {
                dialog.dismiss()
            }
            SaveValidation(it)
        }



        when {
            AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE -> {
                DialogValidation(layoutAds = dialog.layout_ads)
            }
            else -> {
                dialog.layout_ads.visibility = View.GONE
            }
        }
        val wm = getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        DialogUtils.getDialogWindow(display, dialog)!!
            .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Fills layoutAds with a fresh NativeAdsBack view, clearing any earlier one first. The
     * listener shows the container when the ad loads and hides it on failure. The view is built
     * only when AdsRequest.mLoadingData returns data, but it is added either way.
     */
    private fun DialogValidation(layoutAds: LinearLayout) {
        if (layoutAds.childCount > 0) {
            layoutAds.removeAllViews()
        }
        val nativeAdsBack = NativeAdsBack(this)
        nativeAdsBack.setOnNativeAdsListener(object : AdsListener {
            override fun onLoded() {
                layoutAds.visibility = View.VISIBLE
            }

            override fun onFailedAds() {
                layoutAds.visibility = View.GONE
            }

        })
        val tableAdvertisement = AdsRequest.mLoadingData(this, realm)
        tableAdvertisement?.let {
            nativeAdsBack.mBuilder(tableAdvertisement)
        }
        layoutAds.addView(nativeAdsBack)
    }

    /**
     * OnPrivodorAdsFinished callback. Applies the result rule used across this screen: unchanged
     * finishes without setting a result. Changed sets RESULT_OK when resultCodeAds is OK and
     * intentResult is non-null, and RESULT_CANCELED otherwise; both intents carry mResultId and
     * mResultName.
     */
    override fun onFinished() {
        if (isChanged) {
            if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                val intent = Intent().apply {
                    putExtra("id", mResultId)
                    putExtra("name", mResultName)
                }
                setResult(Activity.RESULT_OK,
                    intent)
                finish()
            } else {
                val intent = Intent().apply {
                    putExtra("id", mResultId)
                    putExtra("name", mResultName)
                }
                setResult(Activity.RESULT_CANCELED,
                    intent)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Loads interstitials only for the free tiers. ADSIDS.mGetAdsId reads the Full_Create setting
     * through the CREATE preferences; element 0 picks the network, and element 1 is passed to the
     * Facebook, StartApp and Google loaders. Loadint runs afterwards whichever network was picked,
     * so interstitialAds is set up as a fallback; a JSONException skips both steps.
     */
    private fun mAdsLoadings() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

            val preferences =
                getSharedPreferences("CREATE", android.content.Context.MODE_PRIVATE)

            try {
                val mAds = ADSIDS.mGetAdsId("Full_Create", preferences, "MODE")
                if (mAds != null)
                {
                    when (mAds[0]) {
                        "Ironsrc_MED" -> {
                            Log.e("------", "---------IRON_SOURCE_MED----------")
                            // IronSource loads through AppUtility with AppUtility.delayAdsSet; its
                            // ready and failure state lives in shared AppUtility flags that the
                            // show paths read.
                            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                        }
                        "Facebook" -> {
                            Log.e("------", "---------FACEBOOK_AD----------")
                            FullScrFb(mAds[1])
                        }
                        "StartApp" -> {
                            Log.e("------", "---------START_APP_AD----------")
                            // StartApp is initialized with the id, and its automatic interstitial
                            // and splash are turned off before a single ad is loaded.
                            StartAppSDK.init(this, mAds[1], false)
                            StartAppAd.disableAutoInterstitial()
                            StartAppAd.disableSplash()
                            AdsStartApp()
                        }
                        "CUSTOM" -> {
                            Log.e("------", "---------CUSTOM_AD----------")
                            // CUSTOM loads nothing here; customLoaded sends later show attempts
                            // straight to interstitialAds.
                            customLoaded = true
                        }
                        "Google" -> {
                            Log.e("------", "---------GOOGLE_AD----------")
                            FullGoogleScr(mAds[1])
                        }
                        else -> {
                        }

                    }
                }
                Loadint()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun AdsStartApp() {
        startAppAd = StartAppAd(this)
        startAppAd!!.loadAd()
    }

    /**
     * Builds interstitialAds from the Realm ad data, tagged with this class name, when that data
     * is non-null, and sets its listener. On close, the listener applies the result rule if
     * something changed. If nothing changed, it finishes, unless the ad followed a gallery pick,
     * in which case it only logs.
     */
    private fun Loadint() {
        val mTB = AdsRequest.mLoadingData(this, realm)
        mTB?.run {
            val name = CreatePackActivity::class.java.name
            interstitialAds.mBuilder(this@CreatePackActivity, mTB, name)
        }
        interstitialAds.setOnInterstitialAdsListener(object : InterstitialAdsListener {
            override fun onInterstitialAdsClose() {
                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_OK,
                            intent)
                        finish()
                    } else {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_CANCELED,
                            intent)
                        finish()
                    }

                } else {
                    if (isFromClick == "select_picture") {
                        Log.e("----------", "-------custom---take_picture------")
                    } else {
                        finish()
                    }

                }
            }

            override fun onInterstitialAdsFailedAds() {
            }

            override fun onInterstitialAdsLoaded() {
            }

        })
    }


    /**
     * Loads a Google interstitial for the given unit id, with a test device read from resources. A
     * load failure sets isRequestFailed and customLoaded, which routes later shows to
     * interstitialAds; the close handler mirrors Loadint's.
     */
    internal fun FullGoogleScr(id: String) {

        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = id
        val adRequest =
            AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
        interstitialAd!!.loadAd(adRequest)
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_OK,
                            intent)
                        finish()
                    } else {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_CANCELED,
                            intent)
                        finish()
                    }

                } else {
                    if (isFromClick == "select_picture") {
                        Log.e("----------", "-------google---take_picture------")
                    } else {
                        finish()
                    }

                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                isRequestFailed = true
                customLoaded = true
            }


            override fun onAdLoaded() {
                super.onAdLoaded()
            }

        }
    }

    /**
     * Same pattern for Facebook: a load error sets the two failure flags, and dismissal destroys
     * and clears the ad before applying the same close logic as Loadint.
     */
    internal fun FullScrFb(id: String) {
        Log.e("---------", "--------FullScrFb--------")
        mInterFb = com.facebook.ads.InterstitialAd(this, id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))
        mInterFb!!.loadAd()
        mInterFb!!.setAdListener(object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad) {

            }

            override fun onError(ad: Ad, adError: AdError) {
                isRequestFailed = true
                customLoaded = true
                Log.e("xxxxxx ", "------->>> aaaaaaaaaaaaa " + adError.errorMessage)

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                mInterFb!!.destroy()
                mInterFb = null
                if (isChanged) {
                    if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_OK,
                            intent)
                        finish()
                    } else {
                        val intent = Intent().apply {
                            putExtra("id", mResultId)
                            putExtra("name", mResultName)
                        }
                        setResult(Activity.RESULT_CANCELED,
                            intent)
                        finish()
                    }

                } else {
                    if (isFromClick == "select_picture") {
                        Log.e("----------", "-------fb---take_picture------")
                    } else {
                        finish()
                    }

                }
            }

        })
    }

    /**
     * Handles the editor result, request code 200, the camera capture and the gallery pick; other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CREATE_STICKER_PACK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                isChanged = true
                if (mListAddPack.size >= 0 && mListAddPack.size <= 30) {
                    // A 30-entry list drops its last element before the insert, which is the add
                    // slot if present and the last sticker otherwise. [a, "null"] becomes [new, a,
                    // "null"], and 29 stickers plus the slot become 30 stickers with no add tile.
                    if (mListAddPack.size == 30) {
                        mListAddPack.removeAt(29)

                    }
                    Log.e("----------",
                        "---------data.getStringExtra()-----------" + data.getStringExtra("result"))
                    // Inserting at index 0 puts the new sticker first, so it becomes the pack icon
                    // here and the tray source when a new pack is saved.
                    mListAddPack.add(0,
                        data.getStringExtra("result"))
                    stickerAdapter?.notifyDataSetChanged()
                    Glide.with(this)
                        .load(mListAddPack[0])
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(iv_pack_icon)
                }
            }
        } else if (requestCode == 200) {
            // For request code 200, an OK result goes on to setShowAds, which may show an ad
            // before closing; anything else closes at once with RESULT_CANCELED.
            if (resultCode == Activity.RESULT_OK) {
                Log.e("---------", "----------ADD_PACK---setshowads---")
                setShowAds(resultCode,
                    resultCode,
                    data)
            } else {
                Log.e("---------", "----------ADD_PACK---else---")
                val intent = Intent().apply {
                    putExtra("id", mResultId)
                    putExtra("name", mResultName)
                }
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        } else if (requestCode == TAKE_PICTURE) {
            // EXTRA_OUTPUT had the camera write to the file at mPath. An OK result with that file
            // present opens the editor on it; otherwise nothing happens.
            if (resultCode == Activity.RESULT_OK && File(mPath).exists()) {
                Log.e("---------", "-------mPath------$mPath")
                startActivityForResult(Intent(this,
                    StickerEditorNewActivity::class.java)
                    .putExtra("ImagePath", mPath), CREATE_STICKER_PACK)

            }
        } else if (requestCode == SELECT_IMAGE_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // The content URI is resolved to a filesystem path through the MediaStore DATA
                    // column. Failures, including a missing column or an empty cursor, end in the
                    // catches, and no editor opens.
                    selectedImage =
                        Uri.parse(getRealPathFromUri(this,
                            data.data)).toString()

                    Log.e("----------", "---selectedImage---------$selectedImage")
                    // Marks this flow, so the ad close handlers that check isFromClick do not
                    // finish the screen when nothing has changed.
                    isFromClick = "select_picture"
                    adShowTakePicture(selectedImage!!)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Streams src into dst through a 64000-byte buffer until read returns -1. Nested finally
     * blocks close both streams even when a read or write throws. A 150000-byte file typically
     * takes reads of 64000, 64000 and 22000. Returns dst, or null on any Exception.
     */
    fun copy(src: File, dst: File): File? {
        try {
            val `in`: InputStream = FileInputStream(src)
            try {
                val out: OutputStream = FileOutputStream(dst)
                try {
                    // Transfer bytes from in to out
                    val buf = ByteArray(64000)
                    var len: Int
                    while (`in`.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)

                    }
                    return dst
                } finally {
                    out.close()
                }
            } finally {
                `in`.close()
            }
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
     * Shows an interstitial before leaving after request code 200. With IronSource ready, the
     * result is stored first, and the close callback applies the result rule. Otherwise, with no
     * failure flag set, a loaded Google or Facebook ad is shown and the result stored for its
     * close handler; with neither loaded, the screen closes with RESULT_CANCELED. After a failure
     * flag, the result is stored, interstitialAds is tried, and without it the rule applies at
     * once.
     */
    private fun setShowAds(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
            resultCodeAds = resultCode
            intentResult = data
            IronSource.showInterstitial()
            IronSource.setLevelPlayInterstitialListener(object: LevelPlayInterstitialListener {
                override fun onAdReady(p0: AdInfo?) {

                }

                override fun onAdLoadFailed(p0: IronSourceError?) {

                }

                override fun onAdOpened(p0: AdInfo?) {

                }

                override fun onAdShowSucceeded(p0: AdInfo?) {

                }

                override fun onAdShowFailed(p0: IronSourceError?, p1: AdInfo?) {

                }

                override fun onAdClicked(p0: AdInfo?) {

                }

                override fun onAdClosed(p0: AdInfo?) {
                    if (isChanged) {
                        if (resultCodeAds == Activity.RESULT_OK && intentResult != null) {
                            val intentBack = Intent().apply {
                                putExtra("id", mResultId)
                                putExtra("name", mResultName)
                            }
                            setResult(Activity.RESULT_OK, intentBack)
                            finish()
                        } else {
                            val intent = Intent().apply {
                                putExtra("id", mResultId)
                                putExtra("name", mResultName)
                            }
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } else {
                        finish()
                    }
                }

            })
        } else {
            if (!isRequestFailed && !AppUtility.isIronSourceRequestFailed && !customLoaded) {
                if (interstitialAd != null && interstitialAd!!.isLoaded) {
                    interstitialAd!!.show()
                    intentResult = data
                    resultCodeAds = resultCode
                } else if (mInterFb != null && mInterFb!!.isAdLoaded) {
                    mInterFb!!.show()
                    intentResult = data
                    resultCodeAds = resultCode
                } else {
                    val intent = Intent().apply {
                        putExtra("id", mResultId)
                        putExtra("name", mResultName)
                    }
                    setResult(Activity.RESULT_CANCELED,
                        intent)
                    finish()
                }
            } else {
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
                            val intentBack = Intent().apply {
                                putExtra("id", mResultId)
                                putExtra("name", mResultName)
                            }
                            setResult(Activity.RESULT_OK, intentBack)
                            finish()
                        } else {
                            val intent = Intent().apply {
                                putExtra("id", mResultId)
                                putExtra("name", mResultName)
                            }
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }

                    } else {
                        finish()
                    }

                }
                intentResult = data
                resultCodeAds = resultCode
            }
        }
    }

    /**
     * On the free tiers, shows an interstitial before the editor opens on the picked image. The
     * IronSource close callback and the no-ad branches open the editor. The Google, Facebook and
     * interstitialAds paths only show the ad here and leave the rest to the close handlers set in
     * FullGoogleScr, FullScrFb and Loadint. Paid tiers open the editor directly.
     */
    private fun adShowTakePicture(selectedImage: String) {
        when {
            AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE -> {
                if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                    IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {
                        override fun onAdReady(p0: AdInfo?) {

                        }

                        override fun onAdLoadFailed(p0: IronSourceError?) {

                        }

                        override fun onAdOpened(p0: AdInfo?) {

                        }

                        override fun onAdShowSucceeded(p0: AdInfo?) {

                        }

                        override fun onAdShowFailed(p0: IronSourceError?, p1: AdInfo?) {

                        }

                        override fun onAdClicked(p0: AdInfo?) {

                        }

                        override fun onAdClosed(p0: AdInfo?) {
                            startActivityForResult(Intent(this@CreatePackActivity,
                                StickerEditorNewActivity::class.java)
                                .putExtra("ImagePath", selectedImage), CREATE_STICKER_PACK)

                        }

                    })
                } else {
                    if (!isRequestFailed && !AppUtility.isIronSourceRequestFailed && !customLoaded) {
                        if (interstitialAd != null && interstitialAd!!.isLoaded) {
                            interstitialAd!!.show()
                        } else if (mInterFb != null && mInterFb!!.isAdLoaded) {
                            mInterFb!!.show()
                        } else
                        {
                            Log.e("--------","------else ad close--2----")
                            startActivityForResult(Intent(this,
                                StickerEditorNewActivity::class.java)
                                .putExtra("ImagePath", selectedImage), CREATE_STICKER_PACK)

                        }

                    } else {
                        if (AppUtility.isIronSourceRequestFailed) {
                            AppUtility.isIronSourceRequestFailed = false
                            AppUtility.isIronSourceReadyToShow = false
                            AppUtility.isIronSourceHandlerRunning = false
                        }

                        if (interstitialAds.isReadyToShow) {
                            interstitialAds.show()
                        } else {
                            Log.e("--------","------else ad close--1----")
                            startActivityForResult(Intent(this,
                                StickerEditorNewActivity::class.java)
                                .putExtra("ImagePath", selectedImage), CREATE_STICKER_PACK)

                        }

                    }
                }
            }
            else -> {
                startActivityForResult(Intent(this, StickerEditorNewActivity::class.java)
                    .putExtra("ImagePath", selectedImage), CREATE_STICKER_PACK)

            }
        }
    }

    /**
     * Bottom sheet offering three sources. Doodle opens the editor directly under
     * CREATE_STICKER_PACK. Camera captures into a fixed file and reaches the editor through
     * TAKE_PICTURE. Gallery picks an image through SELECT_IMAGE_GALLERY. Camera and gallery both
     * need camera and storage permissions and request them when missing.
     */
    fun openDialogMenu() {
        val mBottomSheetDialog = Dialog(this)
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog.setContentView(R.layout.dialog_options)
        mBottomSheetDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        mBottomSheetDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mBottomSheetDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mBottomSheetDialog.window!!.setGravity(Gravity.BOTTOM)
        mBottomSheetDialog.setCanceledOnTouchOutside(true)
        mBottomSheetDialog.setCancelable(true)


        mBottomSheetDialog.btn_doodle.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // The editor receives the literal doodle in place of an image path.
            startActivityForResult(Intent(this, StickerEditorNewActivity::class.java)
                .putExtra("ImagePath", "doodle"), CREATE_STICKER_PACK)

        }
        mBottomSheetDialog.btn_camera.setOnClickListener {
            mBottomSheetDialog.dismiss()
            if (AppUtility.hasPermissions(this,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // mPath and fileUri both come from getOutputMediaFile, which returns the same
                    // fixed privodor_selfie.jpg each time, so they name one file and each capture
                    // overwrites the last.
                    mPath = Objects.requireNonNull<File>(getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)).absolutePath
                    fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)

                    // EXTRA_OUTPUT makes the camera write the full image to fileUri rather than
                    // return a thumbnail in the result, which is why the TAKE_PICTURE branch reads
                    // the file at mPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                    startActivityForResult(takePictureIntent, TAKE_PICTURE)
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CAMERA_PERMISSION_CODE)
            }


        }
        mBottomSheetDialog.btn_gallery.setOnClickListener {
            if (!isFinishing) {
                mBottomSheetDialog.dismiss()
            }

            if (AppUtility.hasPermissions(this,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    // ACTION_PICK on external images; the chosen content URI comes back under
                    // SELECT_IMAGE_GALLERY.
                    val photoPickerIntent = Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

                    startActivityForResult(photoPickerIntent, SELECT_IMAGE_GALLERY)
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CAMERA_PERMISSION_CODE)
            }
        }
        val wm = getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Full width and content height, placed at the bottom of the screen with the dialog
        // animation.
        DialogUtils.getDialogWindow(display, mBottomSheetDialog)!!
            .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mBottomSheetDialog.show()

    }

    /**
     * The authority is the app package name plus a fixed suffix. FileProvider accepts it only if
     * it matches a provider declared for the app, and requireNonNull throws for any type other
     * than MEDIA_TYPE_IMAGE.
     */
    fun getOutputMediaFileUri(type: Int): Uri? {
        val packageName = applicationContext.packageName + ".my.package.name.provider"
        return FileProvider.getUriForFile(this,
            packageName,
            Objects.requireNonNull(getOutputMediaFile(type))!!)
    }

    /**
     * Creates the file for saving a camera image
     */
    private fun getOutputMediaFile(type: Int): File? {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.


        val mediaStorageDir = File(Environment.getExternalStorageDirectory(),
            ".privodor"
        )

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdirs()


        // Only MEDIA_TYPE_IMAGE yields a file, which always has the same name inside .privodor and
        // is also kept in mediaFile; other types give null.
        return when (type) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> {
                mediaFile = File(mediaStorageDir.path + File.separator + "privodor_selfie.jpg")
                mediaFile
            }
            else -> null
        }
    }





    /**
     * Queries the DATA column for the URI and returns the first row's value. A null URI or cursor
     * throws through !! or requireNonNull, and an empty cursor makes getString fail; in each case
     * the finally block closes a non-null cursor.
     */
    fun getRealPathFromUri(context: Context, contentUri: Uri?): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
            val column_index: Int = Objects.requireNonNull(cursor)!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor!!.moveToFirst()
            cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Runs WhitelistCheck.isWhitelisted for the pack id off the main thread and stores the answer
     * in isAdded on the main thread; UpdatePack reads that value when its write finishes.
     */
    inner class WhiteListCheckAsyncTask : AsyncTask<String, Void, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            return WhitelistCheck.isWhitelisted(this@CreatePackActivity, params[0])
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            isAdded = isWhitelisted!!
        }

    }

    /**
     * Shortcut offer dialog. Ticking remember saves isRemember at once, and unticking does not
     * undo it. Either button stores today's date as SavedDate, which restarts the day count, and
     * the update button also calls AppUtility.addShortcut.
     */
    private fun inAddShortCut() {

        val dialog: Dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_add_shortcut)
        DialogUtils.setupDialogWindow(Objects.requireNonNull(dialog.window), R.color.dialogbg, dialog, false, true)
        val editor = mSpShortCut!!.edit()

        val remember = dialog.findViewById<AppCompatCheckBox>(R.id.action_remember)
        remember.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editor.putBoolean("isRemember", true)
                editor.apply()
            }

        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            editor.putString("SavedDate",
                CurrentDate)
            editor.apply()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
            editor.putString("SavedDate",
                CurrentDate)
            editor.apply()
            AppUtility.addShortcut(this)
            dialog.dismiss()
        }

        val wm = getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        DialogUtils.getDialogWindow(display, dialog)!!
            .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (!isFinishing) {
            dialog.show()
        }
    }

}
