// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/** Schema edits for migrations; a fresh in-memory store never migrates. */
public abstract class RealmSchema {
    public abstract RealmObjectSchema create(String className);

    public abstract RealmObjectSchema get(String className);
}
