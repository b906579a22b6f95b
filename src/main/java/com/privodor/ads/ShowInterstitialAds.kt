/*
 * Full-screen activity that shows a saved HTML interstitial ad in a WebView. onCreate reads from
 * the intent the page's file name, a list of element edits and the id used for click counting. It
 * applies the edits to the parsed page with jsoup and loads the result with custom_ads as the
 * base, so relative paths resolve there. Any link the page follows opens outside the app and is
 * counted through a sync job. Closing by the close view or the back key sends a broadcast whose
 * action is the name_filter extra, then finishes.
 */
package com.privodor.ads

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.jobs.CustomAdsCountSync
import com.privodor.ads.model.Value
import com.brilavia.MyApp
import com.brilavia.wastickerapps.R
import java.io.File
import java.io.IOException
import org.jsoup.helper.DataUtil

class ShowInterstitialAds : AppCompatActivity() {
    /**
     * Action of the broadcast sent on close, filled from the name_filter extra.
     */
    var reciverName = ""
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation ids drop the enter transition, so the ad appears at once.
        overridePendingTransition(0, 0)
        try {
            setContentView(R.layout.interstitial_ads)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // These extras are required: a missing one makes the non-null cast throw, and the page
        // never loads.
        val replaceText = intent.getSerializableExtra("adsData") as ArrayList<Value>
        val ads_url = intent.getStringExtra("adsUrl") as String
        val cid = intent.getStringExtra("cid") as String
        try {
            findViewById<WebView>(R.id.webview_ads_close_ads_network).apply {
                settings.apply {
                    // Turns on JavaScript, popups, multiple windows and DOM and database storage
                    // for the ad page's scripts; form data is not saved.
                    javaScriptCanOpenWindowsAutomatically = true
                    setSupportMultipleWindows(true)
                    builtInZoomControls = true
                    javaScriptEnabled = true
                    setAppCacheEnabled(true)
                    setAppCachePath("")
                    databaseEnabled = true
                    domStorageEnabled = true
                    saveFormData = false
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }


        reciverName = intent.getStringExtra("name_filter") as String
        // The close view and the back key do the same thing: broadcast reciverName, then finish.
        findViewById<RelativeLayout?>(R.id.ads_close_ads_network)?.setOnClickListener {
                val intent = Intent()
                intent.action = reciverName
                sendBroadcast(intent)
                finish()
            }


        findViewById<WebView?>(R.id.webview_ads_close_ads_network)?.setBackgroundColor(Color.TRANSPARENT)
        // The WebView starts fully transparent and fades in once page progress is reported.
        findViewById<WebView?>(R.id.webview_ads_close_ads_network)?.alpha = 0.0f

        findViewById<WebView>(R.id.webview_ads_close_ads_network).webViewClient = object : WebViewClient() {
            // A load error hides the WebView.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                findViewById<WebView>(R.id.webview_ads_close_ads_network).visibility = View.INVISIBLE
            }

            // Every navigation leaves the WebView: the click is counted for cid, the URL goes to
            // ACTION_VIEW, and returning true stops the WebView from loading it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                MyApp.myAppInstant.mainJobManager?.addJobInBackground(CustomAdsCountSync(cid, AdsConstant.ADS_ID))
                try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (exception: ActivityNotFoundException) {
                    exception.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        findViewById<WebView>(R.id.webview_ads_close_ads_network).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Each progress update starts the same 300 ms fade toward full opacity.
                view.animate().alpha(1.0f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
            }
        }
        try {
            val directory = File(filesDir.toString() + "", "custom_ads")
            // Only the part after the first slash of adsUrl is kept: "ads/page.html" gives
            // custom_ads/page.html. A value with no slash is used whole, because indexOf returns
            // -1 and substring starts at 0.
            val pathHTML = directory.toString() + File.separator + ads_url.substring(ads_url.indexOf('/') + 1)
            try {
                val input = File(pathHTML)
                // jsoup parses the saved file as UTF-8, with its own path as base URI.
                val htmlDoc = DataUtil.load(input, "utf-8", input.absolutePath)
                // Each Value names an element id, an attribute and the new data. The attribute
                // "innerHTML" replaces the element's content, and any other attribute is set to
                // the data. A missing id yields null, so the NullPointerException caught below
                // skips loading the page.
                for (value in replaceText) {
                    if (value.attr == "innerHTML") htmlDoc.getElementById(value.id).html(value.data)
                    else htmlDoc.getElementById(value.id).attr(value.attr, value.data)
                }
                // The base URL ends with a separator, so relative src paths in the page resolve
                // inside custom_ads.
                findViewById<WebView>(R.id.webview_ads_close_ads_network).loadDataWithBaseURL("file://$directory${File.separator}", htmlDoc.outerHtml(), "text/html", "utf-8", null)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }


    /**
     * Back is consumed and does the same as the close view; other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.action = reciverName
            sendBroadcast(intent)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume: hides the status bar and lays content out behind it; with immersive
        // sticky, a swipe shows the bars only for a moment.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
