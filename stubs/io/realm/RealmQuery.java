// Stands in for Realm's io.realm.RealmQuery: equality filters over one in-memory table.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        Realm.LOCK.lock();
        try {
            Map<Object, RealmObject> table = Realm.TABLES.get(clazz);
            if (table != null) {
                for (RealmObject row : table.values()) {
                    boolean match = true;
                    for (int i = 0; i < fields.size() && match; i++) {
                        match = Objects.equals(Realm.get(fields.get(i), row), values.get(i));
                    }
                    if (match) rows.add((E) row);
                }
            }
            return new RealmResults<>(clazz, rows);
        } finally {
            Realm.LOCK.unlock();
        }
    }
}
