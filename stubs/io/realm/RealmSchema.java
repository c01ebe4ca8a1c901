// Stand-in for Realm (io.realm.RealmSchema): the classes of a store by name, as a migration edits them.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps class names to schemas, seeded from the stored objects; remove also deletes that class's
 * objects.
 */
public class RealmSchema {

    private final DynamicRealm realm;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
        // Only classes that have stored objects are listed, unlike Realm, whose schema holds every
        // model class.
        for (Object o : realm.store.table(Object.class)) {
            String name = o.getClass().getSimpleName();
            if (!classes.containsKey(name)) classes.put(name, RealmObjectSchema.of(realm, name, o.getClass()));
        }
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema schema = new RealmObjectSchema(realm, className);
        classes.put(className, schema);
        return schema;
    }

    public void remove(String className) {
        if (!classes.containsKey(className)) throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        realm.delete(className);
        classes.remove(className);
    }

    public RealmObjectSchema rename(String oldName, String newName) {
        RealmObjectSchema schema = classes.remove(oldName);
        if (schema == null) throw new IllegalArgumentException("Cannot rename class because it is not in this Realm: " + oldName);
        schema.className = newName;
        classes.put(newName, schema);
        return schema;
    }
}
