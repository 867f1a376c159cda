/* Stand-in for Realm (io.realm; its Android native library can't run here): see io.realm.Realm. The objects a
 * query found, in the order they were first stored. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Deletes the found objects from the Realm (in a transaction of the Realm that made the query); the results
     * are empty afterwards.
     *
     * @return whether there was anything to delete
     */
    public boolean deleteAllFromRealm() {
        boolean any = !objects.isEmpty();
        for (E object : objects) {
            realm.delete(clazz, object);
        }
        objects.clear();
        return any;
    }
}
