/*
 * Shows a custom gift-style native ad inside this FrameLayout, built from one TB_ADVERTISEMENT
 * row. mBuilder is the entry point. It checks that the icon and banner file names stay inside the
 * app's custom_ads folder. If both files are already on disk it fills the views at once; otherwise
 * it runs AssertDownloading on a three-thread executor and fills them when that reports success.
 * setAdsData inflates the layout, loads the saved images with Glide and wires the call-to-action
 * button. The optional AdsListener, set through setOnNativeAdsListener before mBuilder, hears load
 * and failure, and a NativeAdsClickListener also hears clicks.
 */
package com.privodor.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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

class NativeAdsGift(context: Context) : FrameLayout(context) {
    /**
     * Optional: every use checks isInitialized first, so with no listener set the ad still works
     * but reports nothing.
     */
    private lateinit var adsListener: AdsListener

    /**
     * Reached only after both image files are known to exist in custom_ads. Each call inflates
     * another copy of the layout into this view.
     */
    private fun setAdsData(tbAdvertisement: TB_ADVERTISEMENT) {
        LayoutInflater.from(context).inflate(R.layout.nativeads_custom_layout_gift, this)
        findViewById<AppCompatTextView>(R.id.adsHeadline).setText(tbAdvertisement.addtitle)
        findViewById<AppCompatTextView>(R.id.adsBody).setText(tbAdvertisement.adddesc)

        val backgroundGradient = ContextCompat.getDrawable(context, R.drawable.ads_network_btn_app_gift)
        // A row with no color stores the text "null", which falls back to the default color. Any
        // other value goes to Color.parseColor, which throws IllegalArgumentException if the
        // string is malformed.
        backgroundGradient?.colorFilter = PorterDuffColorFilter(Color.parseColor(if (tbAdvertisement.color == "null") "#444bb6" else tbAdvertisement.color), PorterDuff.Mode.MULTIPLY)
        findViewById<AppCompatTextView>(R.id.adsCallToAction).background = backgroundGradient

        // skipMemoryCache(true) keeps these bitmaps out of Glide's memory cache, so each load is
        // read from the disk cache or from the file itself.
        Glide.with(MyApp.myAppInstant).load(
                context.filesDir.toString() + File.separator + "custom_ads" + File.separator + tbAdvertisement.banner
        ).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).listener(object : RequestListener<Drawable> {
            // Returning false lets Glide carry on with its default failure handling for the
            // target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }

            // Returning false lets Glide still put the banner into adsImage; this callback only
            // adds the blurred copy behind it.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                try {
                    val icon = (resource as BitmapDrawable).bitmap
                    // checkNotNull turns a null blur result into IllegalStateException, which the
                    // catch below ignores.
                    findViewById<AppCompatImageView>(R.id.adImageBlur).setImageBitmap(checkNotNull(BlurBuilder.blur(context, icon)))
                } catch (e: IllegalStateException) {
                    // The blurred background is optional
                } catch (e: ClassCastException) {
                    // Not a bitmap (for example an animated image), so no blurred background
                }
                return false
            }
        }).into(findViewById(R.id.adsImage))
        Glide.with(MyApp.myAppInstant).load(
                context.filesDir.toString() + File.separator + "custom_ads" + File.separator + tbAdvertisement.icon
        ).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(findViewById(R.id.adsAppIcon))
        // Reported as loaded once the Glide requests have started, not when the images have
        // finished drawing.
        if (this::adsListener.isInitialized) adsListener.onLoded()
        findViewById<AppCompatTextView>(R.id.adsCallToAction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each click queues a count sync job for this ad id before the install link is
                // opened.
                MyApp.myAppInstant.mainJobManager?.addJobInBackground(CustomAdsCountSync(tbAdvertisement.id, AdsConstant.ADS_ID))
                // Only a NativeAdsClickListener gets the install link; a plain AdsListener fails
                // the safe cast and is skipped.
                if (this@NativeAdsGift::adsListener.isInitialized) (adsListener as? NativeAdsClickListener)?.onClickAds(tbAdvertisement.install)
                try {
                    // Hands the install link to any app that handles ACTION_VIEW; if none can, the
                    // exception is logged and the click does nothing more.
                    val playStore = Intent(Intent.ACTION_VIEW)
                    playStore.data = Uri.parse(tbAdvertisement.install)
                    context.startActivity(playStore)
                } catch (exception: ActivityNotFoundException) {
                    exception.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Entry point: call setOnNativeAdsListener first, or no load or failure callbacks reach the
     * caller.
     */
    fun mBuilder(tbAdvertisement: TB_ADVERTISEMENT) {
        // Three fixed threads and room for 15 queued tasks; shut down when the path check fails or
        // the download reports back.
        val mExecutor = ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))
        val listFileName = ArrayList<String>()
        val directory = File(context.filesDir.toString() + "", "custom_ads")
        // Creates the custom_ads folder on first use.
        if (!directory.exists()) directory.mkdir()
        val fileAppIcon: String = tbAdvertisement.icon
        val fileImage: String = tbAdvertisement.banner
        // The names go to AssertDownloading in this order: icon, then banner.
        listFileName.add(fileAppIcon)
        listFileName.add(fileImage)

        val downloadedFileAppIcon = File(directory, fileAppIcon)
        val downloadedFileImage = File(directory, fileImage)
        // A name such as "../x" would resolve outside custom_ads, so the ad is refused and
        // reported as failed before any file is read or fetched.
        if (!isInsideDirectory(directory, downloadedFileAppIcon) || !isInsideDirectory(directory, downloadedFileImage)) {
            mExecutor.shutdown()
            if (this::adsListener.isInitialized) adsListener.onFailedAds()
            return
        }
        // True only when both files are already saved; if either one is missing, both names are
        // handed to the download.
        val getOnline = downloadedFileAppIcon.exists() && downloadedFileImage.exists()
        if (getOnline) {
            setAdsData(tbAdvertisement)
        } else {
            // With files missing and no network, the ad fails at once.
            if (Utility.isNetworkConnected(context)) {
                AssertDownloading(context, listFileName, object : AdsAssertListener {
                    override fun onLoded() {
                        mExecutor.shutdown()
                        setAdsData(tbAdvertisement)
                    }

                    override fun onFailedAssert() {
                        mExecutor.shutdown()
                        if (this@NativeAdsGift::adsListener.isInitialized) adsListener.onFailedAds()
                    }
                }).executeOnExecutor(mExecutor)

            } else {
                if (this::adsListener.isInitialized) adsListener.onFailedAds()
            }
        }
    }

    fun setOnNativeAdsListener(adsListener: AdsListener) {
        this.adsListener = adsListener
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links: with files/custom_ads as
     * directory, the name "../a" becomes files/a and fails the prefix test. The trailing separator
     * stops a sibling such as custom_ads2 from passing. An IOException while resolving counts as
     * outside.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        return try {
            val basePath = directory.canonicalPath + File.separator
            file.canonicalPath.startsWith(basePath)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /** The gift ad's AdsListener as the home screen takes it: told when the ad is clicked. */
    interface NativeAdsClickListener : AdsListener {
        /**
         * Receives the ad's install link on each click.
         */
        fun onClickAds(isValue: String?)
        /**
         * Empty defaults, so a click listener need not handle load and failure events.
         */
        override fun onLoded() {}
        override fun onFailedAds() {}
    }
}
