/*
 * Shows the categories in a two-column staggered grid. A tap opens CatagoryViewActivity with that
 * category's searchterm as the "tag" extra. For the PRIVODOR_FREE and PRIVODOR_STICKER_FREE tiers,
 * an interstitial ad may be shown before that screen opens. mLoadingAds reads which ad network the
 * "Full_Explore" slot uses, then prepares an IronSource, Google or StartApp interstitial, or
 * stores a Facebook id in AppUtility.FB_AD_ID_ENTREY_SEE. The click handler tries those sources in
 * a fixed order. When an ad is closed, its callback clears mInteGoogle and startAppAd, reloads
 * ads, and then opens the category at int_position, so the click must set int_position before
 * showing an ad.
 */
package com.brilavia.gif

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.unity3d.services.core.misc.Utilities
import com.brilavia.activity.StoreActivity
import com.brilavia.gif.sync.CategoriesSync
import com.brilavia.utility.ADSIDS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R

import org.json.JSONException

class CategoriesFragment : Fragment(), FragmentKeyBack,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Google interstitial made by mAdsMobRequest. It is null until "Google" is configured and
     * again after the ad closes; the click handler checks for null to choose its branch.
     */
    var mInteGoogle: InterstitialAd? = null
    /**
     * Adapter over arrayListCategory. It is notified after the sync response, or at once when the
     * list already has items.
     */
    var adapter: CategoryAdapter? = null
    /**
     * StartApp ad, created only on the "StartApp" config path. The click handler calls
     * ShowStartApp only after checking it is non-null and isReady.
     */
    var startAppAd: StartAppAd? = null

    /**
     * StartAppSDK.init must run before this, which the "StartApp" branch of mLoadingAds does just
     * before calling it.
     */
    private fun AdsStartApp() {
        startAppAd = StartAppAd(context)
        startAppAd!!.loadAd()
    }

    /**
     * Resets the shared load counter, then builds and loads a Google interstitial for ad unit s.
     * Its close callback is what opens the category after the ad.
     */
    private fun mAdsMobRequest(s: String) {
        AppUtility.mCountAdsLoadings = 0
        mInteGoogle = InterstitialAd(context)
        mInteGoogle!!.adUnitId = s
        // Registers the device id in R.string.test_device as a test device for this request.
        val mRequest: AdRequest = AdRequest.Builder()
            .addTestDevice(resources.getString(R.string.test_device))
            .build()
        mInteGoogle!!.loadAd(mRequest)
        mInteGoogle!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
            }

            // int_position was set by the click handler just before show(), so the screen opened
            // is for the category that was tapped. Both ad references are cleared before reloading
            // so the next tap sees fresh state.
            override fun onAdClosed() {
                super.onAdClosed()
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(
                    Intent(activity, CatagoryViewActivity::class.java)
                        .putExtra("tag", arrayListCategory[int_position].searchterm)
                )
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }
        })
    }

    /**
     * Does nothing for tiers other than the two free ones. The config comes from ADSIDS.mGetAdsId
     * for "Full_Explore", using the "CATEGORY FRAGMENT" preferences, which requires the host
     * activity to be a StoreActivity. Element 0 names the network and element 1 holds its id. A
     * null list or an unknown name prepares no ad.
     */
    internal fun mLoadingAds() {
        if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE) {
            try {
                val sharedPreferences: SharedPreferences =
                    (activity as StoreActivity).getSharedPreferences("CATEGORY FRAGMENT", Context.MODE_PRIVATE)
                val arrayList = ADSIDS.mGetAdsId(
                    "Full_Explore",
                    sharedPreferences,
                    "MODE"
                )
                if (arrayList == null) {
                    return
                }
                // For example, ["Google", id] calls mAdsMobRequest(id). ["StartApp", id]
                // initialises the SDK with its auto interstitial and splash disabled, then loads
                // an ad through AdsStartApp.
                when (arrayList[0]) {
                    "Ironsrc_MED" -> {
                        // IronSource loading is handed to AppUtility with the delayAdsSet delay.
                        // The click handler later reads AppUtility's IronSource flags to know
                        // whether that ad can be shown.
                        AppUtility.mLoadingIronSourceInterstitial(AppUtility.delayAdsSet)
                        return
                    }
                    "Facebook" -> {
                        // Only the id is stored. Once FB_AD_ID_ENTREY_SEE is non-empty, the click
                        // handler opens categories directly without showing an ad.
                        AppUtility.FB_AD_ID_ENTREY_SEE = arrayList[1]
                        return
                    }
                    "StartApp" -> {
                        // Clearing the Facebook id keeps the click handler from taking the
                        // Facebook branch.
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        val id = arrayList[1]
                        StartAppSDK.init(activity, id, false)
                        StartAppAd.disableAutoInterstitial()
                        StartAppAd.disableSplash()
                        AdsStartApp()
                        return
                    }
                    "CUSTOM" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        return
                    }
                    "Google" -> {
                        AppUtility.FB_AD_ID_ENTREY_SEE = ""
                        mAdsMobRequest(arrayList[1]!!)
                        return
                    }
                    else -> return
                }
            } catch (e: JSONException) {
                // An error while parsing the ad config is only logged, and no ad is prepared.
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Callers check first that startAppAd is non-null and ready. Navigation happens only from
     * adHidden.
     */
    internal fun ShowStartApp() {
        startAppAd!!.showAd(object : AdDisplayListener {
            // Clears both ad references and reloads before opening the category, so the next tap
            // works with a new ad.
            override fun adHidden(ad: Ad) {
                mInteGoogle = null
                startAppAd = null
                AppUtility.mCountAdsLoadings = 0
                mLoadingAds()
                startActivity(
                    Intent(activity, CatagoryViewActivity::class.java)
                        .putExtra("tag", arrayListCategory[int_position].searchterm)
                )
            }

            override fun adDisplayed(ad: Ad) {}

            override fun adClicked(ad: Ad) {}

            override fun adNotDisplayed(ad: Ad) {}
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    /**
     * Pull-to-refresh fetches nothing. It only stops the spinner 1000 ms later. The catch covers
     * requireView() throwing when the view is already gone by then.
     */
    override fun onRefresh() {
        Handler().postDelayed({
            try {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                    false
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }, 1000)
    }

    /**
     * Consumes the back key so it is not passed on to the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return false
    }


    /**
     * Index of the last tapped category. The Google and StartApp close callbacks read it when they
     * open the category after an ad.
     */
    var int_position = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner starts on here. It is turned off by the sync callback, or after 1000 ms when
        // the list is already filled.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true
        requireView().findViewById<AppCompatEditText>(R.id.actionSearch).visibility = View.VISIBLE

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            .setColorSchemeColors(resources.getColor(R.color.actionBarArrowColor))

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener(this)
        val mLayoutManager: StaggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Strategy 0 is GAP_HANDLING_NONE, so the layout does not fix gaps on its own. The scroll
        // listener below calls invalidateSpanAssignments on every scroll state change instead.
        mLayoutManager.setGapStrategy(0)
        requireView().findViewById<RecyclerView>(R.id.rvList).setLayoutManager(mLayoutManager)
        mLoadingAds()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity as AppCompatActivity)
        mFirebaseAnalytics.setCurrentScreen(
            activity as AppCompatActivity,
            "CategoriesFragmentGif",
            "CategoriesFragmentGif"
        )
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Analytics sessions are counted after 20000 ms of activity and time out after 500 ms.
        mFirebaseAnalytics.setMinimumSessionDuration(20000)
        mFirebaseAnalytics.setSessionTimeoutDuration(500)
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    mLayoutManager.invalidateSpanAssignments()
                }
            })
        // Paid tiers open the category straight away. Free tiers try, in order: a ready IronSource
        // ad, the IronSource failed flag, a loaded Google ad, a stored Facebook id, a ready
        // StartApp ad, and finally a fallback.
        val onClickAdapters = OnClickAdapters { position ->
            int_position = position
            val bundle = Bundle()
            bundle.putString("click", "click")
            mFirebaseAnalytics.logEvent("CategoriesFragmentGifScreen", bundle)
            if (AppUtility.privodorPro !== PrivodorPro.PRIVODOR_FREE && AppUtility.privodorPro !== PrivodorPro.PRIVODOR_STICKER_FREE) {
                startActivity(
                    Intent(requireActivity(), CatagoryViewActivity::class.java)
                        .putExtra("tag", arrayListCategory[position].searchterm)
                )
            } else {
                if (AppUtility.isIronSourceReadyToShow && IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                    // The listener is attached after showInterstitial(). Its close callback runs
                    // on the UI thread, resets the three IronSource flags, reloads ads, and opens
                    // the category for the captured position.
                    IronSource.setInterstitialListener(object : InterstitialListener {
                        override fun onInterstitialAdReady() {}
                        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdShowSucceeded() {}
                        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {}
                        override fun onInterstitialAdClicked() {}
                        override fun onInterstitialAdOpened() {}

                        override fun onInterstitialAdClosed() {
                            AppUtility.mCountAdsLoadings = 0
                            Utilities.runOnUiThread(Runnable {
                                AppUtility.isIronSourceRequestFailed = false
                                AppUtility.isIronSourceReadyToShow = false
                                AppUtility.isIronSourceHandlerRunning = false

                                mLoadingAds()
                                startActivity(
                                    Intent(requireActivity(), CatagoryViewActivity::class.java)
                                        .putExtra(
                                            "tag",
                                            arrayListCategory[position].searchterm
                                        )
                                )
                            })
                        }
                    })

                } else if (AppUtility.isIronSourceRequestFailed) {
                    // On this tap the three IronSource flags are reset and no activity is started.
                    AppUtility.isIronSourceRequestFailed = false
                    AppUtility.isIronSourceReadyToShow = false
                    AppUtility.isIronSourceHandlerRunning = false
                } else if (mInteGoogle != null && mInteGoogle!!.isLoaded) {
                    // The category opens from onAdClosed, not here.
                    mInteGoogle!!.show()
                } else if (AppUtility.FB_AD_ID_ENTREY_SEE != "") {
                    // With a Facebook id stored, the category opens with no ad shown from this
                    // fragment.
                    startActivity(
                        Intent(requireActivity(), CatagoryViewActivity::class.java)
                            .putExtra("tag", arrayListCategory[position].searchterm)
                    )
                } else if (startAppAd != null && startAppAd!!.isReady) {
                    ShowStartApp()
                } else {
                    // For example, if "Google" is configured but its ad has not loaded yet,
                    // mInteGoogle is non-null, so the else branch drops it and nothing opens. On
                    // the next tap both references are null, so this branch opens the category,
                    // adds one to mCountAdsLoadings, and reloads.
                    if (!AppUtility.isIronSourceRequestFailed && mInteGoogle == null && startAppAd == null) {
                        mInteGoogle = null
                        startAppAd = null
                        AppUtility.mCountAdsLoadings = AppUtility.mCountAdsLoadings + 1
                        startActivity(
                            Intent(requireActivity(), CatagoryViewActivity::class.java)
                                .putExtra("tag", arrayListCategory[position].searchterm)
                        )
                        mLoadingAds()
                    } else {
                        AppUtility.isIronSourceRequestFailed = false
                        AppUtility.isIronSourceReadyToShow = false

                        mInteGoogle = null
                        startAppAd = null
                    }
                }
            }
        }
        adapter = CategoryAdapter(arrayListCategory, onClickAdapters)
        requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(adapter)
        // An empty list is fetched through CategoriesSync. Its callback stops the spinner and
        // refreshes the grid, and the catch covers a view that is already gone.
        if (arrayListCategory.size<=0) {
            val syncCategories =
                CategoriesSync(object :
                    OnResponse {
                    override fun onResponse() {
                        try {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                                false
                            adapter?.notifyDataSetChanged()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                })
            syncCategories.execute()
        } else {
            adapter?.notifyDataSetChanged()
            Handler().postDelayed({
                try {
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                        false
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }, 1000)
        }
        // Enter or IME Done with non-empty text opens the category view with the typed text as the
        // tag. Returning false leaves the default editor handling in place.
        requireView().findViewById<AppCompatEditText>(R.id.actionSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (requireView().findViewById<AppCompatEditText>(R.id.actionSearch)
                            .getText() != null && requireView().findViewById<AppCompatEditText>(
                            R.id.actionSearch
                        ).getText().toString() != ""
                    ) startActivity(
                        Intent(requireActivity(), CatagoryViewActivity::class.java)
                            .putExtra(
                                "tag", requireView().findViewById<AppCompatEditText>(
                                    R.id.actionSearch
                                ).getText().toString()
                            )
                    )
                }
                return false
            }

        })

    }

}
