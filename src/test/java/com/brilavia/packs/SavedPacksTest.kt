/*
 * Exercises the home's Saved tab against a stub server: a pack made on the device is planted on
 * disk, in contents.json and as a custom row, and a store pack is downloaded, after which only the
 * downloaded one must be listed. The test then taps the row, its add button and its delete button,
 * checking the intents started, the removed folder and that the provider still serves the planted
 * pack. Setup and teardown match the other pack tests: stub server and fresh install before, job
 * queue and then server stopped after.
 */
package com.brilavia.packs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brilavia.fragment.SavedPackFragment
import com.brilavia.holder.ListSavedHolder
import com.brilavia.home.AppRun
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** Saved packs: the Saved tab lists the downloaded packs and deletes them. */
@RunWith(RobolectricTestRunner::class)
class SavedPacksTest {
    private lateinit var server: StubServer

    @Before
    fun install() {
        server = AppRun.startServer()
        PackRun.install("saved")
    }

    @After
    fun stop() {
        PackRun.stopJobs()
        server.stop()
    }

    /** A pack made on this device earlier: its folder, its custom row and its contents.json entry. */
    private fun userPack() {
        val app = RuntimeEnvironment.getApplication()
        // mkdirs also creates privodor_stickers, the parent that contents.json goes into.
        val dir = File(app.filesDir, "privodor_stickers/mine1").apply { mkdirs() }
        // One-byte files; the test never reads their contents.
        listOf("tray.png", "a.webp", "b.webp", "c.webp").forEach { File(dir, it).writeBytes(byteArrayOf(1)) }
        // The entry lists mine1 with its tray and three stickers, matching the files written
        // above.
        File(dir.parentFile, "contents.json").writeText("""{"android_play_store_link": "", "ios_app_store_link": "", "sticker_packs": [
            {"identifier": "mine1", "name": "Mine", "publisher": "me", "tray_image_file": "tray.png", "image_data_version": "1",
             "stickers": [{"image_file": "a.webp", "emojis": []}, {"image_file": "b.webp", "emojis": []}, {"image_file": "c.webp", "emojis": []}]}]}""")
        DatabaseHelper(app).SaveCustomStickers("mine1", "Mine", "true", "false")
    }

    /**
     * Only children laid out at the moment are returned, so the list is empty until the
     * RecyclerView has laid out rows.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as ListSavedHolder }

    @Test
    fun aDownloadedPackIsListedInSavedAndDeletingItRemovesItFromSavedAndTheProvider() {
        userPack()
        val store = PackRun.home()
        // The stub's pack p012 is the one that shows in Saved as Hugs.
        val details = PackRun.open(store, "p012")
        PackRun.download(details)
        // Finishing the pack's screen leaves the store on top again.
        details.finish()
        // Both the planted pack and the downloaded one are served before the delete.
        assertEquals(setOf("mine1", "p012"), PackRun.column("metadata", "sticker_pack_identifier").toSet())

        // Page 3 of the store's pager holds the Saved tab.
        store.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        AppRun.settle(store)
        val saved = store.supportFragmentManager.fragments.filterIsInstance<SavedPackFragment>().single()
        val list = saved.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)
        // Waits until at least one row is laid out.
        AppRun.waitUntil("the saved packs", store) { rows(list).isNotEmpty() }
        // packs made on the device are under My creations, not here
        assertEquals(listOf("Hugs"), rows(list).map { it.txtPackName.text.toString() })

        // the row opens the pack's screen; the add button asks WhatsApp to add the pack
        rows(list)[0].layoutRow.performClick()
        // The row starts the pack's screen with its id as the extra.
        assertEquals("p012", shadowOf(store).nextStartedActivity.getStringExtra("id"))
        rows(list)[0].imgEdit.performClick()
        val add = shadowOf(store).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.action)
        assertEquals("p012", add.intent.getStringExtra("sticker_pack_id"))

        rows(list)[0].imgDelete.performClick()
        // The yes button of the confirmation dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        // Waits until the deleted row is gone from the list.
        AppRun.waitUntil("the delete", store) { rows(list).isEmpty() }
        assertFalse(File(store.filesDir, "privodor_stickers/p012").exists())
        // the provider keeps serving the pack made on the device
        assertEquals(listOf("mine1"), PackRun.column("metadata", "sticker_pack_identifier"))
    }
}
