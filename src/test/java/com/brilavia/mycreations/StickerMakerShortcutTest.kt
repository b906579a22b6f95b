/*
 * Checks under Robolectric that the sticker maker's own launcher entry leads, through its splash,
 * to the maker screen, and that the store's shortcuts point back at that splash. The first test
 * finds the entry among the package's launcher activities, lets the splash's delayed work run on
 * the main looper, then starts the activity the splash asked for and inspects its My creations
 * fragment, both as first started and after a recreate. The second test runs a fresh install
 * against the stub server through PackRun, opens the home and reads the ShortcutManager's dynamic
 * and pinned shortcuts.
 */
package com.brilavia.mycreations

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import com.brilavia.activity.AddUserStickers
import com.brilavia.activity.SplashScreenStickerMaker
import com.brilavia.activity.StickerMakerShortcutActivity
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.home.AppRun
import com.brilavia.packs.PackRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The sticker maker's shortcut. */
@RunWith(RobolectricTestRunner::class)
class StickerMakerShortcutTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun makersLauncherReachesTheCreateScreen() {
        // the second launcher entry of the manifest
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Matching on the class name picks the maker's entry out of every launcher activity of the
        // package; firstOrNull gives null when there is none, which the next assert reports.
        val entry = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull { it.activityInfo.name == SplashScreenStickerMaker::class.java.name }
        assertNotNull("the maker's launcher entry", entry)

        // The splash gets the same MAIN/LAUNCHER intent the launcher would send, pointed at the
        // class found above.
        val splash = Robolectric.buildActivity(SplashScreenStickerMaker::class.java, Intent(launcher).setClassName(app, entry!!.activityInfo.name)).setup().get()
        // Moving the main looper five seconds ahead lets work the splash posted with a delay run
        // before its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // nextStartedActivity is null if the splash started nothing, and then reading its
        // component fails the test.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(StickerMakerShortcutActivity::class.java.name, next.component!!.className)

        // My creations, without its own shortcut button
        val maker = AppRun.start(next) as StickerMakerShortcutActivity
        // The cast fails if the tag names a fragment of another type.
        val creations = maker.supportFragmentManager.findFragmentByTag("CreateUserFragment") as CreateUserFragment
        assertEquals(View.GONE, creations.addShortcutButton.visibility)
        // turned, the screen still holds one My creations, still without the button
        val turned = Robolectric.buildActivity(StickerMakerShortcutActivity::class.java, next).setup().recreate().get()
        assertEquals(View.GONE, turned.supportFragmentManager.fragments.filterIsInstance<CreateUserFragment>().single().addShortcutButton.visibility)

        // performClick runs the listener at once, so the started intent can be read on the next
        // line.
        creations.createPackButton.performClick()
        val create = shadowOf(maker).nextStartedActivity
        assertEquals(AddUserStickers::class.java.name, create.component!!.className)
        val screen = AppRun.start(create) as AddUserStickers
        assertEquals("Pack1", screen.edtPack!!.text.toString())
    }

    @Test
    fun homesShortcutsOpenTheMakersLauncher() {
        // The finally stops the server even when an assert fails, so the next test can start its
        // own.
        val server = AppRun.startServer()
        try {
            PackRun.install("shortcut")
            val store = PackRun.home()
            val shortcuts = app.getSystemService(ShortcutManager::class.java)!!
            // single() fails unless exactly one dynamic shortcut was published.
            val dynamic = shortcuts.dynamicShortcuts.single()
            assertEquals(SplashScreenStickerMaker::class.java.name, dynamic.intent!!.component!!.className)

            // My creations' add-shortcut button asks the launcher to pin the maker
            val creations = store.supportFragmentManager.fragments.filterIsInstance<CreateUserFragment>().first()
            assertEquals(View.VISIBLE, creations.addShortcutButton.visibility)
            creations.addShortcutButton.performClick()
            // Robolectric's ShortcutManager keeps the shortcut the click asked to pin, so exactly
            // one must be listed.
            val pinned = shortcuts.pinnedShortcuts.single()
            assertEquals("#1", pinned.id)
            assertEquals(SplashScreenStickerMaker::class.java.name, pinned.intent!!.component!!.className)
        } finally {
            server.stop()
        }
    }
}
