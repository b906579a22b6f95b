/*
 * Saves three packs, the third under the first pack's id, on a Robolectric application. It then
 * expects that id's row to have been overwritten rather than added. GetCustomSticker should list
 * the two packs in the order their ids were first saved, with the custom flag read back from the
 * saved "true"/"false" strings.
 */
package com.brilavia.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilavia.model.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void customPackIsInsertedThenUpdated() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.SaveCustomStickers("23010112000080", "My pack", "true", "false");
        db.SaveCustomStickers("23010112000580", "Other pack", "false", "false");
        // This reuses the first id, so the count should stay at 2 while the name and flags of row
        // 0 change.
        db.SaveCustomStickers("23010112000080", "Renamed pack", "true", "true");

        ArrayList<Store> packs = db.GetCustomSticker();
        assertEquals(Integer.valueOf(2), db.GetCustomStickerCount());
        assertEquals("23010112000080", packs.get(0).getId());
        assertEquals("Renamed pack", packs.get(0).getFolder());
        assertTrue(packs.get(0).isCustom());
        // The second pack was saved with "false" in both flag slots, so its flag must read false.
        assertFalse(packs.get(1).isCustom());
    }
}
