/*
 * Drives the GIF screens against a local StubServer. The server starts before each test with its
 * base URL in the stub.server system property, and after each test it is stopped together with the
 * app's job queue. Tests either open the home screen through Store.open and move its pager to the
 * categories page, or start CatagoryViewActivity directly with a "tag" extra. They then lay out
 * RecyclerViews by hand so view holders exist, and call Store.waitFor to turn the main looper
 * until lists filled from the network arrive. Checks cover category names, tag chips, paging, a
 * preview opened after the list ends, and saving and sharing a tapped GIF.
 */
package com.brilavia.gifstatus

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brilavia.gif.CatagoryViewActivity
import com.brilavia.gif.CategoriesFragment
import com.brilavia.gif.Holder
import com.brilavia.gif.HolderCategory
import com.brilavia.gif.HolderTags
import com.brilavia.gif.PreviewGifFragment
import com.brilavia.gif.arrayListCategory
import com.brilavia.gifstatus.Store.waitFor
import com.brilavia.wastickerapps.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

/** The GIF tab against the stand-in Tenor API. */
@RunWith(RobolectricTestRunner::class)
class GifTabTest {
    /**
     * One server per test, started before and stopped after it.
     */
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        // Set before any screen is built in the test, so the server's address is in place when the
        // app starts making requests.
        System.setProperty("stub.server", server.url())
    }

    @After
    fun stopServer() {
        // The job queue is stopped before the server, so queued requests don't run against a
        // stopped server or leak into the next test.
        Store.stopJobs()
        server.stop()
    }

    /** The stand-in's "happy" GIFs in its order, as the tinygif URLs the app lists. */
    private fun happyUrls(): List<String> {
        // Reads the server's data file relative to the working directory, so the expected list
        // follows that file's order.
        val gifs = JSONObject(File("stubs/data/server.json").readText()).getJSONArray("tenor_gifs")
        // A GIF counts when the quoted tag "happy" appears in its tags JSON, an exact tag match,
        // or "happy" appears anywhere in its title; each kept one becomes the server URL plus
        // tenor/media/<id>/tinygif.gif.
        return (0 until gifs.length()).map { gifs.getJSONObject(it) }
            .filter { it.getJSONArray("tags").toString().contains("\"happy\"") || it.getString("title").contains("happy") }
            .map { server.url() + "tenor/media/" + it.getString("id") + "/tinygif.gif" }
    }

    /**
     * Without a measure and layout pass the RecyclerView has no children and
     * findViewHolderForAdapterPosition returns null; the tall 8000-pixel box lets many rows bind
     * at once.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 8000) }

    /** CatagoryViewActivity as CategoriesFragment opens it for a tapped category. */
    private fun openTag(tag: String): CatagoryViewActivity {
        // The "tag" extra is the only input the category screen gets here.
        val intent = Intent(RuntimeEnvironment.getApplication(), CatagoryViewActivity::class.java).putExtra("tag", tag)
        // setup runs the activity through create, start and resume, so its requests start at once.
        return Robolectric.buildActivity(CatagoryViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun categoriesFromTheServerShowInTheGrid() {
        // arrayListCategory is a top-level list that outlives each test; clearing it makes the
        // size check count only this load.
        arrayListCategory.clear()
        val store = Store.open().get()
        // The pager's page 2 holds the CategoriesFragment found below.
        store.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        // Exactly 3, so a partial or doubled load keeps waiting and then times out.
        waitFor("the categories") { arrayListCategory.size == 3 }
        val fragment = store.supportFragmentManager.fragments.filterIsInstance<CategoriesFragment>().single()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.rvList).laidOut()
        // Reads the name shown in each bound row, in adapter order.
        val names = (0 until grid.adapter!!.itemCount).map {
            (grid.findViewHolderForAdapterPosition(it) as HolderCategory).txtName.text.toString()
        }
        // the data's "trending" categories, named "#" + searchterm by the stand-in
        assertEquals(listOf("#happy", "#love", "#dance"), names)

        // the free tier's interstitial finds no fill; a tap that meets it drops it and the next one opens the category
        val love = (grid.findViewHolderForAdapterPosition(1) as HolderCategory).layoutRow
        love.performClick()
        // If the first tap started nothing, it was used up by the interstitial, so a second tap is
        // made and its started activity read.
        val opened = shadowOf(store).nextStartedActivity ?: love.performClick().let { shadowOf(store).nextStartedActivity }
        // The tag extra is the searchterm without the "#" the row shows.
        assertEquals("love", opened.getStringExtra("tag"))
        val search = fragment.requireView().findViewById<EditText>(R.id.actionSearch)
        search.setText("cat")
        // The Done action starts the category screen with the typed text as its tag.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("cat", shadowOf(store).nextStartedActivity.getStringExtra("tag"))
    }

    @Test
    fun theTagsSuggestionsShowAsChips() {
        val activity = openTag("happy")
        val chips = activity.findViewById<RecyclerView>(R.id.rvListTag)
        // The chips list has no adapter until the suggestions arrive, so a non-null adapter marks
        // their arrival.
        waitFor("the suggestions") { chips.adapter != null }
        // Laid out only after the adapter exists, so the chip holders are bound.
        chips.laidOut()
        val texts = (0 until chips.adapter!!.itemCount).map { (chips.findViewHolderForAdapterPosition(it) as HolderTags).rowTags.text.toString() }
        // the other tags of the "happy" GIFs, the most frequent first
        assertEquals(listOf("dance", "love"), texts)
    }

    @Test
    fun aTagsSecondPageFollowsTheFirst() {
        val activity = openTag("happy")
        val grid = activity.findViewById<RecyclerView>(R.id.rvList)
        // The first page holds at least 20 GIFs, so position 19 exists.
        waitFor("the first page") { activity.arrayListCategoryView.size >= 20 }
        // binding the last row asks for the next page
        grid.scrollToPosition(19)
        // Laying out with position 19 in view binds it, which triggers the next-page request.
        grid.laidOut()
        // bound again while that page is on the way: it is asked for once
        grid.adapter!!.notifyItemChanged(19)
        // A second layout pass actually rebinds row 19 while the request is in flight.
        grid.laidOut()
        // 22 or more means the second page has been appended.
        waitFor("the second page") { activity.arrayListCategoryView.size >= 22 }
        // Extra looper turns with short sleeps give a duplicate request time to land; a repeated
        // page would add URLs twice and break the next equality.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(40) }
        // The whole list equals every "happy" GIF in data order, so no page is missing, repeated
        // or out of order.
        assertEquals(happyUrls(), activity.arrayListCategoryView.map { it.url })
    }

    @Test
    fun aListAtItsEndAsksNoMoreAndItsPreviewOutlivesTheListsTimers() {
        val activity = openTag("dance")
        // The only page must be present before its size is recorded.
        waitFor("the only page") { activity.arrayListCategoryView.isNotEmpty() }
        // Kept to prove later that the empty next page added nothing.
        val count = activity.arrayListCategoryView.size
        // binding the last row asks for a next page, which comes back empty
        val grid = activity.findViewById<RecyclerView>(R.id.rvList).laidOut()
        // Looper turns with sleeps let the empty next-page answer arrive and be handled.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(40) }

        (grid.findViewHolderForAdapterPosition(0) as Holder).gifView.performClick()
        // Waits until the preview fragment has a view, not merely until it is added.
        waitFor("the preview") { activity.supportFragmentManager.findFragmentByTag("PreviewGifFragment")?.view != null }
        // the list's delayed spinner and any answer still coming find its view gone
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // The list is unchanged and the activity stays open after the timers and late answers run.
        assertEquals(count, activity.arrayListCategoryView.size)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun aTappedGifIsSavedAndPreviewed() {
        val activity = openTag("happy")
        waitFor("the first page") { activity.arrayListCategoryView.isNotEmpty() }
        val grid = activity.findViewById<RecyclerView>(R.id.rvList).laidOut()
        // The URL is taken before the tap, so the saved bytes can be compared with a fresh
        // download.
        val url = activity.arrayListCategoryView[0].url
        (grid.findViewHolderForAdapterPosition(0) as Holder).gifView.performClick()
        // The preview is attached under the tag "PreviewGifFragment".
        waitFor("the preview") { activity.supportFragmentManager.findFragmentByTag("PreviewGifFragment")?.view != null }

        // Here tagSearch holds the path of the saved file.
        val preview = activity.supportFragmentManager.findFragmentByTag("PreviewGifFragment") as PreviewGifFragment
        val saved = File(preview.tagSearch)
        // Canonical paths on both sides make the check ignore links and relative forms; the file
        // must sit directly in the external files "stickers" folder.
        assertEquals(File(activity.getExternalFilesDir(null), "stickers").canonicalPath, saved.parentFile!!.canonicalPath)
        // The saved file holds exactly the bytes fetched again from the same URL.
        assertArrayEquals(URL(url).readBytes(), saved.readBytes())

        // shared through the app's FileProvider
        preview.requireView().findViewById<View>(R.id.actionShare).performClick()
        // The started activity is a chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI must come from the app's provider authority.
        assertEquals("com.brilavia.wastickerapps.provider", uri.authority)
        // Reading the URI through the content resolver yields the saved bytes, so the provider
        // maps it to that file.
        assertArrayEquals(saved.readBytes(), activity.contentResolver.openInputStream(uri)!!.readBytes())
    }
}
