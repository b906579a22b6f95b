// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/** The change set handed to OrderedRealmCollectionChangeListener; the app reads none of its details. */
public interface OrderedCollectionChangeSet {
}
