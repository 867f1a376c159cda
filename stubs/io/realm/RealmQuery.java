/* Stand-in for Realm (io.realm; its Android native library can't run here): see io.realm.Realm. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * @throws IllegalArgumentException when the class has no such field
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /**
     * Gives a list taken at this call, unlike Realm, whose query results update live as the store
     * changes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        try {
            for (E object : realm.all(clazz)) {
                boolean match = true;
                for (int i = 0; i < fields.size() && match; i++) {
                    match = Objects.equals(fields.get(i).get(object), values.get(i));
                }
                if (match) {
                    found.add(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new RealmResults<>(realm, clazz, found);
    }
}
