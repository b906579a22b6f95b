/*
 * Robolectric tests of making a sticker pack. They cover the create screen, the sticker editor and
 * eraser, contents.json under the files folder, and the sticker content provider. Native graphics
 * mode lets Bitmap, Canvas and compression produce real pixels, and the MediaScanner shadow
 * answers scans at once. The Gallery provider answers image queries in place of MediaStore by
 * mapping each content Uri's last segment to a file the test wrote. install gives each test a
 * fresh install with English chosen and the stub server running, and stop halts the job queue and
 * the server. Helpers drive the add slot through the gallery or the doodle path, then read back
 * the enable request, contents.json and the provider's rows.
 */
package com.brilavia.create

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brilavia.MyApp
import com.brilavia.activity.BackgroundRemoveActivity
import com.brilavia.activity.CreatePackActivity
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StickerEditorNewActivity
import com.brilavia.activity.StoreActivity
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.fragment.CreateUserFragment
import com.brilavia.home.AppRun
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.StickerContentProvider
import com.google.gson.Gson
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** Making packs: the Create screen, the sticker editor, contents.json and the provider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CreatePackTest.MediaScanner::class])
class CreatePackTest {
    /**
     * Started in install and stopped in stop, once per test.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Folder in app storage that holds contents.json and one folder per pack, named by the pack
     * id.
     */
    private val packs get() = File(app.filesDir, "privodor_stickers")

    /** The system's media scanner: it reports each scanned file back to the caller. */
    @Implements(MediaScannerConnection::class)
    class MediaScanner {
        companion object {
            @JvmStatic
            @Implementation
            fun scanFile(context: Context, paths: Array<String>, types: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
                // Calls back synchronously for every path with a file Uri built from it. The types
                // are ignored, and a null callback makes the call do nothing.
                paths.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
            }
        }
    }

    /** The gallery: each picked image's row names its file in the DATA column. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores projection, selection and order and parses the Uri's last segment as an index
         * into files, so …/media/0 is the test's first photo. A non-numeric segment throws
         * NumberFormatException, and an index past the list throws IndexOutOfBoundsException.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(files[uri.lastPathSegment!!.toInt()].path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Static so photo and query share it. It is cleared in install so indexes start at 0
             * in each test.
             */
            val files = ArrayList<File>()
        }
    }

    @Before
    fun install() {
        server = AppRun.startServer()
        // nanoTime gives each install a name different from the earlier ones in the run.
        AppRun.freshInstall("create-" + System.nanoTime())
        // This static list outlives a test, so it is emptied before each one.
        AppUtility.mPrivodorStickerArray = ArrayList()
        // use closes the Realm once the English language row is stored.
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, app)
        // Granted up front so the camera, gallery and storage paths run without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Gallery.files.clear()
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun stop() {
        // the queue's blocking stop refuses the main thread, where the tests run
        MyApp.myAppInstant.mainJobManager?.stop()
        server.stop()
    }

    /** A photo in the gallery, as its content Uri. */
    private fun photo(color: Int): Uri {
        // Saved as a solid 400 x 300 PNG in public Pictures and named by the colour int; for
        // example, Color.RED gives photo-65536.png.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo$color.png")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Gallery.files.add(file)
        // The Uri ends in the file's index in Gallery.files, which Gallery.query parses back; the
        // first photo of a test is EXTERNAL_CONTENT_URI/0.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Gallery.files.size - 1).toString())
    }

    private lateinit var home: ActivityController<StoreActivity>
    private lateinit var store: StoreActivity
    /**
     * The intent the store sent under request code 102. It is kept so the screen's result can
     * later be delivered to the store.
     */
    private lateinit var started: Intent

    private fun createScreen(): CreatePackActivity {
        // AppRun.start returns the activity that launched first, and the store is built from the
        // intent that activity started next.
        home = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(AppRun.start(AppRun.launchIntent())).nextStartedActivity).setup()
        store = home.get()
        AppRun.settle(store)
        store.findViewById<View>(R.id.action_create)!!.performClick()
        val request = shadowOf(store).nextStartedActivityForResult
        assertEquals(102, request.requestCode)
        started = request.intent
        return Robolectric.buildActivity(CreatePackActivity::class.java, started).setup().get()
    }

    /** The "+" slot, the gallery, the editor's save, and the sticker handed back to the screen. */
    private fun addFromGallery(create: CreatePackActivity, photo: Uri) {
        AppRun.settle(create)
        // Only attached children are searched. single throws unless exactly one of them shows the
        // add slot, so a grid with none or several visible fails here.
        val grid = create.findViewById<RecyclerView>(R.id.rv_create_pack)!!
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.layout_add_new)!! }
            .single { it.visibility == View.VISIBLE }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_gallery)!!.performClick()
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Delivers the photo's Uri as the pick result. The screen then starts the editor, whose
        // request is read next.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))

        val edit = shadowOf(create).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(StickerEditorNewActivity::class.java, edit.intent).setup().get()
        AppRun.settle(editor)
        editor.findViewById<View>(R.id.btn_save_sticker)!!.performClick()
        // Saving finishes the editor once the sticker is written. Its result code and intent are
        // then forwarded to the create screen as the answer to the edit request.
        AppRun.waitUntil("the editor's sticker", editor) { editor.isFinishing }
        shadowOf(create).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    /** A sticker as the editor writes it: a 512 x 512 WebP in the app's folder on the storage. */
    private fun sticker(color: Int): File {
        // Named by the colour int, so Color.RED gives sticker-65536.webp and each colour gets its
        // own file.
        val file = File(Environment.getExternalStorageDirectory(), ".privodor/sticker$color.webp")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.WEBP, 80, it) }
        return file
    }

    /** The "+" slot's doodle option opens the editor; the editor hands [sticker] back. */
    private fun fromEditor(create: CreatePackActivity, sticker: File) {
        AppRun.settle(create)
        val grid = create.findViewById<RecyclerView>(R.id.rv_create_pack)!!
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.layout_add_new)!! }
            .single { it.visibility == View.VISIBLE }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doodle)!!.performClick()
        val edit = shadowOf(create).nextStartedActivityForResult
        assertEquals("doodle", edit.intent.getStringExtra("ImagePath"))
        // The editor is never built on this path; its result, the sticker path under the extra
        // result, is delivered directly.
        shadowOf(create).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("result", sticker.path))
    }

    /** What the screen asked WhatsApp to add (the started-activity queue is the whole app's). */
    private fun enableRequest(create: CreatePackActivity): Intent {
        var started: Intent? = null
        AppRun.waitUntil("the request to WhatsApp", create) {
            // Requests other than code 200 are taken off the queue and dropped, and null from an
            // empty queue just means check again.
            val next = shadowOf(create).nextStartedActivityForResult
            if (next?.requestCode == 200) started = next.intent
            started != null
        }
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", started!!.action)
        return started!!
    }

    /**
     * Parses the file on every call, so it reflects the latest save.
     */
    private fun contents() = Gson().fromJson(File(packs, "contents.json").readText(), PrivodorStickerPack::class.java).sticker_packs

    /**
     * Queries the sticker provider at the given path and reads the named column from every row in
     * order. getColumnIndexOrThrow fails the test if the column is missing, and use closes the
     * cursor.
     */
    private fun column(path: String, name: String): List<String> =
        app.contentResolver.query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path), null, null, null, null)!!.use { c ->
            (0 until c.count).map { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(name)) }
        }

    @Test
    fun threeGalleryImagesMadeInTheEditorBecomeAPackInContentsJsonAndTheProvider() {
        val create = createScreen()
        assertEquals("Pack1", create.findViewById<EditText>(R.id.edt_pack_title)!!.text.toString())
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEach { addFromGallery(create, photo(it)) }
        // mListAddPack holds the string "null" for the add slot, so filtering it out leaves only
        // the sticker paths.
        val stickers = create.mListAddPack.filter { it != "null" }
        assertEquals(3, stickers.size)
        // Each 400 x 300 photo comes back 512 wide, so the editor rescales it to sticker size.
        stickers.forEach { assertEquals(512, BitmapFactory.decodeFile(it).width) }

        create.findViewById<View>(R.id.btn_create_pack)!!.performClick()
        val enable = enableRequest(create)
        val id = enable.getStringExtra("sticker_pack_id")!!
        assertEquals("Pack1", enable.getStringExtra("sticker_pack_name"))

        val pack = contents().single()
        assertEquals(id, pack.identifier)
        // contents.json lists the stickers by file name in the grid's order.
        assertEquals(stickers.map { File(it).name }, pack.stickers.map { it.image_file })
        assertTrue(File(packs, "$id/tray.png").exists())
        // The provider's metadata lists only this pack, and its sticker rows match contents.json
        // one for one.
        assertEquals(listOf(id), column("metadata", StickerContentProvider.STICKER_PACK_IDENTIFIER_IN_QUERY))
        assertEquals(pack.stickers.map { it.image_file }, column("stickers/$id", StickerContentProvider.STICKER_FILE_NAME_IN_QUERY))
        assertEquals(1, DatabaseHelper(app).GetCustomStickerCount())

        // the home, paused while the screen was up, takes its answer and lists the pack under My creations
        home.pause()
        // Delivering under the intent that started the screen gives the store the request code 102
        // it sent.
        shadowOf(store).receiveResult(started, Activity.RESULT_OK, Intent())
        home.resume()
        AppRun.settle(store)
        // The pager moving to page 1 and the single item in the creations list show that the store
        // handled the result.
        assertEquals(1, store.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)
        val creations = store.supportFragmentManager.fragments.filterIsInstance<CreateUserFragment>().single()
        assertEquals(1, creations.resultList.adapter!!.itemCount)
    }

    @Test
    fun anEmptyPackIsRefusedWithTheScreensMessageAndTwoStickersGetThePlaceholderAsTheThird() {
        val create = createScreen()
        // With no stickers, the screen answers with an alert instead of an enable request.
        create.findViewById<View>(R.id.btn_create_pack)!!.performClick()
        assertEquals("Please create at list One Sticker",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

        val red = sticker(Color.RED)
        val green = sticker(Color.GREEN)
        fromEditor(create, red)
        // Red is added first and green second, yet green comes first in the pack, so the newest
        // sticker leads.
        fromEditor(create, green)
        create.findViewById<View>(R.id.btn_create_pack)!!.performClick()
        val id = enableRequest(create).getStringExtra("sticker_pack_id")!!
        // WhatsApp takes no pack under three stickers: the screen's placeholder image comes third
        assertEquals(listOf(green.name, red.name, File(create.string[0]!!).name), contents().single().stickers.map { it.image_file })
        // The provider serves all three stickers, placeholder included.
        assertEquals(3, column("stickers/$id", StickerContentProvider.STICKER_FILE_NAME_IN_QUERY).size)
        // the grid still shows the two stickers and the add slot
        assertEquals(listOf(green.path, red.path, "null"), create.mListAddPack)

        // saving again updates that pack instead of adding a second one
        create.findViewById<View>(R.id.btn_create_pack)!!.performClick()
        assertEquals(id, enableRequest(create).getStringExtra("sticker_pack_id"))
        assertEquals(listOf(id), contents().map { it.identifier })
        // There is still one database row, so saving again did not insert a new one.
        assertEquals(1, DatabaseHelper(app).GetCustomStickerCount())
    }

    @Test
    fun theUpdateModeKeepsThePackIdAndDeletesTheRemovedSticker() {
        // A pack laid out on disk in advance: three stickers named old plus the colour int, a
        // tray, contents.json at image_data_version 1, and a matching database row.
        val dir = File(packs, "mine1").apply { mkdirs() }
        val old = listOf(Color.RED, Color.GREEN, Color.BLUE).map { sticker(it).copyTo(File(dir, "old$it.webp")) }
        sticker(Color.BLACK).copyTo(File(dir, "tray.png"))
        File(packs, "contents.json").writeText("""{"android_play_store_link": "", "ios_app_store_link": "", "sticker_packs": [
            {"identifier": "mine1", "name": "Mine", "publisher": "You", "tray_image_file": "tray.png", "image_data_version": "1",
             "stickers": [${old.joinToString { "{\"image_file\": \"${it.name}\", \"emojis\": []}" }}]}]}""")
        DatabaseHelper(app).SaveCustomStickers("mine1", "Mine", "true", "false")

        // Update mode is chosen by the string extra isUpdate set to "true", together with the
        // existing id and name.
        val create = Robolectric.buildActivity(CreatePackActivity::class.java, Intent(app, CreatePackActivity::class.java)
            .putExtra("isUpdate", "true").putExtra("pack_name", "Mine").putExtra("pack_id", "mine1")).setup().get()
        // The grid opens with the three existing paths followed by the add slot.
        assertEquals(old.map { it.path } + "null", create.mListAddPack)
        AppRun.settle(create)
        // Child 0 is the red sticker; removing it frees a slot for the yellow one.
        create.findViewById<RecyclerView>(R.id.rv_create_pack)!!.getChildAt(0).findViewById<View>(R.id.img_remove)!!.performClick()
        val yellow = sticker(Color.YELLOW)
        fromEditor(create, yellow)
        create.findViewById<View>(R.id.btn_create_pack)!!.performClick()

        assertEquals("mine1", enableRequest(create).getStringExtra("sticker_pack_id"))
        val pack = contents().single()
        assertEquals("mine1", pack.identifier)
        // The version moves from "1" to "2" because the sticker set changed.
        assertEquals("2", pack.image_data_version)
        // Yellow comes first, ahead of the two kept stickers in their old order.
        assertEquals(listOf(yellow.name, old[1].name, old[2].name), pack.stickers.map { it.image_file })
        // The removed file is deleted outside the save itself, so the test waits for it to go.
        AppRun.waitUntil("the removed sticker's file to go", create) { !old[0].exists() }
        assertEquals(listOf("mine1"), column("metadata", StickerContentProvider.STICKER_PACK_IDENTIFIER_IN_QUERY))
        assertEquals(1, DatabaseHelper(app).GetCustomStickerCount())
    }

    @Test
    fun theShortcutPromptPinsTheStickerMakerAndIsNotShownAgainSoon() {
        val create = createScreen()
        // The prompt is told apart from other dialogs by its action_remember view, and single
        // fails if there are none or several.
        val prompt = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.action_remember) != null }
        assertTrue(prompt.isShowing)
        prompt.findViewById<View>(R.id.btn_update)!!.performClick()
        // Pressing the button pins exactly one shortcut, with id #1.
        assertEquals(listOf("#1"), app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.map { it.id })

        create.finish()
        // getShownDialogs keeps every dialog shown during the test, so a count of one means this
        // second screen showed no prompt.
        Robolectric.buildActivity(CreatePackActivity::class.java, create.intent).setup()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.action_remember) != null })
    }

    @Test
    fun theEditorsEraserRubsOutTheBackgroundAndTheEditorTakesTheCutOut() {
        photo(Color.RED)
        // The photo is solid red at 400 x 300, and its file path is passed directly as ImagePath.
        val path = Gallery.files.last().path
        val editor = Robolectric.buildActivity(StickerEditorNewActivity::class.java,
            Intent(app, StickerEditorNewActivity::class.java).putExtra("ImagePath", path)).setup().get()
        AppRun.settle(editor)
        editor.findViewById<View>(R.id.btn_eraser)!!.performClick()
        var erase = shadowOf(editor).nextStartedActivityForResult
        // Requests other than code 122 are skipped. If none comes, the null from the empty queue
        // throws on requestCode.
        while (erase.requestCode != 122) erase = shadowOf(editor).nextStartedActivityForResult
        assertEquals(path, erase.intent.getStringExtra("path"))

        val eraser = Robolectric.buildActivity(BackgroundRemoveActivity::class.java, erase.intent).setup().get()
        AppRun.settle(eraser)
        val image = eraser.findViewById<View>(R.id.iv_erase)!!
        // The stroke runs 60 pixels across the middle of the view, which the test expects to lie
        // over the image centre (200, 150).
        val x = image.width / 2f
        val y = image.height / 2f
        listOf(MotionEvent.ACTION_DOWN to x - 30, MotionEvent.ACTION_MOVE to x + 30, MotionEvent.ACTION_UP to x + 30)
            .forEach { (action, at) -> image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, y, 0)) }
        eraser.findViewById<View>(R.id.btn_done)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).resultCode)
        val cut = shadowOf(eraser).resultIntent.getStringExtra("result")!!
        val pixels = BitmapFactory.decodeFile(cut)
        // The centre of the 400 x 300 cut-out is now fully transparent, while a corner pixel keeps
        // the photo's red.
        assertEquals(0, Color.alpha(pixels.getPixel(200, 150)))
        assertEquals(Color.RED, pixels.getPixel(10, 10))

        shadowOf(editor).receiveResult(erase.intent, shadowOf(eraser).resultCode, shadowOf(eraser).resultIntent)
        // The editor now works on the cut-out file, its background-removal dialog is cleared, and
        // the original keeps its 400 pixel width.
        assertEquals(cut, editor.selectedImage)
        assertEquals(null, editor.dialogBgRemove)
        assertEquals(400, editor.mOrigin.width)
    }

    @Test
    fun aDoodleStaysWhenTheStickerPanelOpens() {
        val editor = Robolectric.buildActivity(StickerEditorNewActivity::class.java,
            Intent(app, StickerEditorNewActivity::class.java).putExtra("ImagePath", "doodle")).setup().get()
        AppRun.settle(editor)
        val doodle = editor.mv
        val y = doodle.height / 2f
        // A 100 pixel stroke from x 20 to x 120 at mid height; x 70 is its midpoint, checked for a
        // painted pixel below.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)
            .forEach { (action, x) -> doodle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        assertTrue(Color.alpha(doodle.mBitmap.getPixel(70, y.toInt())) > 0)

        editor.findViewById<View>(R.id.btn_sticker)!!.performClick()
        AppRun.settle(editor)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.layout_list)!!.visibility)
        // The same pixel is still painted after the sticker panel opens, so opening the panel left
        // the drawing intact.
        assertTrue(Color.alpha(doodle.mBitmap.getPixel(70, y.toInt())) > 0)
    }
}
