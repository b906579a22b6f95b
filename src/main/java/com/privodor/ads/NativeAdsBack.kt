/*
 * Renders one stored advertisement with the nativeads_custom_layout_back layout once its icon and
 * banner files are in filesDir/custom_ads. mBuilder first rejects any icon or banner name whose
 * canonical path leaves that folder. It then either renders straight away or, when online,
 * downloads both names through AssertDownloading on a three-thread pool and renders from that
 * task's onLoded callback. setAdsData fills the views and reports onLoded to the AdsListener.
 * Rejected names, no network and failed downloads report onFailedAds instead.
 */
package com.privodor.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.common.BlurBuilder
import com.privodor.ads.common.Utility
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.jobs.CustomAdsCountSync
import com.privodor.ads.listener.AdsAssertListener
import com.privodor.ads.listener.AdsListener
import com.brilavia.MyApp
import com.brilavia.wastickerapps.R

import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit


class NativeAdsBack(context: Context) : FrameLayout(context) {

    /**
     * Null until setOnNativeAdsListener runs; each callback below is called with ?., so with no
     * listener the results are dropped.
     */
    private var adsListener: AdsListener? = null

    private fun setAdsData(mTb_Advertisement: TB_ADVERTISEMENT) {
        val inflater = LayoutInflater.from(context)
        // The layout is attached to this view, so the lookups below search its children.
        inflater.inflate(R.layout.nativeads_custom_layout_back, this)
        val headline = findViewById<AppCompatTextView>(R.id.adsHeadline)
        headline.text = mTb_Advertisement.addtitle
        val body = findViewById<AppCompatTextView>(R.id.adsBody)
        body.text = mTb_Advertisement.adddesc
        val btnAppDrawble = ContextCompat.getDrawable(context, R.drawable.ads_network_btn_app)
        // Only the literal text "null" (not a Kotlin null) selects #444bb6. Otherwise the string
        // is parsed; for example, "#ff0000" multiplies the button art by red.
        btnAppDrawble?.setColorFilter(PorterDuffColorFilter(Color.parseColor(if (mTb_Advertisement.color == "null") "#444bb6" else mTb_Advertisement.color), PorterDuff.Mode.MULTIPLY))
        val callToAction = findViewById<AppCompatButton>(R.id.adsCallToAction)
        callToAction.background = btnAppDrawble
        val localFile = context.filesDir.toString() + File.separator + "custom_ads" + File.separator + mTb_Advertisement.banner

        // The banner loads from disk into adsImage, skipping Glide's memory cache; when it
        // arrives, the listener puts a blurred copy into adImageBlur.
        Glide.with(MyApp.myAppInstant).load(localFile).apply(RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // A drawable that is not a bitmap, or a blur that returns null, only leaves
                // adImageBlur empty; the banner itself still shows.
                try {
                    val mBitmap: Bitmap = (resource as BitmapDrawable).bitmap
                    findViewById<AppCompatImageView>(R.id.adImageBlur).setImageBitmap(checkNotNull(BlurBuilder.blur(context, mBitmap)))
                } catch (e: IllegalStateException) {

                } catch (e: ClassCastException) {

                }
                // False means Glide goes on to set the drawable into adsImage itself.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(findViewById<AppCompatImageView>(R.id.adsImage))

        Glide.with(MyApp.myAppInstant).load(context.filesDir.toString() + File.separator + "custom_ads" + File.separator + mTb_Advertisement.icon).apply(RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)).into(findViewById<AppCompatImageView>(R.id.adsAppIcon))

        // A tap queues the click-count job for this ad id when a job manager exists, then starts
        // ACTION_VIEW on the install URI. Start failures are only printed.
        findViewById<AppCompatButton>(R.id.adsCallToAction).setOnClickListener {
            val jobManager = MyApp.myAppInstant.mainJobManager

            jobManager?.addJobInBackground(CustomAdsCountSync(mTb_Advertisement.id, AdsConstant.ADS_ID))

            try {
                val viewIntent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(mTb_Advertisement.install))
                context.startActivity(viewIntent)
            } catch (anfe: ActivityNotFoundException) {
                anfe.printStackTrace()
            } catch (anfe: java.lang.Exception) {
                anfe.printStackTrace()
            }
        }
        // Reported as soon as the views are set up; both image loads may still be running.
        adsListener?.onLoded()
    }

    fun mBuilder(tbAdvertisement: TB_ADVERTISEMENT) {
        // A dedicated pool for the one download task; whichever AssertDownloading callback fires
        // shuts it down.
        val THREAD_POOL_EXECUTOR = ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))
        val alAdsDownload = ArrayList<String>()

        val file = File(context.filesDir.toString(), "custom_ads")
        if (!file.exists()) {
            file.mkdir()
        }

        val icon = tbAdvertisement.icon
        val banner = tbAdvertisement.banner
        alAdsDownload.add(icon)
        alAdsDownload.add(banner)
        val iconFile = File(file, icon)
        val bannerFile = File(file, banner)
        // canonicalPath resolves ".." and symbolic links, so a name like "../x.png" ends up
        // outside custom_ads and fails the prefix test. The trailing separator keeps a sibling
        // folder such as custom_ads2 from matching.
        val adsDirPath = file.canonicalPath + File.separator
        if (!iconFile.canonicalPath.startsWith(adsDirPath) || !bannerFile.canonicalPath.startsWith(adsDirPath)) {
            // A name that escapes the folder ends the build with onFailedAds before any file check
            // or download.
            adsListener?.onFailedAds()
            return
        }

        // Both files are needed. With either missing, both names go to AssertDownloading. When
        // offline, onFailedAds fires at once.
        if (iconFile.exists() && bannerFile.exists()) {
            setAdsData(tbAdvertisement)
        } else {
            if (Utility.isNetworkConnected(context)) {
                val assertDownloading = AssertDownloading(context, alAdsDownload, object : AdsAssertListener {
                    override fun onFailedAssert() {
                        THREAD_POOL_EXECUTOR.shutdown()
                        adsListener?.onFailedAds()
                    }

                    // On success, the ad is rendered from the freshly fetched files, and that
                    // rendering is what reports onLoded.
                    override fun onLoded() {
                        THREAD_POOL_EXECUTOR.shutdown()
                        setAdsData(tbAdvertisement)
                    }
                })

                assertDownloading.executeOnExecutor(THREAD_POOL_EXECUTOR)
            } else {
                adsListener?.onFailedAds()
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnNativeAdsListener(adsListener: AdsListener) {
        this.adsListener = adsListener
    }

}
