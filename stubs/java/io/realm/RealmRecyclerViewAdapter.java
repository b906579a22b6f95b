// Stand-in for Realm's android-adapters (io.realm.RealmRecyclerViewAdapter), not served here; it works
// over the in-memory Realm stand-in.
package io.realm;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView adapter over a Realm collection; with autoUpdate it redraws when the results change. */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {
    private final boolean hasAutoUpdates;
    @Nullable
    private final OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        adapterData = data;
        hasAutoUpdates = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only RealmResults get a listener here, and any change redraws everything; the Realm
        // adapter also watches RealmList data and reports item-level inserts, removals and
        // changes.
        if (hasAutoUpdates && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).removeChangeListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Nullable
    public T getItem(int index) {
        return adapterData == null || index < 0 || index >= adapterData.size() ? null : adapterData.get(index);
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }
}
