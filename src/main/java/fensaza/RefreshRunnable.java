/*
 * Re-binds the fragment's gallery list after its data changed, as a Runnable so it can be posted;
 * it does nothing while the adapter is null.
 */
package fensaza;

import com.brilavia.fragment.CreateFragment;

/**
 * Shows the packs added to the fragment's list.
 */
public class RefreshRunnable implements Runnable {
    private final CreateFragment fragment;

    public RefreshRunnable(CreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.galleryAdapter != null) {
            fragment.galleryAdapter.notifyDataSetChanged();
        }
    }
}
