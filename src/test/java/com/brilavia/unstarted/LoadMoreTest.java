/*
 * Stores an ad list under response key "2" through DatabaseHelper, opens LoadMore, and checks the
 * first row and its install button. The row is awaited with PersonalPackTest.waitFor, which idles
 * the main looper between polls.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.LoadMore;
import com.brilavia.wastickerapps.DatabaseHelper;
import com.brilavia.wastickerapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More apps: the stored ad list (response "2") as rows whose install button opens the store link. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    @Test
    public void listsStoredAdsAndOpensTheirStoreLink() throws Exception {
        String link = "https://play.google.com/store/apps/details?id=com.example.game";
        // One ad in the data array, with an empty banner; the third argument is passed as "false".
        new DatabaseHelper(RuntimeEnvironment.getApplication()).StoreResponse("2",
                "{\"data\":[{\"title\":\"Game\",\"desc\":\"A game\",\"install\":\"" + link + "\",\"banner\":\"\"}]}", "false");

        LoadMore screen = Robolectric.buildActivity(LoadMore.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_result);
        // The row is polled instead of read right after setup.
        PersonalPackTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        LoadMore.AdsAdapter.AdViewHolder row = (LoadMore.AdsAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Game", row.titleView.getText().toString());
        assertEquals("A game", row.subtitleView.getText().toString());

        // The install click must start ACTION_VIEW with the ad's install link as its data.
        row.installButton.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(link, store.getDataString());
    }
}
