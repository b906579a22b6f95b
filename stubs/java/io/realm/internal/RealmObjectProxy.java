// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm.internal;

/** Realm's generated proxies implement this; the stand-in makes none, so model constructors never call it. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
