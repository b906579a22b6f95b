// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The in-memory database of one configuration name, shared by the whole process: one table per
 * model class, rows kept in insertion order and keyed by the primary key.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    /** Results with change listeners, over all open instances of this store. */
    final List<RealmResults<?>> watched = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Tables as they were when the open write transaction first changed them. */
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> saved = new HashMap<>();
    volatile long version;

    static synchronized RealmStore of(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(name, store);
        }
        return store;
    }

    boolean inWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInWrite() {
        if (!inWrite()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        if (inWrite()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
    }

    void commit() {
        checkInWrite();
        synchronized (this) {
            saved.clear();
            version++;
        }
        writeLock.unlock();
        for (RealmResults<?> results : watched) {
            results.postCheck();
        }
    }

    /** Undoes the rows added and removed since begin(); field edits of held objects stay. */
    void rollback() {
        checkInWrite();
        synchronized (this) {
            // Only which rows each table holds is restored, whereas cancelling a write transaction
            // in Realm also reverts the field values changed within it.
            tables.putAll(saved);
            saved.clear();
            managed.clear();
            for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
                managed.addAll(table.values());
            }
            version++;
        }
        writeLock.unlock();
    }

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz, boolean write) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        if (write && !saved.containsKey(clazz)) {
            saved.put(clazz, new LinkedHashMap<>(table));
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> clazz) {
        return new ArrayList<>((java.util.Collection<E>) table(clazz, false).values());
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    /** Stores a copy of the object, or updates the held row with its primary key; linked objects too. */
    synchronized RealmObject upsert(RealmObject source, IdentityHashMap<Object, Object> done) {
        if (managed.contains(source)) {
            return source;
        }
        Object known = done.get(source);
        if (known != null) {
            return (RealmObject) known;
        }
        Class<?> clazz = source.getClass();
        LinkedHashMap<Object, RealmObject> table = table(clazz, true);
        Field key = primaryKey(clazz);
        Object id = key == null ? new Object() : get(key, source);
        RealmObject target = table.get(id);
        if (target == null) {
            target = (RealmObject) newInstance(clazz);
            table.put(id, target);
            managed.add(target);
        }
        done.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = upsert((RealmObject) value, done);
            } else if (value instanceof RealmList || RealmList.class.isAssignableFrom(field.getType())) {
                List<Object> items = new ArrayList<>();
                for (Object item : value == null ? new RealmList<>() : (RealmList<?>) value) {
                    items.add(item instanceof RealmObject ? upsert((RealmObject) item, done) : item);
                }
                // a held row keeps its list object, so views of the list see later updates
                @SuppressWarnings("unchecked")
                RealmList<Object> list = (RealmList<Object>) get(field, target);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.clear();
                list.addAll(items);
                value = list;
            }
            set(field, target, value);
        }
        return target;
    }

    synchronized void remove(Object object) {
        LinkedHashMap<Object, RealmObject> table = table(object.getClass(), true);
        table.values().removeIf(row -> row == object);
        managed.remove(object);
    }

    // ---- reflection over the model classes ----

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Checks a field path such as "STICKER.ID", following object and list links. */
    static void checkPath(Class<?> clazz, String path) {
        Class<?> c = clazz;
        for (String name : path.split("\\.")) {
            if (c == null) {
                throw new IllegalArgumentException("Invalid query: '" + path + "' does not follow a link.");
            }
            Field field = field(c, name);
            Class<?> type = field.getType();
            if (RealmList.class.isAssignableFrom(type) && field.getGenericType() instanceof ParameterizedType) {
                type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            }
            c = RealmObject.class.isAssignableFrom(type) ? type : null;
        }
    }

    /** The values a field path reaches from an object; a list link gives one value per element. */
    static List<Object> values(Object object, String path) {
        List<Object> current = new ArrayList<>();
        current.add(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    continue;
                }
                Object value = get(field(o.getClass(), name), o);
                if (value instanceof RealmList) {
                    next.addAll((RealmList<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /** An unmanaged deep copy, as copyFromRealm gives. */
    static Object copy(Object source, IdentityHashMap<Object, Object> done) {
        Object known = done.get(source);
        if (known != null) {
            return known;
        }
        Object copy = newInstance(source.getClass());
        done.put(source, copy);
        for (Field field : fields(source.getClass())) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = copy(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? copy(item, done) : item);
                }
                value = list;
            }
            set(field, copy, value);
        }
        return copy;
    }

    /** What listeners compare: the rows in order and each row's values (lists by their elements). */
    static List<Object> state(List<?> rows) {
        List<Object> state = new ArrayList<>();
        for (Object row : rows) {
            state.add(row);
            for (Field field : fields(row.getClass())) {
                Object value = get(field, row);
                state.add(value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value);
            }
        }
        return state;
    }
}
