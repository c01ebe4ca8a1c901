// Stand-in for Realm (io.realm): the in-memory store behind one realm path, shared by every Realm
// instance opened on it. Objects are kept as instances of the model classes; fields are read and
// written by reflection. Realm's native library does not load on this JVM.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new ConcurrentHashMap<>();
    /** Every object a store holds, by identity, with its store. */
    private static final Map<Object, RealmStore> MANAGED = java.util.Collections.synchronizedMap(new IdentityHashMap<>());
    /** Objects that were deleted from a store: no longer valid. */
    private static final Map<Object, Boolean> DELETED = java.util.Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final String path;
    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    final List<BaseListeners> realms = new CopyOnWriteArrayList<>();
    volatile long version;
    /** Counts adds, deletes and commits, so results know when to run their query again. */
    volatile long changes;
    long schemaVersion = -1;
    /** The open Realm of each thread and configuration, handed to every getInstance there (dropped with the store). */
    final ThreadLocal<Map<RealmConfiguration, Realm>> instances = ThreadLocal.withInitial(HashMap::new);
    private Map<Class<?>, List<Object>> rollback;

    private RealmStore(String path) {
        this.path = path;
    }

    static RealmStore get(String path) {
        return STORES.computeIfAbsent(path, RealmStore::new);
    }

    static boolean delete(String path) {
        RealmStore store = STORES.remove(path);
        if (store == null) return false;
        synchronized (MANAGED) {
            MANAGED.values().removeIf(s -> s == store);
        }
        return true;
    }

    static boolean deleted(Object object) {
        return object != null && DELETED.containsKey(object);
    }

    static RealmStore of(Object object) {
        return object == null ? null : MANAGED.get(object);
    }

    // ------------------------------------------------------------------ schema by reflection

    /** The persisted fields of a model class: no static, transient, @Ignore or unsupported fields. */
    static List<Field> fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    if (f.isAnnotationPresent(Ignore.class) || !persistable(f.getType())) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out;
        });
    }

    private static boolean persistable(Class<?> t) {
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == Date.class || t == byte[].class || RealmModel.class.isAssignableFrom(t)
                || t == RealmList.class || t == RealmResults.class;
    }

    /** The field stored under a name: its @RealmField name, else its Java name. */
    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            RealmField rf = f.getAnnotation(RealmField.class);
            if (rf != null ? rf.value().equals(name) || rf.name().equals(name) : f.getName().equals(name)) return f;
        }
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + cls.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object read(Object object, Field f) {
        try {
            if (f.isAnnotationPresent(LinkingObjects.class)) return backlinks(object, f);
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects whose field named by @LinkingObjects points at this object, as live results. */
    private static Object backlinks(Object object, Field f) {
        RealmStore store = of(object);
        if (store == null) return null;
        String origin = f.getAnnotation(LinkingObjects.class).value();
        Class<?> source = (Class<?>) ((java.lang.reflect.ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        return new RealmResults<>(null, store, source, () -> {
            List<Object> out = new ArrayList<>();
            for (Object candidate : store.table(source)) {
                Object v = read(candidate, field(source, origin));
                if (v == object || (v instanceof List && containsIdentity((List<?>) v, object))) out.add(candidate);
            }
            return out;
        });
    }

    static boolean containsIdentity(List<?> list, Object object) {
        for (Object o : list) if (o == object) return true;
        return false;
    }

    static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm model class " + cls.getName() + " needs a constructor without arguments", e);
        }
    }

    // ------------------------------------------------------------------ tables

    List<Object> table(Class<?> cls) {
        synchronized (tables) {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                if (cls.isAssignableFrom(e.getKey())) out.addAll(e.getValue());
            }
            return out;
        }
    }

    private List<Object> ownTable(Class<?> cls) {
        return tables.computeIfAbsent(cls, k -> new ArrayList<>());
    }

    Object findByKey(Class<?> cls, Field pk, Object key) {
        for (Object o : table(cls)) {
            if (Objects.equals(read(o, pk), key)) return o;
        }
        return null;
    }

    /** Keeps the object; its @LinkingObjects fields get the live backlinks, as a managed object's do. */
    void add(Object object) {
        synchronized (tables) {
            ownTable(object.getClass()).add(object);
            changes++;
        }
        MANAGED.put(object, this);
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(LinkingObjects.class)) write(object, f, backlinks(object, f));
        }
    }

    /** Removes the objects and every link and list entry that points at them. */
    void remove(Set<Object> gone) {
        if (gone.isEmpty()) return;
        synchronized (tables) {
            for (List<Object> rows : tables.values()) rows.removeIf(gone::contains);
            changes++;
            for (List<Object> rows : tables.values()) {
                for (Object row : rows) {
                    for (Field f : fields(row.getClass())) {
                        if (f.isAnnotationPresent(LinkingObjects.class)) continue;
                        Object v = read(row, f);
                        if (v instanceof RealmModel && gone.contains(v)) write(row, f, null);
                        else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(gone::contains);
                    }
                }
            }
        }
        for (Object o : gone) {
            MANAGED.remove(o);
            DELETED.put(o, Boolean.TRUE);
        }
    }

    void clear(Class<?> cls) {
        java.util.Set<Object> gone = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(cls == null ? table(Object.class) : table(cls));
        remove(gone);
    }

    // ------------------------------------------------------------------ transactions

    void begin() {
        writeLock.lock();
        synchronized (tables) {
            rollback = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) rollback.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    void commit() {
        // a managed object's list is never null: a list set to null in the transaction reads back empty
        synchronized (tables) {
            for (List<Object> rows : tables.values())
                for (Object o : rows)
                    for (Field f : fields(o.getClass()))
                        if (f.getType() == RealmList.class && !f.isAnnotationPresent(LinkingObjects.class) && read(o, f) == null) write(o, f, new RealmList<>());
        }
        rollback = null;
        version++;
        changes++;
        writeLock.unlock();
        for (BaseListeners realm : realms) realm.changed();
    }

    /** Puts back the objects that were added or deleted since begin(); field edits stay. */
    void cancel() {
        synchronized (tables) {
            for (List<Object> rows : tables.values()) for (Object o : rows) MANAGED.remove(o);
            tables.clear();
            if (rollback != null) tables.putAll(rollback);
            for (List<Object> rows : tables.values()) for (Object o : rows) MANAGED.put(o, this);
        }
        rollback = null;
        changes++;
        writeLock.unlock();
    }

    // ------------------------------------------------------------------ copies

    /** Copies an unmanaged object graph in; with update, objects with a known primary key are overwritten. */
    Object copyIn(Object object, boolean update, Map<Object, Object> done) {
        if (object == null) return null;
        if (of(object) == this) return object;
        Object copy = done.get(object);
        if (copy != null) return copy;
        Class<?> cls = object.getClass();
        Field pk = primaryKey(cls);
        Object target = null;
        if (pk != null) {
            Object key = read(object, pk);
            target = findByKey(cls, pk, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        boolean fresh = target == null;
        if (fresh) target = newInstance(cls);
        done.put(object, target);
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(LinkingObjects.class)) continue;
            Object v = read(object, f);
            // linked objects that are stored already are updated, whatever the top-level call
            if (v instanceof RealmModel) {
                v = copyIn(v, true, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmModel ? copyIn(e, true, done) : e);
                v = list;
            } else if (v == null && f.getType() == RealmList.class) {
                v = new RealmList<>(); // a managed object's list is never null
            }
            write(target, f, v);
        }
        if (fresh) add(target);
        return target;
    }

    /** An unmanaged copy of the object graph, links beyond maxDepth left null. */
    static Object copyOut(Object object, int depth, int maxDepth, Map<Object, Object> done) {
        if (object == null || depth > maxDepth) return null;
        Object copy = done.get(object);
        if (copy != null) return copy;
        Class<?> cls = object.getClass();
        copy = newInstance(cls);
        done.put(object, copy);
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(LinkingObjects.class)) continue;
            Object v = read(object, f);
            if (v instanceof RealmModel) {
                v = copyOut(v, depth + 1, maxDepth, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                if (depth < maxDepth) {
                    for (Object e : (RealmList<?>) v) list.add(e instanceof RealmModel ? copyOut(e, depth + 1, maxDepth, done) : e);
                }
                v = list;
            }
            write(copy, f, v);
        }
        return copy;
    }

    /** The values of an object's fields, to tell whether it changed. */
    static List<Object> snapshot(Object object) {
        List<Object> out = new ArrayList<>();
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(LinkingObjects.class)) continue;
            Object v = read(object, f);
            out.add(v instanceof List ? new ArrayList<>((List<?>) v) : v instanceof byte[] ? java.util.Arrays.toString((byte[]) v) : v);
        }
        return out;
    }

    // ------------------------------------------------------------------ notifications

    /** The listeners of one Realm instance, told on its own looper after a commit. */
    abstract static class BaseListeners {
        final Looper looper = Looper.myLooper();

        abstract void deliver();

        void changed() {
            if (looper == null) {
                deliver();
            } else {
                new Handler(looper).post(this::deliver);
            }
        }
    }
}
