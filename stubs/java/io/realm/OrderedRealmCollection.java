// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
