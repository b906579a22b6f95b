/*
 * Shows every synced sticker pack in a four-column grid, ordered by WhatsApp download count.
 * onCreate reads the packs once from Realm into plain Data rows, and the inner SeeAllAdapter binds
 * them; tapping a row starts DownloadingData with that pack's title and id. For the two free
 * tiers, onCreate picks one native ad network from an id array looked up in the "SEE_ALL"
 * preferences and fills native_ad_container; other tiers hide that container. The Facebook banner
 * path runs from FbBannerNative through its listener into inflateAd, and onResume reloads the
 * locally stored pack list from contents.json into AppUtility.mPrivodorStickerArray.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_STICKER
import com.brilavia.holder.AddViewDynamic
import com.brilavia.model.Data
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.LoaderHelper
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import io.realm.Realm
import io.realm.Sort

import java.io.File
import java.util.ArrayList

class ListAllTrendingNow : AppCompatActivity() {
    var databaseHelper: DatabaseHelper? = null
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Holds the Facebook banner layout that inflateAd inflates; each successful load replaces the
     * reference.
     */
    var adView: LinearLayout? = null

    // Facebook native banner ad
    var nativeBannerAd: NativeBannerAd? = null
    /**
     * Called from the NativeBannerAd listener once the current ad has loaded. unregisterView runs
     * first so the ad is detached from any earlier view before it is registered again at the end.
     * The unit is inflated with attachToRoot false and then added by hand. The call-to-action
     * button is made INVISIBLE rather than GONE, so it keeps its space in the row.
     */
    private fun inflateAd(nativeBannerAd: NativeBannerAd) {
        nativeBannerAd.unregisterView()
        val inflater = LayoutInflater.from(this)
        findViewById<NativeAdLayout>(R.id.native_banner_ad_container).visibility = View.VISIBLE
        adView = inflater.inflate(
            R.layout.native_banner_ad_unit,
            findViewById<NativeAdLayout>(R.id.native_banner_ad_container),
            false
        ) as LinearLayout
        findViewById<NativeAdLayout>(R.id.native_banner_ad_container).addView(adView)
        val adChoicesContainer = adView!!.findViewById<RelativeLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeBannerAd, findViewById<NativeAdLayout>(R.id.native_banner_ad_container))
        // Clears the choices slot before inserting the AdOptionsView at index 0, so repeated
        // inflations don't stack several options icons.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon =
            adView!!.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext =
            adView!!.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView!!.findViewById<Button>(R.id.native_ad_call_to_action)
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        nativeAdCallToAction.visibility =
            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation
        // Only the title and the call-to-action button react to clicks; the icon is passed
        // separately as the ad's icon view.
        val clickableViews: MutableList<View> =
            ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeBannerAd.registerViewForInteraction(
            adView,
            nativeAdIcon,
            clickableViews
        )
    }

    /**
     * Shows the container before the request is sent, because ads from the loader are added into
     * it. onAdFailedToLoad does nothing, so on failure the container keeps whatever it already
     * holds.
     */
    private fun loadNativeAd(mPublisherId: String) {
        findViewById<LinearLayout>(R.id.native_ad_container).setVisibility(View.VISIBLE)
        val adLoader = AdLoader.Builder(this, mPublisherId)
            .forUnifiedNativeAd { unifiedNativeAd ->
                val adView = layoutInflater.inflate(R.layout.ad_unified_banner, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                // Removes the previous children before adding, so only the latest ad appears in
                // the container.
                findViewById<LinearLayout>(R.id.native_ad_container).removeAllViews()
                findViewById<LinearLayout>(R.id.native_ad_container).addView(adView)
                adView.bringToFront()
                findViewById<LinearLayout>(R.id.native_ad_container).invalidate()
            }
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                }
            })
            .build()
        // The request carries the test device id from the string resources.
        adLoader.loadAd(AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build())
    }

    /**
     * Binds each asset view to its slot on the UnifiedNativeAdView before filling it. setNativeAd
     * is called last, after every slot is set. Headline, body and call to action are written
     * without null checks. A missing icon uses GONE and frees the space, while a missing price or
     * rating uses INVISIBLE and keeps the layout fixed.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        (adView.headlineView as TextView).text = nativeAd.headline

        (adView.bodyView as TextView).text = nativeAd.body

        (adView.callToActionView as Button).text = nativeAd.callToAction
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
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

        adView.setNativeAd(nativeAd)
    }


    /**
     * Replaces the nativeBannerAd field with a new ad for the given placement id. If this is
     * called again before the earlier load finishes, the identity check in onAdLoaded drops the
     * earlier ad's callback.
     */
    internal fun FbBannerNative(id: String) {
        nativeBannerAd = NativeBannerAd(this, id)
        // Set a listener to get notified when the ad was loaded.
        nativeBannerAd!!.setAdListener(object : NativeAdListener {
            // A load error is only logged, and the container is not shown.
            override fun onError(ad: Ad, adError: AdError) {
                Log.e(
                    "yyy",
                    "Native ad failed to load: " + adError.errorMessage
                )
            }

            override fun onAdLoaded(ad: Ad) {
                if (nativeBannerAd == null || nativeBannerAd !== ad) {
                    // Ignore ads other than the current one
                    return
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd!!)
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
                Log.d("yyy", "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
                Log.d("yyy", "Native ad impression logged!")
            }

            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
            }
        })
        nativeBannerAd!!.loadAd()
    }

    /**
     * Suppresses the lint check that flags edit() without a commit or apply call, which applies to
     * editor below.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // Helpers and preferences are created before the ad branch and the list setup.
        databaseHelper = DatabaseHelper(this)
        prefs = this.getSharedPreferences("LIST", MODE_PRIVATE)
        editor = this.getSharedPreferences("LIST", MODE_PRIVATE).edit()
        // Native ad for free users only
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            // This local prefs shadows the field and reads the "SEE_ALL" file.
            val prefs = getSharedPreferences("SEE_ALL", MODE_PRIVATE)
            // As it is used here, a non-null result holds the network name at index 0 and its id
            // at index 1. A null result skips all ad setup, leaving the container as the layout
            // defines it.
            val adArray = ADSIDS.mGetAdsId("Native_SeeMore", prefs, "MODE_NATIVE")
            if (adArray != null) {
                // Unknown network names and "CUSTOM" do nothing.
                when (adArray[0]) {
                    "Facebook" -> AppUtility().FacebookBannerAds(
                        this@ListAllTrendingNow,
                        adArray[1],
                        findViewById<LinearLayout>(R.id.native_ad_container),
                        findViewById<LinearLayout>(R.id.native_ad_container)
                    ) { }
                    "StartApp" -> {
                        // StartApp is set up with return ads off, and auto interstitials and the
                        // splash are disabled, so this screen shows only the native banner.
                        StartAppSDK.init( /* Context= */
                            this@ListAllTrendingNow, /* DevID= */
                            adArray[1], /* return= */
                            false
                        )
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AppUtility().LoadNativeBannerStartApp(
                            this@ListAllTrendingNow,
                            findViewById<LinearLayout>(R.id.native_ad_container)
                        ) { }
                    }
                    "CUSTOM" -> {}
                    "Google" -> loadNativeAd(adArray[1]!!)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.native_ad_container).setVisibility(View.GONE)
        }
        val mInflater = LayoutInflater.from(this)
        // Because setDisplayShowTitleEnabled(false) was set above, this custom view's text is the
        // only title shown on the bar.
        val mCustomView = mInflater.inflate(R.layout.custom_actionbar, null)
        val titleTxtView = mCustomView.findViewById<TextView>(R.id.titleTxtView)
        titleTxtView.text = "Trending Now"

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics!!.setCurrentScreen(
            this,
            "TrendingActivity", "Trending List Pack"
        )
        mFirebaseAnalytics!!.setAnalyticsCollectionEnabled(true)

        // The minimum session is 20000 ms, or 20 seconds, and the session timeout is 500 ms.
        mFirebaseAnalytics!!.setMinimumSessionDuration(20000L)

        mFirebaseAnalytics!!.setSessionTimeoutDuration(500L)

        supportActionBar!!.setCustomView(mCustomView)
        val rcv_list = findViewById<RecyclerView>(R.id.rcv_list)
        // Four items per row; for example, 10 packs fill rows of 4, 4 and 2.
        rcv_list.layoutManager = GridLayoutManager(this, 4)
        // The synced packs, most downloaded first, as the rows SeeAllAdapter binds; a row opens its
        // pack by id.
        val trending = ArrayList<Data>()
        // Each field is copied into a plain Data object before realm.close(), because managed
        // Realm results can't be read after their instance is closed. Sorting is descending, so
        // counts of 500, 1200 and 80 are listed as 1200, 500, 80.
        val realm = Realm.getDefaultInstance()
        for (sticker in realm.where(TB_STICKER::class.java).sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING).findAll()) {
            val pack = Data()
            pack.id = sticker.getID()
            pack.title = sticker.getTITLE()
            // The thumbnail URL is MAIN_PATH plus the "STIKKER/" folder plus the stored file name.
            pack.thumb = MAIN_PATH + "STIKKER/" + sticker.getTHUMBNAIL()
            // Kept as text, so the adapter shows the count exactly as stored, without formatting.
            pack.total_download = sticker.getTOTAL_DOWNLOAD_WHATSAPP().toString()
            trending.add(pack)
        }
        realm.close()
        rcv_list.adapter = SeeAllAdapter(trending)
        // Only a warning: the grid is still filled from the local Realm data when offline.
        if (!AppUtility.isNetworkConnected(this)) {
            Toast.makeText(this, resources.getString(R.string.check_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Adds the toolbar menu items and returns the superclass result.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val infalInflater = menuInflater
        infalInflater.inflate(R.menu.toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation goes back. The info item sends this app's store page link as plain text
     * through ACTION_SEND, with no chooser. Every item returns true, including ones not handled
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_info -> {
                // The link is built from packageName.
                val url = "http://play.google.com/store/apps/details?id=" + packageName
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, url)
                intent.type = "text/plain"
                startActivity(intent)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so packs written while another screen was in front show up. If
        // the file is absent, mPrivodorStickerArray keeps whatever value it already had.
        val fileName = filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"
        val file = File(fileName)
        if (file.exists()) {
            val jsonFileString =
                LoaderHelper.getJson(this, "$filesDir${File.separator}privodor_stickers${File.separator}contents.json")
            val gson = Gson()
            // A JSON document that does not match PrivodorStickerPack makes Gson throw here, on
            // the main thread.
            val privodorStickerPack = gson.fromJson(jsonFileString, PrivodorStickerPack::class.java)
            AppUtility.mPrivodorStickerArray = privodorStickerPack.sticker_packs
        }
    }

    /**
     * Keeps the same list reference that was passed in. A null list gives a count of 0, so the !!
     * reads in onBindViewHolder are never reached in that case.
     */
    inner class SeeAllAdapter(var stikker: ArrayList<Data>?) :
        RecyclerView.Adapter<AddViewDynamic>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AddViewDynamic {
            return AddViewDynamic(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.row_see_all_item,
                    viewGroup,
                    false
                )
            )
        }

        /**
         * Every styling call runs on every bind, because holders are recycled, and setting them
         * each time keeps all rows alike. txtAuthor shows the download count in red at 8sp,
         * right-aligned, with the download icon after it.
         */
        override fun onBindViewHolder(holder: AddViewDynamic, i: Int) {
            holder.txtAuthor.text = stikker!![i].total_download
            holder.txtAuthor.setTextColor(Color.RED)
            holder.txtAuthor.setPadding(10, 0, 0, 0)
            holder.txtAuthor.compoundDrawablePadding = 10
            holder.txtAuthor.textSize = 8f
            holder.txtAuthor.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            holder.txtAuthor.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_downloded, 0)
            holder.txtTitle.text = stikker!![i].title
            // Glide is given applicationContext, so requests are not tied to this activity's
            // lifecycle. With the memory cache skipped and DiskCacheStrategy.ALL, a rebound row
            // reloads its image from the disk cache, not from memory. ic_loading shows until the
            // image arrives.
            Glide.with(applicationContext)
                .load(stikker!![i].thumb)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(holder.imageView)
            // The listener captures position i from this bind, which stays correct because the
            // list is never changed after the adapter is created.
            holder.layoutRow.setOnClickListener {
                startActivity(
                    Intent(this@ListAllTrendingNow, DownloadingData::class.java)
                        .putExtra("title", stikker!![i].title)
                        .putExtra("id", stikker!![i].id)
                )
            }
        }

        override fun getItemCount(): Int {
            return stikker?.size ?: 0
        }

        /**
         * Without stable ids, RecyclerView tracks items by position only.
         */
        init {
            setHasStableIds(false)
        }
    }
}
