/*
 * Tests that stickers are linked to a category only when their language list includes the selected
 * language, and how later syncs and disabled stickers change those links. Each test opens its own
 * Realm store through RealmTestBase.open. It stores a selected-language row, then categories and
 * stickers through the Api add methods. It then calls deleteCatagorySticker before
 * mGetStickerCatagory and reads the result back through the retrieve methods. The helpers build
 * enabled rows, every sticker belongs to category c1, and a sticker's language field is a
 * comma-separated list of language IDs.
 */
package com.brilavia.db;

import static org.junit.Assert.assertEquals;

import com.brilavia.db.api.CategoryApi;
import com.brilavia.db.api.LanguageApiKt;
import com.brilavia.db.api.SelectLanguageApi;
import com.brilavia.db.api.StickerApi;
import com.brilavia.db.table.TB_CATEGORY;
import com.brilavia.db.table.TB_SELECT_LANGUAGE;
import com.brilavia.db.table.TB_STICKER;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.SortingStickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class CategoryStoreTest extends RealmTestBase {

    /**
     * The title is set to the id, so the id doubles as the title; position decides category order,
     * so c2 at 0 comes before c1 at 1 in the first test.
     */
    private static TB_CATEGORY category(String id, int position) {
        TB_CATEGORY category = new TB_CATEGORY();
        category.setID(id);
        category.setTITLE(id);
        category.setENABLE(1);
        category.setPOSITION(position);
        return category;
    }

    /**
     * Every sticker built here belongs to c1; languages is stored as given, and the first test
     * expects "3,2" to match selected language 2 while "3" alone does not.
     */
    private static TB_STICKER sticker(String id, String title, int position, String languages) {
        TB_STICKER sticker = new TB_STICKER();
        sticker.setID(id);
        sticker.setCATEGORY_ID("c1");
        sticker.setTITLE(title);
        sticker.setPOSITION(position);
        sticker.setENABLE(1);
        sticker.setLANGUAGE_ID(languages);
        return sticker;
    }

    /**
     * Keeps the IDs in list order, so the assertions check order as well as membership.
     */
    private static List<String> ids(List<TB_STICKER> stickers) {
        List<String> ids = new ArrayList<>();
        for (TB_STICKER sticker : stickers) {
            ids.add(sticker.getID());
        }
        return ids;
    }

    @Test
    public void categoriesListTheirStickersInTheSelectedLanguage() {
        open("category-test");
        TB_SELECT_LANGUAGE selected = new TB_SELECT_LANGUAGE();
        selected.setID("2");
        // Language 2 becomes the selection that selectedLanguage later hands to
        // mGetStickerCatagory.
        SelectLanguageApi.addRequestData(realm, selected);
        // ConnectionDB stores the categories, GetStickerJob the stickers
        CategoryApi.addRequestData(realm, category("c1", 1));
        CategoryApi.addRequestData(realm, category("c2", 0));
        StickerApi.addRequestData(realm, sticker("s1", "Zebra", 1, "2"));
        StickerApi.addRequestData(realm, sticker("s2", "Apple", 2, "3,2"));
        StickerApi.addRequestData(realm, sticker("s3", "Mango", 3, "3"));

        // RetriveStickerJob
        CategoryApi.deleteCatagorySticker(realm);
        // Links to each category the stickers whose language list contains the selected ID.
        CategoryApi.mGetStickerCatagory(realm, LanguageApiKt.selectedLanguage(realm));

        RealmResults<TB_CATEGORY> categories = CategoryApi.mRetriveDataCatagory(realm);
        // c2 has position 0, so it is first even though it was stored second; c1 is at index 1.
        assertEquals("c2", categories.get(0).getID());
        // s1 ("2") and s2 ("3,2") match language 2 and come in position order 1 then 2; s3 ("3")
        // is left out.
        assertEquals(Arrays.asList("s1", "s2"), ids(categories.get(1).getSTICKER()));

        // The sort mode is a static field read by the retrieve call and stays set after the test;
        // the expected s2, s3, s1 follows the titles Apple, Mango, Zebra and includes s3, so this
        // query is not limited by language.
        AppUtility.sortingStickers = SortingStickers.ATOZ;
        assertEquals(Arrays.asList("s2", "s3", "s1"), ids(StickerApi.mRetriveAtoZ(realm, "c1")));

        // a sticker the server disables leaves its category's list
        TB_STICKER disabled = sticker("s1", "Zebra", 1, "2");
        disabled.setENABLE(0);
        // s1 is stored again under the same ID, now with ENABLE 0.
        StickerApi.addRequestData(realm, disabled);
        CategoryApi.deleteCatagorySticker(realm);
        // Only deleteCatagorySticker runs after the disable, with no new mGetStickerCatagory, and
        // c1's list is left with s2 alone.
        assertEquals(Arrays.asList("s2"), ids(CategoryApi.mRetriveDataCatagorySticker(realm, "c1")));
    }

    @Test
    public void aLaterSyncKeepsTheStickersACategoryAlreadyLists() {
        open("category-later-test");
        TB_SELECT_LANGUAGE selected = new TB_SELECT_LANGUAGE();
        selected.setID("2");
        SelectLanguageApi.addRequestData(realm, selected);
        CategoryApi.addRequestData(realm, category("c1", 1));
        StickerApi.addRequestData(realm, sticker("s1", "Zebra", 1, "2"));
        CategoryApi.deleteCatagorySticker(realm);
        // The first sync links s1 to c1.
        CategoryApi.mGetStickerCatagory(realm, LanguageApiKt.selectedLanguage(realm));

        // the next sync brings one more sticker
        StickerApi.addRequestData(realm, sticker("s2", "Apple", 2, "2"));
        CategoryApi.deleteCatagorySticker(realm);
        // A second delete-then-link cycle; the exact list s1, s2 shows that s1 survives
        // deleteCatagorySticker, is not added twice, and that s2 is appended after it.
        CategoryApi.mGetStickerCatagory(realm, LanguageApiKt.selectedLanguage(realm));
        assertEquals(Arrays.asList("s1", "s2"), ids(CategoryApi.mRetriveDataCatagory(realm).get(0).getSTICKER()));
    }
}
