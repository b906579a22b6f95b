/*
 * Loads one interstitial ad described by a TB_ADVERTISEMENT row and then opens ShowInterstitialAds
 * with it. mBuilder must run first. It registers the close receiver, works out which banner and
 * icon files are not yet cached under files/custom_ads, and downloads the design page if it is
 * absent. mDownloadingAsserts then fetches the assets and fills a ten-entry Value list. Both
 * downloads share one executor. The listener hears loaded or failed from the download callbacks,
 * and close from the broadcast receiver or from show when nothing is loaded.
 */
package com.privodor.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.common.Utility
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.listener.AdsAssertListener
import com.privodor.ads.listener.HtmlPageListener
import com.privodor.ads.listener.InterstitialAdsListener
import com.privodor.ads.model.Value
import java.io.File
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONArray

class InterstitialAds {
    var customAdsPage = ""
    /**
     * Both flags are reset to loading and not ready by mBuilder, show and onDestory, and only a
     * successful asset load flips them.
     */
    var isLoadingAds = true
    var isReadyToShow = false
    var appId = ""
    private var context: Context? = null
    /**
     * Stays null until assets load, then holds entries indexed like AdsConstant.tags. show hands
     * it to the activity and nulls it again.
     */
    private var adsDataArray: ArrayList<Value>? = null
    private var adsListener: InterstitialAdsListener? = null
    private val receiver = BroadcastListener()
    /**
     * The same action registers the receiver and travels to the activity as "name_filter".
     */
    private var intentFilterName = ""

    /**
     * Compares canonical paths, so a name such as "../x" resolves outside the folder and is
     * rejected. The added separator keeps "custom_ads2" from matching "custom_ads". An IOException
     * counts as outside.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            val base = folder.canonicalFile
            file.canonicalFile.path.startsWith(base.path + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Inserting at pos needs exactly pos entries already present, so calls must go 0, 1, 2 in
     * order. Any exception drops the entry with no report.
     */
    private fun mStoreAdsDataIntoArray(pos: Int, adsData: String) {
        try {
            val value = Value()
            value.attr = (AdsConstant.tags[pos]).ATTR.toString()
            value.id = (AdsConstant.tags[pos]).IDS.toString()
            value.data = adsData
            adsDataArray!!.add(pos, value)
        } catch (e: java.lang.Exception) {
        }
    }

    fun isReadyToShowAds(): Boolean {
        return isReadyToShow
    }

    fun isLoadingAdsBoxed(): Boolean? {
        return isLoadingAds
    }

    fun mBuilder(con: Context, tbAdvertisement: TB_ADVERTISEMENT, intentFilterName: String) {
        context = con
        Log.e("oooooooooooo ", "-------------------------------------------->>>>$intentFilterName")
        isLoadingAds = true
        isReadyToShow = false
        this.intentFilterName = intentFilterName
        context!!.registerReceiver(receiver, IntentFilter(intentFilterName))
        // Three threads and a queue of 15 tasks. Each terminal callback shuts the executor down,
        // so an instance serves one load.
        val myExecutor =
            ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))
        val banners = ArrayList<String>()
        val messages = ArrayList<String>()
        val icons = ArrayList<String>()
        val customAdDir =
            context!!.filesDir.toString() + "" // data/data/com.package_name/files dir
        val destination = File(customAdDir, "custom_ads")
        if (!destination.exists()) { // if files directory not exit then create new one
            destination.mkdir()
        }
        // The row's ICON goes in first, so icons is never empty, which icons[0] in onLoded relies
        // on.
        icons.add(tbAdvertisement.ICON)
        appId = tbAdvertisement.ID
        customAdsPage = tbAdvertisement.DESIGNPAGE
        // Keeps the part after the first '/'. For example, "page/ad.html" gives
        // custom_ads/ad.html. With no '/', indexOf returns -1 and substring(0) keeps the whole
        // name.
        val filePath = (destination.toString() + "" + File.separator
                + customAdsPage.substring(customAdsPage.indexOf('/') + 1))
        val data = tbAdvertisement.ADVERTISEMENTCUSTOMMULTI
        // each entry names a banner file and an icon file
        if (data != null && data != "") {
            // Each object must carry "banner" and "icon" strings, otherwise getString throws
            // JSONException out of mBuilder.
            val obj = JSONArray(data)
            val len = obj.length()
            for (i in 0 until len) {
                val json_data = obj.getJSONObject(i)
                messages.add(json_data.getString("banner"))
                icons.add(json_data.getString("icon"))
            }
        }
        // banners gathers only names inside the folder that are not yet on disk, icons included.
        // messages and icons keep every name for the later random pick.
        for (i in messages) {
            val chache_file = File(destination, i)
            if (isInsideFolder(destination, chache_file) && !chache_file.exists()) {
                banners.add(i)
            }
        }
        for (i in icons) {
            val chache_file = File(destination, i)
            if (isInsideFolder(destination, chache_file) && !chache_file.exists()) {
                banners.add(i)
            }
        }

        // A cached page skips straight to assets. Without a network connection neither branch
        // starts a download and no listener call is made.
        if (File(filePath).exists()) {
            if (Utility.isNetworkConnected(con)) {
                mDownloadingAsserts(con, banners, icons, messages, tbAdvertisement, myExecutor)
            }
        } else {
            if (Utility.isNetworkConnected(con)) {
                HtmlPageDownloading(con, destination.absolutePath.toString(),
                    object : HtmlPageListener {
                        override fun onPageDownloded() {
                            mDownloadingAsserts(
                                con,
                                banners,
                                icons,
                                messages,
                                tbAdvertisement,
                                myExecutor
                            )
                        }

                        override fun onPageDownlodFailded() {
                            myExecutor.shutdown()
                            if (adsListener != null) {
                                adsListener!!.onInterstitialAdsFailedAds()
                            }
                        }
                    }).executeOnExecutor(myExecutor, customAdsPage)
            }
        }
    }

    private fun mDownloadingAsserts(
        con: Context,
        banners: ArrayList<String>,
        icons: ArrayList<String>,
        messages: ArrayList<String>,
        tbAdvertisement: TB_ADVERTISEMENT,
        myExecutor: ExecutorService
    ) {
        AssertDownloading(con, banners, object : AdsAssertListener {
            override fun onLoded() {
                myExecutor.shutdown()
                // Shuffling and then taking the first entry picks one at random. With three
                // banners, each is equally likely. An empty messages list yields "".
                Collections.shuffle(messages)
                Collections.shuffle(icons)
                adsDataArray = ArrayList()
                //SET ADDS DATA ACCORDING TO ATTR
                mStoreAdsDataIntoArray(0, tbAdvertisement.ADDTITLE)
                mStoreAdsDataIntoArray(1, tbAdvertisement.ADDDESC)
                mStoreAdsDataIntoArray(2, icons[0]) // ICON FILE
                mStoreAdsDataIntoArray(3, messages.getOrNull(0) ?: "") // BANNER FILE

                mStoreAdsDataIntoArray(4, tbAdvertisement.INSTALL)
                mStoreAdsDataIntoArray(
                    5,
                    "background-color:#272727;border-radius: 0px;text-decoration: none;"
                )
                mStoreAdsDataIntoArray(6, tbAdvertisement.DOWNLOAD)
                mStoreAdsDataIntoArray(7, tbAdvertisement.REVIEW)
                mStoreAdsDataIntoArray(8, tbAdvertisement.RATING)
                // Entry 9 is a script snippet that navigates to the INSTALL value.
                mStoreAdsDataIntoArray(9, "window.location='" + tbAdvertisement.INSTALL + "';")
                isLoadingAds = false
                isReadyToShow = true
                if (adsListener != null) {
                    adsListener!!.onInterstitialAdsLoaded()
                }
            }

            override fun onFailedAssert() {
                myExecutor.shutdown()
                if (adsListener != null) {
                    adsListener!!.onInterstitialAdsFailedAds()
                }
            }
        }).executeOnExecutor(myExecutor)
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, for example after onReceive already did it. That case is caught here.
     */
    fun onDestory() {
        isLoadingAds = true
        isReadyToShow = false
        try {
            if (context != null) context!!.unregisterReceiver(receiver)
        } catch (e: java.lang.IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun setOnInterstitialAdsListener(adsListener: InterstitialAdsListener) {
        this.adsListener = adsListener
    }

    /**
     * With no loaded data, close is reported at once instead of opening the activity.
     */
    fun show() {
        if (context != null && adsDataArray != null) {
            context!!.startActivity(
                Intent(context, ShowInterstitialAds::class.java)
                    .putExtra("adsData", adsDataArray)
                    .putExtra("adsUrl", customAdsPage).putExtra("cid", appId).putExtra("name_filter",intentFilterName)
            )
        } else adsListener?.onInterstitialAdsClose() // nothing to show: what waits for the ad goes on
        // Cleared on both paths, so a second show without a new mBuilder takes the close branch.
        adsDataArray = null
        isLoadingAds = true
        isReadyToShow = false
    }

    inner class BroadcastListener : BroadcastReceiver() {

        override fun onReceive(ctx: Context?, intent: Intent) {
            // Acts only on the action given to mBuilder, and only if a context and a listener are
            // set.
            if (intent.action == intentFilterName) {
                if (context != null && adsListener != null) {
                    adsListener!!.onInterstitialAdsClose()
                    // Unregisters after the first close, so later broadcasts are not delivered to
                    // this receiver.
                    context!!.unregisterReceiver(receiver)
                }
            }
        }
    }

    /** An InterstitialAdsListener for the exit ad: only its close matters. */
    interface InterstitialExitAdsListener : InterstitialAdsListener {
        /**
         * Loaded and failed are no-ops by default, so implementers hear only the close, forwarded
         * to onExitAdsClosed.
         */
        fun onExitAdsClosed()
        override fun onInterstitialAdsLoaded() {}
        override fun onInterstitialAdsFailedAds() {}
        override fun onInterstitialAdsClose() = onExitAdsClosed()
    }
}
