/*
 * Picks the first screen at launch. It reads the stored language flag and queues a
 * FetchingFirebase job with it. It runs both restores against one Realm instance, closed right
 * after. It then starts the next activity and finishes, so back does not return here.
 */
package com.brilavia.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brilavia.MyApp
import com.brilavia.job.FetchingFirebase
import com.brilavia.utility.SplashScreenEvent
import com.brilavia.wastickerapps.R
import io.realm.Realm

/**
 * The launcher: queues the sync from Firebase, restores the tier and the sort order, then opens
 * the notified pack, the language choice on the first run, or the store.
 */
class SplashScreen : PrivodorBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val isLanguage = getSelectedLanguage(this)
        // With no job manager set, no sync is queued and launch still continues.
        MyApp.myAppInstant.mainJobManager?.addJobInBackground(FetchingFirebase(isLanguage))
        // Realm instances must be closed by whoever opens them, so this one lives only for the two
        // restores.
        val realm = Realm.getDefaultInstance()
        mRestorePremium(realm)
        mRestoreSorting(realm)
        realm.close()

        // A sticker_id extra wins over the language flag. All incoming extras are forwarded, with
        // the id repeated under "id".
        val stickerId = intent.getStringExtra("sticker_id")
        val next = if (stickerId != null) {
            Intent(this, DownloadingData::class.java).putExtras(intent).putExtra("id", stickerId)
                .putExtra("isFromScreen", SplashScreenEvent)
        } else if (isLanguage) {
            Intent(this, StoreActivity::class.java)
        } else {
            Intent(this, LanguageSelectionActivity::class.java).putExtra("isFrom", "SplashAct")
        }
        startActivity(next)
        finish()
    }

    companion object {
        private const val PREFS = "SplashScreen"
        private const val SELECTED_LANGUAGE = "selected_language"

        /**
         * False until setSelectedLanguage(true) has run, so a first launch goes to
         * LanguageSelectionActivity.
         */
        fun getSelectedLanguage(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SELECTED_LANGUAGE, false)

        fun setSelectedLanguage(selected: Boolean, context: Context) {
            // apply() writes in the background; the in-memory value is readable at once.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SELECTED_LANGUAGE, selected).apply()
        }
    }
}
