package com.brilavia.packs

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import com.brilavia.MyApp
import com.brilavia.activity.DownloadingData
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StoreActivity
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.home.AppRun
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The packs' way through the app: a started app with English chosen, the home, a pack's screen. */
object PackRun {

    /** A fresh install on a device online (a network the system validated, as AppUtility.isNetworkConnected asks). */
    fun install(name: String) {
        AppRun.freshInstall(name + "-" + System.nanoTime())
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        AppUtility.mPrivodorStickerArray = ArrayList()
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, RuntimeEnvironment.getApplication())
    }

    /** Stops the job queue from taking jobs, so no job of a test runs into the next one. */
    fun stopJobs() {
        MyApp.myAppInstant.mainJobManager?.stop()
    }

    /** The number of jobs waiting in the queue (asked off the main thread, as the queue requires). */
    private fun queued(): Int {
        var count = -1
        Thread { count = MyApp.myAppInstant.mainJobManager!!.count() }.apply { start(); join() }
        return count
    }

    /** Starts the app up to the home and waits for the sync to end, so no later store write reopens a pack's screen. */
    fun home(): StoreActivity {
        val store = AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity
        var idle = 0
        AppRun.waitUntil("the sync", store, 60) { idle = if (queued() == 0) idle + 1 else 0; idle >= 10 }
        return store
    }

    /** Opens the pack's screen with the intent the home's strips build for a pack. */
    fun open(store: StoreActivity, id: String): DownloadingData {
        store.startActivity(Intent(store, DownloadingData::class.java).putExtra("id", id).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        val details = AppRun.follow(store) as DownloadingData
        AppRun.settle(details)
        return details
    }

    /** Taps Download on a free pack and waits for the progress dialog's close button. */
    fun download(details: DownloadingData): android.app.Dialog {
        details.findViewById<View>(R.id.layout_download).performClick()
        val progress = ShadowDialog.getLatestDialog()
        AppRun.waitUntil("the download", details) { progress.findViewById<View>(R.id.closeDialog).visibility == View.VISIBLE }
        return progress
    }

    /** One column of a query of the sticker provider, as WhatsApp asks it. */
    fun column(path: String, name: String): List<String?> =
        RuntimeEnvironment.getApplication().contentResolver
            .query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path), null, null, null, null)!!.use { c ->
                (0 until c.count).map { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(name)) }
            }
}
