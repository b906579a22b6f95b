/*
 * Shows one stored advertisement as a native ad view. mBuilder makes sure the ad's icon and banner
 * files are in the app's custom_ads folder, downloading both through AssertDownloading on a small
 * thread pool when either is missing. setAdsData then inflates the layout, fills the text, tints
 * the button, loads both images with Glide and wires the click. The caller hears the outcome only
 * through adsListener: onLoded once the views are filled, or onFailedAds when offline or when the
 * download fails.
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


class NativeAds(context: Context) : FrameLayout(context) {

    /**
     * Set by setOnNativeAdsListener; every callback below uses ?., so while this is null all
     * results are dropped silently.
     */
    private var adsListener: AdsListener? = null

    /**
     * Runs only after both image files are on disk. Glide loads the images asynchronously, so the
     * onLoded at the end fires once text, tint and click are set, not after the pictures are
     * drawn.
     */
    private fun setAdsData(mTb_Advertisement: TB_ADVERTISEMENT) {
        val inflater = LayoutInflater.from(context)
        // Passing this as root attaches the inflated views to this FrameLayout, which is why the
        // findViewById calls below find them.
        inflater.inflate(R.layout.nativeads_custom_layout, this)
        findViewById<AppCompatTextView>(R.id.adsHeadline).text = mTb_Advertisement.addtitle
        findViewById<AppCompatTextView>(R.id.adsBody).text = mTb_Advertisement.adddesc
        val btnAppDrawble = ContextCompat.getDrawable(context, R.drawable.ads_network_btn_app)
        // A colour stored as the text "null" falls back to #444bb6; any other value must be a
        // string Color.parseColor accepts, such as "#ff0000". MULTIPLY tints the button art by
        // that colour.
        btnAppDrawble?.setColorFilter(
            PorterDuffColorFilter(
                Color.parseColor(if (mTb_Advertisement.color == "null") "#444bb6" else mTb_Advertisement.color),
                PorterDuff.Mode.MULTIPLY
            )
        )
        findViewById<AppCompatButton>(R.id.adsCallToAction).background =
            btnAppDrawble
        // Same folder mBuilder checks; for example, banner "b1.png" gives
        // <filesDir>/custom_ads/b1.png.
        val localFile =
            context.filesDir.toString() + File.separator + "custom_ads" + File.separator + mTb_Advertisement.banner

        // skipMemoryCache keeps the decoded banner out of Glide's memory cache, so each showing
        // reads it again from disk.
        Glide.with(MyApp.myAppInstant).load(localFile).apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
        ).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // A null blur result makes checkNotNull throw IllegalStateException, and a banner
                // that is no bitmap (a GIF) throws ClassCastException. Both are caught, so the
                // blurred background stays empty while adsImage still loads.
                try {
                    val mBitmap: Bitmap = (resource as BitmapDrawable).bitmap
                    findViewById<AppCompatImageView>(R.id.adImageBlur).setImageBitmap(
                        checkNotNull(
                            BlurBuilder.blur(
                                context,
                                mBitmap
                            )
                        )
                    )
                } catch (e: IllegalStateException) {

                } catch (e: ClassCastException) {

                }
                // Returning false lets Glide still place the drawable in adsImage; this listener
                // only adds the blurred copy.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // False leaves the failure to Glide's own handling; nothing reaches adsListener
                // from here.
                return false
            }
        }).into(findViewById<AppCompatImageView>(R.id.adsImage))

        Glide.with(MyApp.myAppInstant).load(
            context.filesDir.toString() + File.separator + "custom_ads" +
                    File.separator + mTb_Advertisement.icon
        ).apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
        ).into(findViewById<AppCompatImageView>(R.id.adsAppIcon))

        // Each tap queues a CustomAdsCountSync job with this ad's id and AdsConstant.ADS_ID,
        // skipped when the app has no job manager, and then tries to open the install link.
        findViewById<AppCompatButton>(R.id.adsCallToAction).setOnClickListener {
            val jobManager = MyApp.myAppInstant.mainJobManager

            jobManager?.addJobInBackground(
                CustomAdsCountSync(
                    mTb_Advertisement.id,
                    AdsConstant.ADS_ID
                )
            )

            // ActivityNotFoundException covers a link that no installed app can open, and the
            // broader catch covers other start errors. Either one only prints a stack trace; the
            // listener is not told.
            try {
                val viewIntent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(mTb_Advertisement.install)
                )
                context.startActivity(viewIntent)
            } catch (anfe: ActivityNotFoundException) {
                anfe.printStackTrace()
            } catch (anfe: java.lang.Exception) {
                anfe.printStackTrace()
            }
        }
        adsListener?.onLoded()
    }

    /**
     * The listener must be set before this call, because setAdsData, and with it onLoded, runs
     * synchronously when both files already exist. When offline with a file missing, onFailedAds
     * fires at once.
     */
    fun mBuilder(tbAdvertisement: TB_ADVERTISEMENT) {
        // A new pool is made on every call (three threads, queue of 15) to run the single download
        // task; both download callbacks shut it down.
        val THREAD_POOL_EXECUTOR = ThreadPoolExecutor(
            3,
            3,
            0,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(15)
        )
        val alAdsDownload = ArrayList<String>()

        val file = File(context.filesDir.toString(), "custom_ads")
        if (!file.exists()) {
            file.mkdir()
        }

        val icon = tbAdvertisement.icon
        val banner = tbAdvertisement.banner
        // Both names are always handed to the download, even when only one file is missing.
        alAdsDownload.add(icon)
        alAdsDownload.add(banner)
        val iconFile = File(file, icon)
        val bannerFile = File(file, banner)

        if (iconFile.exists() && bannerFile.exists()) {
            setAdsData(tbAdvertisement)
        } else {
            if (Utility.isNetworkConnected(context)) {
                val assertDownloading = AssertDownloading(
                    context,
                    alAdsDownload, object :
                        AdsAssertListener {
                        override fun onFailedAssert() {
                            THREAD_POOL_EXECUTOR.shutdown()
                            adsListener?.onFailedAds()
                        }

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
