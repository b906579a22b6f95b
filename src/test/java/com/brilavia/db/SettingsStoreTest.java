/*
 * Checks that settings rows are keyed by their int ID: writing the same ID again replaces its
 * DATA, an unknown ID reads as null, and both SettingsApi classes read the same rows.
 */
package com.brilavia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_SETTINGS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest extends RealmTestBase {

    private static TB_SETTINGS row(int id, String data) {
        TB_SETTINGS settings = new TB_SETTINGS();
        settings.setID(id);
        settings.setDATA(data);
        return settings;
    }

    @Test
    public void rowsAreKeptAndReplacedById() {
        open("settings-test");
        // ID 2 holds a string URL and ID 7 a number as a string; DATA is read back as text either
        // way.
        SettingsApi.addRequestData(realm, row(2, "http://files/"));
        SettingsApi.addRequestData(realm, row(7, "30"));
        // Same ID 7 a second time: the row is replaced, not added.
        SettingsApi.addRequestData(realm, row(7, "45"));

        assertEquals("http://files/", SettingsApi.mRetriveSettings(realm, 2));
        assertEquals("45", SettingsApi.mRetriveSettings(realm, 7));
        // Only two rows exist after three writes, confirming the replacement.
        assertEquals(2, realm.where(TB_SETTINGS.class).count());
        // An ID that was never stored gives null rather than an exception.
        assertNull(SettingsApi.mRetriveSettings(realm, 10));
        // The library's SettingsApi companion reads the same Realm row as the app's SettingsApi.
        assertEquals("45", com.privodor.ads.dblibs.apilibs.SettingsApi.Companion.mRetriveSettings(realm, 7));
    }
}
