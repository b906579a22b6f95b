/*
 * Drives the app in Robolectric from its manifest launcher against a StubServer. It checks the
 * language choice, the home's category rows and pack strips, the drawer's sort, language and help
 * entries, the toolbar and back keys, the stored notification, the ad chain before a pack, a
 * resumed download and a recreated home. Each test gets a new server and a Realm of its own name.
 * Tests that want to skip the language screen seed a selected language and the splash flag before
 * launching. The private helpers turn the home's list rows into title lists, so assertions compare
 * plain strings in screen order.
 */
package com.brilavia.home

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brilavia.activity.DownloadingData
import com.brilavia.activity.LanguageSelectionActivity
import com.brilavia.activity.SearchPack
import com.brilavia.activity.SeeAllPackges
import com.brilavia.activity.SplashScreen
import com.brilavia.activity.StoreActivity
import com.brilavia.activity.TelegramStickerListActivity
import com.brilavia.adapter.HomeSubCategoryAdapter
import com.brilavia.fragment.LivePackFragment
import com.brilavia.db.api.ProgressApi
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.api.getNotification
import com.brilavia.db.table.TB_PROGRESS
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.holder.HomeHolder
import com.brilavia.utility.AppUtility
import com.brilavia.utility.GAME_LINK_MAIN
import com.brilavia.utility.SortingStickers
import com.brilavia.wastickerapps.R
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import io.realm.Realm
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The start and the home screen against the stand-in server, and the language choice. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Started afresh in install and stopped in stop, so no test reaches another test's server.
     */
    private lateinit var server: StubServer

    /**
     * The nanoTime suffix gives every test a Realm of a new name, so nothing stored by an earlier
     * test is read here.
     */
    @Before
    fun install() {
        server = AppRun.startServer()
        AppRun.freshInstall("home-" + System.nanoTime())
    }

    /**
     * The job queue is stopped before the server, so a queued sync does not go on calling a port
     * that has closed.
     */
    @After
    fun stop() {
        AppRun.stopJobs()
        server.stop()
    }

    /**
     * Only laid-out children are read, so rows scrolled off the list are missing. A missing
     * listCategory view gives an empty list. A holder of any type other than HomeHolder makes the
     * cast throw.
     */
    private fun rows(store: StoreActivity): List<HomeHolder> {
        val list = store.findViewById<RecyclerView>(R.id.listCategory) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as HomeHolder }
    }

    /**
     * Rows whose cat_layout is not VISIBLE are dropped, so a category the home hides for the
     * chosen language is not counted.
     */
    private fun categories(store: StoreActivity) =
        rows(store).filter { it.cat_layout.visibility == View.VISIBLE }.map { it.txtCatTitle.text.toString() }

    /**
     * Titles come from the strip adapter's data rather than its child views, so packs scrolled out
     * of the strip still count. An unknown category gives an empty list, which lets waitUntil keep
     * polling until the row turns up.
     */
    private fun strip(store: StoreActivity, category: String): List<String> {
        val row = rows(store).firstOrNull { it.txtCatTitle.text.toString() == category } ?: return emptyList()
        return (row.rcvList.adapter as HomeSubCategoryAdapter).data.map { it.TITLE }
    }

    /**
     * First start: the splash sends the user to the language screen. Choosing Hindi stores only
     * "hi", sets the splash flag, and the home then shows the categories of both pages that fit
     * that language.
     */
    @Test
    fun firstStartChoosesTheLanguageAndTheHomeShowsItsCategories() {
        // The splash is built from the launch intent, and the activity it starts is then started
        // in turn.
        val choice = AppRun.follow(AppRun.start(AppRun.launchIntent())) as LanguageSelectionActivity
        val grid = choice.findViewById<RecyclerView>(R.id.rv_language)!!
        // "All Language" and the server's three languages
        AppRun.waitUntil("the languages", choice) { grid.childCount == 4 }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { AppRun.texts(it) == listOf("हिन्दी") }.performClick()
        // Done is pressed only after the tile's click, since the stored choice is what the next
        // screen is built from.
        choice.findViewById<View>(R.id.txt_done_language)!!.performClick()

        val store = AppRun.follow(choice) as StoreActivity
        // The test waits for a title rather than a count, because Memes arrives with the second
        // page. Once it shows, both pages are in the list.
        AppRun.waitUntil("the second page of categories", store) { "Memes" in categories(store) }
        // Funny, Telegram Cute and Greetings are not in Hindi; Animals and Memes name no language
        assertEquals(listOf("Love", "Festivals", "Animals", "Memes"), categories(store))
        assertEquals(listOf("hi"), SelectLanguageApi.mRetriveData(store.realm).map { it.id })
        // This is the flag the splash reads on the next start. With it set, a launch goes straight
        // to StoreActivity, as the sort test shows.
        assertEquals(true, SplashScreen.getSelectedLanguage(store))
    }

    /**
     * Two tiles are tapped before Done. Both ids must be stored, and StoreActivity must be started
     * exactly once.
     */
    @Test
    fun twoChosenLanguagesAreBothKeptAndOpenTheHomeOnce() {
        val choice = AppRun.follow(AppRun.start(AppRun.launchIntent())) as LanguageSelectionActivity
        val grid = choice.findViewById<RecyclerView>(R.id.rv_language)!!
        AppRun.waitUntil("the languages", choice) { grid.childCount == 4 }
        listOf("हिन्दी", "English").forEach { name ->
            (0 until grid.childCount).map { grid.getChildAt(it) }.first { AppRun.texts(it) == listOf(name) }.performClick()
        }
        choice.findViewById<View>(R.id.txt_done_language)!!.performClick()

        assertEquals(StoreActivity::class.java.name, shadowOf(choice).nextStartedActivity.component!!.className)
        // The first read consumed the StoreActivity intent, so a null here shows Done started
        // nothing more.
        assertEquals(null, shadowOf(choice).nextStartedActivity)
        // No activity is kept here to borrow a Realm from, so a default instance is opened and
        // closed by use.
        Realm.getDefaultInstance().use { realm -> assertEquals(setOf("hi", "en"), SelectLanguageApi.mRetriveData(realm).map { it.id }.toSet()) }
    }

    @Test
    fun theSortChosenInTheDrawerReordersThePacksAndIsRestoredOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // An English selection and the splash flag are stored before launch, so the launcher lands
        // on StoreActivity with English packs.
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        SplashScreen.setSelectedLanguage(true, app)

        val store = AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity
        AppRun.waitUntil("the Love packs", store) { strip(store, "Love").size == 3 }
        // This is the order under LATEST, which freshInstall set.
        assertEquals(listOf("Hearts", "Hugs", "Sweet Talk"), strip(store, "Love"))

        // The drawer's sort item is handed to onNavigationItemSelected directly rather than tapped
        // in an open drawer.
        store.onNavigationItemSelected(store.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.nav_sort))
        // The last shown dialog that has action_select is taken, so any other dialog shown before
        // it is passed over.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.action_select) != null }
        dialog.findViewById<RadioButton>(R.id.action_radio_ztoa)!!.performClick()
        dialog.findViewById<View>(R.id.action_select)!!.performClick()
        // Z to A reverses the three titles: "Sweet Talk", "Hugs", "Hearts".
        AppRun.waitUntil("Z to A", store) { strip(store, "Love") == listOf("Sweet Talk", "Hugs", "Hearts") }
        // The choice is stored as "2" under settings id 12, which is what the later launch reads
        // back.
        assertEquals("2", SettingsApi.mRetriveSettings(store.realm, 12))

        // the launcher restores the stored order
        AppUtility.sortingStickers = SortingStickers.LATEST
        // sortingStickers was reset to LATEST just before this line, so ZTOA can only come from
        // the stored setting read at launch.
        AppRun.start(AppRun.launchIntent())
        assertEquals(SortingStickers.ZTOA, AppUtility.sortingStickers)
    }

    /**
     * The splash flag alone routes the launcher to StoreActivity. Tests that need packs also store
     * a language first.
     */
    private fun startStore(): StoreActivity {
        SplashScreen.setSelectedLanguage(true, RuntimeEnvironment.getApplication())
        return AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity
    }

    @Test
    fun theToolbarAndTheDrawerOpenTheirScreensAndBackTwiceLeavesThroughTheThankYou() {
        val store = startStore()
        // The screen is laid out first, so isShown reflects a measured, attached toolbar.
        AppRun.settle(store)
        val search = store.findViewById<View>(R.id.img_search)!!
        assertTrue(search.isShown)
        search.performClick()
        assertEquals(SearchPack::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)

        store.onNavigationItemSelected(store.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.nav_lan))
        val language = shadowOf(store).nextStartedActivity
        assertEquals(LanguageSelectionActivity::class.java.name, language.component!!.className)
        // "StoreAct" tells the language screen that it was opened from the home rather than at
        // first start.
        assertEquals("StoreAct", language.getStringExtra("isFrom"))

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The same key event is sent twice. Only after the second press does the thank-you layout
        // show, after which the activity finishes.
        store.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        store.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        AppRun.waitUntil("the thank-you screen", store) {
            store.findViewById<View>(R.id.layout_thank_you)!!.visibility == View.VISIBLE
        }
        // A null activity makes settle only run the main looper, without laying out the finishing
        // screen.
        AppRun.waitUntil("the exit", null) { store.isFinishing }
    }

    @Test
    fun aReceivedNotificationIsStoredOnceForTheList() {
        // as MyFirebaseMessagingService leaves it
        RuntimeEnvironment.getApplication().getSharedPreferences("saveNotification", Context.MODE_PRIVATE).edit()
            .putString("message", "A new pack").putString("sticker_id", "p011").putBoolean("update", false).commit()
        // The home is started twice from the same saved preferences. Only one p011 record may end
        // up in the notification table, and it is read through the second store's Realm.
        startStore()
        val again = startStore()
        assertEquals(listOf("p011"), getNotification(again.realm).map { it.SID })
    }

    /**
     * Paid tier: a tap on a pack, on Love's See all, or on Telegram's See all each opens its
     * screen at once. Each started intent is therefore read without waiting.
     */
    @Test
    fun theExploreTabOpensAPackAndEachKindOfSeeAll() {
        // a paid tier: taps go straight on, with no interstitial between
        Realm.getDefaultInstance().use {
            SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" })
            SettingsApi.addRequestData(it, TB_SETTINGS().apply { setID(11); setDATA("2") })
        }
        val store = startStore()
        // The Telegram Cute row loads later than Love, so the test waits for it before taking both
        // rows.
        AppRun.waitUntil("the Telegram strip", store) { rows(store).any { it.txtCatTitle.text.toString() == "Telegram Cute" } }
        val love = rows(store).first { it.txtCatTitle.text.toString() == "Love" }
        val telegram = rows(store).first { it.txtCatTitle.text.toString() == "Telegram Cute" }

        // The first child of the Love strip is Hearts, id p011, as the intent's extra shows.
        love.rcvList.getChildAt(0).performClick()
        val pack = shadowOf(store).nextStartedActivity
        assertEquals(DownloadingData::class.java.name, pack.component!!.className)
        assertEquals("p011", pack.getStringExtra("id"))

        love.txtSeeAll.performClick()
        val all = shadowOf(store).nextStartedActivity
        assertEquals(SeeAllPackges::class.java.name, all.component!!.className)
        // "c01" is Love's category id, passed to the See all screen as cid.
        assertEquals("c01", all.getStringExtra("cid"))

        telegram.txtSeeAll.performClick()
        // The Telegram row's See all opens a screen of its own, not SeeAllPackges.
        assertEquals(TelegramStickerListActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }

    @Test
    fun onTheFreeTierAPackTapGoesOnToThePackAfterTheAdChain() {
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        val store = startStore()
        // single() fails if the home holds no LivePackFragment, or more than one.
        val live = store.supportFragmentManager.fragments.filterIsInstance<LivePackFragment>().single()
        // the ad networks had no fill, so the tap goes to the house interstitial, and none is built yet
        AppRun.waitUntil("the Love packs and the ads' failure", store) { strip(store, "Love").size == 3 && live.isRequestFailed }
        rows(store).first { it.txtCatTitle.text.toString() == "Love" }.rcvList.getChildAt(0).performClick()
        // Each poll takes the next started intent, so the matching one is kept in this variable
        // outside the lambda to be asserted afterwards.
        var pack: Intent? = null
        AppRun.waitUntil("the pack, after the ads had no fill", store) {
            pack = shadowOf(store).nextStartedActivity
            pack != null
        }
        assertEquals(DownloadingData::class.java.name, pack!!.component!!.className)
        assertEquals("p011", pack!!.getStringExtra("id"))
    }

    @Test
    fun aDownloadCutOffEarlierIsResumedWhenTheHomeOpensAgain() {
        Realm.getDefaultInstance().use { SelectLanguageApi.addRequestData(it, TB_SELECT_LANGUAGE().apply { id = "en" }) }
        val store = startStore()
        AppRun.waitUntil("the Love packs", store) { strip(store, "Love").size == 3 }
        // DownloadJob's record after the first of four files
        val files = listOf("tray_1.png", "sticker_01.webp", "sticker_02.webp", "sticker_03.webp")
        // A progress record for p011 at 25 with SUCCESS false, that is one of the four files. It
        // is written into the running home's Realm before the home is launched again.
        ProgressApi.addRequestData(store.realm, TB_PROGRESS().apply {
            setID("p011"); setTITLE("Hearts"); setAUTHOR("Stand-in Studio")
            setSTICKER_IMG(Gson().toJson(files)); setPROGRESS(25); setSUCCESS(false)
        })

        // A fresh launch opens the home again, and that home must find the unfinished record and
        // carry the download on until SUCCESS is true.
        val again = AppRun.follow(AppRun.start(AppRun.launchIntent())) as StoreActivity
        AppRun.waitUntil("the resumed download", again) {
            ProgressApi.mRetriveDataProgress(again.realm, "p011").firstOrNull()?.getSUCCESS() == true
        }
        val pack = File(again.filesDir, "privodor_stickers/p011")
        // Only the four listed names are compared, so other files in the pack directory do not
        // matter. If the directory is missing, list() returns null and the !! fails the test.
        assertEquals(files.sorted(), pack.list()!!.filter { it in files }.sorted())
    }

    @Test
    fun theHomeSurvivesBeingRecreated() {
        // The home is built directly, with no launcher, server data or language, and then
        // recreated as on a configuration change.
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup()
        AppRun.settle(store.get())
        // a turn of the screen: the six tabs' fragments come back from the saved state
        store.recreate()
        AppRun.settle(store.get())
        // The ViewPager adapter must again report all six tabs once the saved state is restored.
        assertEquals(6, store.get().findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.count)
    }

    @Test
    fun theGamesTabOpensTheGamesPage() {
        val store = startStore()
        // Index 4 of the ViewPager is the games tab, whose button opens GAME_LINK_MAIN.
        store.findViewById<ViewPager>(R.id.view_pager)!!.currentItem = 4
        AppRun.settle(store)
        store.findViewById<View>(R.id.btn_play_game)!!.performClick()
        assertEquals(GAME_LINK_MAIN, shadowOf(store).nextStartedActivity.dataString)
    }

    @Test
    fun theDrawersHelpShowsTheHelpFromTheServer() {
        val store = startStore()
        // Help is opened only once settings id 10 has been stored by the sync, since that is the
        // text the dialog shows.
        AppRun.waitUntil("the help text", store) { SettingsApi.mRetriveSettings(store.realm, 10) != null }
        store.onNavigationItemSelected(store.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.nav_help))
        val help = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.btn_got_it) != null }
        assertTrue(help.findViewById<TextView>(R.id.scroll)!!.text.contains("Add a pack"))
    }
}
