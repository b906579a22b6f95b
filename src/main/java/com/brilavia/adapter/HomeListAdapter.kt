/*
 * Binds a Realm list of sticker categories into the home RecyclerView and mixes in ad rows. Each
 * category row shows its title, a "see all" link and a horizontal sticker list sorted by the
 * current sorting mode. In the PRIVODOR_FREE and PRIVODOR_STICKER_FREE tiers, rows titled
 * "adsViewBanner" or "AdsView" become ad slots. An ad comes from the network named by ADSIDS
 * (Facebook, StartApp, Google or CUSTOM). On failure it falls back: Facebook goes to Google with a
 * fixed unit, then to the custom Realm ad, and StartApp or Google go straight to the custom ad.
 * Loaded ad objects are kept in companion arrays indexed by slot, 0 to 2 for inline ads and 3 for
 * the top banner, so rebinding a row reuses them instead of requesting again.
 */
package com.brilavia.adapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.privodor.ads.AdsRequest
import com.privodor.ads.BannerLargeAds
import com.privodor.ads.NativeAds
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.listener.AdsListener
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.brilavia.custom.WpTextView
import com.brilavia.db.table.TB_CATEGORY
import com.brilavia.db.table.TB_STICKER
import com.brilavia.holder.HomeHolder
import com.brilavia.method.OnClickHomeAdapter
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.BlurBuilder
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.R

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import java.util.ArrayList

/**
 * data may be null, and then the list shows no rows. sharedPreferences is only passed to
 * ADSIDS.mGetAdsId to look up ad ids. onClickHomeAdapter receives "see all" clicks and is handed
 * to each nested HomeSubCategoryAdapter.
 */
class HomeListAdapter(
    val data: RealmResults<TB_CATEGORY>?,
    val sharedPreferences: SharedPreferences,
    private val onClickHomeAdapter: OnClickHomeAdapter
) : RecyclerView.Adapter<HomeHolder>() {


    /**
     * Requests a Facebook native ad into fb_ads_container. On success the ad is inflated there. On
     * error, pos is passed as the slot to a Google native request into layoutAdsContainer, so a
     * failed Facebook slot 1 fills unifiedNativeAdAry[1].
     */
    private fun FacebookNativeAd(
        nativeAd: NativeAd,
        fb_ads_container: NativeAdLayout,
        posmain: Int,
        layoutAdsContainer: LinearLayout,
        pos: Int
    ) {
        val context = fb_ads_container.context
        // The test device id comes from string resources and is registered on every call, before
        // the ad is requested.
        AdSettings.addTestDevice(context.resources.getString(R.string.test_device_fb))

        // The listener is attached before loadAd at the end of this method, so no callback from
        // this request can be missed.
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
            }

            override fun onError(ad: Ad, adError: AdError) {
                MyAppLog.ShowLog("---------------->> ",
                    "------------------- " + adError.errorMessage
                )

                // The fallback uses a fixed Google unit string rather than the one ADSIDS
                // returned, because the ADSIDS id here belonged to Facebook.
                GoogleNative(
                    "ca-app-pub-0000000000000000/0000000000",
                    layoutAdsContainer,
                    pos
                )

            }

            // Inflation happens only after load, because inflateAd reads title, body and call to
            // action from the loaded ad.
            override fun onAdLoaded(ad: Ad) {
                MyAppLog.ShowLog("---------------->> ",
                    "------onAdLoaded------------- "
                )

                // Native ad is loaded and ready to be displayed
                inflateAd(nativeAd, fb_ads_container)

            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
            }

        })
        // Request an ad
        nativeAd.loadAd()


    }

    /**
     * Same flow as FacebookNativeAd but for the smaller banner format. On error it falls back to a
     * Google banner and then to the large custom banner.
     */
    private fun FacebookNativeBanner(
        fb_ads_container: NativeBannerAd,
        fb_ad_container_layout: NativeAdLayout,
        layoutAdsContainer: LinearLayout,
        pos: Int
    ) {
        val context = fb_ad_container_layout.context
        // Registers the Facebook test device from resources before the request, as the native path
        // does.
        AdSettings.addTestDevice(context.resources.getString(R.string.test_device_fb))

        // The banner object passed in is the one stored in nativeBannerAd[0] by
        // mLoadingsAdsbanner, so onBindViewHolder can later check isAdLoaded on it.
        fb_ads_container!!.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(p0: Ad?) {
                // Native ad finished downloading all assets
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                Log.e("",
                    "===========>>onErroronErroronErroronErroronErroronErroronErroronError ---------------------------------------->>> " + adError

                )
                // Hides the Facebook layout so the Google or custom banner added to
                // layoutAdsContainer is what the row shows.
                fb_ad_container_layout.visibility = View.GONE


                // A fixed Google unit is used as the fallback, and the slot number passed on
                // decides where the Google ad is cached.
                GoogleNativeBanner("ca-app-pub-0000000000000000/0000000000",
                    layoutAdsContainer,
                    pos
                )

            }

            // The callback can hand back an Ad object. Only the banner this listener was built for
            // is inflated.
            override fun onAdLoaded(ad: Ad?) {
                Log.e("",
                    "===========>>onAdLoadedonAdLoadedonAdLoadedonAdLoadedonAdLoadedonAdLoaded ---------------------------------------->>>"
                )
                // Only show the ad this listener was set for
                if (fb_ads_container != null && fb_ads_container != ad) {
                    // Returns without inflating when the loaded ad is not the same object as
                    // fb_ads_container.
                    return
                }
                // Inflate Native Banner Ad into Container
                inflatNativeBanner(fb_ads_container, fb_ad_container_layout)

            }

            override fun onAdClicked(ad: Ad?) {
                // Native ad clicked
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Native ad impression
            }
        })

        // Request an ad
        fb_ads_container!!.loadAd()
    }

    /**
     * Loads a Google unified native ad for unit s into layoutAdsContainer. The container tag is
     * set to the slot, and onBindViewHolder resets it to null on every bind. Once the ad arrives
     * it is always cached in unifiedNativeAdAry[posmain], but it is only placed in the container
     * if the tag still equals posmain. On failure the custom native ad is shown instead.
     */
    private fun GoogleNative(s: String, layoutAdsContainer: LinearLayout, posmain: Int) {

        // The container is made visible before the request returns, so it holds the row's space
        // while loading.
        layoutAdsContainer.visibility = View.VISIBLE
        // Example: slot 0 is requested, then the holder is recycled for a category row and the tag
        // becomes null. The ad still lands in unifiedNativeAdAry[0] but is not added to that
        // reused holder.
        layoutAdsContainer.tag = posmain
        val builder = AdLoader.Builder(layoutAdsContainer.context, s)
        // On success the Google ad replaces whatever the container held before, if the container
        // still serves this slot.
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                val inflater =
                    layoutAdsContainer.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with a null parent, so layout params come from the container when
                // addView runs.
                val adView = inflater.inflate(R.layout.ads_native_google, null)
                    as UnifiedNativeAdView
                populateUnifiedNativeAdViewLarg(ad, adView)
                // The ad is cached before the tag check, so a later bind of the same slot can show
                // it from the cache even if this holder was reused.
                unifiedNativeAdAry[posmain] = ad
                if (layoutAdsContainer.tag != posmain) {
                    return
                }
                // Clears whatever the container held before, such as a custom ad from an earlier
                // fallback, so only one ad view remains.
                layoutAdsContainer.removeAllViews()
                layoutAdsContainer.addView(adView)
                adView.bringToFront()
                layoutAdsContainer.invalidate()
            }

        })
        // Video ads start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)

        val adLoader =
            builder.withAdListener(object : AdListener() {

                // The errorCode is only logged. The row then falls back to the Realm-backed custom
                // native ad.
                override fun onAdFailedToLoad(errorCode: Int) {
                    MyAppLog.ShowLog("",
                        "===========>>onAdFailedToLoad -->>> $errorCode")

                    NativeCustom(layoutAdsContainer)
                }

                // Only logs. Placing the ad is done by the unified-ad listener above.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    MyAppLog.ShowLog("",
                        "===========>>onAdLoaded -->>> ")


                }
            }).build()
        // The request carries the test device id from resources.
        adLoader.loadAd(AdRequest.Builder().addTestDevice(layoutAdsContainer.context.resources.getString(R.string.test_device)).build())

    }

    /**
     * Banner counterpart of GoogleNative. It uses the banner layout and populateBanner, and on
     * failure falls back to the large custom banner. It sets no tag, so a loaded ad always
     * replaces the container's children.
     */
    private fun GoogleNativeBanner(
        s: String,
        layoutAdsContainer: LinearLayout,
        posmain: Int
    ) {

        layoutAdsContainer.visibility = View.VISIBLE
        val builder = AdLoader.Builder(layoutAdsContainer.context, s)
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                val inflater =
                    layoutAdsContainer.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adView = inflater.inflate(R.layout.ads_native_google_banner, null)
                    as UnifiedNativeAdView
                // populateBanner registers the asset views and attaches the ad to adView before it
                // is added to the container.
                populateBanner(ad, adView)
                // The banner path calls this with slot 3, which onBindViewHolder checks first for
                // the top banner.
                unifiedNativeAdAry[posmain] = ad
                layoutAdsContainer.removeAllViews()
                layoutAdsContainer.addView(adView)
                adView.bringToFront()
                layoutAdsContainer.invalidate()
            }

        })
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)

        val adLoader =
            builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Falls back to the Realm-backed large banner in the same container.
                    nativeCustomBannerLarge(layoutAdsContainer)
                }

            }).build()
        adLoader.loadAd(AdRequest.Builder().addTestDevice(layoutAdsContainer.context.resources.getString(R.string.test_device)).build())
    }


    /**
     * Dispatches a top-banner request on NATIVE_ADS[0], the network name, and passes NATIVE_ADS[1]
     * as that network's id. A name that matches no branch leaves the row as it is.
     */
    private fun mLoadingsAdsbanner(
        NATIVE_ADS: Array<String>,
        layoutAdsContainer: LinearLayout,
        fb_ad_container_layout: NativeAdLayout,
        pos: Int
    ) {
        when (NATIVE_ADS[0]) {

            "Facebook" -> {
                // Facebook draws into its own NativeAdLayout, so the generic container is hidden
                // and the Facebook one shown.
                layoutAdsContainer.visibility = View.GONE
                fb_ad_container_layout.visibility = View.VISIBLE
                // The Facebook banner always goes into the single nativeBannerAd slot, whatever
                // pos is.
                nativeBannerAd[0] = NativeBannerAd(fb_ad_container_layout.context, NATIVE_ADS[1])
                FacebookNativeBanner(checkNotNull(nativeBannerAd[0]),
                    fb_ad_container_layout,
                    layoutAdsContainer,
                    pos
                )
            }
            "StartApp" -> {
                // The StartApp SDK is initialised with the id on each call, and its automatic
                // interstitial and splash are turned off before any ad is loaded.
                StartAppSDK.init(layoutAdsContainer.context, NATIVE_ADS[1], false)
                StartAppAd.disableAutoInterstitial()
                StartAppAd.disableSplash()
                // Stored in startup[pos] before loading, so a later bind of that slot finds a
                // non-null object and loads through it again instead of asking ADSIDS.
                startup[pos] = StartAppNativeAd(layoutAdsContainer.context)
                mStartAppNativeBanner(startup[pos]!!, layoutAdsContainer)

            }
            "CUSTOM" -> {
                // Any exception from building the custom banner is printed and swallowed, so the
                // bind itself does not fail.
                try {
                    nativeCustomBannerLarge(layoutAdsContainer)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "Google" -> {
                // Google banner request, with pos deciding the cache slot.
                GoogleNativeBanner(NATIVE_ADS[1], layoutAdsContainer, pos)

            }

        }
    }


    /**
     * Loads one StartApp native ad and, when it arrives, builds the banner layout from its title,
     * description and secondary image. The call to action is always the text "INSTALL". The view
     * is appended to the container without clearing earlier children. On failure the large custom
     * banner is shown.
     */
    private fun mStartAppNativeBanner(startApp: StartAppNativeAd, layoutAdsContainer: LinearLayout) {
        // A one-element holder for the first returned ad. It stays null if the SDK returns an
        // empty list.
        val nativeAdStartUp = arrayOfNulls<NativeAdDetails>(1)

        val nativePrefs = NativeAdPreferences()
            .setAdsNumber(1) // Number of ads to return.
            .setAutoBitmapDownload(true) // Download images automatically.
            .setPrimaryImageSize(4)
            .setSecondaryImageSize(1)

        startApp.loadAd(nativePrefs, object : AdEventListener {
            override fun onReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                // The container is made visible on receipt, before checking whether any ad came
                // back. An empty result therefore leaves an empty visible container.
                layoutAdsContainer.visibility = View.VISIBLE
                // Get all details of an Ad
                val nativeAd: ArrayList<NativeAdDetails> = startApp.getNativeAds()
                // Check if ad exists
                if (nativeAd.size > 0) {
                    nativeAdStartUp[0] = nativeAd[0]; // You can use more than one ad if you want
                }
                if (nativeAdStartUp[0] == null) {
                    return;
                }
                val inflater =
                    layoutAdsContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adView = inflater.inflate(R.layout.ads_native_start_app_banner,
                    layoutAdsContainer, false)

                val image = adView.findViewById<ImageView>(R.id.ad_app_icon)
                val headline = adView.findViewById<WpTextView>(R.id.ad_headline)
                val body = adView.findViewById<WpTextView>(R.id.ad_body)
                val cta = adView.findViewById<WpTextView>(R.id.ad_call_to_action)


                headline.text = nativeAdStartUp[0]!!.title

                body.text = nativeAdStartUp[0]!!.description


                // The secondary image, the smaller of the two sizes requested above, is used as
                // the icon.
                val primaryImage: Bitmap? = nativeAdStartUp[0]!!.secondaryImageBitmap
                image.setImageBitmap(primaryImage)
                cta.text = "INSTALL"


                // Views that react to clicks on the ad
                val adClickableViews: MutableList<View> = ArrayList();
                adClickableViews.add(cta)
                adClickableViews.add(image)
                // Only the call-to-action text and the image respond to clicks. Headline and body
                // do not.
                nativeAdStartUp[0]!!.registerViewForInteraction(adView, adClickableViews)
                // Add to the screen
                layoutAdsContainer.addView(adView)

            }

            // Falls back to the Realm-backed large banner in the same container.
            override fun onFailedToReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                // Failed to receive an ad
                nativeCustomBannerLarge(layoutAdsContainer)
            }
        })
    }


    /**
     * Shows the Realm-backed custom native ad. It first clears the container, then builds a
     * NativeAds view from the advertisement AdsRequest.mLoadingData reads from Realm. The view is
     * added to the container only when its listener reports onLoded. The Realm instance is closed
     * when the use block ends.
     */
    fun NativeCustom(layoutAdsContainer: LinearLayout) {
        layoutAdsContainer.visibility = View.VISIBLE
        if (layoutAdsContainer.childCount > 0) {
            // Removes any earlier ad view so the custom ad does not stack under it.
            layoutAdsContainer.removeAllViews()
        }
        Realm.getDefaultInstance().use({ realm ->

            val nativeAds = NativeAds(layoutAdsContainer.context)
            // The listener is attached before mBuilder runs, so a load reported during building
            // reaches it.
            nativeAds.setOnNativeAdsListener(object : AdsListener {
                override fun onLoded() {
                    MyAppLog.ShowLog("helooo", "woooooo hoooo")
                    layoutAdsContainer.addView(nativeAds)

                }

                override fun onFailedAds() {
                    MyAppLog.ShowLog("helooo", " onFailedAds ")

                }
            })

            val advertisement = AdsRequest.mLoadingData(layoutAdsContainer.context, realm)
            // If no advertisement is available, mBuilder is not called.
            if (advertisement != null) {
                nativeAds.mBuilder(advertisement)


                val addtitle = advertisement.addtitle
                MyAppLog.ShowLog("nativeAds ", addtitle)

            }
        })

    }

    /**
     * Calls notifyDataSetChanged, which rebinds every visible row. The ad rows then re-run their
     * cache checks from the companion arrays.
     */
    fun dataChange() {
        notifyDataSetChanged()
    }

    /**
     * Renders a loaded Facebook banner ad. It unregisters the ad from any earlier view, then
     * inflates the banner layout, appends it to the container and fills its text. Finally it
     * registers the title and call to action as click targets, with the icon view.
     */
    fun inflatNativeBanner(fbnativeBannerAd: NativeBannerAd, fb_ads_container: NativeAdLayout) {
        // Unregister last ad

        fbnativeBannerAd.unregisterView()
        val inflater = LayoutInflater.from(fb_ads_container.context)
        val adView = inflater.inflate(R.layout.ads_natvie_baner_fb, fb_ads_container, false)
        fb_ads_container.addView(adView)

        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.adChoicesContainerFb)
        // The AdChoices view is inserted at index 0 of its container after clearing it, so
        // rebinding never leaves two of them.
        val adOptionsView = AdOptionsView(fb_ads_container.context, fbnativeBannerAd, fb_ads_container)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.nativeAdTitleFb)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.nativeAdSocialContextFb)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.nativeAdSponsoredLabelFb)
        val nativeAdIconView = adView.findViewById<AdIconView>(R.id.nativIconViewFb)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.nativeAdCallToActionFb)

        // Set the Text.
        nativeAdCallToAction.setText(fbnativeBannerAd.getAdCallToAction())
        // INVISIBLE rather than GONE keeps the button's space, so the banner keeps the same layout
        // with or without a call to action.
        if (fbnativeBannerAd.hasCallToAction()) {
            nativeAdCallToAction.visibility = View.VISIBLE
        } else {
            nativeAdCallToAction.visibility = View.INVISIBLE
        }
        nativeAdTitle.text = fbnativeBannerAd.getAdvertiserName()
        nativeAdSocialContext.text = fbnativeBannerAd.getAdSocialContext()
        sponsoredLabel.text = fbnativeBannerAd.getSponsoredTranslation()

        // Register the Title and CTA button to listen for clicks.
        val clickableViews: MutableList<View> = java.util.ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        fbnativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews)

    }

    /**
     * Renders a loaded Facebook native ad into fb_ads_container. It unregisters earlier views
     * first, then fills the layout's text. The media view and icon are passed to
     * registerViewForInteraction, which draws them, and title and call to action are the click
     * targets.
     */
    fun inflateAd(nativeAd: NativeAd, fb_ads_container: NativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView()


        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(fb_ads_container.context)
        // Inflate the Ad view.
        val adView = inflater.inflate(R.layout.ads_native_facebook, fb_ads_container, false) as LinearLayout
        // Added before looking up child views, which are found inside adView itself.
        fb_ads_container.addView(adView)

        // Add the AdOptionsView
        try {

            // A NullPointerException here, for example if the layout lacks the AdChoices
            // container, is printed and skipped so the rest of the ad still renders.
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(fb_ads_container.context, nativeAd, fb_ads_container)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        // As in the banner, a missing call to action hides the button but keeps its space.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = java.util.ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews)
    }

    /**
     * Dispatches an inline native ad request for slot pos (0 to 2) on the network name in
     * NATIVE_ADS[0], using NATIVE_ADS[1] as its id. A network name that matches no branch leaves
     * the row untouched.
     */
    fun mLoadingsAds(
        NATIVE_ADS: Array<String>,
        layoutAdsContainer: LinearLayout, fb_ad_container_layout: NativeAdLayout, pos:Int) {
        when (NATIVE_ADS[0]) {
            "Facebook" -> {
                // The new Facebook ad is stored in nativeAd[pos] before loading. onBindViewHolder
                // later uses isAdLoaded and isAdInvalidated on this object to decide whether to
                // render it directly.
                nativeAd[pos]= NativeAd(fb_ad_container_layout.context, NATIVE_ADS[1])
                fb_ad_container_layout.visibility = View.VISIBLE
                // pos is passed both as posmain and as the slot for the Google fallback.
                FacebookNativeAd(nativeAd[pos]!!, fb_ad_container_layout, pos,layoutAdsContainer, pos)
            }
            "StartApp" -> {
                // StartApp SDK setup, identical to the banner path, runs before each inline
                // StartApp request.
                StartAppSDK.init(layoutAdsContainer.context, NATIVE_ADS[1], false)
                StartAppAd.disableAutoInterstitial()
                StartAppAd.disableSplash()
                startup[pos] = StartAppNativeAd(layoutAdsContainer.context)
                // The startup[pos] value was just assigned, so the !! cannot fail here.
                mStartAppNative(startup[pos]!!, layoutAdsContainer)
            }
            "CUSTOM" -> {
                try {
                    // Exceptions from the custom ad are printed and swallowed so binding
                    // continues.
                    NativeCustom(layoutAdsContainer)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "Google" -> {
                GoogleNative(NATIVE_ADS[1], layoutAdsContainer, pos)

            }

        }
    }

    /**
     * Inline StartApp counterpart of mStartAppNativeBanner. It also shows the ad's main image and
     * makes the call to action, the icon and the main image clickable. On failure it shows the
     * custom native ad instead of the large banner.
     */
    fun mStartAppNative(startApp: StartAppNativeAd, ad_container: LinearLayout) {
        val nativeAdStartUp = arrayOfNulls<NativeAdDetails>(1)

        val nativePrefs = NativeAdPreferences()
            .setAdsNumber(1) // Number of ads to return.
            .setAutoBitmapDownload(true) // Download images automatically.
            .setPrimaryImageSize(4)
            .setSecondaryImageSize(1)

        startApp.loadAd(nativePrefs, object : AdEventListener {
            override fun onReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                // As in the banner version, the container becomes visible even if the returned
                // list turns out empty.
                ad_container.visibility = View.VISIBLE
                // Get all details of an Ad
                val nativeAd: ArrayList<NativeAdDetails> = startApp.getNativeAds()
                // Check if ad exists
                if (nativeAd.size > 0) {
                    nativeAdStartUp[0] = nativeAd[0]; // You can use more than one ad if you want
                }
                if (nativeAdStartUp[0] == null) {
                    return;
                }
                val inflater =
                    ad_container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adView = inflater.inflate(R.layout.ads_native_start_app,
                    ad_container, false)

                val image = adView.findViewById<ImageView>(R.id.ad_app_icon)
                val headline = adView.findViewById<TextView>(R.id.ad_headline)
                val body = adView.findViewById<TextView>(R.id.ad_body)
                val cta = adView.findViewById<Button>(R.id.ad_call_to_action)
                val imageOutter = adView.findViewById<ImageView>(R.id.ad_image)


                headline.text = nativeAdStartUp[0]!!.title

                body.text = nativeAdStartUp[0]!!.description


                // The secondary bitmap fills the small icon view, and the main bitmap below fills
                // the large image.
                val primaryImage: Bitmap? = nativeAdStartUp[0]!!.secondaryImageBitmap
                image.setImageBitmap(primaryImage)

                val outterImage: Bitmap? = nativeAdStartUp[0]!!.imageBitmap
                imageOutter.setImageBitmap(outterImage)

                cta.text = "INSTALL"


                // Views that react to clicks on the ad
                val adClickableViews: MutableList<View> = ArrayList();
                adClickableViews.add(cta)
                adClickableViews.add(image)
                adClickableViews.add(imageOutter)
                // Clicks on any of the three listed views count as ad clicks.
                nativeAdStartUp[0]!!.registerViewForInteraction(adView, adClickableViews)
                // Add to the screen
                ad_container.addView(adView)
            }

            override fun onFailedToReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                // Failed to receive an ad
                NativeCustom(ad_container)
            }
        })
    }

    /**
     * Shows the Realm-backed large custom banner. Unlike NativeCustom, the view is added to the
     * container right away, whether or not an advertisement was found or loaded. The Realm
     * instance is closed in finally, even if building fails.
     */
    fun nativeCustomBannerLarge(layoutAdsContainer: LinearLayout) {
        layoutAdsContainer.visibility = View.VISIBLE
        // Clears earlier ad views so the custom banner replaces them.
        if (layoutAdsContainer.childCount > 0) {
            layoutAdsContainer.removeAllViews()
        }
        MyAppLog.ShowLog("helooo", " Banner large Ads Loadings")
        val realm = Realm.getDefaultInstance()
        try {
            val bannerAds = BannerLargeAds(layoutAdsContainer.context)
            // When this returns null, bannerAds is still added, just without mBuilder having run.
            val advertisement = AdsRequest.mLoadingData(layoutAdsContainer.context, realm)
            if (advertisement != null) {
                bannerAds.mBuilder(advertisement)
            }
            MyAppLog.ShowLog("helooo", " Banner large Ads bannerAds;;;;;;;;;;;;;;;;;")
            layoutAdsContainer.addView(bannerAds)
            // The listener only logs. Display does not depend on it because the view is already in
            // the container.
            bannerAds.setOnBannerAdsListener(object : AdsListener {
                override fun onLoded() {
                    MyAppLog.ShowLog("helooo", "woooooo hoooo")
                }

                override fun onFailedAds() {
                    MyAppLog.ShowLog("helooo", "onFailedAds")
                }

            })
        } catch (ex: Exception) {
            // Any failure while building is printed, and the container is left as it is after the
            // clear above.
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    /**
     * Binds a Google unified native ad to the banner layout. Each asset view is registered on the
     * ad view, then filled or hidden based on what the ad provides. setNativeAd runs last so the
     * SDK sees the complete view set.
     */
    fun populateBanner(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val vc = nativeAd.videoController
        // An empty callback object: video lifecycle events are received but not acted on.
        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {})
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as TextView).text = nativeAd.callToAction

        val icon = nativeAd.icon
        // A missing icon removes the icon view from the layout.
        if (icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // A null star rating hides the RatingBar. Otherwise the rating, a Double, is converted to
        // the Float the RatingBar takes.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            // INVISIBLE keeps the price slot's space when the ad has no price.
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        // Attaching the ad after the asset views are set lets impressions and clicks be tracked on
        // them.
        adView.setNativeAd(nativeAd)

    }


    /**
     * Binds a Google unified native ad to the large inline layout. Video ads use the MediaView and
     * hide the ImageView. Other ads show their first image, and a blurred background is built from
     * the bg_blur drawable. Headline, body, call to action, icon and rating are filled the same
     * way as in populateBanner.
     */
    fun populateUnifiedNativeAdViewLarg(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {

        // Get the video controller for the ad.
        val vc = nativeAd.videoController
        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {

        })

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        //for image

        val mediaView: com.google.android.gms.ads.formats.MediaView = adView.findViewById(R.id.ad_media) as
                com.google.android.gms.ads.formats.MediaView
        val imageView: ImageView = adView.findViewById(R.id.ad_image);
        // Only one of the two media views stays visible, chosen by whether the ad carries video.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView)
            imageView.visibility = View.GONE
        } else {
            adView.setImageView(imageView)
            mediaView.visibility = View.GONE
            try {
                // Throws IndexOutOfBoundsException when the ad has no images, and the catch then
                // hides the whole ad view.
                val ima = nativeAd.images.get(0)
                imageView.setImageDrawable(ima.drawable)

                // The background blur is made from a fixed drawable, not from the ad's own image.
                val original = imageView.context.resources.getDrawable(R.drawable.bg_blur) as BitmapDrawable
                var bitmap: Bitmap = original.getBitmap()
                val scaled: Bitmap = BlurBuilder.blur(imageView.context, bitmap)
                adView.findViewById<ImageView>(R.id.ad_image_bg).setImageBitmap(scaled)
            } catch (e: IndexOutOfBoundsException) {
                adView.visibility = View.GONE
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                // Any other failure while setting the image or blur also hides the whole ad view.
                adView.visibility = View.GONE
            }

        }


        (adView.headlineView as TextView).text = nativeAd.headline

        (adView.bodyView as TextView).text = nativeAd.body


        (adView.callToActionView as Button).text = nativeAd.callToAction


        // Same icon handling as populateBanner.
        val icon = nativeAd.icon
        if (icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // The rating is shown only when present. This layout has no separate price handling here.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.

        adView.setNativeAd(nativeAd)

    }

    /**
     * Returns 0 when data is null, so onBindViewHolder is never called in that case.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Rows are told apart by their title. "adsViewBanner" is the top banner and "AdsView" is an
     * inline native ad. Both are shown as ads only in the PRIVODOR_FREE and PRIVODOR_STICKER_FREE
     * tiers. In other tiers they fall through to the category branch and render like any other
     * row, or are hidden if they have no sticker list.
     */
    override fun onBindViewHolder(holder: HomeHolder, position: Int) {
        // The row's category, read fresh from the live Realm results on each bind.
        val items = data?.get(position)
        // Clearing the tag makes any Google native load still running for this holder's earlier
        // slot skip adding its view here (see GoogleNative).
        holder.layout_ads_container.tag = null

        // Top banner row. It tries, in order: a cached Google banner in slot 3, a loaded Facebook
        // banner, a stored StartApp object in slot 3, and finally a new request using the
        // "Banner_Home_Top" ids. cat_layout and the inline container are hidden first so only the
        // banner shows.
        if ((AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE
                    || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) && items?.title == "adsViewBanner") {
            holder.cat_layout.visibility = View.GONE
            holder.layout_ads_container.visibility = View.GONE
            // A fresh view is inflated and the cached ad is bound again on every bind, because the
            // earlier view may belong to another holder.
            if (unifiedNativeAdAry[3] != null) {

                val inflater =
                    holder.layout_ads_container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adViewLarge = inflater.inflate(R.layout.ads_native_google_banner, null)
                    as UnifiedNativeAdView
                populateBanner(unifiedNativeAdAry[3]!!, adViewLarge)

                holder.layoutAdsContainerBanner.visibility = View.VISIBLE
                holder.layoutAdsContainerBanner.removeAllViews()
                holder.layoutAdsContainerBanner.addView(adViewLarge)
                adViewLarge.bringToFront()
                holder.layoutAdsContainerBanner.invalidate()
            } else if (nativeBannerAd[0] != null && nativeBannerAd[0]!!.isAdLoaded) {
                holder.layoutAdsContainerBanner.visibility = View.GONE
                holder.fbAdsContainerBanner.visibility = View.VISIBLE
                inflatNativeBanner(nativeBannerAd[0]!!, holder.fbAdsContainerBanner)

            } else if (startup[3] != null) {
                holder.layoutAdsContainerBanner.visibility = View.VISIBLE
                mStartAppNativeBanner(startup[3]!!, holder.layoutAdsContainerBanner)
            } else {
                val NATIVE_ADS = ADSIDS.mGetAdsId("Banner_Home_Top",
                    sharedPreferences,
                    "MODE_BANNER")
                // "NO_DATA_FOUND" in the first element means no network is configured for this
                // placement, so the banner row collapses.
                if (NATIVE_ADS[0] != "NO_DATA_FOUND") {

                    holder.layoutAdsContainerBanner.visibility = View.VISIBLE

                    // Slot 3 makes a successful Google banner land in unifiedNativeAdAry[3] for
                    // later binds.
                    mLoadingsAdsbanner(NATIVE_ADS,
                        holder.layoutAdsContainerBanner,
                        holder.fbAdsContainerBanner, 3
                    )
                } else {
                    holder.layoutAdsContainerBanner.visibility = View.GONE
                }

            }

        }
        else if ((AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE
                    || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) && items?.title == "AdsView") {
            //value show for ads
            holder.layoutAdsContainerBanner.visibility = View.GONE
            // Inline ad rows. The id picks the slot: AdsView_6 uses slot 0, AdsView_12 slot 1 and
            // AdsView_18 slot 2. For example, AdsView_12 checks nativeAd[1], then
            // unifiedNativeAdAry[1], then startup[1], then requests with pos 1. A usable Facebook
            // ad takes priority over everything else.
            holder.cat_layout.visibility = View.GONE
            if (items?.id == "AdsView_6") {
                // The Facebook ad counts as unusable if it was never created, has not finished
                // loading, or has been invalidated. Only then are the other sources tried.
                if (nativeAd[0] == null || !nativeAd[0]!!.isAdLoaded || nativeAd[0]!!.isAdInvalidated) {
                    // A cached Google ad is bound to a newly inflated view and replaces the
                    // container's children.
                    if (unifiedNativeAdAry[0] != null) {

                        val inflater =
                            holder.layout_ads_container.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val adViewLarge = inflater.inflate(R.layout.ads_native_google, null)
                            as UnifiedNativeAdView
                        populateUnifiedNativeAdViewLarg(unifiedNativeAdAry[0]!!, adViewLarge)

                        holder.layout_ads_container.visibility = View.VISIBLE
                        holder.layout_ads_container.removeAllViews()
                        holder.layout_ads_container.addView(adViewLarge)
                        adViewLarge.bringToFront()
                        holder.layout_ads_container.invalidate()
                    } else if (startup[0] != null) {
                        holder.layout_ads_container.visibility = View.VISIBLE
                        // Loads again through the stored StartApp object and appends the result to
                        // the container.
                        mStartAppNative(startup[0]!!, holder.layout_ads_container)
                    } else {
                        val NATIVE_ADS = ADSIDS.mGetAdsId("List_Native",
                            sharedPreferences,
                            "MODE")
                        if (NATIVE_ADS[0] != "NO_DATA_FOUND") {

                            // A request through mLoadingsAds for slot 0, which stores its Facebook
                            // or StartApp object, or caches a Google ad, under index 0.
                            mLoadingsAds(NATIVE_ADS, holder.layout_ads_container, holder.native_ad_container, 0)

                        } else {
                            // With no ids configured the row shows nothing.
                            holder.cat_layout.visibility = View.GONE
                            holder.layout_ads_container.visibility = View.GONE
                        }
                    }
                } else {
                    // A loaded, valid Facebook ad is re-inflated into the Facebook container on
                    // every bind.
                    holder.native_ad_container.visibility = View.VISIBLE
                    inflateAd(nativeAd[0]!!, holder.native_ad_container)
                }
            } else if (items?.id == "AdsView_12") {
                // Same decision order as AdsView_6, using index 1 in each array.
                if (nativeAd[1] == null || !nativeAd[1]!!.isAdLoaded || nativeAd[1]!!.isAdInvalidated) {
                    if (unifiedNativeAdAry[1] != null) {


                        val inflater =
                            holder.layout_ads_container.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val adViewLarge = inflater.inflate(R.layout.ads_native_google, null)
                            as UnifiedNativeAdView
                        populateUnifiedNativeAdViewLarg(unifiedNativeAdAry[1]!!, adViewLarge)

                        holder.layout_ads_container.visibility = View.VISIBLE
                        holder.layout_ads_container.removeAllViews()
                        holder.layout_ads_container.addView(adViewLarge)
                        adViewLarge.bringToFront()
                        holder.layout_ads_container.invalidate()
                    } else if (startup[1] != null) {
                        holder.layout_ads_container.visibility = View.VISIBLE
                        mStartAppNative(startup[1]!!, holder.layout_ads_container)
                    } else {
                        val NATIVE_ADS = ADSIDS.mGetAdsId("List_Native",
                            sharedPreferences,
                            "MODE")
                        if (NATIVE_ADS[0] != "NO_DATA_FOUND") {

                            mLoadingsAds(NATIVE_ADS, holder.layout_ads_container,holder.native_ad_container,1)

                        } else {
                            holder.cat_layout.visibility = View.GONE
                            holder.layout_ads_container.visibility = View.GONE
                        }
                    }
                } else {
                    holder.native_ad_container.visibility = View.VISIBLE
                    inflateAd(nativeAd[1]!!, holder.native_ad_container)
                }
            }
            else if (items?.id == "AdsView_18") {
                // Same decision order, using index 2 in each array.
                if (nativeAd[2] == null || !nativeAd[2]!!.isAdLoaded || nativeAd[2]!!.isAdInvalidated) {
                    if (unifiedNativeAdAry[2] != null) {

                        val inflater =
                            holder.layout_ads_container.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val adViewLarge = inflater.inflate(R.layout.ads_native_google, null)
                            as UnifiedNativeAdView
                        populateUnifiedNativeAdViewLarg(unifiedNativeAdAry[2]!!, adViewLarge)
                        holder.layout_ads_container.visibility = View.VISIBLE
                        holder.layout_ads_container.removeAllViews()
                        holder.layout_ads_container.addView(adViewLarge)
                        adViewLarge.bringToFront()
                        holder.layout_ads_container.invalidate()
                    } else if (startup[2] != null) {
                        holder.layout_ads_container.visibility = View.VISIBLE
                        mStartAppNative(startup[2]!!, holder.layout_ads_container)
                    } else {
                        val NATIVE_ADS = ADSIDS.mGetAdsId("List_Native",
                            sharedPreferences,
                            "MODE")
                        if (NATIVE_ADS[0] != "NO_DATA_FOUND") {

                            mLoadingsAds(NATIVE_ADS, holder.layout_ads_container,holder.native_ad_container,2)

                        } else {
                            holder.cat_layout.visibility = View.GONE
                            holder.layout_ads_container.visibility = View.GONE
                        }
                    }
                } else {
                    holder.native_ad_container.visibility = View.VISIBLE
                    inflateAd(nativeAd[2]!!, holder.native_ad_container)
                }

            }else {
                // An "AdsView" row with any other id has no slot, so every part of it is hidden.
                holder.layoutAdsContainerBanner.visibility = View.GONE
                holder.cat_layout.visibility = View.GONE
                holder.layout_ads_container.visibility = View.GONE
            }

        } else {

            // Category row, also used for the ad titles when the user is not in a free tier. Ad
            // containers are hidden, and a row with no sticker list is hidden entirely.
            var objSticker: RealmList<TB_STICKER>? = null
            if (items != null) {
                objSticker = items.sticker
            }


            try {
                // A recycled holder may still show an ad from a previous row, so all four ad
                // containers are hidden first.
                holder.layoutAdsContainerBanner.visibility = View.GONE
                holder.layout_ads_container.visibility = View.GONE
                holder.native_ad_container.visibility = View.GONE
                holder.fbAdsContainerBanner.visibility = View.GONE
                // The return inside try leaves the whole row collapsed when the category has no
                // sticker list.
                if (objSticker == null) {
                    holder.cat_layout.visibility = View.GONE
                    holder.rcvList.visibility = View.GONE
                    return
                }



                holder.txtCatTitle.text = items?.title



                // The click reads items when it happens. It calls onClickSeeAll only if the
                // category has a non-null id, passing id and title.
                holder.txtSeeAll.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (items != null) {
                            items.id?.let {
                                onClickHomeAdapter.onClickSeeAll(it,
                                    items.title)
                            }
                        }
                    }

                })
                // A new horizontal layout manager and a new nested adapter are created on every
                // bind.
                holder.rcvList.layoutManager =
                    LinearLayoutManager(holder.rcvList.context, LinearLayoutManager.HORIZONTAL, false)
                holder.cat_layout.visibility = View.VISIBLE
                // Sort field and direction by mode: LATEST and any unmatched mode use POSITION
                // ascending, ATOZ uses TITLE ascending, ZTOA uses TITLE descending, OLDEST uses
                // DATE ascending, POPULAR uses TOTAL_DOWNLOAD_WHATSAPP descending, and PREMIUM
                // uses IS_FREE descending. The names must match fields in TB_STICKER's Realm
                // schema.
                if(SortingStickers.LATEST == AppUtility.sortingStickers){
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("POSITION", Sort.ASCENDING),
                                    onClickHomeAdapter)

                }else if(SortingStickers.ATOZ == AppUtility.sortingStickers){
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("TITLE", Sort.ASCENDING),
                                    onClickHomeAdapter)
                }
                else if(SortingStickers.ZTOA == AppUtility.sortingStickers){
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("TITLE", Sort.DESCENDING),
                                    onClickHomeAdapter)
                }
                else if(SortingStickers.OLDEST == AppUtility.sortingStickers){
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("DATE", Sort.ASCENDING),
                                    onClickHomeAdapter)
                 }
                else if(SortingStickers.POPULAR == AppUtility.sortingStickers){
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING),
                                    onClickHomeAdapter)
                 }
                else if(SortingStickers.PREMIUM == AppUtility.sortingStickers){
                    // On a boolean field, descending order lists stickers whose IS_FREE is true
                    // before those where it is false.
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("IS_FREE", Sort.DESCENDING),
                                    onClickHomeAdapter)
                }else{
                    holder.rcvList.adapter =
                            HomeSubCategoryAdapter(objSticker.sort("POSITION", Sort.ASCENDING),
                                    onClickHomeAdapter)
                }
            } catch (ex: IndexOutOfBoundsException) {
                // An index error during binding collapses the row instead of crashing the list.
                try {
                    ex.printStackTrace()
                    holder.layoutAdsContainerBanner.visibility = View.GONE
                    holder.layout_ads_container.visibility = View.GONE
                    holder.cat_layout.visibility = View.GONE
                } catch (ex1: IndexOutOfBoundsException) {
                    ex1.printStackTrace()
                    holder.layoutAdsContainerBanner.visibility = View.GONE
                    holder.layout_ads_container.visibility = View.GONE
                    holder.cat_layout.visibility = View.GONE
                }

            }
        }

    }

    /**
     * Every row, category or ad, uses the same row_store layout. The holder exposes both the
     * category views and all ad containers, and onBindViewHolder picks which ones to show.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_store, parent, false)
        return HomeHolder(view)
    }
    /**
     * These arrays live on the companion, so they are shared by every adapter instance and outlive
     * recreating the adapter. A loaded ad therefore stays reusable after the list is rebuilt.
     */
    companion object{
        /**
         * Google unified ads by slot. Indices 0 to 2 are the inline rows and 3 is the top banner.
         */
        val unifiedNativeAdAry = arrayOfNulls<UnifiedNativeAd>(4)
        /**
         * Facebook native ads for the three inline slots.
         */
        val nativeAd= arrayOfNulls<NativeAd>(3)
        /**
         * The single Facebook banner used by the top banner row.
         */
        val nativeBannerAd = arrayOfNulls<NativeBannerAd>(1)
        /**
         * StartApp native objects by slot. Index 3 is written by the banner path and indices 0 to
         * 2 by the inline path.
         */
        val startup= arrayOfNulls<StartAppNativeAd>(4)

    }
}
