package com.brilavia.gif

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.brilavia.activity.StoreActivity
import com.brilavia.wastickerapps.R
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.net.URL

/** The GIF tab against the stand-in Tenor API. */
@RunWith(RobolectricTestRunner::class)
class GifTabTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("stub.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The stand-in's "happy" GIFs, in its order, as the tinygif URLs the app lists. */
    private fun happyUrls(): List<String> {
        val gifs = JSONObject(File("stubs/data/server.json").readText()).getJSONArray("tenor_gifs")
        return (0 until gifs.length()).map { gifs.getJSONObject(it) }
            .filter { it.getJSONArray("tags").toString().contains("\"happy\"") || it.getString("title").contains("happy") }
            .map { server.url() + "tenor/media/" + it.getString("id") + "/tinygif.gif" }
    }

    private fun openTag(tag: String): CatagoryViewActivity {
        // the Intent CategoriesFragment builds for a tapped category
        val intent = Intent(ApplicationProvider.getApplicationContext(), CatagoryViewActivity::class.java).putExtra("tag", tag)
        return Robolectric.buildActivity(CatagoryViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun categoriesFromTheServerShowInTheGrid() {
        arrayListCategory.clear()
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        store.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        waitFor("the categories") { arrayListCategory.size == 3 }
        val fragment = store.supportFragmentManager.fragments.filterIsInstance<CategoriesFragment>().single()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.rvList)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 4000)
        val names = (0 until grid.adapter!!.itemCount).map {
            (grid.findViewHolderForAdapterPosition(it) as HolderCategory).txtName.text.toString()
        }
        // type "trending" categories of the data, named "#" + searchterm by the stand-in
        assertEquals(listOf("#happy", "#love", "#dance"), names)
    }

    @Test
    fun aTagsSecondPageFollowsTheFirst() {
        val activity = openTag("happy")
        val grid = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor("the first page") { activity.arrayListCategoryView.size >= 20 }
        // binding the last row asks for the next page
        grid.scrollToPosition(19)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 4000)
        waitFor("the second page") { activity.arrayListCategoryView.size >= 22 }
        assertEquals(happyUrls(), activity.arrayListCategoryView.map { it.url })
    }

    @Test
    fun aTappedGifIsSavedAndPreviewed() {
        val activity = openTag("happy")
        val grid = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor("the first page") { activity.arrayListCategoryView.isNotEmpty() }
        grid.measure(0, 0); grid.layout(0, 0, 1000, 4000)
        val url = activity.arrayListCategoryView[0].url
        (grid.findViewHolderForAdapterPosition(0) as Holder).gifView.performClick()
        waitFor("the preview") { activity.supportFragmentManager.findFragmentByTag("PreviewGifFragment")?.view != null }

        val preview = activity.supportFragmentManager.findFragmentByTag("PreviewGifFragment") as PreviewGifFragment
        val saved = File(preview.tagSearch)
        assertEquals(File(activity.getExternalFilesDir(null), "stickers").canonicalPath, saved.parentFile!!.canonicalPath)
        assertArrayEquals(URL(url).readBytes(), saved.readBytes())
    }
}
