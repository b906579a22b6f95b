// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/**
 * Base of the model classes. The stand-in's store keeps the objects themselves and reads their
 * fields by reflection; an object is managed once the store holds it.
 */
public abstract class RealmObject {
}
