package com.brilavia.gifstatus

import android.os.Looper
import com.brilavia.MyApp
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StoreActivity
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.privodor.ads.dblibs.RealmHelper
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The home screen as the launcher opens it for a user who chose a language before, on a store of its own. */
object Store {
    fun open(): ActivityController<StoreActivity> {
        val app = RuntimeEnvironment.getApplication()
        RealmHelper.NAME = "gifstatus-" + System.nanoTime()
        RealmHelper.initRealm(app)
        AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        return Robolectric.buildActivity(StoreActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /** Stops the job queue, so no job of this test writes into the next one. */
    fun stopJobs() {
        // the queue refuses to wait on the main thread
        val stop = MyApp.myAppInstant.mainJobManager?.let { Thread { it.stopAndWaitUntilConsumersAreFinished(); it.destroy() } }
        stop?.start()
        stop?.join(10000)
    }

    /** Runs the main thread's due work until [done] holds; background work runs meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
