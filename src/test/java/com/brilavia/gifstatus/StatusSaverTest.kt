/*
 * Drives the status saver page of the home screen with real files. Before each test it starts a
 * StubServer, creates the folder at WhatsAppDirectoryPath and writes two images and one video
 * there. It also records what the folder at WhatsAppSaveStatus already holds and sets external
 * storage to /storage/emulated/0. After each test it stops the job queue and the server and
 * deletes only the files and folders it added. statusTab opens the home screen on the status page,
 * grid switches the inner pager to one tab and lays out its list, and row returns that list's
 * holder at a position. Tests cover listing by type, video playback in the preview, saving then
 * deleting, and the permission prompt with its denial dialog.
 */
package com.brilavia.gifstatus

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brilavia.activity.StoreActivity
import com.brilavia.utility.WhatsAppDirectoryPath
import com.brilavia.utility.WhatsAppSaveStatus
import com.brilavia.wastickerapps.R
import com.brilavia.whatsappstatus.FragmentStatusImg
import com.brilavia.whatsappstatus.FragmentStatusSave
import com.brilavia.whatsappstatus.FragmentStatusVideo
import com.brilavia.whatsappstatus.MediaPreviewFragment
import com.brilavia.whatsappstatus.PreviewActivity
import com.brilavia.whatsappstatus.PreviewSaveActivity
import com.brilavia.whatsappstatus.PreviewVideoActivity
import com.brilavia.whatsappstatus.StatusAdapter
import com.brilavia.whatsappstatus.WhatsAppStatusFragment
import com.google.android.exoplayer2.Player
import com.talrabex.loveframe.adapter.StatusHolder
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.nio.file.Paths

/**
 * The status saver tab. The app reads WhatsApp's folders at their device paths (/storage/emulated/0/...), so the
 * test writes there and makes that the external storage directory, as on a device; it removes what it wrote.
 */
@RunWith(RobolectricTestRunner::class)
class StatusSaverTest {
    /**
     * Shared by all tests in the class, because the property must be set before Robolectric builds
     * its environment.
     */
    companion object {
        /**
         * The property's value before this class ran; null when it was unset.
         */
        private var fakeMedia: String? = null

        /** Robolectric's MediaStore fake refuses deletes that match no row, where the platform answers 0: leave it out. */
        @BeforeClass @JvmStatic
        fun withoutFakeMediaStore() {
            // setProperty returns the previous value, which restoreFakeMediaStore later puts back.
            fakeMedia = System.setProperty("robolectric.installFakeMediaProvider", "false")
        }

        @AfterClass @JvmStatic
        fun restoreFakeMediaStore() {
            // Restores the earlier value, or clears the property when none was set, so other test
            // classes see their usual setting.
            fakeMedia?.let { System.setProperty("robolectric.installFakeMediaProvider", it) }
                ?: System.clearProperty("robolectric.installFakeMediaProvider")
        }
    }

    /**
     * Both folders come from the app's own path constants, so the test reads and writes where the
     * app does.
     */
    private val statuses = File(WhatsAppDirectoryPath)
    private val savedDir = File(WhatsAppSaveStatus)
    /**
     * Two images and one video, told apart by extension.
     */
    private val placed = listOf("a.jpg", "b.png", "c.mp4").map { File(statuses, it) }
    /**
     * Filled with the newest directory first, so deleting in list order removes children before
     * their parents.
     */
    private val createdDirs = ArrayList<File>()
    private lateinit var savedBefore: Set<File>
    /**
     * Tells removeThem whether the Saved folder is the test's own to delete.
     */
    private var savedDirExisted = false
    /**
     * Kept so tests can pause and resume the home screen around the preview activities.
     */
    private lateinit var store: ActivityController<StoreActivity>
    private lateinit var server: StubServer

    private fun mkdirs(dir: File) {
        // A folder that already exists is never recorded, so cleanup leaves it alone.
        if (dir.exists()) return
        // Parents are created first, top-down.
        dir.parentFile?.let { mkdirs(it) }
        // Prepending puts the deepest folder first: creating a/b/c leaves the list as c, b, a.
        dir.mkdir(); createdDirs.add(0, dir)
    }

    @Before
    fun placeStatuses() {
        server = StubServer.start(0)
        System.setProperty("stub.server", server.url())
        mkdirs(statuses)
        // Each file gets four bytes ending in its index (a.jpg 0, b.png 1, c.mp4 2), so a copy of
        // the wrong file fails the byte comparison.
        placed.forEachIndexed { i, f -> f.writeBytes(byteArrayOf(1, 2, 3, i.toByte())) }
        savedDirExisted = savedDir.exists()
        // listFiles gives null when the folder is missing, which counts as empty.
        savedBefore = savedDir.listFiles()?.toSet() ?: emptySet()
        // External storage is set to the device root, so the app's absolute paths match it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"))
    }

    /**
     * Grants both storage permissions on the application, which the status tab checks.
     */
    private fun grantStorage() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @After
    fun removeThem() {
        Store.stopJobs()
        server.stop()
        placed.forEach { it.delete() }
        // Only files that were not present before the test are deleted from Saved.
        savedDir.listFiles()?.filter { it !in savedBefore }?.forEach { it.delete() }
        // The Saved folder itself is removed only if the test created it.
        if (!savedDirExisted) savedDir.delete()
        // Children go before parents, and File.delete fails on a non-empty folder, so a folder
        // that still holds other files stays.
        createdDirs.forEach { it.delete() }
    }

    private fun statusTab(granted: Boolean = true): WhatsAppStatusFragment {
        // With granted false nothing is granted, so the tab shows its permission button.
        if (granted) grantStorage()
        store = Store.open()
        // The pager's page 5 holds the WhatsAppStatusFragment found below.
        store.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 5
        // Idling lets the page's fragment be created before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return store.get().supportFragmentManager.fragments.filterIsInstance<WhatsAppStatusFragment>().single()
    }

    private fun grid(tab: WhatsAppStatusFragment, index: Int): RecyclerView {
        // Index 0 is videos, 1 images and 2 saved, matching the class list in the lookup below.
        tab.requireView().findViewById<ViewPager>(R.id.tab_viewpager_status).currentItem = index
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if that tab's fragment is missing or attached twice.
        val child = tab.childFragmentManager.fragments.single {
            it.javaClass == listOf(FragmentStatusVideo::class.java, FragmentStatusImg::class.java, FragmentStatusSave::class.java)[index]
        }
        val rv = child.requireView().findViewById<RecyclerView>(R.id.rv_image)
        // Measured and laid out so the holders exist.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv
    }

    /**
     * Fails with a cast error if the holder is absent, as when the list was not laid out.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position) as StatusHolder

    @Test
    fun statusImagesAndVideoShowInTheirTabs() {
        val tab = statusTab()
        // With access granted the permission button is hidden.
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.permission).visibility)
        val videos = grid(tab, 0)
        // Only c.mp4 counts as a video.
        assertEquals(1, videos.adapter!!.itemCount)
        // Video rows show the play mark.
        assertEquals(View.VISIBLE, row(videos, 0).playIcon.visibility)
        val images = grid(tab, 1)
        assertEquals(2, images.adapter!!.itemCount)
        // The images tab holds exactly the jpg and png paths, in any order.
        assertEquals(setOf(placed[0].path, placed[1].path), (images.adapter as StatusAdapter).arrayList.toSet())
        assertEquals(View.GONE, row(images, 0).playIcon.visibility)
        // a row that showed the video and is reused for an image drops the play mark
        val reused = row(videos, 0)
        (images.adapter as StatusAdapter).onBindViewHolder(reused, 0)
        // Binding an image into a holder that showed the video hides its play mark again.
        assertEquals(View.GONE, reused.playIcon.visibility)
    }

    @Test
    fun aVideoStatusPlaysInItsPreview() {
        val videos = grid(statusTab(), 0)
        // the free tier's interstitial finds no fill; a tap that meets it drops it and the next one opens the preview
        val video = row(videos, 0).frameImage
        video.performClick()
        // If the first tap started nothing, the interstitial took it, so a second tap starts the
        // preview.
        val intent = shadowOf(store.get()).nextStartedActivity ?: video.performClick().let { shadowOf(store.get()).nextStartedActivity }
        // The preview is built from the very intent the tap started.
        val preview = Robolectric.buildActivity(PreviewVideoActivity::class.java, intent).setup().get()
        // Idling lets the pager fragment and its player get ready.
        shadowOf(Looper.getMainLooper()).idle()
        val page = preview.supportFragmentManager.fragments.filterIsInstance<MediaPreviewFragment>().single()
        // The preview page plays the placed video's path.
        assertEquals(placed[2].path, page.filepath)
        // The player is ready and set to play by itself.
        assertEquals(Player.STATE_READY, page.player.playbackState)
        assertTrue(page.player.playWhenReady)

        // the status is gone from WhatsApp's folder before it is saved: no success, and nothing under Saved
        placed[2].delete()
        // Toasts are cleared first, so null below means this save showed none.
        ShadowToast.reset()
        preview.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(null, ShadowToast.getLatestToast())
        // The Saved folder holds exactly what it held before the test.
        assertEquals(savedBefore, savedDir.listFiles()?.toSet() ?: emptySet<File>())
    }

    @Test
    fun savingMakesItAppearUnderSavedAndDeletingRemovesIt() {
        val tab = statusTab()
        val images = grid(tab, 1)
        // Position 1's path is read from the adapter, since the row order is the app's choice.
        val original = File((images.adapter as StatusAdapter).arrayList[1])
        row(images, 1).frameImage.performClick()
        // Built from the intent the row tap started.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(store.get()).nextStartedActivity).setup()
        // The home screen is paused while the preview is in front, as on a device.
        store.pause()
        preview.get().findViewById<View>(R.id.btn_save).performClick()
        // A successful save reports itself with this toast text.
        assertEquals("Image Save Successfully!", ShadowToast.getTextOfLatestToast())
        // The preview is closed fully before the home screen resumes.
        preview.pause().stop().destroy()
        store.resume()

        val saved = grid(tab, 2)
        // Saved has exactly one more item than before the test.
        assertEquals(savedBefore.size + 1, saved.adapter!!.itemCount)
        // The single path not in the earlier snapshot is the new copy; single fails if there are
        // none or several.
        val copy = File((saved.adapter as StatusAdapter).arrayList.single { File(it) !in savedBefore })
        // The copy holds the same bytes as the image it came from.
        assertArrayEquals(original.readBytes(), copy.readBytes())

        // Taps the copy's row, found by its index in the adapter.
        row(saved, (saved.adapter as StatusAdapter).arrayList.indexOf(copy.path)).frameImage.performClick()
        val intent: Intent = shadowOf(store.get()).nextStartedActivity
        val savedPreview = Robolectric.buildActivity(PreviewSaveActivity::class.java, intent).setup()
        store.pause()
        savedPreview.get().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work started by confirming the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        // The copy is gone from disk.
        assertFalse(copy.exists())
        // The last delete sent through the content resolver is read back; with the fake provider
        // left out it is recorded, not refused.
        val unindexed = shadowOf(store.get().contentResolver).deleteStatements.last()
        // The delete targets the external files table.
        assertEquals(MediaStore.Files.getContentUri("external"), unindexed.uri)
        // The copy's canonical path is the only selection argument.
        assertEquals(listOf(copy.canonicalPath), unindexed.selectionArgs.toList())
        // Resuming the home screen lets the Saved tab reload.
        store.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Saved is back to the count it had before the test.
        assertEquals(savedBefore.size, grid(tab, 2).adapter!!.itemCount)
    }

    @Test
    fun withoutStorageAccessTheButtonAsksAndADenialExplains() {
        // No storage access, so the tab starts in its prompt state.
        val tab = statusTab(granted = false)
        val button = tab.requireView().findViewById<View>(R.id.permission)
        val pager = tab.requireView().findViewById<ViewPager>(R.id.tab_viewpager_status)
        assertEquals(View.VISIBLE, button.visibility)
        // The tab pager stays hidden until access is given.
        assertEquals(View.GONE, pager.visibility)
        button.performClick()
        // Clicking the button sends a permission request, read back from the activity's shadow.
        val asked = shadowOf(store.get()).lastRequestedPermission
        // Both permissions are asked for, in this order.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        // both refused: the dialog explains; access given meanwhile, OK fills the tabs
        tab.onRequestPermissionsResult(103, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Refusing both permissions opens an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message asks for access.
        assertEquals("Allow permission to continue", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Access is granted before OK is pressed, so OK finds it.
        grantStorage()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With access, OK fills the pager with three pages titled in this order.
        assertEquals(listOf("Videos", "Images", "Saved"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }
}
