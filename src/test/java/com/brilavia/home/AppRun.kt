package com.brilavia.home

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilavia.MyApp
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.utility.SortingStickers
import com.privodor.ads.dblibs.RealmHelper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import kotlin.concurrent.thread

/** Runs the app the way a user meets it: the stand-in server, the launcher, the screens it starts. */
object AppRun {

    /** Starts the stand-in server on a free port and points the app at it. */
    fun startServer(): StubServer {
        val server = StubServer.start(0)
        System.setProperty("stub.server", server.url())
        AppUtility.baseUrl = server.url()
        return server
    }

    /** A store and process-wide choices of their own, as on a freshly installed app. */
    fun freshInstall(name: String) {
        RealmHelper.NAME = name
        RealmHelper.initRealm(RuntimeEnvironment.getApplication())
        AppUtility.sortingStickers = SortingStickers.LATEST
        AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
    }

    /** Stops the job queue, so no job of this run writes into the next one. */
    fun stopJobs() {
        val jobs = MyApp.myAppInstant.mainJobManager ?: return
        jobs.stop()
        // the job queue refuses to be waited for on the main thread
        thread { jobs.clear() }.join(5000)
    }

    /** Jobs queued or running (asked off the main thread, as the job queue wants). */
    fun pendingJobs(): Int {
        val jobs = MyApp.myAppInstant.mainJobManager ?: return 0
        var count = 0
        thread { count = jobs.count() }.join()
        return count
    }

    /** The launcher activity that the manifest names, as the home screen starts it. */
    fun launchIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs what is due on the main thread (50 ms of app time) and lays the screen out. */
    fun settle(activity: Activity?) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (activity == null || activity.isDestroyed) return
        val decor = activity.window.decorView
        val screen = activity.resources.displayMetrics
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels)
    }

    /** Settles until [done] holds; background jobs run meanwhile. */
    fun waitUntil(what: String, activity: Activity?, seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            settle(activity)
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The activity that [from] started last, started in turn. */
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: fail("${from.javaClass.simpleName} started nothing") as Nothing
        return start(next)
    }

    /** The texts of the shown views under [view], in screen order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)
}
