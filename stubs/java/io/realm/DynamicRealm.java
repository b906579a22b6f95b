// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/** Only handed to RealmMigration.migrate, which a fresh in-memory store never runs. */
public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
