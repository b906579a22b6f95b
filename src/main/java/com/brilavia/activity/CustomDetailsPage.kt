/*
 * Shows a user-made sticker pack built from a list of image paths, lets the user publish it to an
 * external sticker app through the ENABLE_STICKER_PACK intent, and fills an ad slot. onCreate
 * reads the paths and the stored pack records, then runs WhiteListCheckAsyncTask, whose result
 * switches between the add button and the already-available panel. Adding a pack takes a numbered
 * id from the PACK preferences, saves the Store list, and runs TrayIcon and WebP on a shared
 * executor. TrayIcon writes a 96x96 tray.png; WebP writes up to 30 stickers at 512x512 as .webp,
 * rewrites contents.json from AppUtility.mPrivodorStickerArray and then launches the intent. A
 * result for request code 200 from that intent re-runs the whitelist check for the pack.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.method.OnFailedBanner
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.model.Store
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import com.brilavia.wastickerapps.WhitelistCheck

import io.realm.Realm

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
import java.util.Arrays
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.apache.commons.io.FileUtils

/**
 * Activity for one personal pack. mPackId, mName, isAdded and isCustom are set in onCreate; they
 * decide what the add button does and which id later whitelist checks use.
 */
class CustomDetailsPage : PrivodorBase() {

    /**
     * The last tray-icon and sticker tasks started by AddNewPack, kept so that onDestroy can
     * cancel them.
     */
    private var trayIcon: TrayIcon? = null
    private var webP: WebP? = null
    /**
     * Image paths from the "list" extra. Index 0 is the tray source, and position i becomes
     * sticker file i+1.
     */
    var arrayList = ArrayList<String>()
    /**
     * PACK preferences, holding the "id" counter and the "SList" JSON of Store records. Both this
     * and editor are assigned in onCreate only after init() has run.
     */
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var editorPhoto: SharedPreferences.Editor? = null
    var sharedPreferences: SharedPreferences? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: GridLayoutManager? = null
    var listAdapter: ListData? = null
    /**
     * Stored Store records loaded through the pack getter. Each record maps a folder name, which
     * is the pack name, to an assigned id.
     */
    var packlist: MutableList<Store>? = ArrayList()
    lateinit var realm: Realm
    /**
     * isAdded is true when a stored record matches this pack's name. isCustom is true when the
     * intent carried a real id rather than the string "null".
     */
    var isAdded = false
    var isCustom = false
    /**
     * Id and name sent with the enable intent. WebP.onPostExecute replaces mPackId with the id it
     * has just written.
     */
    var mPackId: String? = ""
    var mName: String? = ""
    var pack_name: TextView? = null
    var tray_image: ImageView? = null
    var author: TextView? = null
    var pack_size: TextView? = null
    var txt_per: TextView? = null
    var nativeAdLayout: NativeAdLayout? = null
    var adView: LinearLayout? = null
    var nativeBannerAd: NativeBannerAd? = null
    var layout_add: RelativeLayout? = null
    var layout_progress: RelativeLayout? = null
    var layout_available_wp: RelativeLayout? = null

    /**
     * Binds a loaded Facebook NativeBannerAd into a freshly inflated native_banner_ad_unit inside
     * native_banner_ad_container and registers its clickable views.
     */
    private fun inflateAd(nativeBannerAd: NativeBannerAd) {

        // Clears any earlier registration so that the ad can be registered again on the new view
        // below.
        nativeBannerAd.unregisterView()

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        nativeAdLayout!!.visibility = View.VISIBLE
        // Only one slot is visible at a time. The banner container is shown and the generic native
        // container is hidden.
        val nativeAdContainer: View = findViewById(R.id.native_ad_container)
        nativeAdContainer.visibility = View.GONE
        adView = inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false) as LinearLayout

        nativeAdLayout!!.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = adView!!.findViewById<RelativeLayout>(R.id.ad_choices_container)
        // The AdOptionsView is inserted at index 0 after the container is cleared, so repeated
        // inflations never stack choice icons.
        val adOptionsView = AdOptionsView(this, nativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView!!.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIconView = adView!!.findViewById<AdIconView>(R.id.native_icon_view)
        val nativeAdCallToAction = adView!!.findViewById<Button>(R.id.native_ad_call_to_action)

        // Setting the Text.
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

        // You can use the following to specify the clickable areas.
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button take clicks; the icon view is passed
        // separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews
        )
    }

    /**
     * Loads one unified native ad and puts it in native_ad_container. The value passed as
     * test_device is used as the loader's ad unit id.
     */
    private fun loadNativeAd(test_device: String) {
        val frameLayout = findViewById<LinearLayout>(R.id.native_ad_container)
        // The container is made visible before the load starts, so a failed load leaves it visible
        // with no ad view in it.
        frameLayout.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this, test_device)

        builder.forUnifiedNativeAd { unifiedNativeAd -> // OnUnifiedNativeAdLoadedListener implementation.
            val adView = layoutInflater
                    .inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // Replaces whatever the container held, such as an earlier ad, with the new populated
            // view.
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
            adView.bringToFront()
            frameLayout.invalidate()
        }

        val adOptions = NativeAdOptions.Builder()
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {


            override fun onAdLoaded() {
                super.onAdLoaded()

            }


            // Failures are ignored here; this path has no fallback banner.
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()

        // The device named by R.string.test_device is marked as a test device in every request.
        adLoader.loadAd(AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build())
    }

    /**
     * Chooses an ad network from ADSIDS for the "Native_Create" slot and loads a native ad into
     * this page.
     */
    private fun mLoadingNativeAds() {


        // Only the two free tiers show ads; every other PrivodorPro value skips this method
        // entirely.
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

            val sharedPreferences = getSharedPreferences("CREATE_LIST", Context.MODE_PRIVATE)
            // ids[0] names the network and ids[1] carries its unit or app id. A null result, or a
            // network name not listed below, shows no ad.
            val ids = ADSIDS.mGetAdsId("Native_Create", sharedPreferences, "MODE_NATIVE")
            if (ids != null) {
                when (ids[0]) {
                    "Google" -> {

                        loadNativeAd(ids[1])

                    }
                    "CUSTOM" -> ShowCustomBanner(findViewById<View>(R.id.native_ad_container) as LinearLayout, realm)
                    "StartApp" -> {
                        // StartApp is initialised with the configured id, and its automatic
                        // interstitial and splash are turned off before the banner loads.
                        StartAppSDK.init(this, ids[1], false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()

                        // If the StartApp banner fails, the same container falls back to
                        // ShowCustomBanner.
                        AppUtility().LoadNativeBannerStartApp(this, findViewById<View>(R.id.native_ad_container) as LinearLayout, object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById<View>(R.id.native_ad_container) as LinearLayout, realm)

                            }
                        })
                    }
                    "Facebook" -> {
                        // The helper gets both the banner container and the native container; on
                        // failure the native container falls back to ShowCustomBanner.
                        AppUtility().FacebookBannerAds(this, ids[1], findViewById<View>(R.id.banner_container) as LinearLayout, findViewById<View>(R.id.native_ad_container) as LinearLayout, object : OnFailedBanner {
                            override fun onFailed() {
                                ShowCustomBanner(findViewById<View>(R.id.native_ad_container) as LinearLayout, realm)

                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Runs on every global layout pass and derives the column count from the grid's current width.
     */
    private val pageLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Columns are the integer quotient of grid width by cell size. For example, a width of
            // 1080 px with a 270 px cell gives 4 columns.
            updateNumColumns(recyclerView!!.width / recyclerView!!.context.resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size))
        }
    }

    /**
     * Applies a new span count only when it differs from the current one, then redraws every cell.
     */
    private fun updateNumColumns(numColumns: Int) {
        if (this.numColumns != numColumns) {
            layoutManager!!.spanCount = numColumns
            this.numColumns = numColumns
            if (listAdapter != null) {
                listAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Starts at 0, so a computed count of 0 (before the grid has a width) leaves the span count
     * unchanged.
     */
    var numColumns = 0


    /**
     * Sets up the toolbar, the sticker grid, the header texts and the add button. It reads
     * arrayList, so onCreate must assign that list before calling it.
     */
    @SuppressLint("CommitPrefEdits")
    internal fun init() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.custom_actionbar, null)
        val Title = view.findViewById<View>(R.id.txt_title) as TextView
        Title.text = intent.getStringExtra("name")
        supportActionBar!!.setCustomView(view)


        // The grid starts with one column; pageLayoutListener sets the real count once the grid
        // has been measured.
        layoutManager = GridLayoutManager(this, 1)
        recyclerView = findViewById(R.id.sticker_list)
        layout_progress = findViewById(R.id.layout_progress)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.viewTreeObserver.addOnGlobalLayoutListener(pageLayoutListener)
        // Each cell is sized and padded from dimension resources, and the same size feeds the
        // column calculation.
        listAdapter = ListData(arrayList, resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding))
        recyclerView!!.adapter = listAdapter

        pack_name = findViewById(R.id.pack_name)
        layout_add = findViewById(R.id.layout_add)
        layout_available_wp = findViewById(R.id.layout_available_wp)
        tray_image = findViewById(R.id.tray_image)
        author = findViewById(R.id.author)
        pack_size = findViewById(R.id.pack_size)
        txt_per = findViewById(R.id.txt_per)

        // The header icon shows the first sticker. An empty list throws IndexOutOfBoundsException,
        // which is caught, so no load starts.
        try {
            Glide.with(applicationContext)
                    .load(arrayList[0])
                    .apply(RequestOptions()
                            .placeholder(R.drawable.ic_loading)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(tray_image!!)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }


        pack_name?.text = intent.getStringExtra("name")
        author?.text = "You"
        // For example, 12 paths give "12 Stickers".
        pack_size?.text = arrayList.size.toString() + " Stickers"

        // The footer appears only above 30 stickers, which is the most WebP converts.
        if (arrayList.size > 30) {
            val footer: View = findViewById(R.id.layout_footer)
            footer.visibility = View.VISIBLE
        }

        // Custom packs always send the enable intent. For other packs, an added pack with fewer
        // than 30 stickers is rebuilt, an added pack with 30 or more is enabled as it stands, and
        // a pack not yet added is built.
        layout_add?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // A custom pack uses the id from the intent extra; no files are written from this
                // branch.
                if (isCustom) {

                    val intent = Intent()
                    intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                    intent.putExtra("sticker_pack_id", mPackId)
                    intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                    intent.putExtra("sticker_pack_name", mName)
                    try {
                        this@CustomDetailsPage.startActivityForResult(intent, 200)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this@CustomDetailsPage, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                    }

                } else {
                    if (isAdded) {

                        // Exactly 30 stickers goes to the else branch and re-sends the existing
                        // pack without rebuilding it.
                        if (arrayList.size < 30) {
                            AddNewPack()
                        } else {

                            val intent = Intent()
                            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                            intent.putExtra("sticker_pack_id", mPackId)
                            intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                            intent.putExtra("sticker_pack_name", mName)
                            try {
                                this@CustomDetailsPage.startActivityForResult(intent, 200)
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(this@CustomDetailsPage, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        AddNewPack()
                    }
                }
            }
        })
        sharedPreferences = getSharedPreferences("LIST", Context.MODE_PRIVATE)
        editorPhoto = getSharedPreferences("LIST", Context.MODE_PRIVATE).edit()
        // Ads load last, after every view they touch has been found.
        mLoadingNativeAds()
    }

    /**
     * Builds a new pack record and files for this pack name, then starts the conversion tasks. It
     * uses prefs and editor, so it runs only after onCreate has set them.
     */
    internal fun AddNewPack() {

        // Fewer than 3 paths only shows a toast; no id is taken and nothing is written.
        if (arrayList.size >= 3) {
            if (packlist == null) {
                packlist = ArrayList()
            } else {
                val storeSize = packlist!!.size
                // Walks backward so that removing an entry never shifts an index not yet visited.
                // This drops every old record with the same folder name.
                for (i in (0 until storeSize).reversed()) {
                    try {
                        if (packlist!![i].folder == intent.getStringExtra("name")) {
                            packlist!!.removeAt(i)
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }

                }
            }

            // The counter defaults to "0" when no pack has been created. prefs is assigned in
            // onCreate.
            val id = prefs?.getString("id", "0")!!

            val lastId = Integer.parseInt(id)

            // The counter is parsed and incremented, then written back with a "00" prefix. For
            // example, "0" becomes "001", and a later "001" becomes "002".
            val newId = "00" + (lastId + 1)
            editor?.putString("id", newId)
            editor?.commit()

            val storeIds = Store()
            storeIds.folder = intent.getStringExtra("name")
            storeIds.id = newId
            storeIds.isCustom = false
            packlist!!.add(storeIds)

            // The Store list is saved before conversion starts, so the record keeps the new id
            // even if conversion fails.
            save_Pack(packlist!!)
            Log.e("allocateIds", "==============>>> $newId")


            // Three core threads with a queue of 15. The two tasks below run side by side and
            // write into the same pack folder.
            val executor = ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    ArrayBlockingQueue(15))

            trayIcon = TrayIcon()
            // TrayIcon gets the first path and the new id as its folder name.
            trayIcon!!.executeOnExecutor(executor, arrayList[0], newId)

            webP = WebP(arrayList)
            // WebP gets the new id as folder and identifier, plus the pack name used in
            // contents.json and in the enable intent.
            webP!!.executeOnExecutor(executor, newId, intent.getStringExtra("name"))
            // shutdown lets the submitted tasks finish but refuses new ones, so the pool ends when
            // both tasks complete.
            executor.shutdown()
        } else {
            Toast.makeText(this, "Minimum 3 Sticker required ", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Background task that writes tray.png for a pack folder. An empty result closes the activity.
     */
    @SuppressLint("StaticFieldLeak")
    inner class TrayIcon : AsyncTask<String, Int, String>() {

        /**
         * Decodes the image at path, scales it to 96x96, writes it as PNG into the pack folder and
         * returns that file path. Any caught failure returns "".
         */
        private fun processImage(path: String, pack: String): String {
            try {

                val filename = getFilename(pack)

                var bitmap: Bitmap
                // An undecodable file gives a null bitmap, so requireNotNull throws
                // IllegalArgumentException. That exception is caught without logging and the
                // method returns "".
                bitmap = requireNotNull(resize(BitmapFactory.decodeFile(path)))
                val out = FileOutputStream(filename)
                // use closes the file stream even if compress throws; the inner stream is flushed
                // and closed first.
                out.use {
                    val bos = BufferedOutputStream(out)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos)
                    bos.flush()
                    bos.close()
                }
                return filename
            } catch (e: IllegalArgumentException) {
            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())
            } catch (e: IOException) {
                Log.e("debug_log", e.toString())
            } catch (e: Exception) {
                Log.e("debug_log", e.toString())
            }

            return ""
        }

        fun getFilename(pack: String): String {
            // Files go under filesDir/privodor_stickers/<pack>, and the folder is created if it is
            // missing.
            val file = File(filesDir.path + File.separator + "privodor_stickers", pack)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + "/" + "tray" + ".png"
        }

        /**
         * Draws the bitmap scaled to fit, centered, onto a transparent 96x96 canvas. It returns
         * null for a null bitmap or one with a zero side.
         */
        fun resize(b: Bitmap?): Bitmap? {
            if (b == null || b.width == 0 || b.height == 0) {
                return null
            } else {

                // For example, a 200x100 source scales by min(96/200, 96/100) = 0.48 to 96x48 and
                // sits 24 px from the top.
                val width = 96
                val height = 96
                val Output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(Output)
                val paint = Paint()
                paint.setColor(Color.TRANSPARENT)
                // A transparent fill on a new ARGB_8888 bitmap leaves the letterbox areas fully
                // clear.
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

                val m = Matrix()
                m.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
                canvas.drawBitmap(b, m, null)
                return Output

            }

        }

        /**
         * strings[0] is the source path and strings[1] is the pack folder id.
         */
        override fun doInBackground(vararg strings: String): String? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            return processImage(strings[0], strings[1])
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // Only the "" failure result closes the activity; success leaves the page open while
            // WebP finishes.
            if (s == "") {
                this@CustomDetailsPage.finish()
            }
        }
    }


    /**
     * Background task that converts up to 30 paths into numbered .webp files and publishes the
     * pack through contents.json and the enable intent. A progress dialog blocks input while it
     * runs.
     */
    @SuppressLint("StaticFieldLeak")
    inner class WebP(var arrayList: ArrayList<String>) : AsyncTask<String, Int, String>() {

        /**
         * id and Name are set in doInBackground and read in onPostExecute on the main thread.
         */
        var id = ""
        var Name = ""
        var stickersArrayList = java.util.ArrayList<Stickers>()
        var builder = java.lang.StringBuilder()

        lateinit var pd: ProgressDialog
        /**
         * Decodes path, scales it to 512x512, writes it as WEBP quality 70 and returns the file
         * path, or null on any caught failure.
         */
        private fun processImage(path: String, fileName: String,pack: String): String? {
            try {

                val filename = getFilename(fileName, pack)
                //Get Bitmap
                val b = BitmapFactory.decodeFile(path)

                // A null decode, or a null from resize, ends in a RuntimeException that the catch
                // below turns into null, so the sticker is skipped.
                val bitmap = resize(b) ?: throw IllegalStateException("Required value was null.")


                //Save image
                val out = FileOutputStream(filename)
                out.use {
                    val bos = BufferedOutputStream(out)
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 70, bos)
                    bos.flush()
                    bos.close()
                }
                return filename
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return null
            } catch (e: RuntimeException) {
                e.printStackTrace()
                return null
            } catch (e: OutOfMemoryError) {
                // An out-of-memory error requests a collection and skips this sticker instead of
                // ending the task.
                System.gc()
                Log.e("debug_log", e.toString())
                return null
            } catch (e: FileNotFoundException) {
                Log.e("debug_log", e.toString())
                return null
            } catch (e: IOException) {
                Log.e("debug_log", e.toString())
                return null
            }
        }

        /**
         * Builds a path such as <filesDir>/privodor_stickers/002/1.webp and creates the pack
         * folder when it is missing.
         */
        fun getFilename(fileName: String, pack: String): String {
            val file = File(filesDir.path + File.separator + "privodor_stickers", pack)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + "/" + fileName + ".webp"
        }


        /**
         * The dialog cannot be cancelled by back or by an outside touch; onPostExecute dismisses
         * it.
         */
        public override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(this@CustomDetailsPage)
            pd.setMessage("Adding to WhatsApp...")
            pd.setCancelable(false)
            pd.setCanceledOnTouchOutside(false)
            pd.show()


        }

        fun resize(b: Bitmap): Bitmap? {
            // Scale the bitmap to fit centered in a 512x512 transparent canvas
            var Output: Bitmap? = null
            // Any error while drawing leaves Output null, which processImage turns into a skipped
            // sticker.
            try {
                val width = 512
                val height = 512
                val scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(scaled)
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                paint.color = Color.TRANSPARENT
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

                val m = Matrix()
                // For example, a 1024x768 source scales by 0.5 to 512x384 and sits 64 px from the
                // top.
                m.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
                canvas.drawBitmap(b, m, Paint(Paint.FILTER_BITMAP_FLAG))
                Output = scaled
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Output
        }

        /**
         * strings[0] is the new id, used both as folder and as identifier; strings[1] is the pack
         * name.
         */
        override fun doInBackground(vararg strings: String): String? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)

            id = strings[0]
            Name = strings[1]


            for (i in arrayList.indices) {
                // Only the first 30 positions are converted; later paths are ignored.
                if (i < 30) {

                    // Entries holding the literal text "null" are skipped.
                    if (arrayList[i] != "null") {

                        // Every sticker gets the same two emojis.
                        val emojisList = java.util.ArrayList<String>()
                        emojisList.add("☕")
                        emojisList.add("\uD83D\uDE42")

                        val sampleImageUri = arrayList[i]
                        // Names follow the list position, not the count of converted files. If
                        // position 2 is skipped, the files are 1.webp, 2.webp and 4.webp.
                        val fileNme = "" + (i + 1)
                        val inputImageName = processImage(sampleImageUri, fileNme, strings[0])
                        // A failed conversion adds no entry, so contents.json lists only files
                        // that were written.
                        if (inputImageName != null) {
                            val stickers = Stickers()

                            // Absolute paths start with "/", so indexOf returns 0 and only the
                            // leading slash is dropped. For example,
                            // "/data/.../privodor_stickers/002/1.webp" becomes
                            // "data/.../privodor_stickers/002/1.webp".
                            val index = inputImageName.lastIndexOf("/") + 1

                            // The substring after the last "/" keeps only the file name. For
                            // example, ".../privodor_stickers/002/1.webp" becomes "1.webp", which
                            // is relative to the pack folder.
                            val where = inputImageName.substring(index)

                            stickers.image_file = where
                            stickers.emojis = emojisList
                            stickersArrayList.add(stickers)


                        }

                    }
                }

            }

            return ""
        }

        /**
         * Runs on the main thread once conversion is done. It updates the shared pack list, writes
         * contents.json, tells the provider and launches the enable intent.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)

            // contents.json is rebuilt from scratch on each add: a wrapper object whose
            // sticker_packs array is every pack in AppUtility.mPrivodorStickerArray. Any pack left
            // out of that list is missing from the written file.
            builder.append("{" + "\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\"," + "\"ios_app_store_link\": \"\"," + "\"sticker_packs\":")
            val sticker_packs = Sticker_packs()

            sticker_packs.publisher_email = ""
            sticker_packs.setName(Name)
            sticker_packs.license_agreement_website = ""
            // "tray.png" matches the file name TrayIcon writes into the same folder.
            sticker_packs.tray_image_file = "tray.png"
            sticker_packs.privacy_policy_website = ""
            sticker_packs.publisher_website = ""
            sticker_packs.identifier = id
            sticker_packs.publisher = "You"
            sticker_packs.stickers = stickersArrayList
            sticker_packs.image_data_version = "1"
            sticker_packs.avoid_cache = false



            // Removes the entry for the previous mPackId before adding the new one, so a rebuilt
            // pack replaces "001" with "002" instead of listing both.
            AppUtility.mPrivodorStickerArray.removeAll { it.identifier == mPackId }
            AppUtility.mPrivodorStickerArray.add(sticker_packs)
            // Later button presses and whitelist checks now use the new id.
            mPackId = id

            val gson = Gson()
            val toJson = gson.toJson(AppUtility.mPrivodorStickerArray)
            builder.append(toJson)
            builder.append("}")


            try {
                // Overwrites contents.json as UTF-8. An IOException skips the provider call and
                // the intent, but the dialog is still dismissed below.
                FileUtils.writeStringToFile(File(filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"),
                        builder.toString(), Charset.forName("UTF-8"))
                // The provider insert runs after the file is written.
                contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)

                val intent = Intent()
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra("sticker_pack_id", id)
                intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                intent.putExtra("sticker_pack_name", Name)
                try {
                    // Request code 200 is what onActivityResult waits for before re-checking the
                    // whitelist.
                    this@CustomDetailsPage.startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@CustomDetailsPage, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            // The dialog is dismissed only while the activity is not finishing.
            if (!this@CustomDetailsPage.isFinishing)
                pd.dismiss()

        }

        /**
         * Splices JsonData into an existing file three characters before its end, then notifies
         * the provider and launches the enable intent for this task's id.
         */
        fun insert(filename: String, JsonData: String) {
            try {

                val b = StringBuilder()
                val sr = BufferedReader(FileReader(filename))
                val separator = System.getProperty("line.separator")
                while (true) {
                    // Each line is re-joined with the system line separator, so the text ends with
                    // one separator.
                    val line = sr.readLine() ?: break
                    b.append(line)
                    b.append(separator)
                }
                // Removes the last character, which is the trailing separator when that separator
                // is a single character.
                b.deleteCharAt(b.length - 1)

                sr.close()

                // For example, text of length 100 receives JsonData at index 97, ahead of its last
                // three characters.
                b.insert(b.length - 3, JsonData)

                val file = File(filename)
                BufferedWriter(FileWriter(file)).use { writer ->
                    writer.write(b.toString())
                }


                contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)

                val intent = Intent()
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra("sticker_pack_id", id)
                intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
                intent.putExtra("sticker_pack_name", Name)
                try {
                    this@CustomDetailsPage.startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@CustomDetailsPage, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Grid adapter for the pack's image paths. Every cell gets the same fixed size and padding.
     */
    inner class ListData(var stringArrayList: ArrayList<String>, private val cellSize: Int, private val cellPadding: Int) : RecyclerView.Adapter<ListData.Holder>() {


        private var cellLimit: Int = 0

        override fun getItemCount(): Int {

            // The count reads the activity's arrayList, which init() also passes in as
            // stringArrayList.
            val itemCount = arrayList.size
            val cellLimit = cellLimit
            // cellLimit is private and stays 0 here, so the full list size is returned.
            return if (cellLimit > 0) Math.min(itemCount, cellLimit) else itemCount
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView

            init {
                imageView = itemView.findViewById(R.id.sticker_preview)
            }
        }

        /**
         * Each cell loads its path with a loading placeholder, disk caching on and memory cache
         * skipped.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            Glide.with(applicationContext)
                    .load(stringArrayList[position])
                    .apply(RequestOptions()
                            .placeholder(R.drawable.ic_loading)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(holder.imageView)
        }


        /**
         * Applies the fixed cell size and padding to the inflated view's image before it is
         * returned.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.sticker_image_custom, parent, false)
            val holder = Holder(view)
            val layoutParams = holder.imageView.layoutParams
            layoutParams.width = cellSize
            layoutParams.height = cellSize
            holder.imageView.layoutParams = layoutParams
            holder.imageView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)
            return Holder(view)
        }

    }


    /**
     * Maps the unified ad's assets onto views in ad_unified_banner and hands the ad to the view.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.icon == null) {
            // A missing icon collapses its slot. A missing price or rating below only hides its
            // view and keeps the row layout.
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }


        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // setNativeAd comes last, after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd)


    }

    /**
     * After the enable intent returns OK with data, re-checks the whitelist for the first stored
     * record whose folder matches this pack's name.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
                // A null packlist gives a count of 0, so no check runs.
                val storeSize = packlist?.size ?: 0
                for (i in 0 until storeSize) {
                    try {
                        if (packlist!![i].folder == intent.getStringExtra("name")) {
                            // Only the first match is checked, and the method returns right after
                            // starting it.
                            whiteListCheckAsyncTask!!.execute(packlist!![i].id)
                            return
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }
        }

    }

    /**
     * Hides the progress view, then shows either the available panel or the add button, never
     * both.
     */
    private fun updateAddUI(isWhitelisted: Boolean) {
        layout_progress?.visibility = View.GONE
        if (isWhitelisted) {
            layout_add?.visibility = View.GONE
            layout_available_wp?.visibility = View.VISIBLE
        } else {
            layout_add?.visibility = View.VISIBLE
            layout_available_wp?.visibility = View.GONE
        }
    }

    /**
     * Sets up immersive mode, loads the paths and stored records, and starts the first whitelist
     * check.
     */
    @SuppressLint("CommitPrefEdits")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen with sticky immersive behaviour; the listener below puts the flags back when
        // the bars reappear.
        val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = flags

        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            // Hide the system bars again once they become visible.
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = flags
            }
        }

        setContentView(R.layout.activity_custom_sticker)

        // The Realm instance opened here is closed in onDestroy and is passed to ShowCustomBanner.
        realm = Realm.getDefaultInstance()

        try {
            // If this cast throws NullPointerException, the page continues with an empty list.
            arrayList = intent.getSerializableExtra("list") as ArrayList<String>
        } catch (e: NullPointerException) {
            e.printStackTrace()
            arrayList = ArrayList()
        }

        // init() runs after arrayList is set and before prefs exists. Only AddNewPack, reached
        // through a click, needs prefs.
        init()

        prefs = getSharedPreferences("PACK", Context.MODE_PRIVATE)
        editor = prefs?.edit()


        // Each read of pack parses SList again and returns a new list, or null when nothing is
        // saved.
        packlist = pack

        whiteListCheckAsyncTask = WhiteListCheckAsyncTask()

        try {
            // The one check submitted here runs on this pool, and shutdown lets it finish.
            val executor = ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    ArrayBlockingQueue(15))
            // The literal "null" marks a pack without its own id; its id is looked up by name
            // among the stored records.
            if (intent.getStringExtra("id") == "null") {
                if (packlist != null) {
                    val storeSize = packlist!!.size
                    for (i in 0 until storeSize) {
                        if (packlist!![i].folder == intent.getStringExtra("name")) {
                            // The first record matching by name is checked, and its id and name
                            // are kept for the add button.
                            whiteListCheckAsyncTask!!.executeOnExecutor(executor, packlist!![i].id)
                            isAdded = true
                            mPackId = packlist!![i].id
                            mName = packlist!![i].folder
                            break
                        }
                    }

                }
                executor.shutdown()
            } else {

                // A real id marks a custom pack, and that id is checked directly.
                isCustom = true
                mPackId = intent.getStringExtra("id")
                mName = intent.getStringExtra("name")

                whiteListCheckAsyncTask!!.executeOnExecutor(executor, intent.getStringExtra("id"))
                executor.shutdown()

            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Initialize Firebase Analytics with the Context
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Logs the screen name and a PersonalStickersDetailsScreen event with analytics collection
        // enabled.
        mFirebaseAnalytics.setCurrentScreen(this, "CustomDetailsPage", "Personal Detail")

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        mFirebaseAnalytics.setMinimumSessionDuration(20000)
        mFirebaseAnalytics.setSessionTimeoutDuration(500)
        val analyticsBundle = Bundle()
        analyticsBundle.putString("details", "details")
        mFirebaseAnalytics.logEvent("PersonalStickersDetailsScreen", analyticsBundle)
    }


    /**
     * Asks WhitelistCheck whether a pack id is already available and updates the add UI with the
     * answer.
     */
    @SuppressLint("StaticFieldLeak")
    inner class WhiteListCheckAsyncTask : AsyncTask<String, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // The progress view stays visible until onPostExecute calls updateAddUI.
            layout_progress?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg strings: String): Boolean? {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
            val id = strings[0]
            return WhitelistCheck.isWhitelisted(this@CustomDetailsPage, id)
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            // The result is unwrapped with !!, so a null answer throws here.
            updateAddUI(isWhitelisted!!)
        }
    }

    /**
     * The current whitelist check. onPause cancels it and onResume replaces it when it was
     * cancelled.
     */
    private var whiteListCheckAsyncTask: WhiteListCheckAsyncTask? = null

    /**
     * Cancels every running task and closes Realm. The isInitialized check covers a destroy that
     * happens before onCreate assigned realm.
     */
    public override fun onDestroy() {
        super.onDestroy()


        if (trayIcon != null) {
            if (!trayIcon!!.isCancelled)
                trayIcon!!.cancel(true)
        }
        if (webP != null) {
            if (!webP!!.isCancelled)
                webP!!.cancel(true)
        }
        if (whiteListCheckAsyncTask != null) {
            if (!whiteListCheckAsyncTask!!.isCancelled) {
                whiteListCheckAsyncTask!!.cancel(true)
            }
        }
        if (this::realm.isInitialized) {
            realm.close()
        }
    }

    /**
     * The toolbar home arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The check is cancelled when the page is paused, and its result is not applied; onResume
     * starts it again.
     */
    public override fun onPause() {
        super.onPause()

        if (whiteListCheckAsyncTask != null) {

            if (!whiteListCheckAsyncTask!!.isCancelled) {
                whiteListCheckAsyncTask!!.cancel(true)
            }
        }
    }

    /**
     * Restarts the check only when the last one was cancelled and a pack id is known. A pack
     * without a stored record has no id and gets no check.
     */
    public override fun onResume() {
        super.onResume()
        val id = mPackId
        if (whiteListCheckAsyncTask?.isCancelled == true && !id.isNullOrEmpty()) {
            whiteListCheckAsyncTask = WhiteListCheckAsyncTask()
            whiteListCheckAsyncTask!!.execute(id)
        }
    }

    /**
     * Creates a Facebook native banner for the given id; a successful load is shown through
     * inflateAd.
     */
    internal fun FbBannerNative(id: String) {
        nativeBannerAd = NativeBannerAd(this, id)
        nativeBannerAd!!.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {

            }

            override fun onError(ad: Ad, adError: AdError) {

                Log.e("yyy", "Native ad failed to load: " + adError.errorMessage)

            }

            override fun onAdLoaded(ad: Ad) {

                // Ignores callbacks for any ad other than the current nativeBannerAd, for example
                // one replaced by a later call.
                if (nativeBannerAd == null || nativeBannerAd !== ad) {
                    return
                }


                inflateAd(nativeBannerAd!!)

            }

            override fun onAdClicked(ad: Ad) {

                Log.d("yyy", "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {

                Log.d("yyy", "Native ad impression logged!")
            }
        })


        nativeBannerAd!!.loadAd()
    }


     /**
      * Stores the whole Store list as one JSON array under "SList" in PACK preferences.
      */
     fun save_Pack(users: List<Store>) {
        val gson = Gson()
        val json = gson.toJson(users)
        editor?.putString("SList", json)
        // commit writes synchronously. While editor is null, before onCreate sets it, nothing is
        // saved.
        editor?.commit()
    }

    /**
     * Reads the SList JSON back into a new mutable list. It returns null when the key is missing
     * or parsing throws.
     */
    val pack: java.util.ArrayList<Store>?
        get() {
            try {
                val gson = Gson()
                val json = prefs?.getString("SList", null)
                if (json != null) {
                    val array = gson.fromJson(json, Array<Store>::class.java)
                    // The parsed array is copied into a new ArrayList so that callers can add and
                    // remove records.
                    return java.util.ArrayList(Arrays.asList<Store>(*array))
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

}
