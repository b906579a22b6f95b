/*
 * What a click does depends on which constructor built the listener, since exactly one fragment
 * field is set. With a CreateFragment it opens a fixed image-search page in whatever app handles
 * ACTION_VIEW, and only logs if no app does. With TrendingStickers it hides the search button and
 * starts LoadStickersTask when both storage permissions are held. Otherwise it requests them with
 * code 101 and leaves the button visible.
 */
package fensaza;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brilavia.fragment.CreateFragment;
import com.brilavia.fragment.TrendingStickers;
import com.brilavia.utility.AppUtility;

/**
 * On the create list: opens a web image search for clip art. On the WhatsApp stickers list:
 * loads the stickers when storage may be read, else asks for it (request 101).
 */
public class SearchClickListener implements View.OnClickListener {
    private CreateFragment createFragment;
    private TrendingStickers trendingStickers;

    public SearchClickListener(CreateFragment createFragment) {
        this.createFragment = createFragment;
    }

    public SearchClickListener(TrendingStickers trendingStickers) {
        this.trendingStickers = trendingStickers;
    }

    @Override
    public void onClick(View view) {
        // createFragment is tested first, so the else branches rely on trendingStickers having
        // been set by the other constructor.
        if (createFragment != null) {
            try {
                createFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?tbs=itp%3Aclipart%2Csur%3Afc%2Cic%3Atrans&tbm=isch&sa=1&q=funny&oq=funny")));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (AppUtility.hasPermissions(trendingStickers.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            trendingStickers.searchButton.setVisibility(View.GONE);
            trendingStickers.new LoadStickersTask().execute();
        } else {
            trendingStickers.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }
}
