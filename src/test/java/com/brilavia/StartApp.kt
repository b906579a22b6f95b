/*
 * Drives the app from its launch intent through each activity it starts, against a StubServer that
 * is stopped in finally along with the job queue. Each round settles the current screen, acts on
 * it by type, then starts whatever activity it started next. The test ends when no next activity
 * exists or when the store screen is reached. On the language screen it waits for more than one
 * row, clicks the row whose only text is English, then Done. On the store screen it waits for a
 * category row and an empty job queue before printing.
 */
package com.brilavia

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.activity.LanguageSelectionActivity
import com.brilavia.activity.StoreActivity
import com.brilavia.home.AppRun
import com.brilavia.wastickerapps.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app (README: `mvn -B -q test -Dtest=StartApp`): the stand-in server, then the launcher
 * under Robolectric; follows the screens it opens (on the first run the language choice: English,
 * Done) up to the home screen, and prints each screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    /**
     * Prints the activity's class name, then the texts of its window and of each dialog still
     * showing, indented beneath it.
     */
    private fun show(screen: Activity) {
        println("== ${screen.javaClass.simpleName}")
        AppRun.texts(screen.window.decorView).forEach { println("   $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("   -- dialog")
            AppRun.texts(dialog).forEach { println("      $it") }
        }
    }

    @Test
    fun start() {
        val server = AppRun.startServer()
        println("Stand-in server at ${server.url()}")
        try {
            var screen = AppRun.start(AppRun.launchIntent())
            while (true) {
                AppRun.settle(screen)
                when (screen) {
                    is LanguageSelectionActivity -> {
                        val grid = screen.findViewById<RecyclerView>(R.id.rv_language)!!
                        AppRun.waitUntil("the languages", screen) { grid.childCount > 1 }
                        show(screen)
                        println("   (taps English, then Done)")
                        (0 until grid.childCount).map { grid.getChildAt(it) }
                            .first { AppRun.texts(it) == listOf("English") }.performClick()
                        screen.findViewById<View>(R.id.txt_done_language)!!.performClick()
                    }
                    is StoreActivity -> {
                        AppRun.waitUntil("the categories and the sync", screen, 60) {
                            val list = screen.findViewById<RecyclerView>(R.id.listCategory)
                            list != null && list.childCount > 0 && AppRun.pendingJobs() == 0
                        }
                        show(screen)
                        return
                    }
                    else -> show(screen)
                }
                // nextStartedActivity is null when the screen opened nothing; that returns from
                // the test and still runs the finally block.
                screen = AppRun.start(shadowOf(screen).nextStartedActivity ?: return)
            }
        } finally {
            AppRun.stopJobs()
            server.stop()
        }
    }
}
