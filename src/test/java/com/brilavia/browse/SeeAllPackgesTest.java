/*
 * Robolectric test of a category screen whose packs arrive over two pages from the stub server.
 * serveBigCategory sets up the big category once for the class. The test opens category c99 with
 * the extras a banner sends and waits until the list holds 35 packs. It then checks one row's
 * title and that tapping that row starts the pack screen with its pack id.
 */
package com.brilavia.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.SeeAllPackges;
import com.brilavia.wastickerapps.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SeeAllPackgesTest extends BrowseTestBase {

    @BeforeClass
    public static void bigCategory() throws IOException {
        // Runs once before any test in the class, so the big category is already served when the
        // screen loads.
        serveBigCategory();
    }

    @Test
    public void bannerCategoryShowsItsSecondPageAfterTheFirstAndOpensAPack() {
        startApp("en");
        // the intent LivePackFragment builds for a banner
        SeeAllPackges seeAll = Robolectric.buildActivity(SeeAllPackges.class,
                new Intent(RuntimeEnvironment.getApplication(), SeeAllPackges.class)
                        .putExtra("cid", "c99").putExtra("name", "Banner").putExtra("fb_id", "")).setup().get();
        RecyclerView list = seeAll.findViewById(R.id.rcv_list);

        await("both pages", () -> list.getAdapter().getItemCount() == 35);
        // the 36th pack is in a language not chosen: not stored
        assertEquals("Big 31", ((TextView) row(list, 30).findViewById(R.id.itemPackTitle)).getText().toString());

        // Index 30 is the 31st row, titled Big 31, and its pack id is p9931.
        row(list, 30).findViewById(R.id.layoutRow).performClick();
        Intent open = next(seeAll);
        assertEquals(DownloadingData.class.getName(), open.getComponent().getClassName());
        assertEquals("p9931", open.getStringExtra("id"));
    }
}
