/*
 * Seeds Realm's default instance with three TB_STICKER packs, opens ListAllTrendingNow, and checks
 * the order of the rows and the intent a row tap starts. The transaction first deletes every
 * stored pack, so the three seeded ones are the only rows. The list is measured and laid out by
 * hand so that view holders exist for positions 0 and 1.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.ListAllTrendingNow;
import com.brilavia.db.table.TB_STICKER;
import com.brilavia.holder.AddViewDynamic;
import com.brilavia.wastickerapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** Trending now: the synced packs, most downloaded first; a row opens its pack's details. */
@RunWith(RobolectricTestRunner.class)
public class ListAllTrendingNowTest {

    @Test
    public void listsPacksByDownloadsAndOpensOne() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Clearing first makes the item count exactly 3, whatever an earlier test stored.
            r.where(TB_STICKER.class).findAll().deleteAllFromRealm();
            r.insertOrUpdate(pack("p1", "Cats", 12));
            r.insertOrUpdate(pack("p2", "Dogs", 340));
            r.insertOrUpdate(pack("p3", "Birds", 57));
        });
        // The transaction has committed, so the activity's own Realm instance sees the three
        // packs.
        realm.close();

        ListAllTrendingNow screen = Robolectric.buildActivity(ListAllTrendingNow.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_list);
        list.measure(0, 0);
        // A 1080 by 1920 layout binds the first rows; without it, findViewHolderForAdapterPosition
        // returns null.
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        AddViewDynamic first = (AddViewDynamic) list.findViewHolderForAdapterPosition(0);
        // Downloads 340, 57 and 12 give the order Dogs, Birds, Cats: most downloads first.
        assertEquals("Dogs", first.getTxtTitle().getText().toString());
        // The author field shows the download count as text.
        assertEquals("340", first.getTxtAuthor().getText().toString());
        assertEquals("Birds", ((AddViewDynamic) list.findViewHolderForAdapterPosition(1)).getTxtTitle().getText().toString());

        first.getLayoutRow().performClick();
        // The intent that the row click started, taken from the shadow.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadingData.class.getName(), opened.getComponent().getClassName());
        // The extras carry the tapped pack's id and title.
        assertEquals("p2", opened.getStringExtra("id"));
        assertEquals("Dogs", opened.getStringExtra("title"));
    }

    /**
     * Thumbnail is the id plus ".png"; for example, "p2" gives "p2.png".
     */
    private static TB_STICKER pack(String id, String title, int downloads) {
        TB_STICKER sticker = new TB_STICKER();
        sticker.setID(id);
        sticker.setTITLE(title);
        sticker.setTHUMBNAIL(id + ".png");
        sticker.setTOTAL_DOWNLOAD_WHATSAPP(downloads);
        return sticker;
    }
}
