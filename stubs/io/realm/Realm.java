// Stands in for Realm (io.realm.Realm), whose native core does not load here: an in-memory store
// for the application, one table per RealmObject class, rows keyed by the @PrimaryKey field.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    static final ReentrantLock LOCK = new ReentrantLock();
    static final Map<Class<?>, Map<Object, RealmObject>> TABLES = new HashMap<>();
    private static Context app;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * The store belongs to the application: a new application (a new install) starts empty.
     */
    public static void init(Context context) {
        LOCK.lock();
        try {
            if (app != context.getApplicationContext()) {
                app = context.getApplicationContext();
                TABLES.clear();
            }
        } finally {
            LOCK.unlock();
        }
    }

    public static Realm getDefaultInstance() {
        if (app == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm();
    }

    /**
     * Writers hold the lock from begin to commit, so readers never see half a transaction.
     */
    public void beginTransaction() {
        LOCK.lock();
    }

    public void commitTransaction() {
        LOCK.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /**
     * Stores a copy of the object (and of the objects it links to, each in its own table); the
     * argument stays unmanaged.
     */
    public void insertOrUpdate(RealmObject object) {
        LOCK.lock();
        try {
            store(object);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * An instance holds nothing of its own here, so closing it frees nothing.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    // A row that already has the key is updated in place, so every link to it sees the new values.
    private static RealmObject store(RealmObject object) {
        if (object == null) return null;
        Map<Object, RealmObject> table = TABLES.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
        Field key = primaryKey(object.getClass());
        Object id = key == null ? new Object() : get(key, object);
        RealmObject row = table.get(id);
        if (row == null) {
            row = newInstance(object.getClass());
            table.put(id, row);
        }
        copyFields(object, row, true);
        return row;
    }

    /**
     * A detached copy of a stored row: ignored fields keep their defaults, links are copied too.
     */
    static <E extends RealmObject> E copyOut(E row) {
        if (row == null) return null;
        E copy = newInstance(row.getClass());
        copyFields(row, copy, false);
        return copy;
    }

    private static void copyFields(RealmObject from, RealmObject to, boolean storeLinks) {
        for (Field f : fields(from.getClass())) {
            Object value = get(f, from);
            if (value instanceof RealmObject) {
                value = storeLinks ? store((RealmObject) value) : copyOut((RealmObject) value);
            }
            try {
                f.set(to, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<?> clazz) {
        try {
            return (E) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A RealmObject needs a no-argument constructor: " + clazz, e);
        }
    }
}
