/*
 * Lets the user pick PNG images from the device's media store and turn 3 to 30 of them into a new
 * sticker pack stored in app-private storage. A full-screen grid shows every PNG, and a horizontal
 * strip shows the current picks. The two adapters share the picks list and the selection map, and
 * both report changes through the click and remove callbacks. On confirm, a Store record is
 * appended to the "SList" preference, then TrayIcon renders the 96×96 tray PNG and WebP renders
 * 512×512 stickers and rewrites contents.json. The activity then asks an external app to enable
 * the pack and returns its id and name to the caller.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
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
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.brilavia.adapter.AddStickerPAckAdapter
import com.brilavia.adapter.ListAllImagesAdapter
import com.brilavia.method.OnItemClick
import com.brilavia.method.OnItemRemove
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.model.Store
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap
import java.util.Objects
import org.apache.commons.io.FileUtils

class AddPackPersonalStickers : AppCompatActivity() {

    /**
     * list_add is the horizontal strip of picked images; list_view is the grid of all device PNGs.
     */
    var list_add: RecyclerView? = null
    var list_view: RecyclerView? = null
    var txt_count: TextView? = null
    var txt_validation: TextView? = null
    /**
     * Absolute paths of every PNG found by getAllImage, newest first; adapters index into this
     * list by position.
     */
    var allImages = ArrayList<String>()
    /**
     * Paths the user has picked, in order; position i becomes sticker file (i+1).webp, and the
     * first entry also becomes the tray icon.
     */
    var mListAddPack = ArrayList<String>()
    /**
     * Selection state keyed by image path, shared with ListAllImagesAdapter; entries are set to
     * false here when an image leaves the pack.
     */
    var hashMap = HashMap<String, Boolean>()
    var pAckAdapter: AddStickerPAckAdapter? = null
    var listAdapter: ListAllImagesAdapter? = null
    var itemClick: OnItemClick? = null
    var onItemRemove: OnItemRemove? = null
    /**
     * Current grid span count; it starts at 0, which also lets a zero-width layout pass be ignored
     * by numColumns.
     */
    var numColumns: Int = 0
    var layoutManager: GridLayoutManager? = null
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Every saved Store record loaded from preferences; the new pack is appended and the whole
     * list is written back.
     */
    internal var packlist: MutableList<Store>? = ArrayList()
    /**
     * Id and name of the pack last sent for enabling, returned to the caller from
     * onActivityResult.
     */
    internal var mResultName = ""
    internal var mResultId = ""

    /**
     * Acts only when the count changes, because the global layout listener fires on every layout
     * pass and each refresh would cause another pass. A zero result while the list has no width
     * equals the initial 0, so the span count is never set to 0.
     */
    private fun numColumns(numColumns: Int) {
        if (this.numColumns != numColumns) {
            layoutManager!!.spanCount = numColumns
            this.numColumns = numColumns
            listAdapter?.notifyDataSetChanged()
        }
    }

    val pageLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            list_view?.let {
                val width = it.width
                // Integer division floors the column count: for example, a 1080-pixel-wide list
                // with a 270-pixel image size gives 4 columns, and a 1000-pixel one gives 3.
                val numColumns = width / list_view?.context?.resources?.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size)!!
                numColumns(numColumns)
            }
        }
    }

    /**
     * Rebuilds allImages from the media store's external images, newest DATE_TAKEN first, keeping
     * only paths ending in ".png". A null cursor makes requireNonNull throw a
     * NullPointerException, which is caught, leaving the list empty.
     */
    @SuppressLint("Recycle")
    fun getAllImage() {
        try {
            allImages.clear()
            val columns = arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME
                )
            val orderBy = MediaStore.Images.Media.DATE_TAKEN
            val imagecursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, "$orderBy DESC"
                )
            val dataColumnIndex = Objects.requireNonNull<Cursor>(imagecursor)
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (imagecursor != null && imagecursor.moveToNext()) {
                // Rows whose DATA value is null are skipped rather than turned into a File.
                val file = File(imagecursor.getString(dataColumnIndex) ?: continue)
                // The check is case-sensitive, so a name ending in ".PNG" is not listed.
                if (file.name.endsWith(".png")) allImages.add(file.absolutePath)

            }
            imagecursor?.close()
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }

    }

    /**
     * Decodes the "SList" JSON array into Store objects, or returns null when nothing has been
     * saved yet; onCreate turns that null into an empty list.
     */
    fun getPack(): ArrayList<Store>? {
        var sList: ArrayList<Store>? = null
        val json = prefs?.getString("SList", null)
        if (json != null) {
            val productList = Gson().fromJson(json, Array<Store>::class.java)
            sList = ArrayList(Arrays.asList(*productList))
        }
        return sList
    }

    /**
     * Builds the toolbar with the pack-name field and done button, loads the images, and then
     * wires both lists. The callbacks must exist before the adapters are built because both
     * adapters receive them with non-null assertions.
     */
    internal fun init() {

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        val inflater = LayoutInflater.from(this)
        val customHeaderView = inflater.inflate(R.layout.custom_actionbar_pack, null)
        supportActionBar!!.customView = customHeaderView

        val text = customHeaderView.findViewById<AppCompatEditText>(R.id.edt_pack)
        text.visibility = View.VISIBLE
        val img_done = customHeaderView.findViewById<ImageView>(R.id.img_done)
        // The done button hides the keyboard, then rejects an empty name or a pick count outside
        // 3..30 with a dialog; otherwise it creates the pack.
        img_done.setOnClickListener {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
            // A blank name shows a dialog whose OK button returns focus to the name field and
            // forces the keyboard open.
            if (text.text.toString() == "") {
                if (!isFinishing) {
                    val theme_dialog = AlertDialog.Builder(this@AddPackPersonalStickers)
                    theme_dialog.setTitle(resources.getString(R.string.app_name))
                    theme_dialog.setMessage("Sticker pack name is empty")
                    theme_dialog.setPositiveButton("Ok") { theme_dialog1, which ->
                        text.requestFocus()
                        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                        if (!isFinishing) {
                            theme_dialog1.dismiss()
                        }
                    }
                    theme_dialog.show()
                }
            } else {
                // Bounds are inclusive, so 3 and 30 picks pass while 2 or 31 do not; onItemClick
                // already caps picks at 30.
                if (3 <= mListAddPack.size && 30 >= mListAddPack.size) {
                    val cal = Calendar.getInstance()
                    // The pack id is the current local time as twelve digits, two each for year,
                    // month, day, hour, minute and second, so two packs created within the same
                    // second get the same id.
                    val df = SimpleDateFormat("yyMMddHHmmss")
                    val date = cal.time
                    val packnameformat = df.format(date)
                    val storeData = Store()
                    storeData.folder = text.text!!.toString()
                    storeData.id = packnameformat
                    storeData.isCustom = true
                    // The Store record is saved before any image is written, so it persists even
                    // if rendering later fails.
                    packlist!!.add(storeData)
                    save_Pack(packlist)

                    // Both tasks use the default AsyncTask executor, which runs tasks one after
                    // another. TrayIcon therefore writes tray.png before WebP starts, and
                    // WebP.onPostExecute relies on that file existing.
                    TrayIcon().execute(mListAddPack[0], packnameformat)
                    WebP(mListAddPack).execute(packnameformat, text.text!!.toString())

                } else {
                    if (!isFinishing) {
                        val theme_dialog = AlertDialog.Builder(this@AddPackPersonalStickers)
                        theme_dialog.setTitle(resources.getString(R.string.app_name))
                        theme_dialog.setMessage("Sticker pack sticker count should be between 3 to 30 inclusive, it currently has ${mListAddPack.size}.")
                        theme_dialog.setPositiveButton("Ok") { theme_dialog1, which ->
                            if (!isFinishing) {
                                theme_dialog1.dismiss()
                            }
                        }
                        theme_dialog.show()
                    }
                }
            }
        }

        // Images are loaded before the adapter is built so the grid starts with the full list.
        getAllImage()
        list_add = findViewById(R.id.list_add)
        txt_count = findViewById(R.id.txt_count)
        list_view = findViewById(R.id.list_view)
        txt_validation = findViewById(R.id.txt_validation)
        list_add?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        layoutManager = GridLayoutManager(this, 1)
        list_view?.layoutManager = layoutManager
        // The span count is derived from the grid's real width, which is only known after layout.
        list_view?.viewTreeObserver?.addOnGlobalLayoutListener(pageLayoutListener)

        // Appends a tapped grid image to the picks and updates the strip, the counter and the
        // validation text.
        itemClick = object : OnItemClick {
            override fun onItemClick(url: String?) {
                // Only the upper bound matters here; it stops picks at 30 even if the grid offers
                // more taps.
                if (mListAddPack.size >= 0 && mListAddPack.size < 30) {
                    mListAddPack.add(url!!)
                    pAckAdapter?.notifyDataSetChanged()
                    // The scroll is delayed so the strip has laid out the new item before
                    // scrolling to the end.
                    Handler().postDelayed({
                        list_add?.smoothScrollToPosition(mListAddPack.size)
                    }, 100)
                    txt_count?.visibility = View.VISIBLE
                    txt_count?.text = "${mListAddPack.size}/30"
                    txt_validation?.visibility = View.GONE
                    list_add?.visibility = View.VISIBLE
                }
            }
        }

        // Handles removal from either list. With listAll equal to "all", the Int is a position in
        // allImages; otherwise it is a position in mListAddPack.
        onItemRemove = object : OnItemRemove {
            override fun onItemRemove(url: Int, listAll: String?) {

                if (mListAddPack.size != 0) {
                    if (listAll == "all") {
                        // Removes only the first pick matching that grid image and clears its
                        // selection flag.
                        for (i in mListAddPack.indices) {
                            if (allImages[url] == mListAddPack[i]) {
                                hashMap[allImages[url]] = false
                                mListAddPack.removeAt(i)
                                break
                            }
                        }
                    } else {
                        // Removal happens only if the picked path is still among the loaded
                        // images; the matching path's selection flag is cleared.
                        for (i in allImages.indices) {
                            if (mListAddPack[url] == allImages[i]) {
                                hashMap[allImages[i]] = false
                                mListAddPack.removeAt(url)
                                break
                            }
                        }
                    }
                    pAckAdapter?.notifyDataSetChanged()
                    // Both adapters are refreshed because the picks and the selection flags are
                    // shared by the strip and the grid.
                    listAdapter!!.notifyDataSetChanged()
                    txt_count?.visibility = View.VISIBLE
                    txt_count?.text = "${mListAddPack.size}/30"
                    txt_validation?.visibility = View.GONE
                    list_add?.visibility = View.VISIBLE

                }
            }
        }
        // The grid adapter gets the same size and padding dimensions used for the column
        // calculation, plus the shared selection map and both callbacks.
        listAdapter = ListAllImagesAdapter(
                this, allImages,
                resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                itemClick!!,
                hashMap,
                onItemRemove!!
            )
        list_view?.adapter = listAdapter
        // The strip adapter holds the same picks list object, so changes made through the
        // callbacks appear there after notifyDataSetChanged.
        pAckAdapter = AddStickerPAckAdapter(mListAddPack, this, onItemRemove!!)
        list_add?.adapter = pAckAdapter
    }

    /**
     * Serializes the whole list with Gson and replaces "SList" asynchronously through apply();
     * getPack reads this same key back.
     */
    fun save_Pack(list: List<Store>?) {
        val gson = Gson()
        val json: String = gson.toJson(list)
        editor?.putString("SList", json)
        editor?.apply()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Sticky immersive full screen: system bars stay hidden and return only briefly on a
        // swipe.
        val flags =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = flags
        val decorView = window.decorView
        // Restore fullscreen whenever the status bar becomes visible again
        decorView.setOnSystemUiVisibilityChangeListener {
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = flags
            }
        }

        setContentView(R.layout.activity_add_new_pack)
        // Keeps the keyboard hidden on entry, even though the toolbar holds an editable name
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The preferences and the editor both point at the private "PACK" file, so save_Pack
        // writes what getPack reads.
        prefs = getSharedPreferences("PACK", Context.MODE_PRIVATE)
        editor = this.getSharedPreferences("PACK", Context.MODE_PRIVATE).edit()
        packlist = this.getPack()
        if (packlist == null) {
            packlist = ArrayList()
        }
        // init runs after packlist is loaded, because the done handler appends to it.
        init()
        // Records the screen and logs an "AddPackPersonalStickersScreen" event with Firebase
        // Analytics.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "AddPackPersonalStickers", "All List Png files")
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        firebaseAnalytics.setSessionTimeoutDuration(20000)
        firebaseAnalytics.setMinimumSessionDuration(500)
        val bundle1 = Bundle()
        bundle1.putString("create", "create")
        firebaseAnalytics.logEvent("AddPackPersonalStickersScreen", bundle1)
    }

    /**
     * Background task that writes the pack's tray icon; its arguments are the source image path
     * and the pack id.
     */
    inner class TrayIcon : AsyncTask<String, Int, String>() {

        /**
         * Returns the written file's path, or "" on any caught failure; the result is not used
         * after it returns.
         */
        private fun processImage(path: String, pack: String): String {

            try {
                val file = getFilename(pack)
                // An undecodable file makes decodeFile return null, which fails this non-null
                // declaration; the exception is caught below and gives "".
                val b: Bitmap = BitmapFactory.decodeFile(path)
                val resized = checkNotNull(resize(b))

                val fOut = FileOutputStream(file)
                fOut.use {
                    val bos = BufferedOutputStream(fOut)
                    resized.compress(Bitmap.CompressFormat.PNG, 80, bos)
                    bos.flush()
                    bos.close()
                }

                return file
            } catch (e: NullPointerException) {

            } catch (e: OutOfMemoryError) {
                e.printStackTrace()

            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())

            } catch (e: IOException) {
                Log.e("debug_log", e.toString())

            } catch (e: IllegalStateException) {
                Log.e("debug_log", e.toString())
            }

            return ""
        }

        fun getFilename(pack: String): String {
            // The tray image, the sticker .webp files and, one level up, contents.json all live
            // under filesDir/privodor_stickers. The pack id is the folder name.
            val f =
                File(filesDir.path + File.separator + "privodor_stickers", pack)
            // Creates the pack folder, including its parent, on first use; WebP's getFilename does
            // the same for the same folder.
            if (!f.exists()) {
                f.mkdirs()
            }
            return f.absolutePath + "/tray.png"
        }

        /**
         * Scales the source to fit inside 96×96 with the aspect ratio kept and the result centred.
         * For example, a 200×100 source scales by 0.48 to 96×48 and sits 24 pixels from the top
         * and bottom, leaving those bands transparent.
         */
        fun resize(b: Bitmap): Bitmap {
            val b2 = Bitmap.createBitmap(
                96, 96,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(b2)
            val paint = Paint()
            paint.color = Color.TRANSPARENT
            canvas.drawRect(0f, 0f, 96f, 96f, paint)
            val m = Matrix()
            m.setRectToRect(
                RectF(
                    0f,
                    0f,
                    b.width.toFloat(),
                    b.height.toFloat()
                ), RectF(0f, 0f, 96f, 96f),
                Matrix.ScaleToFit.CENTER
            )
            canvas.drawBitmap(b, m, null)
            return b2
        }

        /**
         * Expects exactly two arguments, the source path then the pack id.
         */
        override fun doInBackground(vararg strings: String): String {

            return processImage(strings[0], strings[1])
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
        }
    }

    /**
     * Background task that converts each picked image into a 512×512 WebP sticker and then
     * publishes the pack. Its arguments are the pack id and the pack name.
     */
    inner class WebP(var arrayList: ArrayList<String>) :
        AsyncTask<String, Int, String>() {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; it blocks input while the
         * stickers are being written.
         */
        lateinit var pd: ProgressDialog
        var id = ""
        var Name = ""

        /**
         * Gathers a Stickers entry only for each image that was written; onPostExecute writes this
         * list into the pack metadata.
         */
        var stickersArrayList = ArrayList<Stickers>()
        var builder = StringBuilder()

        /**
         * Same flow as the tray version, but it writes WebP at quality 80 under the given file
         * name and returns "" when the image can't be decoded, resized or written.
         */
        private fun processImage(path: String, name: String, pack: String): String {
            try {
                val file = getFilename(name, pack)
                val b: Bitmap = BitmapFactory.decodeFile(path)
                val resized = checkNotNull(resize(b))

                val fOut = FileOutputStream(file)
                fOut.use {
                    val bos = BufferedOutputStream(fOut)
                    resized.compress(Bitmap.CompressFormat.WEBP, 80, bos)
                    bos.flush()
                    bos.close()
                }
                return file
            } catch (e: NullPointerException) {

            } catch (e: OutOfMemoryError) {
                e.printStackTrace()

            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())

            } catch (e: IOException) {
                Log.e("debug_log", e.toString())

            } catch (e: IllegalStateException) {
                Log.e("debug_log", e.toString())
            }
            return ""
        }

        /**
         * Gives filesDir/privodor_stickers/<pack>/<name>.webp, creating the folder when needed.
         */
        fun getFilename(name: String, pack: String): String {
            val f =
                File(filesDir.path + File.separator + "privodor_stickers", pack)
            if (!f.exists()) {
                f.mkdirs()
            }
            return f.absolutePath + "/" + name + ".webp"
        }

        /**
         * Rebuilds the file text line by line and drops its last character. It then inserts txt
         * three characters before the end, writes the file back, and performs the same provider
         * insert and enable request as onPostExecute.
         */
        fun insert(file: String, txt: String) {
            try {
                val fis = BufferedReader(FileReader(file))

                val sb = StringBuilder()
                val newLine = System.getProperty("line.separator")

                do {

                    val line1: String? = fis.readLine()
                    if (line1 == null) {
                        break
                    }
                    sb.append(line1!!).append(newLine!!)

                } while (true)

                sb.deleteCharAt(sb.length - 1)
                fis.close()
                // Insert the data just before the closing brackets of the file
                sb.insert(sb.length - 3, txt)
                val fileToBeModified = File(file)
                val writer = BufferedWriter(FileWriter(fileToBeModified))

                try {
                    writer.write(sb.toString())
                } finally {
                    writer.close()
                }


                contentResolver
                    .insert(StickerContentProvider.AUTHORITY_URI, null)
                mResultId = id
                mResultName = Name
                val whatsappIntent = Intent()
                // The enable request carries the pack id, the content provider authority and the
                // display name; the receiving app reads the pack through that provider.
                whatsappIntent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                whatsappIntent.putExtra(
                    "sticker_pack_id",
                    id
                )
                whatsappIntent.putExtra(
                    "sticker_pack_authority",
                    "com.brilavia.wastickerapps.stickercontentprovider"
                )
                whatsappIntent.putExtra(
                    "sticker_pack_name",
                    Name
                )
                try {
                    // Request code 200 is the code onActivityResult checks for.
                    startActivityForResult(
                        whatsappIntent,
                        200
                    )
                } catch (e: ActivityNotFoundException) {
                    if (!isFinishing) {
                        Toast.makeText(
                            this@AddPackPersonalStickers, R.string.error_adding_sticker_pack,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        /**
         * The dialog can't be cancelled by back or an outside touch, so the user waits until
         * onPostExecute dismisses it.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(this@AddPackPersonalStickers)
            pd.setMessage("Adding to WhatsApp...")
            pd.setCancelable(false)
            pd.setCanceledOnTouchOutside(false)

            if (!isFinishing) {
                pd.show()
            }
        }

        /**
         * Fits the source inside 512×512, centred and with its aspect ratio kept. Filtering
         * smooths the scaling, and any exception gives null, which checkNotNull in processImage
         * then turns into a caught failure.
         */
        fun resize(b: Bitmap): Bitmap? {
            try {
                val b2 = Bitmap.createBitmap(
                    512, 512,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(b2)
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                paint.color = Color.TRANSPARENT
                canvas.drawRect(0f, 0f, 512f, 512f, paint)
                val m = Matrix()
                m.setRectToRect(
                    RectF(
                        0f,
                        0f,
                        b.width.toFloat(),
                        b.height.toFloat()
                    ), RectF(0f, 0f, 512f, 512f),
                    Matrix.ScaleToFit.CENTER
                )
                val paint1 = Paint(Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(b, m, paint1)

                return b2

            } catch (e: NullPointerException) {
                e.printStackTrace()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Stores the id and name for onPostExecute, then processes each pick in order on the
         * background thread.
         */
        override fun doInBackground(vararg strings: String): String {
            id = strings[0]
            Name = strings[1]
            for (i in 0 until arrayList.size) {
                // Entries equal to the text "null" are skipped, and at most the first 30 picks are
                // processed.
                if (i < 30 && arrayList[i] != "null") {
                    val lst = ArrayList<String>()
                    // Each sticker gets the same two fixed emoji entries.
                    lst.add("\u2615")
                    lst.add("\ud83d\ude42")

                    // File names follow the pick position, not the count written: if pick 2 fails,
                    // the stickers are 1.webp and 3.webp.
                    var strNames = "" + (i + 1)
                    val filePath = processImage(arrayList[i], strNames, strings[0])
                    if (!filePath.equals("")) {
                        val stickers = Stickers()
                        // Only the bare file name is stored, because the metadata lists files
                        // relative to the pack folder.
                        val strName = filePath.substring(filePath.lastIndexOf("/") + 1)

                        stickers.setImage_file(strName)
                        stickers.setEmojis(lst)
                        stickersArrayList.add(stickers)
                    }
                }
            }
            return ""
        }

        /**
         * Runs on the main thread after all the stickers are written. It checks for the tray icon,
         * appends this pack to the shared pack array, rewrites contents.json and asks for the pack
         * to be enabled.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // Without tray.png the pack is abandoned with an error toast, but the Store record
            // saved earlier stays in preferences.
            if (!File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator + id, "tray.png").exists()) {
                if (!isFinishing) {
                    Toast.makeText(
                        this@AddPackPersonalStickers, R.string.error_adding_sticker_pack,
                        Toast.LENGTH_LONG
                    ).show()
                    pd.dismiss()
                }
                return
            }
            // contents.json is a single object: two store-link fields, then "sticker_packs"
            // holding the JSON array of every pack in the shared array.
            builder.append("{")
                .append("\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\",")
                .append("\"ios_app_store_link\": \"\",")
                .append("\"sticker_packs\":")

            // The identifier is the folder name under privodor_stickers, so it must match the
            // directory both tasks wrote into.
            val sticker_packs = Sticker_packs()
            sticker_packs.publisher_email = ""
            sticker_packs.name = Name
            sticker_packs.license_agreement_website = ""
            sticker_packs.tray_image_file = "tray.png"
            sticker_packs.privacy_policy_website = ""
            sticker_packs.publisher_website = ""
            sticker_packs.identifier = id
            sticker_packs.publisher = "You"
            sticker_packs.image_data_version = "1"
            sticker_packs.avoid_cache = java.lang.Boolean.FALSE
            sticker_packs.stickers = stickersArrayList

            // The shared array holds every pack serialized so far, so the whole file is rewritten
            // each time a pack is added.
            AppUtility.mPrivodorStickerArray.add(sticker_packs)
            val gson = Gson()
            val jsonString = gson.toJson(AppUtility.mPrivodorStickerArray)
            builder.append(jsonString).append("}")
            try {
                // Writes contents.json one level above the pack folders, replacing its previous
                // content, before the provider is told to refresh.
                FileUtils.writeStringToFile(
                    File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"),
                    builder.toString(), Charset.forName("UTF-8")
                )
                contentResolver
                    .insert(StickerContentProvider.AUTHORITY_URI, null)
                // These are saved before the request so onActivityResult can return them whatever
                // the outcome.
                mResultId = id
                mResultName = Name
                val whatsappIntent = Intent()
                whatsappIntent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                whatsappIntent.putExtra(
                    "sticker_pack_id",
                    id
                )
                whatsappIntent.putExtra(
                    "sticker_pack_authority",
                    "com.brilavia.wastickerapps.stickercontentprovider"
                )
                whatsappIntent.putExtra(
                    "sticker_pack_name",
                    Name
                )
                try {
                    startActivityForResult(
                        whatsappIntent,
                        200
                    )
                } catch (e: ActivityNotFoundException) {
                    if (!isFinishing) {
                        Toast.makeText(
                            this@AddPackPersonalStickers, R.string.error_adding_sticker_pack,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this@AddPackPersonalStickers, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
            }

            // The progress dialog is dismissed whether publishing succeeded, failed to write or
            // found no app to handle the request.
            if (!isFinishing) {
                pd.dismiss()
            }
        }
    }

    /**
     * For request 200, the activity always finishes and returns the pack id and name. The result
     * is RESULT_OK only when the other app reports success with a non-null intent, and
     * RESULT_CANCELED otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val returningIntent = Intent()
                returningIntent.putExtra("id", mResultId)
                returningIntent.putExtra("name", mResultName)
                setResult(Activity.RESULT_OK, returningIntent)
                finish()
            } else {
                val returningIntent = Intent()
                returningIntent.putExtra("id", mResultId)
                returningIntent.putExtra("name", mResultName)
                setResult(Activity.RESULT_CANCELED, returningIntent)
                finish()
            }
        }
    }
}
