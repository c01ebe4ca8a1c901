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
            // Matches the Java simple name only, so a class renamed with @RealmClass is not found
            // here by its schema name, which Realm would use.
            if (o.getClass().getSimpleName().equals(className)) out.add(new DynamicRealmObject(o));
        }
        return out;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        // Unknown names give an empty query here; Realm throws IllegalArgumentException for a
        // class not in the schema.
        return new RealmQuery<>(this, DynamicRealmObject.class, () -> objects(className));
    }

    /** The model class with this name: a stored object's class, else one the configuration's modules list. */
    private Class<?> modelClass(String className) {
        for (Object o : store.table(Object.class)) {
            if (o.getClass().getSimpleName().equals(className)) return o.getClass();
        }
        for (Object module : configuration.getModules()) {
            io.realm.annotations.RealmModule m = module.getClass().getAnnotation(io.realm.annotations.RealmModule.class);
            if (m == null) continue;
            for (Class<?> c : m.classes()) {
                io.realm.annotations.RealmClass rc = c.getAnnotation(io.realm.annotations.RealmClass.class);
                String name = rc != null && !rc.name().isEmpty() ? rc.name() : c.getSimpleName();
                if (name.equals(className)) return c;
            }
        }
        throw new IllegalArgumentException("Class not found in the schema: " + className);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkInTransaction();
        Class<?> cls = modelClass(className);
        java.lang.reflect.Field pk = RealmStore.primaryKey(cls);
        if (pk == null) throw new IllegalArgumentException(className + " does not have a primary key.");
        if (store.findByKey(cls, pk, primaryKeyValue) != null) {
            throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        Object object = RealmStore.newInstance(cls);
        RealmStore.write(object, pk, primaryKeyValue);
        store.add(object);
        return new DynamicRealmObject(object);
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
