/*
 * Exercises the home's My creations tab: building a pack of one text sticker in a server font,
 * saving it through WhatsApp's add request, editing it, the text-pack screen, and adding and
 * deleting from a row. WhatsApp here is a ContentProvider installed under WhatsApp's package and
 * whitelist authority. Its query answers 1 only for identifiers in added, and tests put a pack's
 * id there when they play WhatsApp's OK. Helpers chain the screens by taking the intents each
 * activity started for a result, starting them, and handing results back by hand with
 * receiveResult. Before each test a StubServer starts, PackRun installs, camera and storage
 * permissions are granted and the active network is marked validated.
 */
package com.brilavia.mycreations

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.MyApp
import com.brilavia.activity.AddUserStickers
import com.brilavia.activity.AddUserTextStickers
import com.brilavia.activity.StickerEditers
import com.brilavia.activity.StoreActivity
import com.brilavia.create.CreatePackTest
import com.brilavia.db.api.FontsApi
import com.brilavia.fragment.AddTextList
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.holder.UserStickerHolder
import com.brilavia.home.AppRun
import com.brilavia.packs.PackRun
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.privodor.ads.ShowInterstitialAds
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File

/** My creations: packs made on the device, from the home's My creations tab. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CreatePackTest.MediaScanner::class])
class MyCreationsTest {

    /** WhatsApp's whitelist check: it has the packs it answered OK for. */
    class WhatsApp : ContentProvider() {
        companion object {
            /**
             * Lives in the companion, so it is shared by every provider instance and outlives a
             * test. install clears it first.
             */
            val added = mutableSetOf<String>()
        }

        override fun onCreate() = true
        /**
         * Projection and selection are ignored. The cursor has one row with a "result" column: 1
         * when the identifier query parameter is in added, else 0.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(if (uri.getQueryParameter("identifier") in added) 1 else 0)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun install() {
        // Cleared before anything runs, so a pack acknowledged in an earlier test is not reported
        // as present.
        WhatsApp.added.clear()
        server = AppRun.startServer()
        PackRun.install("mycreations")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a network the system has checked, as the app asks for
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network gets INTERNET and VALIDATED capabilities, so the app's connectivity
        // check passes.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    @After
    fun stop() {
        // The queue is stopped before the server, so no job calls the closed server.
        MyApp.myAppInstant.mainJobManager?.stop()
        server.stop()
    }

    /**
     * Installs a com.whatsapp package that declares the provider, then creates the provider under
     * that authority, so the app's whitelist queries reach WhatsApp.query. Tests that do not call
     * this run with no WhatsApp package present.
     */
    private fun installWhatsApp() {
        val provider = ProviderInfo().apply { authority = "com.whatsapp.provider.sticker_whitelist_check"; packageName = "com.whatsapp"; name = WhatsApp::class.java.name }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp"; enabled = true }
            providers = arrayOf(provider)
        })
        Robolectric.buildContentProvider(WhatsApp::class.java).create(provider)
    }

    /** The home after the fonts' sync, and its My creations tab. */
    private fun creations(): Pair<StoreActivity, CreateUserFragment> {
        val store = PackRun.home()
        // The wait lasts up to 60 s, until two fonts are stored. The tab's fragment is the first
        // CreateUserFragment found.
        AppRun.waitUntil("the fonts' sync", store, 60) { Realm.getDefaultInstance().use { FontsApi.mRetriveData(it)!!.size } == 2 }
        return store to store.supportFragmentManager.fragments.filterIsInstance<CreateUserFragment>().first()
    }

    /** The next request for a result that [from] made and [match] accepts (earlier ones are passed over). */
    private fun request(from: Activity, what: String, match: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        // Kept outside the lambda so a match found in one poll survives to the return.
        var found: ShadowActivity.IntentForResult? = null
        AppRun.waitUntil(what, from) {
            // Each poll drains the started-for-result queue. Non-matching requests, an
            // interstitial for instance, are dropped. The loop breaks when the queue is empty, so
            // the next poll can try again.
            while (found == null) {
                val next = shadowOf(from).nextStartedActivityForResult ?: break
                if (match(next.intent)) found = next
            }
            found != null
        }
        return found!!
    }

    private fun isCreateScreen(intent: Intent) = intent.component?.className == AddUserStickers::class.java.name

    /** The editor's text in the first font of its list, saved as a sticker and handed back; the font file. */
    private fun textSticker(screen: AddUserStickers, text: String): File {
        val slots = screen.findViewById<RecyclerView>(R.id.list_item)!!
        // The slot list is laid out first, so its child views exist to be searched for the first
        // visible "+".
        AppRun.settle(screen)
        (0 until slots.childCount).map { slots.getChildAt(it).findViewById<View>(R.id.layout_add_new)!! }
            .first { it.visibility == View.VISIBLE }.performClick()
        // The slot asks for StickerEditers for a result. The same intent is kept to hand the
        // result back later.
        val request = request(screen, "the editor") { it.component?.className == StickerEditers::class.java.name }
        val editor = AppRun.start(request.intent) as StickerEditers
        // The editor shows a dialog while it downloads fonts, and text is added only after it
        // closes.
        AppRun.waitUntil("the fonts' download", editor) { !editor.downloadingFonts.dialog.isShowing }

        editor.findViewById<View>(R.id.btn_add_text_sticker)!!.performClick()
        editor.edt_text.setText(text)
        AppRun.settle(editor)
        // The first row of the font list sets the typed text's font, and img_done places it on the
        // canvas.
        editor.findViewById<RecyclerView>(R.id.list_fonts)!!.getChildAt(0).findViewById<View>(R.id.item_text)!!.performClick()
        editor.findViewById<View>(R.id.img_done)!!.performClick()
        AppRun.settle(editor)
        // Exactly one sticker must be on the editor's canvas before saving.
        assertEquals(1, editor.stickerView.stickers.size)
        editor.supportActionBar!!.customView.findViewById<View>(R.id.img_save)!!.performClick()
        AppRun.waitUntil("the saved sticker", editor) { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The editor's result is handed to the create screen as the answer to its own request,
        // which adds the sticker to the pack.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        AppRun.settle(screen)
        // mFontPath is the file of the font the editor used, returned so the caller can compare
        // its bytes.
        return File(editor.mFontPath)
    }

    /** Waits for [screen] to close; a house interstitial shown first is closed as a user would. */
    private fun closes(screen: Activity) {
        var ad: Intent? = null
        // Each poll scans the screen's started intents for ShowInterstitialAds. Waiting ends when
        // the screen finishes or such an ad was started.
        AppRun.waitUntil("the screen to close", screen) {
            while (ad == null) {
                val next = shadowOf(screen).nextStartedActivity ?: break
                if (next.component?.className == ShowInterstitialAds::class.java.name) ad = next
            }
            screen.isFinishing || ad != null
        }
        // If an ad came first, it is started and closed with its close button, after which the
        // screen must finish.
        if (!screen.isFinishing) {
            AppRun.start(ad!!).findViewById<View>(R.id.ads_close_ads_network)!!.performClick()
            AppRun.waitUntil("the screen to close after its ad", screen) { screen.isFinishing }
        }
    }

    /** Saves the pack, plays WhatsApp's OK to the add request and hands the screen's answer to the home. */
    private fun save(store: StoreActivity, start: Intent, screen: AddUserStickers) {
        // the toolbar shows the pack's name field and its save icon
        assertTrue(screen.supportActionBar!!.customView.isShown)
        // img_done saves the pack and starts WhatsApp's ENABLE_STICKER_PACK request.
        screen.supportActionBar!!.customView.findViewById<View>(R.id.img_done)!!.performClick()
        val enable = request(screen, "WhatsApp's add request") { it.action == "com.whatsapp.intent.action.ENABLE_STICKER_PACK" }
        assertEquals(200, enable.requestCode)
        // The id goes into added before the OK is played, so later whitelist queries report the
        // pack as present.
        WhatsApp.added += enable.intent.getStringExtra("sticker_pack_id")!!
        shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, Intent())
        closes(screen)
        // The create screen's own result goes back to the home as the answer to the intent that
        // started it, which updates the list.
        shadowOf(store).receiveResult(start, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** A pack of one text sticker made from My creations and saved; the home, its tab and the pack's id. */
    private fun madePack(text: String): Triple<StoreActivity, CreateUserFragment, String> {
        val (store, creations) = creations()
        creations.createPackButton.performClick()
        val create = request(store, "the create screen", ::isCreateScreen).intent
        val made = AppRun.start(create) as AddUserStickers
        textSticker(made, text)
        save(store, create, made)
        // The new pack's id is read as the first custom sticker pack in DatabaseHelper. On a fresh
        // install this is the pack just made.
        return Triple(store, creations, DatabaseHelper(app).GetCustomSticker()[0].id)
    }

    /** The row of the pack at [position] in My creations. */
    private fun row(creations: CreateUserFragment, position: Int): UserStickerHolder {
        // Laid out first, since findViewHolderForAdapterPosition returns null for a position not
        // yet bound, and the cast would then fail.
        AppRun.settle(creations.activity)
        return creations.resultList.findViewHolderForAdapterPosition(position) as UserStickerHolder
    }

    @Test
    fun aTextPackWithAServerFontIsListedUnderMyCreations() {
        val (store, creations) = creations()
        creations.createPackButton.performClick()
        val start = request(store, "the create screen", ::isCreateScreen).intent
        val screen = AppRun.start(start) as AddUserStickers

        val font = textSticker(screen, "Hello")
        // The font file the editor used has the same bytes as the server's font file, so the
        // download arrived whole.
        assertArrayEquals(File("stubs/data/files/font/dejavu_sans.ttf").readBytes(), font.readBytes())
        save(store, start, screen)

        assertEquals(1, creations.resultList.adapter!!.itemCount)
        assertEquals("Pack1", row(creations, 0).txtPackName.text.toString())
        // the text sticker and the two images that pad a pack to three
        assertEquals("3 stickers", row(creations, 0).txtPublisher.text.toString())
        assertEquals(1, DatabaseHelper(app).GetCustomStickerCount())
        val id = DatabaseHelper(app).GetCustomSticker()[0].id
        // The pack's id must be among the metadata's identifiers, and its sticker list must hold
        // three file names.
        assertTrue(PackRun.column("metadata", "sticker_pack_identifier").contains(id))
        assertEquals(3, PackRun.column("stickers/$id", "sticker_file_name").size)
    }

    @Test
    fun anEditedPackUpdatesItsRowInsteadOfAddingOne() {
        installWhatsApp()
        val (store, creations, id) = madePack("One")

        // WhatsApp has the pack now, so the row offers its edit button
        AppRun.waitUntil("the whitelist check", store) { row(creations, 0).imgEdit.visibility == View.VISIBLE }
        // The edit button on the row starts the create screen again, for a result, with update
        // extras.
        row(creations, 0).imgEdit.performClick()
        val edit = request(store, "the edit screen", ::isCreateScreen).intent
        // isUpdate travels as the string "true", and pack_id names the pack to change.
        assertEquals("true", edit.getStringExtra("isUpdate"))
        assertEquals(id, edit.getStringExtra("pack_id"))
        val screen = AppRun.start(edit) as AddUserStickers
        // The screen runs its own whitelist check. isAdded turns true once WhatsApp reports the
        // pack.
        AppRun.waitUntil("the screen's whitelist check", screen) { screen.isAdded }
        textSticker(screen, "Two")

        // a pack WhatsApp has is not sent again: the screen says so, and OK closes it
        screen.supportActionBar!!.customView.findViewById<View>(R.id.img_done)!!.performClick()
        // The screen saves and shows an AlertDialog instead of WhatsApp's add request, because the
        // pack is already there.
        AppRun.waitUntil("the saved message", screen) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        closes(screen)
        shadowOf(store).receiveResult(edit, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        // Still one pack and one row, now with four stickers: the three it had plus the new text
        // one. The image data version is "2".
        assertEquals(1, DatabaseHelper(app).GetCustomStickerCount())
        assertEquals(1, creations.resultList.adapter!!.itemCount)
        assertEquals("Pack1", row(creations, 0).txtPackName.text.toString())
        assertEquals("4 stickers", row(creations, 0).txtPublisher.text.toString())
        assertEquals(4, PackRun.column("stickers/$id", "sticker_file_name").size)
        assertEquals("2", PackRun.column("metadata/$id", "image_data_version").single())
    }

    @Test
    fun anEditedPackThatWhatsAppNoLongerHasIsSentAgainUnderItsIdAndName() {
        installWhatsApp()
        val (store, creations, id) = madePack("One")
        AppRun.waitUntil("the whitelist check", store) { row(creations, 0).imgEdit.visibility == View.VISIBLE }
        // the pack is removed in WhatsApp while the row still offers its edit button
        WhatsApp.added.clear()
        row(creations, 0).imgEdit.performClick()
        // The edit screen is started the same way as in the previous test, but WhatsApp no longer
        // reports the pack.
        val screen = AppRun.start(request(store, "the edit screen", ::isCreateScreen).intent) as AddUserStickers
        textSticker(screen, "Two")
        screen.supportActionBar!!.customView.findViewById<View>(R.id.img_done)!!.performClick()
        val enable = request(screen, "WhatsApp's add request") { it.action == "com.whatsapp.intent.action.ENABLE_STICKER_PACK" }
        // The re-sent request keeps the pack's original id and name, "Pack1".
        assertEquals(id, enable.intent.getStringExtra("sticker_pack_id"))
        assertEquals("Pack1", enable.intent.getStringExtra("sticker_pack_name"))
    }

    /** The text screen from My creations, and its font list opened through the "+" slot once the fonts are stored. */
    private fun textScreen(): Pair<AddUserTextStickers, AddTextList> {
        val (store, creations) = creations()
        // The text pack button starts AddUserTextStickers for a result, and that screen's first
        // "+" slot opens its font list fragment.
        creations.createTextPackButton.performClick()
        val screen = AppRun.start(request(store, "the text screen") { it.component?.className == AddUserTextStickers::class.java.name }.intent) as AddUserTextStickers
        val slots = screen.findViewById<RecyclerView>(R.id.list_item)!!
        AppRun.settle(screen)
        slots.getChildAt(0).findViewById<View>(R.id.layout_add_new)!!.performClick()
        AppRun.settle(screen)
        val list = screen.supportFragmentManager.findFragmentByTag("tagTextList") as AddTextList
        // The wait lasts until DatabaseHelper holds a stored response under "4", which the test
        // names as the stored fonts and their list.
        AppRun.waitUntil("the fonts and their list stored", screen) { DatabaseHelper(app).GetResponse("4") != null }
        return screen to list
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the pixel and sameAs checks
     * below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTypedTextTappedInAFontBecomesATextPack() {
        val (screen, list) = textScreen()
        list.searchEditText.setText("Hello")
        AppRun.settle(screen)
        val rows = list.recyclerView
        // One row per stored font, each showing the typed text. Row 1 is taken as the serif font.
        assertEquals(2, rows.childCount)
        val serif = rows.getChildAt(1).findViewById<TextView>(R.id.item_text)!!
        assertEquals("Hello", serif.text.toString())
        serif.performClick()
        AppRun.settle(screen)
        // Tapping a font turns the text into a sticker and hides the list.
        assertTrue(list.isHidden)
        // the sticker first, then the "+" slot
        assertEquals(2, screen.stickerPaths.size)
        val sticker = BitmapFactory.decodeFile(screen.stickerPaths[0])
        // The sticker is 512 pixels wide. A non-zero pixel on the middle row shows that text was
        // drawn rather than a blank image.
        assertEquals(512, sticker.width)
        assertTrue((0 until 512).any { sticker.getPixel(it, 256) != 0 })

        screen.packNameEdit.setText("Words")
        screen.supportActionBar!!.customView.findViewById<View>(R.id.img_done)!!.performClick()
        // With the name "Words", img_done goes straight to WhatsApp's add request. The id it
        // carries names the pack's provider rows and directory.
        val enable = request(screen, "WhatsApp's add request") { it.action == "com.whatsapp.intent.action.ENABLE_STICKER_PACK" }
        val id = enable.intent.getStringExtra("sticker_pack_id")!!
        assertEquals("Words", enable.intent.getStringExtra("sticker_pack_name"))
        val files = PackRun.column("stickers/$id", "sticker_file_name")
        assertEquals(3, files.size)
        // A tray icon is written, and the first listed sticker file holds the same pixels as the
        // rendered sticker.
        assertTrue(File(app.filesDir, "privodor_stickers/$id/tray.png").exists())
        assertTrue(sticker.sameAs(BitmapFactory.decodeFile(File(app.filesDir, "privodor_stickers/$id/" + files[0]).path)))
    }

    @Test
    fun theTextScreensFontListComesFromTheServer() {
        val (screen, list) = textScreen()
        // the more-apps list the screen fetched from apicad
        AppRun.waitUntil("the apicad list stored", screen) { DatabaseHelper(app).GetResponse("2") != null }
        // The response stored under "2" is the more-apps list, and it must hold "Photo Frames".
        assertTrue(DatabaseHelper(app).GetResponse("2")!!.contains("Photo Frames"))
        // Font titles come in the server's order, and each font file is saved under files/fonts
        // with the server file's bytes.
        assertEquals(listOf("DejaVu Sans", "DejaVu Serif"), list.fontList.map { it.FONTTITLE })
        for (name in listOf("dejavu_sans.ttf", "dejavu_serif.ttf")) {
            assertArrayEquals(File("stubs/data/files/font/$name").readBytes(), File(app.filesDir, "fonts/$name").readBytes())
        }

        // back closes the list first, and the screen stays
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        AppRun.settle(screen)
        assertTrue(list.isHidden)
        assertTrue(!screen.isFinishing)
        // then asks whether to save (the name field has the focus, as after a device's first layout); no leaves
        shadowOf(screen).setCurrentFocus(screen.packNameEdit)
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // btn_no leaves without saving, and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPackOfMyCreationsGoesToWhatsAppAndIsDeleted() {
        // installWhatsApp is not called here, so the whitelist check reports the pack as missing.
        val (store, creations, id) = madePack("Hi")

        // no WhatsApp here has it, so the row offers to add it
        AppRun.waitUntil("the whitelist check", store) { row(creations, 0).imgAdd.visibility == View.VISIBLE }
        // The row's add button starts WhatsApp's request from the home itself, carrying the pack's
        // id, its name and the app's sticker content provider authority.
        row(creations, 0).imgAdd.performClick()
        val add = request(store, "WhatsApp's add request") { it.action == "com.whatsapp.intent.action.ENABLE_STICKER_PACK" }
        assertEquals(id, add.intent.getStringExtra("sticker_pack_id"))
        assertEquals("Pack1", add.intent.getStringExtra("sticker_pack_name"))
        assertEquals("com.brilavia.wastickerapps.stickercontentprovider", add.intent.getStringExtra("sticker_pack_authority"))
        // OK is handed back to the home, as WhatsApp would answer.
        shadowOf(store).receiveResult(add.intent, Activity.RESULT_OK, Intent())

        // Delete opens a confirmation, and btn_yes removes the pack's DatabaseHelper row, its
        // sticker directory and its metadata entry.
        row(creations, 0).imgDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes)!!.performClick()
        // The adapter reaching zero items shows the list was refreshed after the removal.
        AppRun.waitUntil("the pack's removal", store) { creations.resultList.adapter!!.itemCount == 0 }
        assertEquals(0, DatabaseHelper(app).GetCustomStickerCount())
        assertTrue(!File(app.filesDir, "privodor_stickers/$id").exists())
        assertTrue(id !in PackRun.column("metadata", "sticker_pack_identifier"))
    }
}
