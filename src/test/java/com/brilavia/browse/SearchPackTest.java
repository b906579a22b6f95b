/*
 * Robolectric tests of the search screen. open starts the app, builds SearchPack with the flag the
 * store's search button uses, and waits until the suggestion list shows its six popular tags.
 * Typing replaces the suggestion list's adapter, so the first test waits for the adapter's
 * identity to change. The editor's search action and a tag tap both fill a second list, whose rows
 * start the pack screen.
 */
package com.brilavia.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.SearchPack;
import com.brilavia.wastickerapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPackTest extends BrowseTestBase {

    private SearchPack open() {
        startApp("en");
        // the intent StoreActivity's search button builds
        SearchPack search = Robolectric.buildActivity(SearchPack.class, new Intent(RuntimeEnvironment.getApplication(), SearchPack.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        RecyclerView suggestions = search.findViewById(R.id.list_search);
        // the enabled popular tags
        await("the popular tags", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 6);
        return search;
    }

    @Test
    public void aWordOfOnePacksTitleFindsThatPackOnly() {
        SearchPack search = open();
        RecyclerView suggestions = search.findViewById(R.id.list_search);
        // Kept so the wait below can tell the suggestion adapter from the tag adapter by reference
        // rather than by item count.
        RecyclerView.Adapter<?> tags = suggestions.getAdapter();

        EditText query = search.findViewById(R.id.edt_search);
        query.setText("giggles");
        await("the suggestions", () -> suggestions.getAdapter() != tags);
        // Lower-case "giggles" finds the pack titled "Giggles", so the match ignores case, and
        // exactly one suggestion results.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        assertEquals("Giggles", ((TextView) row(suggestions, 0).findViewById(R.id.text)).getText().toString());

        // The search action takes effect at once: the results list is checked without any wait.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.list_search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, 0).findViewById(R.id.layoutRow).performClick();
        // next gives the intent the row click started; its id extra names the pack to open.
        Intent pack = next(search);
        assertEquals(DownloadingData.class.getName(), pack.getComponent().getClassName());
        assertEquals("p021", pack.getStringExtra("id"));
    }

    @Test
    public void aTagShowsItsPacksInTheChosenLanguagesOnly() {
        SearchPack search = open();
        RecyclerView suggestions = search.findViewById(R.id.list_search);
        RecyclerView results = search.findViewById(R.id.list_search_result);

        // "diwali": Diwali Lights (hi,en), Holi Colours (hi), New Year (hi,en)
        row(suggestions, 3).findViewById(R.id.layoutRow).performClick();
        await("the tag's packs", () -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        // Holi Colours is only in hi, and English is the only chosen language, so two of the three
        // packs remain, in the order listed.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Diwali Lights", ((TextView) row(results, 0).findViewById(R.id.itemPackTitle)).getText().toString());
        assertEquals("New Year", ((TextView) row(results, 1).findViewById(R.id.itemPackTitle)).getText().toString());
    }
}
