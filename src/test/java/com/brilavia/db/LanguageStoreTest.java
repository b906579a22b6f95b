/*
 * Checks that language rows written on another thread reach a live query held by the test thread,
 * filtered and ordered, and that a language selection can be stored, read and cleared.
 */
package com.brilavia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavia.db.api.LanguageApi;
import com.brilavia.db.api.LanguageApiKt;
import com.brilavia.db.api.SelectLanguageApi;
import com.brilavia.db.table.TB_LANGUAGE;
import com.brilavia.db.table.TB_SELECT_LANGUAGE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class LanguageStoreTest extends RealmTestBase {

    /**
     * All four fields are strings, POSITION and ENABLE included.
     */
    private static TB_LANGUAGE language(String id, String title, String position, String enable) {
        TB_LANGUAGE language = new TB_LANGUAGE();
        language.ID = id;
        language.TITLE = title;
        language.POSITION = position;
        language.ENABLE = enable;
        return language;
    }

    @Test
    public void languagesFromTheJobReachTheScreenAndTheSelectionIsKept() throws Exception {
        open("language-test");
        // shown is a live result whose contents refresh when change notifications run on the main
        // looper.
        RealmResults<TB_LANGUAGE> shown = LanguageApi.mRetriveData(realm);
        // A one-element array lets the lambda count updates, because Java lambdas capture only
        // effectively final locals.
        int[] changes = {0};
        shown.addChangeListener(results -> changes[0]++);

        // LanguageJob stores the rows on its own thread
        Thread job = new Thread(() -> {
            // A Realm instance belongs to the thread that opened it, so the job thread opens and
            // closes its own.
            Realm jobRealm = Realm.getDefaultInstance();
            LanguageApi.addRequestData(jobRealm, language("2", "Hindi", "2", "1"));
            LanguageApi.addRequestData(jobRealm, language("1", "English", "1", "1"));
            LanguageApi.addRequestData(jobRealm, language("3", "Off", "0", "0"));
            jobRealm.close();
        });
        job.start();
        job.join();
        // Runs the main looper's queued work so the change notification reaches shown; without it
        // changes could stay 0.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(changes[0] > 0);
        // The row with ENABLE "0" is dropped, and the rest follow POSITION: English at "1" before
        // Hindi at "2", though Hindi was written first.
        assertEquals(2, shown.size());
        assertEquals("English", shown.get(0).TITLE);
        assertEquals("Hindi", shown.get(1).TITLE);

        TB_SELECT_LANGUAGE selected = new TB_SELECT_LANGUAGE();
        selected.setID("2");
        selected.setTITLE("Hindi");
        SelectLanguageApi.addRequestData(realm, selected);
        // selectedLanguage returns the stored selection as a list.
        assertEquals("2", LanguageApiKt.selectedLanguage(realm).get(0).getID());

        SelectLanguageApi.DeleteRowFromRealmLang(realm);
        // After DeleteRowFromRealmLang no selection row is left.
        assertEquals(0, SelectLanguageApi.mRetriveData(realm).size());
    }
}
