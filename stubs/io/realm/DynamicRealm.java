// Stand-in for Realm (io.realm.DynamicRealm): the store seen by class name, as a migration sees it.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class DynamicRealm extends BaseRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
        this.schema = new RealmSchema(this);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /** The stored objects of the model class with this simple name, as dynamic objects. */
    List<Object> objects(String className) {
        List<Object> out = new ArrayList<>();
        for (Object o : store.table(Object.class)) {
            if (o.getClass().getSimpleName().equals(className)) out.add(new DynamicRealmObject(o));
        }
        return out;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        return new RealmQuery<>(this, DynamicRealmObject.class, () -> objects(className));
    }

    public void delete(String className) {
        checkInTransaction();
        java.util.Set<Object> gone = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (Object o : objects(className)) gone.add(((DynamicRealmObject) o).object);
        store.remove(gone);
    }

    @Override
    void notifyRealmListeners() {
    }
}
