/*
 * Shows one custom advertisement in a large banner layout. It follows the same path as the smaller
 * banner: mBuilder checks custom_ads for the icon and binds at once if the icon is found.
 * Otherwise, when online, it downloads the icon with AssertDownloading on a three-thread pool and
 * binds from the success callback. setAdsData fills the title, description, rating and icon, and
 * wires the call-to-action text view to queue a click-count job and open the install link, then
 * calls onLoded. This view uses its own context to inflate, build paths and start the activity.
 */
package com.privodor.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.common.Utility
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.jobs.CustomAdsCountSync
import com.privodor.ads.listener.AdsAssertListener
import com.privodor.ads.listener.AdsListener
import com.brilavia.MyApp
import com.brilavia.wastickerapps.R
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Large banner view that shows a custom advertisement.
 */
class BannerLargeAds : FrameLayout {
    /**
     * Gets onLoded after binding and onFailedAds on a failed download; while it is null, both are
     * dropped.
     */
    private var adsListener: AdsListener? = null

    constructor(context: Context) : super(context)

    fun setOnBannerAdsListener(adsListener: AdsListener){
        this.adsListener = adsListener
    }

    private fun setAdsData(tbAdvertisement: TB_ADVERTISEMENT) {

        try {
            LayoutInflater.from(context).inflate(R.layout.custom_native_large_banner, this)

            val title: AppCompatTextView = findViewById(R.id.native_ad_title) as AppCompatTextView
            title.text = tbAdvertisement.addtitle
            val socialContext: AppCompatTextView = findViewById<AppCompatTextView>(R.id.native_ad_social_context)

            socialContext.text = tbAdvertisement.adddesc
            val ratingbar = findViewById<AppCompatRatingBar>(R.id.ratingbar)
            ratingbar.rating = tbAdvertisement.rating.toFloat()

            val icon = findViewById<ImageView>(R.id.native_icon_view)
            // Read under the whole name, the one AssertDownloading saved it under.
            val imageLoadPath: String = context.getFilesDir().toString() + File.separator + "custom_ads" + File.separator+tbAdvertisement.icon
            // The memory cache is skipped, so the icon is loaded from its file on each bind.
            Glide.with(MyApp.myAppInstant)
                    .load(imageLoadPath).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                    .into(icon)

               findViewById<AppCompatTextView>(R.id.ad_call_to_action).setOnClickListener(object : View.OnClickListener{
                   override fun onClick(view: View?) {
                       val jobManager = MyApp.myAppInstant.mainJobManager;
                       if (jobManager != null)
                           // The job is queued only if a job manager exists; the link still opens
                           // without one.
                           jobManager.addJobInBackground(CustomAdsCountSync(tbAdvertisement.id, AdsConstant.ADS_ID));
                       try {
                           val intent = Intent(Intent.ACTION_VIEW);
                           intent.data = Uri.parse(tbAdvertisement.install)
                           // No FLAG_ACTIVITY_NEW_TASK is added, so this works from an Activity
                           // context. From any other context Android throws, and the catch below
                           // prints the error.
                           context.startActivity(intent)

                       } catch (anf: ActivityNotFoundException) {
                           anf.printStackTrace()
                       } catch (ex: Exception) {
                           ex.printStackTrace()
                       }
                   }
               })

            adsListener?.onLoded()
        } catch (e: IllegalStateException){
            return
        }
    }

    fun mBuilder(tbAdvertisement: TB_ADVERTISEMENT){
        // A new pool is made per call, with three threads and a queue of 15. It serves only the
        // download, and both download callbacks shut it down.
        val mAssertExe: ExecutorService = ThreadPoolExecutor(
                3,
                3,
                0L,
                TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))

        val fileType = arrayListOf<String>()
        val mH = context.filesDir.toString()
        val mDir= File(mH, "custom_ads")
        if (!mDir.exists()) {
            mDir.mkdir()
        }

        // The only file requested is this ad's icon.
        fileType.add(tbAdvertisement.icon)


        // With no icon file and no network, neither branch runs, so the view stays empty and no
        // listener method is called.
        if (File(mDir,tbAdvertisement.icon).exists()){
            setAdsData(tbAdvertisement)
        } else
            if (Utility.isNetworkConnected(context))
                AssertDownloading(context,fileType, object : AdsAssertListener {
                    override fun onFailedAssert() {
                        mAssertExe.shutdown()
                        adsListener?.onFailedAds()

                    }

                    override fun onLoded() {
                        mAssertExe.shutdown()
                        setAdsData(tbAdvertisement)
                    }
                }).executeOnExecutor(mAssertExe)
    }
}
