package com.brilavia.home

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.activity.LanguageSelectionActivity
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StoreActivity
import com.brilavia.adapter.HomeSubCategoryAdapter
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.holder.HomeHolder
import com.brilavia.utility.AppUtility
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.R
import com.google.android.material.navigation.NavigationView
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The start and the home screen against the stand-in server (jobs A.1, B.4, B.5 and the language choice). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: StubServer

    @Before
    fun install() {
        server = AppRun.startServer()
        AppRun.freshInstall("home-" + System.nanoTime())
    }

    @After
    fun stop() {
        AppRun.stopJobs()
        server.stop()
    }

    private fun rows(store: StoreActivity): List<HomeHolder> {
        val list = store.findViewById<RecyclerView>(R.id.listCategory) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as HomeHolder }
    }

    private fun categories(store: StoreActivity) =
        rows(store).filter { it.cat_layout.visibility == View.VISIBLE }.map { it.txtCatTitle.text.toString() }

    private fun strip(store: StoreActivity, category: String): List<String> {
        val row = rows(store).firstOrNull { it.txtCatTitle.text.toString() == category } ?: return emptyList()
        return (row.rcvList.adapter as HomeSubCategoryAdapter).data.map { it.TITLE }
    }

    @Test
    fun firstStartChoosesTheLanguageAndTheHomeShowsItsCategories() {
        val choice = AppRun.follow(AppRun.start(AppRun.launchIntent())) as LanguageSelectionActivity
        val grid = choice.findViewById<RecyclerView>(R.id.rv_language)!!
        // "All Language" and the server's three languages
        AppRun.waitUntil("the languages", choice) { grid.childCount == 4 }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { AppRun.texts(it) == listOf("हिन्दी") }.performClick()
        choice.findViewById<View>(R.id.txt_done_language)!!.performClick()

        val store = AppRun.follow(choice) as StoreActivity
        AppRun.waitUntil("the second page of categories", store) { "Memes" in categories(store) }
        // Funny, Telegram Cute and Greetings are not in Hindi; Animals and Memes name no language
        assertEquals(listOf("Love", "Festivals", "Animals", "Memes"), categories(store))
        assertEquals(listOf("hi"), SelectLanguageApi.mRetriveData(store.realm).map { it.id })
        assertEquals(true, SplashScreen.getSelectedLanguage(store))
    }

    @Test
    fun theSortChosenInTheDrawerReordersThePacksAndIsRestoredOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, app)

        val store = AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity
        AppRun.waitUntil("the Love packs", store) { strip(store, "Love").size == 3 }
        assertEquals(listOf("Hearts", "Hugs", "Sweet Talk"), strip(store, "Love"))

        store.onNavigationItemSelected(store.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.nav_sort))
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.action_select) != null }
        dialog.findViewById<RadioButton>(R.id.action_radio_ztoa)!!.performClick()
        dialog.findViewById<View>(R.id.action_select)!!.performClick()
        AppRun.waitUntil("Z to A", store) { strip(store, "Love") == listOf("Sweet Talk", "Hugs", "Hearts") }
        assertEquals("2", SettingsApi.mRetriveSettings(store.realm, 12))

        // the launcher restores the stored order
        AppUtility.sortingStickers = SortingStickers.LATEST
        AppRun.start(AppRun.launchIntent())
        assertEquals(SortingStickers.ZTOA, AppUtility.sortingStickers)
    }
}
