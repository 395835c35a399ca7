// Stands in for Realm's io.realm.RealmResults: the rows a query found, read as detached copies.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> rows;
    private final List<E> items = new ArrayList<>();

    RealmResults(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
        for (E row : rows) items.add(Realm.copyOut(row));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        Comparator<E> order = Comparator.comparing(row -> (Comparable<Object>) Realm.get(f, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        List<E> sorted = new ArrayList<>(rows);
        Realm.LOCK.lock();
        try {
            sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
            return new RealmResults<>(clazz, sorted);
        } finally {
            Realm.LOCK.unlock();
        }
    }

    /**
     * Removes these rows (not the rows they link to) from their table; the results are then empty.
     */
    public boolean deleteAllFromRealm() {
        Set<E> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(rows);
        Realm.LOCK.lock();
        try {
            Map<Object, RealmObject> table = Realm.TABLES.get(clazz);
            if (table != null) table.values().removeIf(gone::contains);
        } finally {
            Realm.LOCK.unlock();
        }
        boolean deleted = !rows.isEmpty();
        rows.clear();
        items.clear();
        return deleted;
    }
}
