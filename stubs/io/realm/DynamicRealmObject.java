// Stand-in for Realm (io.realm.DynamicRealmObject): a stored object read and written by field name.
// A field the model class does not declare is kept beside the object.
package io.realm;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class DynamicRealmObject implements RealmModel {

    private static final Map<Object, Map<String, Object>> EXTRA = java.util.Collections.synchronizedMap(new IdentityHashMap<>());

    final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    private Field field(String name) {
        for (Field f : RealmStore.fields(object.getClass())) if (f.getName().equals(name)) return f;
        try {
            return RealmStore.field(object.getClass(), name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Object get(String name) {
        Field f = field(name);
        // An undeclared name reads null here, where Realm throws IllegalArgumentException for a
        // field not in the schema.
        Object v = f != null ? RealmStore.read(object, f) : EXTRA.computeIfAbsent(object, k -> new HashMap<>()).get(name);
        return v instanceof RealmModel && !(v instanceof DynamicRealmObject) ? new DynamicRealmObject(v) : v;
    }

    public void set(String name, Object value) {
        if (value instanceof DynamicRealmObject) value = ((DynamicRealmObject) value).object;
        Field f = field(name);
        // Writing an undeclared name also succeeds here; Realm throws IllegalArgumentException
        // instead.
        if (f != null) RealmStore.write(object, f, value);
        else EXTRA.computeIfAbsent(object, k -> new HashMap<>()).put(name, value);
    }

    public boolean hasField(String name) {
        return field(name) != null || EXTRA.getOrDefault(object, java.util.Collections.emptyMap()).containsKey(name);
    }

    public boolean isNull(String name) {
        return get(name) == null;
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v != null && (Boolean) v;
    }

    public long getLong(String name) {
        Object v = get(name);
        return v == null ? 0 : ((Number) v).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public double getDouble(String name) {
        Object v = get(name);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicRealmObject getObject(String name) {
        return (DynamicRealmObject) get(name);
    }

    public void setString(String name, String value) {
        set(name, value);
    }

    public void setBoolean(String name, boolean value) {
        set(name, value);
    }

    public void setLong(String name, long value) {
        Field f = field(name);
        set(name, f != null && (f.getType() == int.class || f.getType() == Integer.class) ? (Object) (int) value : (Object) value);
    }

    public void setInt(String name, int value) {
        Field f = field(name);
        set(name, f != null && (f.getType() == long.class || f.getType() == Long.class) ? (Object) (long) value : (Object) value);
    }

    public void setDate(String name, Date value) {
        set(name, value);
    }

    public void setObject(String name, DynamicRealmObject value) {
        set(name, value);
    }

    public String getType() {
        return object.getClass().getSimpleName();
    }
}
