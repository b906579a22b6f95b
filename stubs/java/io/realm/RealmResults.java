// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * A live view of a query (or of a sorted list): read again after every change to the store and,
 * inside a write transaction, on every read. Iterators walk a snapshot, as Realm's do.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final RealmStore store;
    private final Supplier<List<E>> source;
    private List<E> rows;
    private long rowsVersion = -1;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private List<Object> lastState;

    RealmResults(Realm realm, RealmStore store, Supplier<List<E>> source) {
        this.realm = realm;
        this.store = store;
        this.source = source;
    }

    private synchronized List<E> rows() {
        // A commit from any thread is seen at the next read here, whereas Realm moves results to a
        // new version only when their own thread's Realm advances to it.
        if (store == null || store.inWrite() || rows == null || rowsVersion != store.version) {
            long version = store == null ? 0 : store.version;
            rows = source.get();
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, store, () -> RealmQuery.sorted(rows(), fieldName, sortOrder));
    }

    /** Deletes every object of these results from the store; only inside a write transaction. */
    public boolean deleteAllFromRealm() {
        if (realm != null) {
            realm.checkIfValid();
        }
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        store.checkInWrite();
        List<E> all = new ArrayList<>(rows());
        for (E row : all) {
            store.remove(row);
        }
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is simply not found here, whereas Realm throws IllegalArgumentException
        // for a null listener.
        listeners.remove(listener);
        if (listeners.isEmpty() && store != null) {
            store.watched.remove(this);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        if (store != null) {
            store.watched.remove(this);
        }
    }

    private void listen(Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm != null) {
            realm.checkIfValid();
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(looper);
                lastState = RealmStore.state(rows());
            }
        }
        listeners.add(listener);
        if (!store.watched.contains(this)) {
            store.watched.add(this);
        }
    }

    /** After a commit: on the listeners' looper, tell them if the rows or their values changed. */
    void postCheck() {
        Handler h = handler;
        if (h != null) {
            h.post(this::check);
        }
    }

    @SuppressWarnings("unchecked")
    private void check() {
        if (listeners.isEmpty()) {
            return;
        }
        List<Object> state = RealmStore.state(rows());
        if (state.equals(lastState)) {
            return;
        }
        lastState = state;
        for (Object listener : listeners) {
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener<RealmResults<E>>) listener).onChange(this);
            } else {
                ((OrderedRealmCollectionChangeListener<RealmResults<E>>) listener).onChange(this, CHANGES);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    /**
     * Every ordered-collection listener gets this one fixed, empty change set, whereas Realm
     * passes a change set that describes the insertions, deletions and changes since the last
     * notification.
     */
    private static final OrderedCollectionChangeSet CHANGES = new OrderedCollectionChangeSet() {
    };
}
