/*
 * The button hides on every tap, in both branches. With both storage permissions granted, a
 * gallery load starts and the floating layout shows. Otherwise the permissions are requested and
 * the answer reaches the fragment's onRequestPermissionsResult with code 101.
 */
package fensaza;

import android.Manifest;
import android.view.View;

import com.brilavia.fragment.CreateFragment;
import com.brilavia.utility.AppUtility;

/**
 * Find images: loads the gallery when storage may be read, else asks for it (request 101).
 */
public class SearchButtonListener implements View.OnClickListener {
    private final CreateFragment fragment;

    public SearchButtonListener(CreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchButton.setVisibility(View.GONE);
        if (AppUtility.hasPermissions(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A fresh task is made on each tap, because an AsyncTask executes only once; the
            // fragment keeps it in loadTask.
            fragment.loadTask = fragment.new LoadGalleryTask();
            fragment.loadTask.execute();
            fragment.floatingLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }
}
