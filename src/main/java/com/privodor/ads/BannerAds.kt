/*
 * Shows one custom advertisement inside this frame, and first makes sure the ad's icon is stored
 * locally. mBuilder looks for the icon in custom_ads under the app's files directory. If the icon
 * is there, mBuilder calls setAdsData at once. If not, and the network is connected, it runs
 * AssertDownloading on a new pool and binds the ad from the success callback. setAdsData fills the
 * views, makes the button record the click and open the install link, then reports onLoded.
 */
package com.privodor.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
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
 * Banner view that shows a custom advertisement.
 */
class BannerAds : FrameLayout {

    /**
     * Gets onLoded after binding and onFailedAds when the icon download fails; while it is null,
     * both events are dropped.
     */
    private var adsListener: AdsListener? = null

    constructor(context: Context) : super(context)

    fun setOnBannerAdsListener(adsListener: AdsListener){
        this.adsListener = adsListener
    }

    private fun setAdsData(tbAdvertisement: TB_ADVERTISEMENT) {
        // The application instance is used to inflate the layout, load the icon and start the
        // install activity, instead of this view's own context.
        val mContext = MyApp.myAppInstant
        try {
            LayoutInflater.from(mContext).inflate(R.layout.banner_ads, this)

            val title: AppCompatTextView = findViewById(R.id.native_ad_title_ads_network)

            title.text = tbAdvertisement.addtitle

            val socialContext: AppCompatTextView = findViewById(R.id.native_ad_social_context_ads_network)

            socialContext.text = tbAdvertisement.adddesc

            val ratingbar = findViewById<AppCompatRatingBar>(R.id.ratingbar_ads_network)
            ratingbar.rating = tbAdvertisement.rating.toFloat()

            val drawable = ContextCompat.getDrawable(mContext, R.drawable.ads_network_btn_app)
            // If the color is the literal text "null", a default tint is used. Any other value
            // goes to Color.parseColor, which throws IllegalArgumentException on bad input; the
            // catch below takes it, so onLoded is not called.
            drawable?.colorFilter = PorterDuffColorFilter(Color.parseColor(if (tbAdvertisement.color == "null") "#444bb6" else tbAdvertisement.color), PorterDuff.Mode.MULTIPLY)

            val callToAction = findViewById<AppCompatButton>(R.id.native_ad_call_to_action_ads_network)
            callToAction.background = drawable

            val icon = findViewById<AppCompatImageView>(R.id.native_icon_view_ads_network)
            // Read under the whole name, the one AssertDownloading saved it under.
            val imageLoadPath: String = mContext.getFilesDir().toString() + File.separator + "custom_ads" + File.separator+tbAdvertisement.icon


            // The memory cache is skipped, so each bind loads the icon from the file path rather
            // than from a bitmap held in memory.
            Glide.with(mContext)
                    .load(imageLoadPath).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                    .into(icon)


            callToAction.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val jobManager = MyApp.myAppInstant.mainJobManager;
                    // The click-count job is queued only when a job manager exists; the link opens
                    // either way.
                    if (jobManager != null)
                        jobManager.addJobInBackground(CustomAdsCountSync(tbAdvertisement.id, AdsConstant.ADS_ID));
                    try {
                        val intent = Intent(Intent.ACTION_VIEW);
                        intent.data = Uri.parse(tbAdvertisement.install)
                        // started from the application context, so a new task is required
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mContext.startActivity(intent)


                    } catch (anf: ActivityNotFoundException) {
                        anf.printStackTrace()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })

            adsListener?.onLoded()
        } catch (e: IllegalArgumentException){
            e.printStackTrace()
            return
        }
    }

    fun mBuilder(tbAdvertisement: TB_ADVERTISEMENT){
        // A new pool is made on each call, with three threads and room for 15 waiting tasks. It is
        // used only for the download, and either download callback shuts it down.
        val mAssertExe: ExecutorService = ThreadPoolExecutor(
                3,
                3,
                0L,
                TimeUnit.MILLISECONDS, ArrayBlockingQueue(15))

        val fileType = arrayListOf<String>()
        val mH = MyApp.myAppInstant.filesDir.toString()
        val mDir= File(mH, "custom_ads")
        if (!mDir.exists()) {
            mDir.mkdir()
        }

        // The list given to AssertDownloading names only this ad's icon file.
        fileType.add(tbAdvertisement.icon)


        // Only the file's presence is checked. With no file and no network, nothing is shown and
        // no listener method runs.
        if (File(mDir,tbAdvertisement.icon).exists()){
            setAdsData(tbAdvertisement)
        } else
        if (Utility.isNetworkConnected(MyApp.myAppInstant))
        AssertDownloading(MyApp.myAppInstant,fileType, object : AdsAssertListener {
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
