// Stand-in for Realm (io.realm.RealmObjectSchema): the fields of one class, as a migration edits
// them; transform() runs over the stored objects of the class.
package io.realm;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    String className;
    private final Map<String, Object> types = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> attributes = new LinkedHashMap<>();
    private boolean embedded;

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    static RealmObjectSchema of(DynamicRealm realm, String name, Class<?> cls) {
        RealmObjectSchema schema = new RealmObjectSchema(realm, name);
        for (Field f : RealmStore.fields(cls)) schema.put(f.getName(), f.getType(), new FieldAttribute[0]);
        return schema;
    }

    private RealmObjectSchema put(String name, Object type, FieldAttribute[] attrs) {
        types.put(name, type);
        attributes.put(name, attrs.length == 0 ? EnumSet.noneOf(FieldAttribute.class) : EnumSet.copyOf(Arrays.asList(attrs)));
        return this;
    }

    private void checkHas(String name) {
        if (!types.containsKey(name)) throw new IllegalStateException("Field name doesn't exist on object '" + className + "': " + name);
    }

    public String getClassName() {
        return className;
    }

    public boolean hasField(String name) {
        return types.containsKey(name);
    }

    /**
     * Any Class is accepted as the field type here, unlike Realm, which throws
     * IllegalArgumentException for a type it cannot store.
     */
    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attrs) {
        if (types.containsKey(name)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + name);
        return put(name, type, attrs);
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema target) {
        return addField(name, RealmModel.class).put(name, target.className, new FieldAttribute[0]);
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema target) {
        return addField(name, RealmList.class).put(name, "List<" + target.className + ">", new FieldAttribute[0]);
    }

    public RealmObjectSchema addRealmListField(String name, Class<?> primitiveType) {
        return addField(name, RealmList.class).put(name, "List<" + primitiveType.getSimpleName() + ">", new FieldAttribute[0]);
    }

    public RealmObjectSchema removeField(String name) {
        checkHas(name);
        types.remove(name);
        attributes.remove(name);
        return this;
    }

    /** Renames the field and carries each object's value over to the new name. */
    public RealmObjectSchema renameField(String currentName, String newName) {
        checkHas(currentName);
        for (Object o : realm.objects(className)) {
            DynamicRealmObject d = (DynamicRealmObject) o;
            if (d.hasField(currentName)) d.set(newName, d.get(currentName));
        }
        Object type = types.remove(currentName);
        Set<FieldAttribute> attrs = attributes.remove(currentName);
        types.put(newName, type);
        attributes.put(newName, attrs);
        return this;
    }

    public RealmObjectSchema setRequired(String name, boolean required) {
        checkHas(name);
        if (required) attributes.get(name).add(FieldAttribute.REQUIRED);
        else attributes.get(name).remove(FieldAttribute.REQUIRED);
        return this;
    }

    public RealmObjectSchema setNullable(String name, boolean nullable) {
        return setRequired(name, !nullable);
    }

    public boolean isRequired(String name) {
        checkHas(name);
        return attributes.get(name).contains(FieldAttribute.REQUIRED);
    }

    /**
     * A second primary key is accepted here, unlike Realm, which throws IllegalStateException when
     * the class already has one.
     */
    public RealmObjectSchema addPrimaryKey(String name) {
        checkHas(name);
        attributes.get(name).add(FieldAttribute.PRIMARY_KEY);
        return this;
    }

    /**
     * Indexing a field twice is accepted here, unlike Realm, which throws IllegalStateException
     * when the field already has an index.
     */
    public RealmObjectSchema addIndex(String name) {
        checkHas(name);
        attributes.get(name).add(FieldAttribute.INDEXED);
        return this;
    }

    public RealmObjectSchema setEmbedded(boolean embedded) {
        this.embedded = embedded;
        return this;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public RealmObjectSchema transform(Function function) {
        for (Object o : realm.objects(className)) function.apply((DynamicRealmObject) o);
        return this;
    }
}
