/*
 * Runs pack details, downloads and the WhatsApp-facing side of the sticker provider under
 * Robolectric, against a stub server. Before each test the stub server starts and PackRun makes a
 * fresh install on a validated network with English chosen; after it the job queue is stopped
 * before the server. Tests reach a pack's screen from the home through PackRun, press the real
 * buttons, then check the provider's metadata, sticker and asset answers, the intent sent to
 * WhatsApp, the premium and offline paths, and the whitelist check against a fake WhatsApp
 * provider.
 */
package com.brilavia.packs

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.home.AppRun
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import com.brilavia.wastickerapps.WhitelistCheck
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** Pack details and download and the WhatsApp host side, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PackDownloadTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Base URI of the app's sticker provider; asset URIs are built on it.
     */
    private val authority = "content://" + StickerContentProvider.AUTHORITY

    @Before
    fun install() {
        server = AppRun.startServer()
        // PackRun adds a nanosecond suffix to the name, so each test gets its own install.
        PackRun.install("packs")
    }

    @After
    fun stop() {
        // Jobs are stopped first so no job of this test runs on into the next one.
        PackRun.stopJobs()
        server.stop()
    }

    @Test
    fun aDownloadedPackIsServedToWhatsAppByTheProvider() {
        val details = PackRun.open(PackRun.home(), "p011")
        assertEquals("Hearts", details.findViewById<android.widget.TextView>(R.id.txt_title_ac).text.toString())
        assertEquals(4, details.findViewById<RecyclerView>(R.id.sticker_list).adapter!!.itemCount)

        // Returns the progress dialog only once its close button shows, which is taken as the
        // download's end.
        val progress = PackRun.download(details)

        // what WhatsApp reads: the pack, its stickers, and each file
        assertTrue(PackRun.column("metadata", "sticker_pack_identifier").contains("p011"))
        // Each query of metadata/p011 gives one row, so the two lists join into exactly name then
        // icon.
        val pack = PackRun.column("metadata/p011", "sticker_pack_name") + PackRun.column("metadata/p011", "sticker_pack_icon")
        assertEquals(listOf("Hearts", "tray_1.png"), pack)
        val stickers = PackRun.column("stickers/p011", "sticker_file_name")
        assertEquals(setOf("sticker_01.webp", "sticker_02.webp", "sticker_03.webp"), stickers.toSet())
        // The tray image is added so it is checked along with the stickers.
        for (file in stickers + "tray_1.png") {
            // Each file is read through the stickers_asset path as WhatsApp reads it and must
            // equal the stub's copy byte for byte; the file name serves as the assert message.
            val served = app.contentResolver.openAssetFileDescriptor(Uri.parse("$authority/stickers_asset/p011/$file"), "r")!!
                .createInputStream().use { it.readBytes() }
            assertArrayEquals(file, File("stubs/data/files/images/STIKKER/$file").readBytes(), served)
        }

        // closing the dialog asks WhatsApp to add the pack; WhatsApp answers OK
        progress.findViewById<View>(R.id.closeDialog).performClick()
        // Holds both the intent and the request code it was started with.
        val add = shadowOf(details).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.action)
        assertEquals(200, add.requestCode)
        assertEquals("p011", add.intent.getStringExtra("sticker_pack_id"))
        assertEquals(StickerContentProvider.AUTHORITY, add.intent.getStringExtra("sticker_pack_authority"))
        assertEquals("Hearts", add.intent.getStringExtra("sticker_pack_name"))
        // receiveResult hands the result to the activity's onActivityResult, as WhatsApp's answer
        // would arrive.
        shadowOf(details).receiveResult(add.intent, Activity.RESULT_OK, add.intent)
        // no WhatsApp on this device answers "not added", so the add button stays
        AppRun.waitUntil("the whitelist check", details) { details.findViewById<View>(R.id.layout_add).visibility == View.VISIBLE }
        // The in-WhatsApp row stays hidden while the pack counts as not added.
        assertEquals(View.GONE, details.findViewById<View>(R.id.layout_available_wp).visibility)
    }

    @Test
    fun aPremiumPackOnTheFreeTierAsksForAVideoOrAPurchaseAndUnpaidDownloadsNothing() {
        val details = PackRun.open(PackRun.home(), "p013")
        // A fresh install starts on the free tier, which is what sends the pack through the
        // premium dialog.
        assertEquals(PrivodorPro.PRIVODOR_FREE, AppUtility.privodorPro)
        details.findViewById<View>(R.id.layout_download).performClick()
        // getLatestDialog returns the dialog shown last, here the one the download tap opened.
        val watch = ShadowDialog.getLatestDialog()
        assertTrue(watch.findViewById<View>(R.id.card_premium) != null)
        // no rewarded video loads (no fill), so watching stays off
        assertFalse(watch.findViewById<View>(R.id.card_watch_rvideo).isEnabled)

        // No purchase completes in the test, so the tier stays free and no pack folder is made.
        watch.findViewById<View>(R.id.card_premium).performClick()
        AppRun.settle(details)
        assertEquals(PrivodorPro.PRIVODOR_FREE, AppUtility.privodorPro)
        assertFalse(File(details.filesDir, "privodor_stickers/p013").exists())
        // No showing dialog has a close button, so no download progress dialog opened.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.closeDialog) != null })
    }

    @Test
    fun aDownloadWaitingForTheNetworkOffersTheCloseButtonWhenTheNetworkIsReportedLost() {
        val details = PackRun.open(PackRun.home(), "p011")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // With no active NetworkInfo, code that reads it sees the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        details.findViewById<View>(R.id.layout_download).performClick()
        val close = ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeDialog)
        AppRun.settle(details)
        assertEquals(View.GONE, close.visibility)

        // The connectivity broadcast reports the change; with the active network still unset it
        // reads as lost.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppRun.waitUntil("the close button", details) { close.visibility == View.VISIBLE }
        // Nothing was downloaded while waiting.
        assertFalse(File(details.filesDir, "privodor_stickers/p011").exists())
    }

    /** WhatsApp's whitelist-check provider: answers 1 for the packs it has. */
    class WhatsAppWhitelist : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            // Answers 1 only for this app's authority with identifier p011; any other pack, or
            // another authority, gets 0.
            val added = uri.getQueryParameter("authority") == StickerContentProvider.AUTHORITY && uri.getQueryParameter("identifier") == "p011"
            return MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(if (added) 1 else 0)) }
        }
        /**
         * The other operations are never used by the check and return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun whitelistCheckAsksTheInstalledWhatsApp() {
        // Before a WhatsApp package exists the check answers false.
        assertFalse(WhitelistCheck.isWhitelisted(app, "p011"))

        // The provider this fake WhatsApp package declares, backed by WhatsAppWhitelist.
        val provider = ProviderInfo().apply { authority = "com.whatsapp.provider.sticker_whitelist_check"; packageName = "com.whatsapp"; name = WhatsAppWhitelist::class.java.name }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.whatsapp"; enabled = true }
            providers = arrayOf(provider)
        })
        // create(provider) registers the instance under that authority, so resolver queries reach
        // it.
        Robolectric.buildContentProvider(WhatsAppWhitelist::class.java).create(provider)
        assertTrue(WhitelistCheck.isWhitelisted(app, "p011"))
        // p012 gets 0 from the fake provider, so the check answers false.
        assertFalse(WhitelistCheck.isWhitelisted(app, "p012"))
    }
}
