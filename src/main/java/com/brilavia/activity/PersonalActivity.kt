/*
 * Lists sticker images grouped by folder and adds packs that the user creates. init sets up a grid
 * and, once storage permission is held, starts GetAllImagesFromSd. Its background step runs
 * getAllImage, which scans MediaStore, and its main-thread step puts the result in mGetAllList and
 * builds the GalleryAdapter. Creating a pack starts AddPackPersonalStickers with request code 102.
 * Its reply goes through mUpdateData, which puts a new entry at the front of mGetAllList.
 * Permission request 101 ends in onRequestPermissionsResult, which starts the same scan.
 */
package com.brilavia.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.privodor.ads.common.MyAppLog
import com.brilavia.adapter.GalleryAdapter
import com.brilavia.holder.Holder
import com.brilavia.model.GetPngs
import com.brilavia.model.ListAllImage
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import java.io.File
import kotlinx.android.synthetic.main.activity_personal.*

class PersonalActivity : AppCompatActivity() {
    private var gridLayoutManager: GridLayoutManager? = null
    private var adapter: GalleryAdapter? = null
    private var imagesFromSd: GetAllImagesFromSd? = null
    // The list behind the gallery. onPostExecute replaces this field with the scan result, so
    // entries that mUpdateData adds before the scan ends are dropped from it.
    var mGetAllList = ArrayList<GetPngs>()

    // values[0] is the folder name and values[1] is the pack id, so callers must pass at least two
    // strings. The image list starts empty and is filled only when the pack directory exists.
    private fun mUpdateData(vararg values: String) {
        val mString = values[0]
        val mAllimage = ArrayList<String>()
        val mGetPngs = GetPngs()
        mGetPngs.str_folder = mString
        mGetPngs.all_imgpath = mAllimage


        mGetPngs.id = values[1]

        // For id "abc" this reads <filesDir>/privodor_stickers/abc.
        val mFilesPath: String =
            filesDir.toString() + File.separator + "privodor_stickers" + File.separator + values[1]

        val mFiles = File(mFilesPath)
        if (mFiles.exists()) {
            for (file in mFiles.listFiles()) {
                val strName = file.name
                if (!strName.endsWith(".png"))
                    mAllimage.add(file.absolutePath)
            }
            mGetPngs.all_imgpath = mAllimage
        }
        // Index 0 puts the newest pack first.
        mGetAllList.add(0, mGetPngs)
        // The refresh is posted 1500 ms later and does nothing if the scan has not built an
        // adapter yet.
        Handler().postDelayed({ adapter?.notifyDataSetChanged() }, 1500)

    }

    // Takes the row width from the first visible holder and fits as many preview slots as it can.
    // For example, a width of 600 with a preview size of 100 gives 6, and a width of 50 gives 0,
    // which is raised to 1. The result is then capped at AppUtility.STICKER_PREVIEW_DISPLAY_LIMIT.
    // Nothing changes when no holder is laid out. A null adapter makes the !! throw, and the
    // generic catch absorbs it.
    private fun recalculateColumnCount() {
        try {
            val previewSize =
                resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
            val firstVisibleItemPosition = gridLayoutManager!!.findFirstVisibleItemPosition()
            val viewHolder = list_result.findViewHolderForAdapterPosition(
                firstVisibleItemPosition
            ) as Holder?
            if (viewHolder != null) {
                val width = viewHolder.imageList.measuredWidth
                val max = Math.max(
                    width / previewSize,
                    1
                )
                val max1 = Math.min(
                    AppUtility.STICKER_PREVIEW_DISPLAY_LIMIT,
                    max
                )
                adapter!!.setMaxNumberOfStickersInARow(max1)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("Recycle")
    fun getAllImage(): ArrayList<GetPngs>? {

        try {
            val mArrayList = ArrayList<GetPngs>()
            val _uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val mAllimagesArray = ArrayList<String>()
            val projection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME
            )
            val cursor = contentResolver.query(
                _uri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )
            try {
            val column_index_data = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val column_index_folder_name =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

            val mArrayList1 = ArrayList<ListAllImage>()

            var int_position = 0
            var mBoolean = false


            while (cursor.moveToNext()) {

                // Rows with no file path are skipped before any grouping.
                val mAbsolutePathOfImage: String = cursor.getString(column_index_data) ?: continue
                val mFile = File(mAbsolutePathOfImage)
                val strName = mFile.name

                if (strName.endsWith(".png") || strName.endsWith(".webp")) {
                    mAllimagesArray.add(mAbsolutePathOfImage)
                    val mListAllImage = ListAllImage()
                    mListAllImage.getAllimage = mAllimagesArray
                    mArrayList1.add(mListAllImage)

                }

                // Find an existing entry for this image's folder
                for (i in mArrayList.indices) {
                    if (mArrayList[i].str_folder == cursor.getString(column_index_folder_name)) {
                        int_position = i
                        mBoolean = true
                        break
                    } else {
                        mBoolean = false
                    }
                }

                if (mBoolean) {
                    // A new list is built with the old paths plus the new one, and it replaces the
                    // folder's all_imgpath.
                    val mImageList: ArrayList<String> = ArrayList()
                    if (strName.endsWith(".png") || strName.endsWith(".webp")) {

                        mImageList.addAll(mArrayList[int_position].all_imgpath)
                        mImageList.add(mAbsolutePathOfImage)
                        mArrayList[int_position].all_imgpath = mImageList
                    }

                } else {
                    val mImageList: ArrayList<String> = ArrayList()
                    if (strName.endsWith(".png") || strName.endsWith(".webp")) {
                        mImageList.add(mAbsolutePathOfImage)
                        val mGetPngs = GetPngs()
                        // Scanned folders get the literal string "null" as their id, unlike packs
                        // added through mUpdateData.
                        mGetPngs.id = "null"
                        mGetPngs.str_folder =
                            cursor.getString(column_index_folder_name)
                        mGetPngs.all_imgpath = mImageList
                        mArrayList.add(mGetPngs)
                    }
                }
            }


            return mArrayList
            } finally {
                // The cursor is closed on both the return path and the exception path.
                cursor?.close()
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            return null

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }


    internal fun init() {

        // The grid has one column. recalculateColumnCount changes only how many stickers the
        // adapter shows per row.
        gridLayoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)

        list_result.layoutManager = gridLayoutManager

        // This listener runs on every layout pass, so the count per row follows width changes such
        // as rotation.
        list_result.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recalculateColumnCount()
            }
        })

        // If permission was already granted, the scan starts at once and the search button is
        // hidden.
        if (AppUtility.hasPermissions(
                this,
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
            )
        ) {
            sticker_search.visibility = View.GONE
            layout_floating.visibility = View.VISIBLE
            imagesFromSd = GetAllImagesFromSd()
            imagesFromSd!!.execute()

        }


        sticker_search.setOnClickListener(View.OnClickListener {
            sticker_search.visibility = View.GONE
            if (AppUtility.hasPermissions(
                    this@PersonalActivity,
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
                )
            ) {

                imagesFromSd = GetAllImagesFromSd()
                imagesFromSd!!.execute()
                layout_floating.visibility = View.VISIBLE
            } else {
                // Below API 23 no request is made, so the clicked button stays hidden and no scan
                // starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(
                        arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                        101
                    )


            }
        })

    }

    @SuppressLint("StaticFieldLeak")
    inner class GetAllImagesFromSd : AsyncTask<String, Int, ArrayList<GetPngs>>() {

        var int_position: Int = 0

        override fun onPreExecute() {
            super.onPreExecute()
            progress_circular.visibility = View.VISIBLE


        }

        /**
         * Runs off the main thread, so the MediaStore query does not block the UI.
         */
        override fun doInBackground(vararg params: String): ArrayList<GetPngs>? {
            return getAllImage()
        }

        override fun onPostExecute(result: ArrayList<GetPngs>?) {
            super.onPostExecute(result)
            // A null or empty result hides the progress indicator and leaves no adapter set.
            progress_circular.visibility = View.GONE
            if (result != null) {
                if (result.size > 0) {
                    progress_circular.visibility = View.GONE
                    list_result.visibility = View.VISIBLE
                    mGetAllList = result
                    adapter = GalleryAdapter(this@PersonalActivity, mGetAllList)
                    list_result.adapter = adapter
                }

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK and RESULT_CANCELED are handled the same way. Each adds a pack when an
            // Intent comes back.
            102 -> if (resultCode == Activity.RESULT_OK && data != null) {

                // Both the "name" and "id" extras must be present, or the !! throws.
                val mString = data.getStringExtra("name")!!
                val mString1 = data.getStringExtra("id")!!

                mUpdateData(mString, mString1)


            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {

                val mString = data.getStringExtra("name")!!
                val mString1 = data.getStringExtra("id")!!
                mUpdateData(mString, mString1)


            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)


        // Every flag here is also set again by the listener below whenever the system clears
        // fullscreen.
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = flags

        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener { visibility ->

            // Re-apply fullscreen mode once the system bars come back
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                decorView.systemUiVisibility = flags


        })
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // A Toolbar with id toolbar must exist in the layout, or these !! calls throw.
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)

        val inflater = LayoutInflater.from(this)
        val v = inflater.inflate(R.layout.custom_actionbar, null)
        val title_tv = v.findViewById<TextView>(R.id.txt_title_ac)
        title_tv.text = "Personal Sticker"

        supportActionBar!!.setCustomView(v)
        // init runs after setContentView and the toolbar setup because it reaches list_result,
        // sticker_search and layout_floating.
        init()
        /*************  Firebase Analytics  */
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.setCurrentScreen(this, "PersonalFragmnet", "Personal")

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)

        // Both the minimum session length and the session timeout are given in milliseconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20000)

        mFirebaseAnalytics.setSessionTimeoutDuration(500)

        action_search.setOnClickListener(View.OnClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?tbs=itp%3Aclipart%2Csur%3Afc%2Cic%3Atrans&tbm=isch&sa=1&q=funny&oq=funny")
                )
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        })

        // Request code 102 is the one onActivityResult waits for to add the new pack.
        action_create.setOnClickListener { startActivityForResult(
            Intent(this@PersonalActivity, AddPackPersonalStickers::class.java),
            102
        ) }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->
                onBackPressed()
        }
        return true
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MyAppLog.ShowLog("xxxxxxxxx ", "onRequestPermissionsResult: ")
        if (requestCode == 101) {
            // Only the first result, for READ_EXTERNAL_STORAGE, decides the outcome. On denial the
            // search button comes back so the user can ask again.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                layout_floating.visibility = View.VISIBLE
                imagesFromSd = GetAllImagesFromSd()
                imagesFromSd!!.execute()}
            else
                sticker_search.visibility = View.VISIBLE


        }

    }

    override fun onResume() {
        super.onResume()
        // adapter stays null until a scan returns a non-empty result, so the resume refresh waits
        // for the first load.
        if (adapter != null) {
            adapter!!.onResumeUpdate()
            adapter!!.notifyDataSetChanged()
        }
    }
}
