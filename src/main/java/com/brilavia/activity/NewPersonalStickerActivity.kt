/*
 * Builds a user-made sticker pack from gallery pictures and hands it to an external app through
 * the ENABLE_STICKER_PACK intent. Each tapped picture goes through SaveSticker and the
 * SaveCustomSticker task, which writes a 512x512 WebP into the external .privodor folder. That
 * task saves again at lower quality while the file is over 100 KB, up to three times, and then
 * appends the path to mListAddPack, the list the pack strip shows. The save button runs
 * SaveValidation, which records the pack in the database and starts TrayIcon and WebP on one pool.
 * TrayIcon writes a 96x96 tray.png, and WebP copies the stickers into
 * filesDir/privodor_stickers/<id>, appends the pack to AppUtility.mPrivodorStickerArray and
 * rewrites contents.json. Init, called from onCreate, loads the stored packs into that array first
 * so the rewrite keeps them.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.talrabex.loveframe.adapter.MyGalleryAdapter
import com.startapp.sdk.adsbase.StartAppAd
import com.brilavia.adapter.PersonalStickerAdapter
import com.brilavia.method.OnClickImage
import com.brilavia.method.OnClickRemove
import com.brilavia.model.GetAllListPhotos
import com.brilavia.model.GetFolderImg
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.utility.AppUtility
import com.brilavia.utility.GetAllFoldrImg
import com.brilavia.utility.LoaderHelper
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider

import io.realm.Realm

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_new_personal.*

import org.apache.commons.io.FileUtils

/**
 * State lives in fields because the async tasks are inner classes that read and write them
 * directly, for example sizeReduceCount, countTry, mListAddPack and the two placeholder paths.
 */
class NewPersonalStickerActivity : PrivodorBase() {

    /**
     * Number of stored custom packs plus one, set in onCreate and used only for the default title;
     * with 4 stored packs the title field starts as Pack5.
     */
    var count = 0
    /**
     * Decoded placeholder drawables; their resized copies are saved as the files named in string.
     */
    var icon: Bitmap? = null
    var icon2: Bitmap? = null
    lateinit var onClickImage: OnClickImage
    /**
     * Paths of the two placeholder stickers written by savePhotoTrans in onCreate, which WebP
     * inserts into small packs. An entry is null if that save failed.
     */
    var string = arrayOfNulls<String>(2)
    private var gridLayoutManager: GridLayoutManager? = null
    private var gridManager: GridLayoutManager? = null
    /**
     * Paths of the stickers saved so far, in the order their saves finished, which can differ from
     * tap order because each save runs on its own pool. The pack strip adapter shows this same
     * list object, SaveValidation needs at least 3 entries and addPhotoInPack stops adding at 30.
     */
    var mListAddPack = ArrayList<String>()
    var mGetAllList = ArrayList<GetAllListPhotos>()
    lateinit var myGalleryAdapter: MyGalleryAdapter
    var isUpdate = false
    lateinit var realm: Realm
    var stickerAdapter: PersonalStickerAdapter? = null
    lateinit var onClickRemove: OnClickRemove
    lateinit var trayIcon: TrayIcon
    /**
     * Tray icon attempts after the first; TrayIcon.processImage picks quality 80, 70 or 60 from
     * it.
     */
    var countTry = 0
    lateinit var webP: WebP
    /**
     * Written as image_data_version of every pack this screen creates.
     */
    var mVersion = "1"
    /**
     * Id and name of the pack last sent to the enable intent; onActivityResult returns them to the
     * caller.
     */
    var mResultId = ""
    var mResultName = ""
    /**
     * Suffix for savePhotoTrans file names, raised after each successful write so two files saved
     * in the same second get different names, ending in 1.webp and 2.webp.
     */
    var mFileCounts = 1
    /**
     * Re-saves done for size on the current picture: 0 gives quality 100, 1 gives 80, 2 gives 70
     * and 3 gives 60. addPhotoInPack resets it and SaveCustomSticker.onPostExecute raises it.
     */
    var sizeReduceCount = 0
    /**
     * Created on first use, since getInstance needs this activity as its context.
     */
    val mFirebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    var startAppAd: StartAppAd? = null

    /**
     * Starts one SaveCustomSticker on a fresh three-thread pool and shuts the pool down at once.
     * shutdown only refuses new submissions, so the queued save still runs and the threads end
     * after it. The target name is the current time in milliseconds, so every call, retries
     * included, writes a new file.
     */
    fun SaveSticker(pathimg: String) {

        val lMilliSeconds = System.currentTimeMillis()

        var executor: ExecutorService? = null
        executor = ThreadPoolExecutor(
                3, 3, 0,
                TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))
        val pathString = File(Environment.getExternalStorageDirectory(), ".privodor").toString() + File.separator + lMilliSeconds + ".webp"
        SaveCustomSticker(pathimg).executeOnExecutor(executor, pathString)

        executor!!.shutdown()
    }

    //    ----------------Save Validation and TrayIcon WebP------------------

    private fun SaveValidation(view: View) {

        // TrayIcon and WebP share this pool, so they can run at the same time; the shutdown at the
        // end does not cancel either of them.
        val executor = ThreadPoolExecutor(
                3, 3, 0,
                TimeUnit.MILLISECONDS, ArrayBlockingQueue<Runnable>(15))

        // Closes the keyboard opened by the title field before any dialog or toast appears.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

        // Checks run in order: empty title, fewer than 3 stickers, then save. The title is
        // compared as text, so a title made only of spaces passes.
        if (edt_pack_title?.text.toString() == "") {
            if (!isFinishing) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.app_name))
                builder.setMessage("Sticker pack name is empty")
                        .setPositiveButton("Ok") { dialog, _ ->
                            edt_pack_title?.requestFocus()
                            // Pressing Ok puts focus back on the title and forces the keyboard
                            // open so a name can be typed.
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                            dialog.dismiss()
                        }
                builder.create().show()
            }

        } else if (mListAddPack.size < 3) {
            // Three is the minimum; WebP pads a three-sticker pack to four with a placeholder.
            Toast.makeText(this, "Select at least 3 Sticker", Toast.LENGTH_LONG).show()

        } else if (mListAddPack.size != 0) {

            try {
                Log.e("---------", "---------xxxxxxxxxxxx--------------")
                val c = Calendar.getInstance()
                val date = c.time
                val df = SimpleDateFormat("yyMMddHHmmss")
                // The pack id is the twelve-digit yyMMddHHmmss timestamp with 80 appended, 14
                // digits in all. It names the database row, the pack folder and the identifier in
                // contents.json, so two packs saved in the same second get the same id.
                val file_name = df.format(date) + "80"

                // The row is written before any file, and nothing removes it if a later step
                // fails.
                databaseHelper!!.SaveCustomStickers(file_name, edt_pack_title?.text!!.toString(), "true", "false")

                trayIcon = TrayIcon()
                // The first sticker in the list becomes the source of the tray icon.
                trayIcon.executeOnExecutor(executor, mListAddPack[0], file_name)

                // executeOnExecutor runs WebP.onPreExecute at once on this thread, so the progress
                // dialog is up before SaveValidation returns.
                webP = WebP(mListAddPack)
                webP.executeOnExecutor(executor, file_name, edt_pack_title?.text!!.toString())

            } catch (nullPointer: NullPointerException) {
                nullPointer.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(resources.getString(R.string.app_name))
                    .setMessage("Please create at list One Sticker")
                    .setPositiveButton("Ok") { dialog, _ ->
                        dialog.dismiss()
                    }
            builder.create().show()
        }

        executor.shutdown()
    }

    private fun getFilename(image: String, pack: String): String? {
        return try {
            val path: String = filesDir.path + File.separator + "privodor_stickers"
            val file = File(path, pack)
            // mkdirs also creates privodor_stickers when it is missing.
            if (!file.exists()) {
                file.mkdirs()
            }
            // The result is filesDir/privodor_stickers/<pack>/<image>, and the pack folder is
            // created on first use. Returns null if building the path throws.
            file.absolutePath.toString() + "/" + image
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies one sticker into the pack folder under the given name and returns the new path, or
     * null if building the path or copying fails. A file already at that name is returned as it
     * is, without copying. WebP calls this with each source file's own name.
     */
    private fun processImage(inputPath: String, name: String, pack: String): String? {
        return try {
            val image: String? = getFilename(name, pack)
            if (image != null) {
                if (File(image).exists()) {
                    return image
                }
                val file = copy(File(inputPath), File(image))
                return file?.absolutePath
            }
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        } catch (nullPointer: NullPointerException) {
            nullPointer.printStackTrace()
            null
        }

    }

    fun Init() {
        // Same folder that getFilename and WebP.onPostExecute use.
        val path: String = filesDir.toString() + File.separator + "privodor_stickers"
        val file_JSON = File(path + File.separator + "contents.json")

        // Existing packs are loaded into AppUtility.mPrivodorStickerArray so a new pack is
        // appended to them when contents.json is rewritten. If parsing fails, the array is left as
        // it was.
        if (file_JSON.exists()) {
            try {
                val json = LoaderHelper.getJson(this, filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json")
                val gson = Gson()
                val privodorStickerPack: PrivodorStickerPack = gson.fromJson(json, PrivodorStickerPack::class.java)
                AppUtility.mPrivodorStickerArray = privodorStickerPack.sticker_packs
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Called from the gallery adapter through onClickImage. The 30 limit counts only saves that
     * have finished, so taps made while earlier saves are still running are not counted yet.
     */
    fun addPhotoInPack(imgpath: String) {
        layout_selected_img.visibility = View.VISIBLE
        rv_personal_pack.visibility = View.VISIBLE
        if (mListAddPack.size < 30) {
            // Each picture starts at full quality with its own size retries.
            sizeReduceCount = 0
            SaveSticker(imgpath)
        } else {
            Toast.makeText(this, "Select Maximum 30 Sticker ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Streams src into dst in 64000-byte chunks and returns dst, or null on any exception. Both
     * streams are closed in finally blocks, out before in, even when a read or write throws, and a
     * failed copy can leave a partly written dst.
     */
    fun copy(src: File, dst: File): File? {
        return try {
            val `in` = FileInputStream(src)
            try {
                val out = FileOutputStream(dst)
                try {
                    val buf = ByteArray(64000)
                    var len = 0
                    do {
                        len = `in`.read(buf)
                        // read returns -1 at end of file, which this test also catches.
                        if (len <= 0)
                            break
                        out.write(buf, 0, len)
                    } while (len > 0)
                } finally {
                    out.close()
                }
            } finally {
                `in`.close()
            }
            dst
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (nullPointer: NullPointerException) {
            nullPointer.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only request 200, the enable intent started by WebP, is handled. In both branches the new
     * pack's id and name go back to the caller, with RESULT_OK or RESULT_CANCELED, and this screen
     * closes; the pack files and contents.json stay in either case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {

            if (resultCode == RESULT_OK) {

                Log.e("---------", "----------ADD_PACK---setshowads---")

                val intent = Intent()
                intent.putExtra("id", mResultId)
                intent.putExtra("name", mResultName)
                setResult(Activity.RESULT_OK, intent)
                finish()

            } else {

                Log.e("---------", "----------ADD_PACK---else---")
                val intent = Intent()
                intent.putExtra("id", mResultId)
                intent.putExtra("name", mResultName)
                setResult(RESULT_CANCELED, intent)
                finish()

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_personal)

        // Hides the status bar and lays content out behind it; with the sticky immersive flag,
        // bars swiped in are shown only briefly.
        val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = flags

        // Re-apply the fullscreen flags whenever the system bars come back
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = flags
            }
        }

        databaseHelper = DatabaseHelper(this)
        count = databaseHelper!!.GetCustomStickerCount()!! + 1

        // Placeholder stickers used to pad packs with fewer stickers
        icon = BitmapFactory.decodeResource(resources, R.drawable.bg)
        icon2 = BitmapFactory.decodeResource(resources, R.drawable.bg2)
        // Both placeholders are fitted to 512x512 and saved once per visit to this screen, before
        // any pack is built.
        string[0] = savePhotoTrans(resize(icon!!))
        string[1] = savePhotoTrans(resize(icon2!!))

        // Runs before any pack save, so the packs read from contents.json are in the shared array
        // when WebP appends to it.
        Init()

        edt_pack_title?.setText("Pack" + count)

        onClickImage = object : OnClickImage {
            override fun onClick(image: String) {
                addPhotoInPack(image)
            }
        }

        gridLayoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        rv_gallery.layoutManager = gridLayoutManager

        try {
            // onCreate already runs on the UI thread, so runOnUiThread runs the block at once and
            // its exceptions reach the catches below.
            runOnUiThread {
                val folderImg = GetAllFoldrImg("All")
                // checkNotNull throws IllegalStateException for a null folder list, and the cast
                // below expects the first item to be a GetFolderImg; either failure is caught and
                // leaves the gallery without an adapter.
                spinner_folder.adapter = ArrayAdapter(this@NewPersonalStickerActivity, R.layout.spinner_item, checkNotNull(folderImg))

                val spinner: GetFolderImg = spinner_folder.selectedItem as GetFolderImg
                myGalleryAdapter = MyGalleryAdapter(this, spinner.imgPath!!, onClickImage)
                rv_gallery.adapter = myGalleryAdapter
            }
        } catch (nullPointer: NullPointerException) {
            nullPointer.printStackTrace()
        } catch (indexOutOfBounds: IndexOutOfBoundsException) {
            indexOutOfBounds.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //----------------Radio Group, Spinner Open folder

        radio_group.setOnCheckedChangeListener { group, i ->
            val radio: RadioButton = findViewById(i)
            // The checked button's label is passed to GetAllFoldrImg as the filter, and the four
            // branches run the same steps for their own id. A new spinner adapter selects its
            // first item, and that folder is then shown in the gallery.
            try {
                if (i == R.id.radio1) {
                    spinner_folder.adapter = ArrayAdapter(this@NewPersonalStickerActivity, R.layout.spinner_item, checkNotNull(GetAllFoldrImg(radio.text.toString())))
                    val spinner = spinner_folder.selectedItem as GetFolderImg
                    myGalleryAdapter = MyGalleryAdapter(this@NewPersonalStickerActivity, spinner.imgPath!!, onClickImage)
                    rv_gallery.adapter = myGalleryAdapter

                } else if (i == R.id.radio2) {
                    spinner_folder.adapter = ArrayAdapter(this@NewPersonalStickerActivity, R.layout.spinner_item, checkNotNull(GetAllFoldrImg(radio.text.toString())))
                    val spinner = spinner_folder.selectedItem as GetFolderImg
                    myGalleryAdapter = MyGalleryAdapter(this@NewPersonalStickerActivity, spinner.imgPath!!, onClickImage)
                    rv_gallery.adapter = myGalleryAdapter

                } else if (i == R.id.radio3) {
                    spinner_folder.adapter = ArrayAdapter(this@NewPersonalStickerActivity, R.layout.spinner_item, checkNotNull(GetAllFoldrImg(radio.text.toString())))
                    val spinner = spinner_folder.selectedItem as GetFolderImg
                    myGalleryAdapter = MyGalleryAdapter(this@NewPersonalStickerActivity, spinner.imgPath!!, onClickImage)
                    rv_gallery.adapter = myGalleryAdapter

                } else if (i == R.id.radio4) {
                    spinner_folder.adapter = ArrayAdapter(this@NewPersonalStickerActivity, R.layout.spinner_item, checkNotNull(GetAllFoldrImg(radio.text.toString())))
                    val spinner = spinner_folder.selectedItem as GetFolderImg
                    myGalleryAdapter = MyGalleryAdapter(this@NewPersonalStickerActivity, spinner.imgPath!!, onClickImage)
                    rv_gallery.adapter = myGalleryAdapter
                }
            } catch (nullPointer: NullPointerException) {
                nullPointer.printStackTrace()
            } catch (indexOutOfBounds: IndexOutOfBoundsException) {
                indexOutOfBounds.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        spinner_folder.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                try {
                    // parent!! throws for a null parent, which the catch absorbs before the
                    // gallery is rebuilt.
                    Log.e("------------", "------onItemSelected-------------" + parent!!.getItemAtPosition(position))
                    val spinner = spinner_folder.selectedItem as GetFolderImg
                    myGalleryAdapter = MyGalleryAdapter(this@NewPersonalStickerActivity, spinner.imgPath!!, onClickImage)
                    rv_gallery.adapter = myGalleryAdapter
                } catch (nullPointer: NullPointerException) {
                    nullPointer.printStackTrace()
                } catch (indexOutOfBounds: IndexOutOfBoundsException) {
                    indexOutOfBounds.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        iv_back.setOnClickListener {
            onBackPressed()
        }

        onClickRemove = object : OnClickRemove {
            override fun onClickRemove(BookId: String?) {

            }
        }
        // A one-row horizontal strip over mListAddPack; since the adapter holds that same list
        // object, notifyDataSetChanged after an add is enough to show it.
        gridManager = GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false)
        rv_personal_pack.layoutManager = gridManager
        stickerAdapter = PersonalStickerAdapter(mListAddPack, this, onClickRemove)
        rv_personal_pack?.adapter = stickerAdapter


        mFirebaseAnalytics.setCurrentScreen(this, NewPersonalStickerActivity::class.java.simpleName, "All List Png files")

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // A session counts after 20 seconds of use and ends 0.5 seconds after the app goes to the
        // background.
        mFirebaseAnalytics.setMinimumSessionDuration(20000L)
        mFirebaseAnalytics.setSessionTimeoutDuration(500L)


        //------------------Save Button-------------------

        btn_personal_pack.setOnClickListener { view ->

            val bundle1 = Bundle()
            bundle1.putString("create", "create")
            // The event is logged on every press, before validation, so rejected attempts are
            // counted too.
            mFirebaseAnalytics.logEvent("CreateNewPackScreen", bundle1)

            Log.e("--------", "-----------mListAddPack----------" + mListAddPack.size)

            SaveValidation(view)

        }
    }

    /**
     * Fits any bitmap into a 512x512 transparent ARGB canvas, keeping its aspect ratio and
     * centering it. A 1024x768 picture scales by 0.5 to 512x384 and sits 64 pixels below the top;
     * a 100x50 one scales up by 5.12 to 512x256. Returns null if anything throws.
     */
    internal fun resize(b: Bitmap): Bitmap? {
        return try {
            val width = 512
            val height = 512
            var newb: Bitmap? = null

            newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(newb)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.color = 0x00000000
            c.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            val m = Matrix()
            m.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
            c.drawBitmap(b, m, Paint(Paint.FILTER_BITMAP_FLAG))
            newb

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes a bitmap as WebP at quality 70 into the external .privodor folder and returns its
     * path, or null on any error, including out of memory. The name is the timestamp to the second
     * plus mFileCounts, so only the counter keeps names apart within one second.
     */
    fun savePhotoTrans(bmp: Bitmap?): String? {
        try {

            val file = File(Environment.getExternalStorageDirectory(), ".privodor")
            // mkdir creates only the .privodor folder itself, inside the external storage root.
            file.mkdir()

            val c = Calendar.getInstance()
            val date = c.time
            val df = SimpleDateFormat("yyMMddHHmmss")
            val formattedDate = df.format(date)


            val mFile = File(file, formattedDate + mFileCounts.toString() + ".webp")
            val fos = FileOutputStream(mFile)


            if (bmp != null) {
                bmp.compress(CompressFormat.WEBP, 70, fos)

                fos.flush()
                fos.close()

                mFileCounts++

                return mFile.toString()

            } else throw NullPointerException()

        } catch (E: OutOfMemoryError) {
            E.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    //-------------------Save Custom Stickers ASY---------------------

    @SuppressLint("StaticFieldLeak")
    inner class SaveCustomSticker(val pathimg: String) : AsyncTask<String, Int, String>() {
        /**
         * imageFile is a field so the failure path after the catches can delete it.
         */
        var imageFile: File? = null
        var dialog: Dialog? = null
        var CreateSaveBitmap: Bitmap? = null
        var bitmap: Bitmap? = null

        override fun onPreExecute() {
            super.onPreExecute()

        }

        override fun doInBackground(vararg strings: String): String? {

            try {

                // Background priority made one step more favorable, 10 plus -1, so 9, since a
                // lower number means a higher priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE)
                // strings[0] is the target path, and its folder is created before the stream
                // opens. That path is returned only when the write succeeded, and null otherwise.
                val parent = File(strings[0]).parentFile
                parent.mkdirs()

                imageFile = File(strings[0])
                val fos = FileOutputStream(imageFile!!)

                Log.e("-------------", "--------------imageFile-------" + imageFile)
                var quality = 100

                // The count never goes above 3, because onPostExecute raises it only while it is
                // below 3.
                if (sizeReduceCount == 1) {
                    quality = 80
                } else if (sizeReduceCount == 2) {
                    quality = 70
                } else if (sizeReduceCount == 3) {
                    quality = 60
                }
                try {
                    // decodeFile returns null for a picture it cannot read; the !! then throws
                    // NullPointerException, which is caught, so no sticker is added for that
                    // picture.
                    bitmap = BitmapFactory.decodeFile(pathimg)
                    CreateSaveBitmap = resize(bitmap!!)
                    Log.e("------------", "--------------quality---------" + quality)

                    CreateSaveBitmap!!.compress(CompressFormat.WEBP, quality, fos)

                    fos.flush()
                } finally {
                    fos.close()
                }

                // Frees the 512x512 copy once it has been written and the stream closed.
                CreateSaveBitmap!!.recycle()
                return strings[0]

            } catch (E: OutOfMemoryError) {
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A picture that could not be decoded or written leaves no sticker behind.
            imageFile?.delete()
            return null
        }

        /**
         * The size is checked only inside the media scan callback, after the scan of the new file
         * completes; a null result skips both the scan and the add.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            Log.e("----------", "-------------result----------" + result)

            if (result != null) {
                MediaScannerConnection.scanFile(applicationContext,
                        arrayOf(result), null, object : MediaScannerConnection.OnScanCompletedListener {
                    override fun onScanCompleted(path: String, uri: Uri?) {


                        // The length of AppUtility.fileSize(result) is taken as the byte count,
                        // and integer division gives whole KB: 102,500 bytes gives 100 and passes,
                        // since only more than 100 causes a retry.
                        val size = AppUtility.fileSize(result).size.toLong()
                        val kb = size / 1024

                        // Too large: save again with a lower quality, until 60 has been tried
                        if (kb > 100 && sizeReduceCount < 3) {
                            // The retry goes through SaveSticker, which writes a new timestamped
                            // file at the lower quality picked from the incremented count. The
                            // oversized file is deleted first.
                            sizeReduceCount++
                            if (uri != null) {
                                contentResolver.delete(uri, null, null)
                            }
                            File(result).delete()
                            // A picture that stays too large is written four times, at 100, 80, 70
                            // and 60, and the quality 60 file is added whatever its size.
                            Log.e("filesize", "------if---------sizeReduceCount-------->> $kb")
                            runOnUiThread {
                                Log.e("---------", "-------SaveSticker---------")
                                SaveSticker(pathimg)
                            }

                        } else {
                            Log.e("filesize", "-----else-------sizeReduceCount------->> $kb")
                            Log.e("filesize", "------path-------------------->> $path")
                            runOnUiThread {
                                Log.e("---------", "-------SaveSticker---------")

                                // Only a file that passed the size check, or the last retry, is
                                // added. The list is changed on the UI thread because the pack
                                // adapter reads it.
                                mListAddPack.add(path)
                                stickerAdapter?.notifyDataSetChanged()

                            }
                        }
                    }
                })
            }
        }
    }

    //----------------------------Tray Icon------------------


    @SuppressLint("StaticFieldLeak")
    inner class TrayIcon : AsyncTask<String, Int, String>() {
        /**
         * Source path and pack id are kept so a retry can start a new TrayIcon with the same
         * arguments.
         */
        var file = ""
        var id = ""


        /**
         * files[0] is the first sticker's path and files[1] the pack id; the result is the tray
         * path, or an empty string on failure.
         */
        override fun doInBackground(vararg files: String): String? {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)

            file = files[0]
            id = files[1]
            return processImage(file, files[1])
        }

        /**
         * An empty result ends the chain. A tray over 409,600 bytes (400 KB) starts another
         * TrayIcon with countTry raised, on the shared AsyncTask pool, because the SaveValidation
         * pool is shut down and would reject new tasks.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)

            Log.e("-----------", "---------TrayIcon------onPostExecute-----------")
            if (s != "") {

                Log.e("-----------", "-----s1----TrayIcon------onPostExecute-----------" + s)

                val file_size = AppUtility.fileSize(s).size.toLong()
                if (file_size > 400 * 1024) {
                    Log.e("-----------", "-----s2----TrayIcon------onPostExecute-----------")
                    countTry++
                    trayIcon = TrayIcon()
                    trayIcon.executeOnExecutor(THREAD_POOL_EXECUTOR, file, id)
                }

            }

        }

        /**
         * Decodes the source, fits it into 96x96 and writes it as PNG to the pack's tray.png,
         * overwriting any earlier attempt. Quality is 80, then 70 and 60 when countTry is 1 and 2,
         * and 80 again for larger counts.
         */
        private fun processImage(inputPath: String, pack: String): String {
            try {
                val image = getFilename(pack)
                val one = BitmapFactory.decodeFile(inputPath)
                // resize returns null only when it fails, and the throw turns that into an empty
                // result through the catch below.
                val bitmap = resize(one)
                        ?: throw IllegalStateException("Required value was null.")

                var quality = 80
                if (countTry == 1) {
                    quality = 70
                } else if (countTry == 2) {
                    quality = 60
                }

                val fOut = FileOutputStream(image)
                val out = BufferedOutputStream(fOut)
                bitmap.compress(CompressFormat.PNG, quality, out)
                out.flush()
                out.close()

                return image

            } catch (e: IllegalStateException) {
                return ""
            } catch (NullPointer: NullPointerException) {
                return ""
            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())
                return ""
            } catch (i: IOException) {
                Log.e("debug_log", i.toString())
                return ""
            }

        }

        /**
         * Same centered fit as the activity's resize, but into 96x96; a 512x512 sticker scales by
         * 0.1875 to exactly 96x96. After an exception it returns whatever newb holds, null or a
         * partly drawn bitmap.
         */
        private fun resize(b: Bitmap): Bitmap? {

            var newb: Bitmap? = null

            try {
                val w = 96
                val h = 96

                newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val c = Canvas(newb!!)
                val paint = Paint()
                paint.color = 0x00000000 // alpha 0 = transparent
                c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)

                val m = Matrix()
                m.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
                c.drawBitmap(b, m, null)

            } catch (NullPointer: NullPointerException) {
                NullPointer.printStackTrace()

            } catch (OutOfMemory: OutOfMemoryError) {
                OutOfMemory.printStackTrace()

            }

            return newb
        }

        /**
         * The name is always tray.png, which matches setTray_image_file in WebP.onPostExecute, so
         * each retry overwrites the same file.
         */
        fun getFilename(pack: String): String {

            val path: String = filesDir.path + File.separator + "privodor_stickers"
            val file = File(path, pack)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + "/tray.png"
        }

    }

    //-------------------WebP asy------------------


    @SuppressLint("StaticFieldLeak")
    inner class WebP(arrayListTemp: ArrayList<String>) : AsyncTask<String, Int, String>() {
        /**
         * Created in onPreExecute and dismissed at the end of the delayed block in onPostExecute.
         */
        lateinit var pd: ProgressDialog
        var arrayListTemp: ArrayList<String> = ArrayList(arrayListTemp)
        /**
         * arrayList is the padded list that is actually processed.
         */
        var arrayList = ArrayList<String>()
        /**
         * Holds the contents.json text put together in onPostExecute.
         */
        var builder = StringBuilder()
        /**
         * Pack id and title from SaveValidation, set in doInBackground and read in onPostExecute.
         */
        var id = ""
        var Name = ""
        /**
         * Gets one Stickers entry for each file copied into the pack folder.
         */
        private var stickersArrayList: ArrayList<Stickers>? = ArrayList()

        override fun onPreExecute() {
            super.onPreExecute()

            Log.e("-----------", "-----s----WebP------onPreExecute-----------" + arrayListTemp.size)

            try {
                pd = ProgressDialog(this@NewPersonalStickerActivity)
                pd.setMessage("Adding to WhatsApp...")
                // Neither back nor an outside touch closes it, so it stays up until the delayed
                // write finishes.
                pd.setCancelable(false)
                pd.setCanceledOnTouchOutside(false)
                if (!isFinishing) {
                    pd.show()
                }


            } catch (np: NullPointerException) {
                np.printStackTrace()
            }

        }

        override fun doInBackground(vararg strings: String): String? {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            id = strings[0]
            Name = strings[1]

            // Pad small packs with the placeholder stickers
            try {
                if (arrayListTemp.size == 3) {
                    // arrayListTemp is a copy of mListAddPack, so these inserts leave the
                    // activity's list as it is. With three picks [a, b, c] the result is [a, b,
                    // P0, c]. With two picks [a, b] it becomes [a, P0, P1, b]. Either way the pack
                    // ends up with four entries.
                    arrayListTemp.add(2, string[0]!!)
                    // If a placeholder path is null, the !! before this line throws, arrayList
                    // stays empty, and the pack gets no stickers.
                    arrayList.addAll(arrayListTemp)
                } else if (arrayListTemp.size == 2) {
                    arrayListTemp.add(1, string[0]!!)
                    arrayListTemp.add(2, string[1]!!)
                    arrayList.addAll(arrayListTemp)
                } else {
                    // Four or more stickers are used as picked.
                    arrayList.addAll(arrayListTemp)
                }

            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only the first 30 entries are used, entries equal to the text null are skipped, and
            // each copy keeps its source file name.
            for (i in 0 until arrayList.size) {

                try {
                    if (i < 30 && arrayList[i] != "null") {
                        // Every sticker gets the same two fixed emoji.
                        val emoji = ArrayList<String>()
                        emoji.add("☕")
                        emoji.add("\uD83D\uDE42")

                        val path = arrayList[i]
                        val fileNameTemp = path.substring(path.lastIndexOf("/") + 1)
                        // Calls the activity's processImage; a file of the same name already in
                        // the pack folder is reused without copying.
                        val filename = processImage(arrayList[i], fileNameTemp, strings[0])

                        Log.e("-----------", "-------NNNNNNNNNNNNNNNN----------" + filename)

                        if (filename != null) {
                            val stickers = Stickers()
                            // Only the bare file name is stored; the file itself sits in the pack
                            // folder named by strings[0].
                            stickers.setImage_file(filename.substring(filename.lastIndexOf("/") + 1))
                            stickers.setEmojis(emoji)
                            stickersArrayList?.add(stickers)
                        }

                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }

            // The result is not used; onPostExecute reads the fields filled here.
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // contents.json holds one object whose sticker_packs array is every pack in
            // AppUtility.mPrivodorStickerArray, old and new, so the file is rewritten whole each
            // time.
            builder.append("{\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",\"ios_app_store_link\": \"\",\"sticker_packs\":")

            //--------create object to add sticker in array of sticker pack
            val sticker_packs = Sticker_packs()
            // The publisher details are left blank or fixed, and the tray file name matches the
            // one TrayIcon writes.
            sticker_packs.setPublisher_email("")
            sticker_packs.setName(Name)
            sticker_packs.setLicense_agreement_website("")
            sticker_packs.setTray_image_file("tray.png")
            sticker_packs.setPrivacy_policy_website("")
            sticker_packs.setPublisher_website("")
            sticker_packs.setIdentifier(id)
            sticker_packs.setPublisher("You")
            sticker_packs.setImage_data_version(mVersion)
            sticker_packs.setAvoid_cache(false)
            sticker_packs.setStickers(stickersArrayList)

            // The pack stays in the shared array for the rest of the process, even if the file
            // write below fails.
            AppUtility.mPrivodorStickerArray.add(sticker_packs)

            val gson = Gson()
            // Serializing the whole array gives the list placed after sticker_packs; two stored
            // packs plus this one give a three-element array.
            val js = gson.toJson(AppUtility.mPrivodorStickerArray)
            Log.e("-------------", "---------js---------" + js)

            builder.append(js)
            builder.append("}")

            // Handler() binds to the main looper because onPostExecute runs on the UI thread, so
            // the write, the provider call and the intent run there 1500 ms later. The block does
            // not check whether TrayIcon has finished.
            Handler().postDelayed({
                try {
                    FileUtils.writeStringToFile(
                            File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"),
                            builder.toString(),
                            Charset.forName("UTF-8")
                    )

                    contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)

                    // Stored before the intent starts so onActivityResult can return them.
                    mResultId = id
                    mResultName = Name

                    val intent = Intent()
                    // The extras carry the pack id, this app's provider authority and the title,
                    // and the answer comes back to onActivityResult under request 200. If no app
                    // handles the action, a toast shows and this screen stays open.
                    intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                    intent.putExtra("sticker_pack_id", id)
                    intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                    intent.putExtra("sticker_pack_name", Name)
                    try {
                        startActivityForResult(intent, 200)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this@NewPersonalStickerActivity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                    }

                } catch (e: IOException) {
                    e.printStackTrace()

                }

                if (!isFinishing) {
                    pd.dismiss()
                }

            }, 1500)
        }

    }

}
