/*
 * Lets the user choose content languages, then opens StoreActivity. The languages stored in the
 * Realm table TB_LANGUAGE are copied into the shared Utility.mListLanguage, with a built-in "All
 * Language" entry (id "1") placed first. They are shown in a two-column grid whose LanguageAdapter
 * gets checkState, the map of checked ids. Done saves each checked language to TB_SELECT_LANGUAGE,
 * or clears that table when "1" is checked, and logs an analytics event. After the last checked
 * language, it queues a ConnectionDB job, records that a choice was made and clears the task into
 * StoreActivity. Skip saves every listed entry. The Realm opened in onCreate is closed in
 * onDestroy.
 */
package com.brilavia.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonSyntaxException
import com.privodor.ads.common.Utility
import com.brilavia.MyApp
import com.brilavia.adapter.LanguageAdapter
import com.brilavia.db.api.LanguageApi
import com.brilavia.db.api.SelectLanguageApi
import com.brilavia.db.table.TB_LANGUAGE
import com.brilavia.db.table.TB_SELECT_LANGUAGE
import com.brilavia.db.table.isInstallTrack
import com.brilavia.job.ConnectionDB
import com.brilavia.model.LanguageData
import com.brilavia.wastickerapps.R
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import kotlinx.android.synthetic.main.activity_language.*

class LanguageSelectionActivity : AppCompatActivity() {
    lateinit var realm: Realm
    // Live query results; a change listener rebuilds the grid each time they change.
    var realmResult: RealmResults<TB_LANGUAGE>? = null
    lateinit var languageAdapter: LanguageAdapter

    lateinit var handler: Handler
    lateinit var runnable: Runnable
    // Maps a language id to its checked state; an id counts as chosen only when it maps to true.
    val checkState = HashMap<String, Boolean>()
    // The origin tag from the intent. "SplashAct" shows Skip, and "StoreAct" hides it and sets
    // isInstallTrack when saving.
    var isFrom: String? = null
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive full screen: the status bar is hidden and content is laid out behind it.
        val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = flags
        val decorView = window.decorView
        // Go back to full screen whenever the status bar becomes visible again.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = flags
            }
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        mFirebaseAnalytics.setMinimumSessionDuration(500)
        setContentView(R.layout.activity_language)
        realm = Realm.getDefaultInstance()

        isFrom = intent.getStringExtra("isFrom")


        // The grid is built once now from whatever is stored. If nothing is stored yet, the list
        // stays empty and the progress bar stays visible until the listener fires with rows.
        realmResult = LanguageApi.mRetriveData(realm);
        val realmChangeListener = RealmChangeListener<RealmResults<TB_LANGUAGE>> { mShowLanguage() }
        realmResult?.addChangeListener(realmChangeListener)

        mShowLanguage()

        // Restores the earlier choice. Saved ids are checked again. An empty table means "All" was
        // chosen, because the "1" branch of Done deletes the rows, so "1" is checked instead.
        if (SplashScreen.getSelectedLanguage(this)) {
            if (SelectLanguageApi.mRetriveData(realm).size > 0) {
                for (dbUser in SelectLanguageApi.mRetriveData(realm)) {
                    checkState.put(dbUser.id, true)
                }
            } else
                checkState.put("1", true)

        }

        txt_done_language.setOnClickListener {
            // An empty result means the languages have not loaded yet, so the else branch only
            // shows a toast.
            if (realmResult!!.size > 0) {


                // Only an empty map gets the toast. There is no return, but the loop then finds no
                // checked id, so nothing is saved and the screen stays. Entries that map to false
                // pass silently in the same way.
                if (checkState.size == 0) {

                    Toast.makeText(
                        this,
                        "Please select Language",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Every checked language is saved; job queuing and startActivity run once, after
                // the last checked language.
                val lastChecked = Utility.mListLanguage.indexOfLast { checkState.get(it.id) == true }
                // For example, the list is [All(1), A, B] with A and B checked, so lastChecked is
                // 2. At i=1, A is saved and the loop continues. At i=2, B is saved, the job is
                // queued and StoreActivity starts.
                for (i in 0 until Utility.mListLanguage.size) {
                    if (checkState.containsKey(Utility.mListLanguage.get(i).id) && checkState.get(
                            Utility.mListLanguage.get(i).id
                        )!!
                    ) {
                        try {


                            val langId = Utility.mListLanguage.get(i).id
                            // "1" is the built-in All entry. Instead of adding a row, it deletes
                            // the saved selection rows. Because All sits at index 0, any other
                            // checked languages are added again after the delete.
                            if (langId!!.equals("1")) {
                                Log.e(
                                    "-----------",
                                    "--------*langId----" + langId
                                )
                                if (SelectLanguageApi.mRetriveData(realm).size > 0)
                                    SelectLanguageApi.DeleteRowFromRealmLang(realm)

                                val bundle = Bundle()
                                bundle.putString("language", "all")
                                mFirebaseAnalytics.logEvent("LanguageScreen", bundle)

                            } else {

                                // A checked specific language becomes one saved row with its id
                                // and title; analytics gets its English title.
                                var selectLanguage: TB_SELECT_LANGUAGE? = TB_SELECT_LANGUAGE()

                                selectLanguage?.id = langId
                                selectLanguage?.title = Utility.mListLanguage[i].title

                                SelectLanguageApi.addRequestData(realm, selectLanguage)
                                selectLanguage = null
                                Log.e(
                                    "-------",
                                    "-----LLLLLLLLLLLLLLL--title-------" + Utility.mListLanguage[i].title
                                )
                                val bundle = Bundle()
                                bundle.putString(
                                    "language",
                                    Utility.mListLanguage[i].title_english
                                )
                                mFirebaseAnalytics.logEvent("LanguageScreen", bundle)
                            }
                            // All steps below run once, for the last checked index only.
                            if (i != lastChecked) continue

                            // Both branches queue the same ConnectionDB(0, 5) job; coming from
                            // StoreActivity also sets isInstallTrack.
                            if (isFrom!!.startsWith("StoreAct")) {
                                isInstallTrack = true

                                val jobManagerDB =
                                    MyApp.myAppInstant.appContext.mainJobManager
                                jobManagerDB?.addJobInBackground(
                                    ConnectionDB(0, 5)
                                )

                            } else {
                                val jobManagerDB =
                                    MyApp.myAppInstant.appContext.mainJobManager
                                jobManagerDB?.addJobInBackground(
                                    ConnectionDB(0, 5)
                                )
                            }

                            // Sets the flag that getSelectedLanguage reads at startup to restore
                            // the checks.
                            SplashScreen.setSelectedLanguage(true, this)


                            // CLEAR_TASK with NEW_TASK makes StoreActivity the only activity in a
                            // new task, so Back cannot return here.
                            startActivity(
                                Intent(
                                    this,
                                    StoreActivity::class.java
                                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )

                        } catch (e: Exception) {
                            // A failure for one language is printed and the loop goes on. If it
                            // happens at the last checked index, navigation is skipped.
                            e.printStackTrace()
                        }
                    }
                }

            } else {

                Toast.makeText(
                    this, "Please wait language in loading..", Toast.LENGTH_LONG
                ).show()
            }
        }

        txt_skip_language.setOnClickListener {

            if (realmResult!!.size > 0) {

                try {


                    // Saves every list entry, including the built-in "All Language" row with id
                    // "1", so a later restore checks every id.
                    for (mTitle in Utility.mListLanguage) {

                        var selectLanguage: TB_SELECT_LANGUAGE? = TB_SELECT_LANGUAGE()

                        selectLanguage?.id = mTitle.id
                        selectLanguage?.title = mTitle.title

                        SelectLanguageApi.addRequestData(realm, selectLanguage)
                        selectLanguage = null

                    }
                    if (isFrom!!.startsWith("StoreAct")) {
                        isInstallTrack = true

                        val jobManagerDB =
                            MyApp.myAppInstant.appContext.mainJobManager
                        jobManagerDB?.addJobInBackground(
                            ConnectionDB(0, 5)
                        )

                    } else {
                        val jobManagerDB =
                            MyApp.myAppInstant.appContext.mainJobManager
                        jobManagerDB?.addJobInBackground(
                            ConnectionDB(0, 5)
                        )
                    }

                    // Marks the choice as made, the same as after Done, so the next launch
                    // restores these checks.
                    SplashScreen.setSelectedLanguage(true, this)

                    if (isFrom!!.startsWith("StoreAct")) {
                        isInstallTrack = true
                    }
                    // Skip is logged as the "all" language.
                    val bundle = Bundle()
                    bundle.putString("language", "all")
                    mFirebaseAnalytics.logEvent("LanguageScreen", bundle)
                    startActivity(
                        Intent(
                            this@LanguageSelectionActivity,
                            StoreActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(
                    this, "Please wait language in loading..", Toast.LENGTH_LONG
                ).show()
            }
        }


    }


    // Rebuilds the shared list from realmResult. It clears the list, copies each row into a
    // LanguageData, and puts All in front only when rows exist. It then attaches a new two-column
    // adapter. For example, three stored rows give a list of four with All at index 0; zero rows
    // give an empty list.
    private fun mShowLanguage() {

        try {
            // Other origin values leave Skip with its layout default.
            if (isFrom!!.startsWith("SplashAct"))
                txt_skip_language.visibility = View.VISIBLE
            else if (isFrom!!.startsWith("StoreAct"))
                txt_skip_language.visibility = View.GONE
            Utility.mListLanguage.clear()
            var languageArrayWith_ALL: LanguageData? = LanguageData()
            languageArrayWith_ALL!!.id = "1"
            languageArrayWith_ALL!!.title = "All Language"

            languageArrayWith_ALL!!.position = ""
            languageArrayWith_ALL!!.enable = ""
            languageArrayWith_ALL!!.date = ""
            languageArrayWith_ALL!!.title_english = ""

            if (realmResult!!.size > 0) {
                for (dbUser in realmResult!!) {
                    // The progress bar is hidden only once at least one row is present.
                    progress_lang.setVisibility(View.GONE)
                    val mLanguageData: LanguageData? = LanguageData()
                    mLanguageData!!.id = dbUser.ID
                    mLanguageData!!.title = dbUser.TITLE
                    mLanguageData!!.position = dbUser.POSITION
                    mLanguageData!!.enable = dbUser.ENABLE
                    mLanguageData!!.date = dbUser.DATE
                    mLanguageData!!.title_english = dbUser.TITLE_ENGLISH
                    Utility.mListLanguage.add(mLanguageData)

                }
                // Inserting after the loop keeps All at index 0, which the Done loop relies on to
                // handle "1" before other ids.
                Utility.mListLanguage.add(0, languageArrayWith_ALL)

            }
            // A new adapter is made on every rebuild. The same checkState map object is passed
            // each time.
            rv_language.layoutManager = GridLayoutManager(this, 2)
            languageAdapter = LanguageAdapter(this, Utility.mListLanguage, checkState)
            rv_language.adapter = languageAdapter
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Closes the Realm opened in onCreate. The isInitialized check covers the case where the
    // activity is destroyed before the Realm was assigned.
    override fun onDestroy() {
        super.onDestroy()
        if (::realm.isInitialized)
            realm.close()

    }

}
