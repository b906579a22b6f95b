package com.brilavia.packs

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.MyApp
import com.brilavia.activity.DownloadingData
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StoreActivity
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.holder.HomSubCategoryHolder
import com.brilavia.holder.HomeHolder
import com.brilavia.home.AppRun
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The packs' way through the app: a started app with English chosen, the home, a pack's screen. */
object PackRun {

    fun install(name: String) {
        AppRun.freshInstall(name + "-" + System.nanoTime())
        AppUtility.mPrivodorStickerArray = ArrayList()
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, RuntimeEnvironment.getApplication())
    }

    /** Stops the job queue from taking jobs, so no job of a test runs into the next one. */
    fun stopJobs() {
        MyApp.myAppInstant.mainJobManager?.stop()
    }

    fun home(): StoreActivity = AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity

    /** Taps the pack [title] in a strip of the home and returns the pack's screen. */
    fun open(store: StoreActivity, title: String): DownloadingData {
        var pack: View? = null
        AppRun.waitUntil("the pack $title on the home", store) {
            val list = store.findViewById<RecyclerView>(R.id.listCategory)
            val strips = (0 until (list?.childCount ?: 0)).map { (list.getChildViewHolder(list.getChildAt(it)) as HomeHolder).rcvList }
            pack = strips.flatMap { strip -> (0 until strip.childCount).map { strip.getChildViewHolder(strip.getChildAt(it)) as HomSubCategoryHolder } }
                .firstOrNull { it.itemPackTitle.text.toString() == title }?.layoutRow
            pack != null
        }
        pack!!.performClick()
        AppRun.waitUntil("the pack's screen", store) { shadowOf(store).peekNextStartedActivity() != null }
        return AppRun.follow(store) as DownloadingData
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
