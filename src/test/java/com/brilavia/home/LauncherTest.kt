/*
 * Checks, with no server, that Robolectric builds MyApp as the application and that the manifest's
 * launcher is SplashScreen. On a fresh install the splash moves on to the language screen. A
 * notification-style intent carrying sticker_id moves it on to DownloadingData for that pack
 * instead. Each test uses a Realm of a new name and stops the job queue afterwards.
 */
package com.brilavia.home

import android.content.Intent
import com.brilavia.MyApp
import com.brilavia.activity.DownloadingData
import com.brilavia.activity.LanguageSelectionActivity
import com.brilavia.activity.SplashScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The application and the manifest's launcher come up (no server needed). */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Before
    fun install() = AppRun.freshInstall("launcher-" + System.nanoTime())

    @After
    fun stop() = AppRun.stopJobs()

    @Test
    fun theApplicationAndTheLauncherComeUp() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        val launch = AppRun.launchIntent()
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)
        val splash = AppRun.start(launch)
        // The splash has already finished itself by the time setup returns, after starting the
        // next screen.
        assertTrue(splash.isFinishing)
        assertEquals(LanguageSelectionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNotificationOpensItsPackFromTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        // as MyFirebaseMessagingService builds it
        val tap = Intent(app, SplashScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("message", "A new pack").putExtra("sticker_id", "p011")
        // No language is stored here, yet the sticker_id extra sends the splash to the pack rather
        // than to the language screen.
        val next = shadowOf(AppRun.start(tap)).nextStartedActivity
        assertEquals(DownloadingData::class.java.name, next.component!!.className)
        assertEquals("p011", next.getStringExtra("id"))
        // DownloadingData goes on to the store when it was opened from the splash
        assertTrue(next.getStringExtra("isFromScreen")!!.startsWith("SplashScreen"))
    }
}
