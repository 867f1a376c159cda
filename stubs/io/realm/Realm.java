/* Stand-in for Realm (io.realm, served only with its Android native library, which can't run here): a small
 * in-memory database. The default Realm lives in the app's files directory (the Context given to init), so every
 * instance of one app shares a store that keeps, per class, its objects by their @PrimaryKey field. Stored objects
 * are field-by-field copies: copyToRealmOrUpdate stores a copy (replacing the one with the same key) and returns it,
 * queries return the stored objects, copyFromRealm hands out a copy. Writes need a transaction, as with Realm. */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, Map<Object, Object>>> stores = new HashMap<>();
    private static Map<Class<?>, Map<Object, Object>> defaultStore;

    private final Map<Class<?>, Map<Object, Object>> store;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<Class<?>, Map<Object, Object>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        defaultStore = stores.get(dir);
        if (defaultStore == null) {
            defaultStore = new HashMap<>();
            stores.put(dir, defaultStore);
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultStore == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultStore);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /**
     * Runs the transaction and commits it; if it throws, the transaction ends and the exception goes on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * @throws IllegalArgumentException when the class has no @PrimaryKey field
     */
    public <E> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        E copy = copy(object);
        try {
            Object value = key.get(copy);
            synchronized (store) {
                Map<Object, Object> objects = store.get(object.getClass());
                if (objects == null) {
                    objects = new LinkedHashMap<>();
                    store.put(object.getClass(), objects);
                }
                objects.put(value, copy);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    public <E> E copyFromRealm(E realmObject) {
        return copy(realmObject);
    }

    /**
     * Releases this instance, as Realm's close does; the store stays for the other instances.
     */
    public void close() {
    }

    <E> List<E> all(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        synchronized (store) {
            Map<Object, Object> objects = store.get(clazz);
            if (objects != null) {
                for (Object object : objects.values()) {
                    list.add(clazz.cast(object));
                }
            }
        }
        return list;
    }

    void delete(Class<?> clazz, Object object) {
        checkInTransaction();
        synchronized (store) {
            Map<Object, Object> objects = store.get(clazz);
            if (objects != null) {
                objects.values().removeIf(stored -> stored == object);
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(copy, f.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass() + ": it needs a no-argument constructor", e);
        }
    }
}
