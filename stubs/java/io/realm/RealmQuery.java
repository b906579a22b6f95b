// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/** Conditions (all must hold) then sort and limit steps in the order they were called. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        realm.checkIfValid();
        RealmStore.checkPath(clazz, fieldName);
        conditions.add(row -> {
            for (Object v : RealmStore.values(row, fieldName)) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    public RealmQuery<E> and() {
        realm.checkIfValid();
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        RealmStore.checkPath(clazz, fieldName);
        steps.add(rows -> sorted(rows, fieldName, sortOrder));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        realm.checkIfValid();
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        steps.add(rows -> rows.size() > limit ? new ArrayList<>(rows.subList(0, (int) limit)) : rows);
        return this;
    }

    /** Live results: evaluated again when read after a change. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, realm.store, this::evaluate);
    }

    public E findFirst() {
        realm.checkIfValid();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return evaluate().size();
    }

    /** The largest value of a numeric field, nulls ignored; null when there is none. */
    public Number max(String fieldName) {
        realm.checkIfValid();
        Class<?> type = RealmStore.field(clazz, fieldName).getType();
        boolean integral = type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Short.class || type == short.class || type == Byte.class || type == byte.class;
        boolean decimal = type == Float.class || type == float.class || type == Double.class || type == double.class;
        if (!integral && !decimal) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch - int, float or double expected.");
        }
        Number max = null;
        for (E row : evaluate()) {
            Number value = (Number) RealmStore.get(RealmStore.field(clazz, fieldName), row);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return integral ? (Number) max.longValue() : (Number) max.doubleValue();
    }

    private List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.store.rows(clazz)) {
            boolean match = true;
            for (Predicate<E> condition : conditions) {
                if (!condition.test(row)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                rows.add(row);
            }
        }
        for (UnaryOperator<List<E>> step : steps) {
            rows = step.apply(rows);
        }
        return rows;
    }

    /** A stable sort on one field; nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> List<T> sorted(List<T> rows, String fieldName, Sort sortOrder) {
        Comparator<T> comparator = (a, b) -> {
            Comparable x = (Comparable) first(a, fieldName);
            Comparable y = (Comparable) first(b, fieldName);
            if (x == null || y == null) {
                return x == y ? 0 : x == null ? -1 : 1;
            }
            return x.compareTo(y);
        };
        List<T> list = new ArrayList<>(rows);
        list.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return list;
    }

    private static Object first(Object row, String fieldName) {
        List<Object> values = RealmStore.values(row, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }
}
