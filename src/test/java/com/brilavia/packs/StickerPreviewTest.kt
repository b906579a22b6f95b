/*
 * Runs a pack's sticker preview end to end under Robolectric with native graphics, against a
 * StubServer started fresh for each test. The test opens pack p011, taps the second sticker, adds
 * a text layer and then an emoji layer, and saves. It then checks the file handed to the media
 * scanner: its folder, its RIFF/WEBP header, and one pixel that must match the sticker shown on
 * screen. stop cancels PackRun's jobs before it stops the server.
 */
package com.brilavia.packs

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.activity.StickerPreviewActivity
import com.brilavia.holder.EmojiHolder
import com.brilavia.holder.LiveListHolder
import com.brilavia.home.AppRun
import com.brilavia.stickerasset.DrawableSticker
import com.brilavia.stickerasset.TextSticker
import com.brilavia.wastickerapps.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import stubserver.StubServer
import java.io.File

/** Sticker preview: a sticker of a pack's screen, a text and an emoji added over it, saved as a WebP. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPreviewTest {
    /**
     * Set in install and stopped in stop, so no server outlives its test.
     */
    private lateinit var server: StubServer

    @Before
    fun install() {
        server = AppRun.startServer()
        PackRun.install("preview")
    }

    @After
    fun stop() {
        PackRun.stopJobs()
        server.stop()
    }

    @Test
    fun aStickerWithAddedTextAndEmojiIsSavedAsAWebP() {
        val details = PackRun.open(PackRun.home(), "p011")
        val grid = details.findViewById<RecyclerView>(R.id.sticker_list)
        // Four children must be bound before child 1 is read; child 1 is the second sticker, whose
        // path below ends in sticker_01.webp.
        AppRun.waitUntil("the stickers", details) { grid.childCount == 4 }
        (grid.getChildViewHolder(grid.getChildAt(1)) as LiveListHolder).stickerPreviewView.performClick()
        // The activity the tap started; the cast fails the test unless it is a
        // StickerPreviewActivity.
        val preview = AppRun.follow(details) as StickerPreviewActivity
        // The sticker's path is a URL on the stub server, built from its base URL plus the image's
        // path.
        assertEquals(server.url() + "images/STIKKER/sticker_01.webp", preview.intent.getStringExtra("StickerPath"))
        // The preview settles before any of its buttons is tapped.
        AppRun.settle(preview)

        preview.findViewById<View>(R.id.btn_text).performClick()
        val text = preview.findViewById<EditText>(R.id.edt_text)
        text.setText("Hi")
        // Pressing Done submits the text. The wait checks stickerView for null first, since the
        // field may not be set yet, and then requires exactly one layer.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppRun.waitUntil("the text sticker", preview) { preview.stickerView != null && preview.stickerView.stickers.size == 1 }
        assertEquals("Hi", (preview.stickerView.stickers[0] as TextSticker).text)

        // an emoji decoration: its picture is fetched from the server, then a tap puts it over the sticker
        preview.findViewById<View>(R.id.btn_sticker).performClick()
        val emojis = preview.findViewById<RecyclerView>(R.id.list_item)
        val smile = File(preview.getExternalFilesDir(null), "stickers/emoji_smile.png")
        // Both emoji rows and the downloaded smile picture under the app's external files must
        // exist before the tap, so the tap acts on a fetched picture.
        AppRun.waitUntil("the emojis", preview) { emojis.childCount == 2 && smile.exists() }
        (emojis.getChildViewHolder(emojis.getChildAt(0)) as EmojiHolder).rowImg.performClick()
        // The emoji becomes the second layer, index 1, after the text at index 0.
        AppRun.waitUntil("the emoji sticker", preview) { preview.stickerView.stickers.size == 2 }
        assertTrue(preview.stickerView.stickers[1] is DrawableSticker)

        // the emoji closed the text sticker's panel, so one tap saves
        assertEquals(View.GONE, preview.findViewById<View>(R.id.layout_sticker_edit).visibility)
        preview.findViewById<View>(R.id.btn_save_sticker).performClick()
        // once written, the file is handed to the media scanner
        AppRun.waitUntil("the saved sticker", preview) { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        // single() fails unless exactly one path was scanned.
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The file lies directly in the .privodor folder under external storage.
        assertEquals(File(Environment.getExternalStorageDirectory(), ".privodor"), saved.parentFile)
        val bytes = saved.readBytes()
        // Bytes 0 to 3 hold RIFF and bytes 8 to 11 hold WEBP; bytes 4 to 7 are the RIFF size,
        // which varies, so they are skipped.
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WEBP", String(bytes, 8, 4))
        // the sticker itself lies under the layers: its lower middle, which no layer covers, is in the file
        val sticker = (preview.imgview_sticker.drawable as BitmapDrawable).bitmap
        // The saved pixel at (256, 450) is compared with the same relative point of the shown
        // bitmap: width / 2 and height * 450 / 512. A 512 px sticker gives (256, 450), and a 1024
        // px one gives (512, 900).
        val pixel = BitmapFactory.decodeFile(saved.path).getPixel(256, 450)
        // The pixel must be fully opaque, so a clear background cannot pass as a match.
        assertEquals(255, Color.alpha(pixel))
        assertEquals(sticker.getPixel(sticker.width / 2, sticker.height * 450 / 512), pixel)
    }
}
