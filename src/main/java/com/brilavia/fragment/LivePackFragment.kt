/*
 * Lists the store's categories from Realm in a RecyclerView and, for the two free tiers, puts an
 * interstitial ad in front of each navigation out of that list. A tap first stores its target in
 * AppUtility fields (isFromClick, CategoryId, CategoryName). It then walks a fixed chain:
 * IronSource, a failed-request fallback, the custom InterstitialAds, Google, a passed-on Facebook
 * id, StartApp, and finally navigating at once while reloading. Every ad-close callback reads
 * those same AppUtility fields to choose and start the target activity, so they must be set before
 * any show call. mLoadingAds reads the ad mode from the "EXPLORE" preferences, loads that network
 * and always rebuilds the custom ad; it first runs 700 ms after the view is created.
 */
package com.brilavia.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceObject
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.model.InterstitialPlacement
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.privodor.ads.AdsRequest
import com.privodor.ads.InterstitialAds
import com.privodor.ads.common.MyAppLog
import com.privodor.ads.listener.InterstitialAdsListener
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.brilavia.activity.DownloadingData
import com.brilavia.activity.SeeAllPackges
import com.brilavia.activity.StoreActivity
import com.brilavia.activity.TelegramStickerListActivity
import com.brilavia.adapter.HomeListAdapter
import com.brilavia.db.api.CategoryApi
import com.brilavia.db.api.CustomAdsChangesApi
import com.brilavia.db.table.TB_CATEGORY
import com.brilavia.method.FragmentRefreshListener
import com.brilavia.method.OnClickHomeAdapter
import com.brilavia.method.OnPrivodorAdsFinished
import com.brilavia.model.Category
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import io.realm.RealmChangeListener
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_live_package.view.*
import org.json.JSONException

/**
 * Holds the per-fragment ad objects and the isRequestFailed flag, while the tap target and the
 * IronSource state live in AppUtility and are shared with other screens. Implementing
 * OnPrivodorAdsFinished makes onFinished the hook that continues a tap without a closed ad.
 */
class LivePackFragment : PrivodorFragment(), OnPrivodorAdsFinished {

    /**
     * Assigned in onViewCreated before the adapter is built, because HomeListAdapter receives it
     * in its constructor and calls it on taps.
     */
    lateinit var onClickHomeAdapter: OnClickHomeAdapter
    /**
     * Assigned only once the Realm query succeeds. If the activity's onRefresh fires before that,
     * reading it throws UninitializedPropertyAccessException, which the generic catch in onRefresh
     * logs.
     */
    lateinit var homeListAdapter: HomeListAdapter
    /**
     * Both this and editor stay null until init() runs inside the delayed block of onViewCreated.
     */
    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Non-null only after the StartApp branch of mLoadingAds. The close callbacks set it back to
     * null, so the tap chain's isReady check skips StartApp until a new load.
     */
    var startAppAd: StartAppAd? = null
    /**
     * True when CustomAdsChangesApi.mRetriveData returns 0 for the activity's realm; in this class
     * it is only logged.
     */
    var isdataResume = false
    var mCategoryList: ArrayList<Category>? = null
    var viewRateUs: View? = null

    var prgID = 9
    var mViewId = 111
    var mViewCustId = 222
    var mRateValue: Float? = 0f
    var idRateus = 36
    /**
     * Set to true when a Google load fails, when a Facebook ad errors, or when a StartApp ad is
     * not displayed. On the next tap it sends the chain straight to the custom ad. onFinished
     * clears it.
     */
    var isRequestFailed = false
    /**
     * Live Realm results that back the adapter. Its change listener is removed in onDestroyView.
     */
    var realResult: RealmResults<TB_CATEGORY>? = null
    /**
     * Set by mAdsMobRequest and cleared by most close callbacks. The tap chain shows it only while
     * it is non-null and isLoaded.
     */
    var mInteGoogle: InterstitialAd? = null
    /**
     * Every call to Loadint replaces this with a new instance, so it is rebuilt each time
     * mLoadingAds runs for a free tier.
     */
    private var interstitialAds: InterstitialAds? = null
    /**
     * Only the CUSTOM branch of mLoadingAds sets this, and this class never sets it back to false.
     * Once that mode has been seen, the custom ad stays eligible in the tap chain whenever it
     * reports ready.
     */
    var customIsLoadig = false

    /**
     * Builds a fresh custom interstitial from the ad data in the activity's realm and attaches the
     * close handler that finishes the pending tap.
     */
    private fun Loadint() {
        interstitialAds = InterstitialAds()
        // When this returns null, mBuilder is skipped but the listener below is still attached to
        // the new, unbuilt instance.
        val advertisement = AdsRequest.mLoadingData(requireContext(), (activity as StoreActivity).realm)
        if (advertisement != null) {
            // The fragment's class name is passed as a tag so the ad request is tied to this
            // screen.
            interstitialAds?.mBuilder(requireContext(), advertisement, LivePackFragment::class.java.name)
        }
        interstitialAds?.setOnInterstitialAdsListener(object : InterstitialAdsListener {
            override fun onInterstitialAdsLoaded() {

            }

            override fun onInterstitialAdsFailedAds() {

            }

            // Runs when the user closes the custom ad: it clears the other networks' ad objects
            // and the load counter, starts the pending target, then reloads.
            override fun onInterstitialAdsClose() {
                MyAppLog.ShowLog("0000000000000000 ", "--------------------------------------------------------------------------")
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0

                // Routes on the tap type stored before the ad was shown. "SeeAll" opens the
                // Telegram list or SeeAllPackges with CategoryId and CategoryName. "SinglePack"
                // opens DownloadingData. "Banner" opens SeeAllPackges with BannerId. Any other
                // value starts nothing. The same routing is repeated in each close callback below.
                when (AppUtility.isFromClick) {
                    "SeeAll" -> {
                        // contains is a case-sensitive substring test, so any category name that
                        // includes AppUtility.isTelegram anywhere goes to the Telegram list.
                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                            // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is
                            // already on top of the task, instead of stacking a second copy after
                            // a double close.
                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        } else {
                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }
                    }
                    "SinglePack" -> {
                        // setFlags replaces all flags, but a new Intent has none yet, so this has
                        // the same effect as addFlags in the other branches.
                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                .putExtra("title", AppUtility.CategoryName)
                                .putExtra("id", AppUtility.CategoryId)
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    "Banner" -> {
                        requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                .putExtra("cid", AppUtility.BannerId)
                                .putExtra("name", "Banner")
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }

                // Preloads the next ad for the following tap. Because this calls Loadint, the
                // InterstitialAds that owns this listener is replaced by a new one.
                mLoadingAds()
            }
        })
    }


    /**
     * cp is the ad unit id taken from element 1 of the "EXPLORE" mode entry.
     */
    private fun mAdsMobRequest(cp: String) {
        // Resets the shared load counter. In Google mode, a fallback tap that raised it from 0 to
        // 1 before calling mLoadingAds ends up back at 0 here.
        AppUtility.mCountAdsLoadings = 0
        mInteGoogle = InterstitialAd(requireActivity())
        mInteGoogle?.setAdUnitId(cp)

        // Registers the device id from the test_device string resource as a test device for this
        // request.
        val adRequest = AdRequest.Builder()
                .addTestDevice(resources.getString(R.string.test_device))
                .build()

        mInteGoogle?.loadAd(adRequest)

        mInteGoogle?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Dropping the closed ad makes the tap chain skip Google until mLoadingAds creates
                // and loads a new one.
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                when (AppUtility.isFromClick) {
                    "SeeAll" -> {
                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        } else {
                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }
                    }
                    "SinglePack" -> {
                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                .putExtra("title", AppUtility.CategoryName)
                                .putExtra("id", AppUtility.CategoryId)
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    "Banner" -> {
                        requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                .putExtra("cid", AppUtility.BannerId)
                                .putExtra("name", "Banner")
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }

                mLoadingAds()
            }

            // A failed load marks the request as failed, so the next tap shows the custom ad
            // instead of finding Google not loaded.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                isRequestFailed = true
            }
        })
    }

    /**
     * Creates and loads a StartApp interstitial. ShowStartApp displays it later, once the tap
     * chain sees isReady.
     */
    private fun mAdsStartApp() {
        startAppAd = StartAppAd(requireActivity())
        startAppAd?.loadAd()
    }

    /**
     * Loads the interstitial for the configured mode and rebuilds the custom ad. It is called
     * after the first delay, after each closed ad and by the fallback branch of a tap.
     */
    fun mLoadingAds() {
        // Paid tiers skip everything here. No ad objects are created for them, and their taps
        // navigate directly.
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {

            // This local shadows the field of the same name and reads the separate "EXPLORE"
            // preferences file.
            val sharedPreferences = requireActivity().getSharedPreferences("EXPLORE", Context.MODE_PRIVATE)
            try {
                // The result is indexed as a pair: element 0 is the mode name matched below and
                // element 1 is that network's id. For a Google entry, element 1 is handed to
                // mAdsMobRequest as the ad unit id.
                val adsModeAndID = ADSIDS.mGetAdsId("Full_Explore", sharedPreferences, "MODE")
                if (adsModeAndID != null) {
                    // A mode that matches none of the branches loads no network ad; only Loadint
                    // runs.
                    when (adsModeAndID[0]) {
                        "Google" -> {
                            AppUtility.FB_AD_ID_ENTREY = ""
                            mAdsMobRequest(adsModeAndID[1])
                        }
                        "Ironsrc_MED" -> {
                            // IronSource loading is delegated to AppUtility. Its readiness is
                            // tracked in AppUtility's IronSource flags, which the tap chain checks
                            // together with IronSource.isInterstitialReady().
                            AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                        }
                        "CUSTOM" -> {
                            // Clearing the Facebook id keeps the tap chain's Facebook branch from
                            // matching, so a ready custom ad can be reached instead.
                            AppUtility.FB_AD_ID_ENTREY = ""
                            customIsLoadig = true
                        }
                        "Facebook" -> {
                            // Within this class only this branch makes the id non-empty. A tap
                            // then passes it to the target as "fb_id" instead of showing an ad
                            // here.
                            AppUtility.FB_AD_ID_ENTREY = adsModeAndID[1]
                        }
                        "StartApp" -> {
                            AppUtility.FB_AD_ID_ENTREY = ""
                            // Automatic interstitials and the splash are disabled, so StartApp ads
                            // appear only when ShowStartApp is called.
                            StartAppSDK.init(requireActivity(), adsModeAndID[1], false)
                            StartAppAd.disableAutoInterstitial()
                            StartAppAd.disableSplash()
                            mAdsStartApp()
                        }
                    }
                }
            } catch (convert: JSONException) {
                // A JSON error skips the network load, but execution still reaches Loadint below.
                convert.printStackTrace()
            }

            // Runs for every free-tier call whatever the mode, so a custom ad is always being
            // prepared as a fallback.
            Loadint()
        }
    }

    /**
     * Facebook interstitial kept so its dismiss callback can destroy it.
     */
    var mInterFb: com.facebook.ads.InterstitialAd? = null

    /**
     * Creates and loads a Facebook interstitial for the given placement id, registering the
     * test_device_fb resource as a test device.
     */
    internal fun FullScrFb(id: String) {
        mInterFb = com.facebook.ads.InterstitialAd(requireActivity(), id)
        AdSettings.addTestDevice(resources.getString(R.string.test_device_fb))

        mInterFb!!.loadAd()

        mInterFb!!.setAdListener(object : InterstitialAdListener {

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            // The ad is destroyed before the reference is dropped, then the pending target is
            // started and the next ad is loaded.
            override fun onInterstitialDismissed(ad: Ad) {
                mInterFb!!.destroy()
                mInterFb = null
                AppUtility.mCountAdsLoadings = 0
                when (AppUtility.isFromClick) {
                    "SeeAll" -> {
                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        } else {
                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }
                    }
                    "SinglePack" -> {
                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                .putExtra("title", AppUtility.CategoryName)
                                .putExtra("id", AppUtility.CategoryId)
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    "Banner" -> {
                        requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                .putExtra("cid", AppUtility.BannerId)
                                .putExtra("name", "Banner")
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }

                mLoadingAds()
            }

            override fun onError(ad: Ad, error: AdError) {
                // Counts as a failed request, so the next tap goes to the custom ad.
                isRequestFailed = true
                MyAppLog.ShowLog("xxxxxx ", "------->>> aaaaaaaaaaaaa " + error.errorMessage)

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {
            }
        })

    }

    /**
     * Shows the ready IronSource interstitial and installs the listener that finishes the pending
     * tap on close or on show failure. IronSource keeps a single interstitial listener, so each
     * call replaces the previous one.
     */
    internal fun ShowIronAds() {

        IronSource.showInterstitial()
              IronSource.setInterstitialListener(object : InterstitialListener{
                  override fun onInterstitialAdClicked() {
                  }

                  override fun onInterstitialAdClosed() {
                      // The callback can arrive after the fragment has detached. Without this
                      // check requireActivity would throw, and the tap is simply dropped.
                      if (activity != null) {
                          requireActivity().runOnUiThread {
                              try {
                                  // Clearing the ready flag makes the tap chain skip IronSource
                                  // until a new load marks it ready again.
                                  AppUtility.isIronSourceHandlerRunning = false
                                  AppUtility.isIronSourceRequestFailed = false
                                  AppUtility.isIronSourceReadyToShow = false
                                  when (AppUtility.isFromClick) {
                                      "SeeAll" -> {
                                          if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                                              startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                                      .putExtra("cid", AppUtility.CategoryId)
                                                      .putExtra("name", AppUtility.CategoryName)
                                                      .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                          } else {
                                              startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                                      .putExtra("cid", AppUtility.CategoryId)
                                                      .putExtra("name", AppUtility.CategoryName)
                                                      .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                          }
                                      }
                                      "SinglePack" -> {
                                          startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                                  .putExtra("title", AppUtility.CategoryName)
                                                  .putExtra("id", AppUtility.CategoryId)
                                                  .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                  .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                      }
                                      "Banner" -> {
                                          requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                                  .putExtra("cid", AppUtility.BannerId)
                                                  .putExtra("name", "Banner")
                                                  .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                  .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                      }
                                  }
                                  mLoadingAds()
                              } catch (e: NullPointerException) {
                                  e.printStackTrace()
                              } catch (e: IllegalStateException) {
                                  e.printStackTrace()
                              }
                          }
                      }
                  }

                  override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
                  }

                  override fun onInterstitialAdOpened() {
                  }

                  override fun onInterstitialAdReady() {
                  }

                  // A failed show clears the ready and failed flags and goes on with the tap. The next
                  // tap then skips IronSource and walks the rest of the chain.
                  override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
                      AppUtility.isIronSourceRequestFailed = false
                      AppUtility.isIronSourceReadyToShow = false
                      if (activity != null) {
                          requireActivity().runOnUiThread {
                              try {
                                  // onFinished resets isRequestFailed to false, so the value is
                                  // saved and restored. If a Google load had failed (true), the
                                  // next tap still goes straight to the custom ad.
                                  val failed = isRequestFailed
                                  onFinished()
                                  isRequestFailed = failed
                              } catch (e: IllegalStateException) {
                                  e.printStackTrace()
                              }
                          }
                      }
                  }

                  override fun onInterstitialAdShowSucceeded() {
                  }

              })
    }

    /**
     * Callers check that startAppAd is non-null and isReady before calling this, which is what
     * keeps the !! from throwing.
     */
    internal fun ShowStartApp() {
        startAppAd!!.showAd(object : AdDisplayListener {
            // Clears the ad objects and the counter and starts the pending target. Unlike the
            // other close callbacks, it does not call mLoadingAds, so no new StartApp ad is loaded
            // here.
            override fun adHidden(ad: com.startapp.sdk.adsbase.Ad?) {
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                when (AppUtility.isFromClick) {
                    "SeeAll" -> {
                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        } else {
                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }
                    }
                    "SinglePack" -> {
                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                .putExtra("title", AppUtility.CategoryName)
                                .putExtra("id", AppUtility.CategoryId)
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    "Banner" -> {
                        requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                .putExtra("cid", AppUtility.BannerId)
                                .putExtra("name", "Banner")
                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }

            }

            override fun adDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {

            }

            override fun adClicked(ad: com.startapp.sdk.adsbase.Ad?) {

            }

            // Not being displayed goes on with the tap and counts as a failed request, so the next
            // tap uses the custom ad.
            override fun adNotDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {
                onFinished()
                isRequestFailed = true
            }
        })
    }

    @SuppressLint("CommitPrefEdits", "ClickableViewAccessibility")
    internal fun init() {
        try {
            sharedPreferences = requireActivity().getSharedPreferences(
                    "StoreData", Context.MODE_PRIVATE) as SharedPreferences
            editor = requireActivity().getSharedPreferences("StoreData", Context.MODE_PRIVATE).edit()
            setDatabaseHelper(DatabaseHelper(activity))

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: TypeCastException) {
            e.printStackTrace()
        }
    }

    /**
     * Only inflates the layout; all wiring is done in onViewCreated, where the view is available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_package, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("----------", "----------live pack destroy----------------")
        if (interstitialAds != null) {
            // checkNotNull turns the nullable ready flag into a Boolean and throws
            // IllegalStateException if it is null. The custom ad is released only when it reports
            // ready.
            if (checkNotNull(interstitialAds?.isReadyToShow)) {
                interstitialAds?.onDestory()
            }
        }
    }

    /**
     * Continues the pending tap when no ad close is involved. It is called through
     * OnPrivodorAdsFinished, by a failed IronSource show and by a StartApp ad that was not
     * displayed. It clears isRequestFailed and the load counter and routes like the close
     * callbacks, but it does not reload ads.
     */
    override fun onFinished() {
        isRequestFailed = false
        AppUtility.mCountAdsLoadings = 0
        when (AppUtility.isFromClick) {
            "SeeAll" -> {
                if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                    startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                            .putExtra("cid", AppUtility.CategoryId)
                            .putExtra("name", AppUtility.CategoryName)
                            .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                } else {
                    startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                            .putExtra("cid", AppUtility.CategoryId)
                            .putExtra("name", AppUtility.CategoryName)
                            .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                }
            }
            "SinglePack" -> {
                startActivity(Intent(requireActivity(), DownloadingData::class.java)
                        .putExtra("title", AppUtility.CategoryName)
                        .putExtra("id", AppUtility.CategoryId)
                        .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
            "Banner" -> {
                requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                        .putExtra("cid", AppUtility.BannerId)
                        .putExtra("name", "Banner")
                        .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // The change listener calls requireView(), which throws once the view is gone, so it must
        // be detached before the view is destroyed.
        realResult?.removeAllChangeListeners()
        super.onDestroyView()
    }

    /**
     * Sets up the activity refresh hook, the category list and the tap handlers at once, then
     * defers preferences, analytics settings and ad loading by 700 ms.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        // The shimmer runs until the Realm query has rows, either right away below or when the
        // change listener fires.
        requireView().shimmerViewContainer.startShimmer()
        var onScrollListenerX = 0
        var onScrollListenerY = 0
        // The scroll position is kept only in these captured locals and logged; nothing else reads
        // them.
        requireView().nScroll.setOnScrollChangeListener { nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollListenerX = scrollX
            onScrollListenerY = scrollY
            Log.e("scrollX ", "--------------------- $onScrollListenerX  888888888888  $onScrollListenerY")
        }

        try {
            (activity as StoreActivity).fragListener = (object : FragmentRefreshListener {
                override fun onRefresh() {
                    try {
                        Log.e("--------", "--------onRefresh()-------")
                        homeListAdapter.notifyDataSetChanged()
                    } catch (ex: IndexOutOfBoundsException) {
                        ex.printStackTrace()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
            isdataResume = CustomAdsChangesApi.mRetriveData((activity as StoreActivity)
                    .realm) == 0
            MyAppLog.ShowLog("isdataResume ", "isdataResumeisdataResumeisdataResume $isdataResume")
            requireView().listCategory.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            val sharedPreferences = requireActivity().getSharedPreferences(
                    "HOME_LIST", Context.MODE_PRIVATE) as SharedPreferences
            // Fixed size lets the RecyclerView skip a re-layout of itself when items change; the
            // rows scroll inside nScroll.
            requireView().listCategory.setHasFixedSize(true)

            onClickHomeAdapter = object : OnClickHomeAdapter {
                // The tap target is written to AppUtility first because every ad-close callback
                // reads it later to decide which activity to open.
                override fun onClickSeeAll(cId: String, title: String) {
                    AppUtility.isFromClick = "SeeAll"
                    AppUtility.CategoryId = cId
                    AppUtility.CategoryName = title

                    if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                        // Both the app-side flag and the SDK's own readiness check must be true
                        // before IronSource is shown.
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            // Logs the default interstitial placement before showing the IronSource ad
                            var placement: InterstitialPlacement? = null
                            val ironSourceObject = IronSourceObject.getInstance()
                            try {
                                placement = ironSourceObject.getInterstitialPlacementInfo("DefaultInterstitial")
                                ironSourceObject.mLoggerManager.log(IronSourceLogger.IronSourceTag.API,
                                        "getPlacementInfo(placement: DefaultInterstitial):$placement", 1)
                            } catch (e: Exception) {
                                // placement stays null when the lookup fails
                            }
                            MyAppLog.ShowLog("tag", "========mLoadingIronSourceInterstitial=====>>> $placement")
                            ShowIronAds()
                        } else {
                            // A failed request on this fragment or in IronSource resets the
                            // IronSource state and the counter and shows the custom ad. If
                            // interstitialAds is null, the safe call does nothing and no
                            // navigation happens on this tap.
                            if (isRequestFailed || AppUtility.isIronSourceRequestFailed) {
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceHandlerRunning = false
                                AppUtility.mCountAdsLoadings = 0
                                interstitialAds?.show()
                            } else if (interstitialAds != null && customIsLoadig && checkNotNull(interstitialAds?.isReadyToShow)) {
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceHandlerRunning = false
                                AppUtility.mCountAdsLoadings = 0
                                interstitialAds?.show()
                            } else if (mInteGoogle != null && mInteGoogle!!.isLoaded) {
                                mInteGoogle!!.show()
                            } else if (AppUtility.FB_AD_ID_ENTREY != "") {
                                when (AppUtility.isFromClick) {
                                    "SeeAll" -> {
                                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                                    .putExtra("cid", AppUtility.CategoryId)
                                                    .putExtra("name", AppUtility.CategoryName)
                                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                        } else {
                                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                                    .putExtra("cid", AppUtility.CategoryId)
                                                    .putExtra("name", AppUtility.CategoryName)
                                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                        }
                                    }
                                    "SinglePack" -> {
                                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                                .putExtra("title", AppUtility.CategoryName)
                                                .putExtra("id", AppUtility.CategoryId)
                                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                    }
                                    "Banner" -> {
                                        requireActivity().startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                                .putExtra("cid", AppUtility.BannerId)
                                                .putExtra("name", "Banner")
                                                .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                    }
                                }
                            } else if (startAppAd != null && startAppAd!!.isReady) {
                                ShowStartApp()
                            } else {
                                // Nothing is ready, so the counter is raised, ads are reloaded and
                                // the target opens without an ad. Starting from 0, the counter
                                // reads 1 afterwards, unless the Google branch of mLoadingAds
                                // resets it to 0.
                                AppUtility.mCountAdsLoadings++
                                mLoadingAds()
                                if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                                    startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                            .putExtra("cid", AppUtility.CategoryId)
                                            .putExtra("name", AppUtility.CategoryName)
                                            .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                } else {
                                    // This path always sends an empty "fb_id" to SeeAllPackges,
                                    // while the Telegram branch above passes
                                    // AppUtility.FB_AD_ID_ENTREY.
                                    startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                            .putExtra("cid", AppUtility.CategoryId)
                                            .putExtra("name", AppUtility.CategoryName)
                                            .putExtra("fb_id", "")
                                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                }
                            }
                        }
                    } else {
                        // Paid tiers skip the ad chain and navigate directly.
                        Log.e("--------", "--------mmmmmmmmmmmmmmm-------")
                        if (AppUtility.CategoryName.contains(AppUtility.isTelegram)) {
                            startActivity(Intent(requireActivity(), TelegramStickerListActivity::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", AppUtility.FB_AD_ID_ENTREY)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        } else {
                            startActivity(Intent(requireActivity(), SeeAllPackges::class.java)
                                    .putExtra("cid", AppUtility.CategoryId)
                                    .putExtra("name", AppUtility.CategoryName)
                                    .putExtra("fb_id", "")
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }
                    }

                    // Logged for every see-all tap, whether or not an ad was shown.
                    val bundle = Bundle()
                    bundle.putString("seeAll", "seeAll")
                    bundle.putString("name_category", AppUtility.CategoryName)
                    mFirebaseAnalytics.logEvent("ExploreFragmentScreen", bundle)
                }

                // Same chain as onClickSeeAll, with these differences. The IronSource branch does
                // not log the placement. The reset branches leave isIronSourceHandlerRunning as it
                // is. The direct paths pass only the pack id to DownloadingData.
                override fun onClickSinglePack(pId: String, name: String) {
                    AppUtility.isFromClick = "SinglePack"
                    AppUtility.CategoryId = pId
                    AppUtility.CategoryName = name
                    if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
                        if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                            ShowIronAds()
                        } else {
                            if (isRequestFailed || AppUtility.isIronSourceRequestFailed) {
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.mCountAdsLoadings = 0
                                interstitialAds?.show()
                            } else if (interstitialAds != null && customIsLoadig && checkNotNull(interstitialAds?.isReadyToShow)) {
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.mCountAdsLoadings = 0
                                interstitialAds?.show()
                            } else if (mInteGoogle != null && mInteGoogle!!.isLoaded) {
                                mInteGoogle!!.show()
                            } else if (AppUtility.FB_AD_ID_ENTREY != "") {
                                // Only "id" is passed here, while the close callbacks also send
                                // "title" and "fb_id" through AppUtility.
                                startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                        .putExtra("id", pId)
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                            } else if (startAppAd != null && startAppAd!!.isReady) {
                                ShowStartApp()
                            } else {
                                // Both ad references are cleared before reloading, so the next tap
                                // cannot match a stale Google or StartApp ad.
                                mInteGoogle = null
                                startAppAd = null
                                AppUtility.mCountAdsLoadings++
                                mLoadingAds()
                                startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                        .putExtra("id", pId)
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                                Log.e("---------", "-----SinglePack---click-----")
                            }
                        }
                    } else {
                        Log.e("----------", "---------aaaaaaaaaaaaaa----------")
                        startActivity(Intent(requireActivity(), DownloadingData::class.java)
                                .putExtra("id", pId)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    // The analytics bundle carries just the pack name under "name".
                    val bundle = Bundle()
                    bundle.putString("name", name)
                    mFirebaseAnalytics.logEvent("ExploreFragmentScreen", bundle)
                }
            }

            try {
                realResult = CategoryApi.mRetriveDataCatagory((activity as StoreActivity).realm)
                // checkNotNull throws IllegalStateException if the query gave null, which the
                // catch below logs, and the list then stays empty.
                homeListAdapter = HomeListAdapter(checkNotNull(realResult), sharedPreferences, onClickHomeAdapter)
                requireView().listCategory.adapter = homeListAdapter
                // With cached rows the shimmer is hidden at once. An empty result waits for the
                // change listener instead.
                if (realResult!!.size > 0) {
                    requireView().shimmerViewContainer.stopShimmer()
                    requireView().shimmerViewContainer.visibility = View.GONE
                }

                realResult?.addChangeListener(RealmChangeListener<RealmResults<TB_CATEGORY>> {
                    try {
                        (activity as StoreActivity).runOnUiThread {
                            requireView().shimmerViewContainer.stopShimmer()
                            requireView().shimmerViewContainer.visibility = View.GONE
                            // dataChange refreshes the adapter from the same live results once
                            // Realm reports new data.
                            homeListAdapter.dataChange()
                            requireView().nScroll.stopNestedScroll()
                        }
                    } catch (cl: TypeCastException) {
                        Log.e("TypeCastException ", "TypeCastException", cl)
                    }
                })
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: TypeCastException) {
            e.printStackTrace()
        }


        // Until this block runs, interstitialAds, mInteGoogle and startAppAd are still null, so a
        // tap in the first 700 ms cannot match those branches of the chain.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                try {
                    init()

                    mFirebaseAnalytics.setCurrentScreen(requireActivity(), "ExploreFragmnet", "Explore")
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
                    // 20000L is 20 seconds of activity before a session counts. The next line sets
                    // a 500 ms inactivity timeout that ends a session.
                    mFirebaseAnalytics.setMinimumSessionDuration(20000L)
                    mFirebaseAnalytics.setSessionTimeoutDuration(500L)
                    // Options-menu participation is also turned on only after the 700 ms delay.
                    setHasOptionsMenu(true)
                    getAdsCustom()
                    mLoadingAds()

                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }, 700)
    }

    companion object {
        /**
         * As a companion var, this single value is shared by every instance of the fragment and
         * can be changed at runtime by any caller.
         */
        var ITEMS_PER_AD = 5
    }
}
