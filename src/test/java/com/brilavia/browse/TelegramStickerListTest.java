/*
 * Robolectric test of the list screen for a category whose name contains "Telegram". It opens
 * category c05 with the extras the category fragment sends and waits until three synced packs and
 * a trailing button row are listed. It then checks that each of the first pack's four thumbnails
 * replaces its loading placeholder with an image from the server. Finally it checks that tapping
 * the second pack starts the pack screen for p052.
 */
package com.brilavia.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.TelegramStickerListActivity;
import com.brilavia.wastickerapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelegramStickerListTest extends BrowseTestBase {

    @Test
    public void packsShowWithTheirThumbnailsAndOpenThePack() {
        startApp("en");
        // the intent LivePackFragment builds for a category whose name holds "Telegram"
        TelegramStickerListActivity telegram = Robolectric.buildActivity(TelegramStickerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TelegramStickerListActivity.class)
                        .putExtra("cid", "c05").putExtra("name", "Telegram Cute").putExtra("fb_id", "")).setup().get();
        RecyclerView list = telegram.findViewById(R.id.list_pack);

        // three packs and the Telegram button row after them
        await("the synced packs", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("Cute Blobs", ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());
        RecyclerView thumbs = row(list, 0).findViewById(R.id.listSubdata);
        // Each pack row holds its own RecyclerView of thumbnails; the first pack has four.
        assertEquals(4, thumbs.getAdapter().getItemCount());
        await("the thumbnails from the server", () -> {
            row(list, 0);
            for (int i = 0; i < 4; i++) {
                Drawable d = ((ImageView) thumbs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.itemViewThums)).getDrawable();
                // A thumbnail counts as loaded only when it has a drawable not created from
                // ic_loading_emji. A null drawable or the placeholder keeps the wait going.
                if (d == null || shadowOf(d).getCreatedFromResId() == R.drawable.ic_loading_emji) return false;
            }
            return true;
        });

        // Row 1 is the second pack, so the id checked below is that pack's, not the first row's.
        row(list, 1).findViewById(R.id.layoutRow).performClick();
        Intent open = next(telegram);
        assertEquals(DownloadingData.class.getName(), open.getComponent().getClassName());
        assertEquals("p052", open.getStringExtra("id"));
    }
}
