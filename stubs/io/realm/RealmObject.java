// Stand-in for Realm (io.realm.RealmObject): base class of the models. An object is managed once
// the store holds it; its fields are the stored values.
package io.realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RealmObject implements RealmModel {

    /**
     * A managed object stays valid here until it is deleted, even after its Realm is closed; in
     * Realm, closing the Realm also makes its objects invalid.
     */
    public static boolean isValid(RealmModel object) {
        return object != null && !RealmStore.deleted(object);
    }

    public static boolean isManaged(RealmModel object) {
        return RealmStore.of(object) != null || RealmStore.deleted(object);
    }

    /**
     * Always true in this stub, unlike Realm, where an object from an async query reports false
     * until its data has loaded.
     */
    public static boolean isLoaded(RealmModel object) {
        return true;
    }

    /**
     * Always false in this stub, unlike Realm, where an object made by freeze() reports true.
     */
    public static boolean isFrozen(RealmModel object) {
        return false;
    }

    public static void deleteFromRealm(RealmModel object) {
        RealmStore store = RealmStore.of(object);
        if (store == null) {
            if (RealmStore.deleted(object)) throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        store.remove(java.util.Collections.singleton(object));
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.of(object);
        // There is no check of the calling thread here, unlike Realm, which throws
        // IllegalStateException when a listener is added on a thread without a Looper.
        if (store == null) throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        Observed.of(store, object).listeners.addIfAbsent(listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.of(object);
        if (store != null) Observed.of(store, object).listeners.remove(listener);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore store = RealmStore.of(object);
        if (store != null) Observed.of(store, object).listeners.clear();
    }

    public final boolean isValid() {
        return isValid(this);
    }

    /** The open Realm of this thread over the store that holds this object; null when unmanaged. */
    public Realm getRealm() {
        RealmStore store = RealmStore.of(this);
        if (store == null) return null;
        long thread = Thread.currentThread().getId();
        for (RealmStore.BaseListeners listeners : store.realms) {
            if (!(listeners instanceof BaseRealm.Listeners)) continue;
            BaseRealm realm = ((BaseRealm.Listeners) listeners).realm();
            if (realm instanceof Realm && !realm.isClosed() && realm.threadId == thread) return (Realm) realm;
        }
        throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final boolean isLoaded() {
        return true;
    }

    public final boolean load() {
        return true;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        removeChangeListener((E) this, listener);
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    /** The listeners of one managed object, told on the looper they were added on when it changed. */
    static final class Observed extends RealmStore.BaseListeners {
        final Object object;
        final RealmStore store;
        final CopyOnWriteArrayList<RealmChangeListener<?>> listeners = new CopyOnWriteArrayList<>();
        private List<Object> last;

        private Observed(RealmStore store, Object object) {
            this.store = store;
            this.object = object;
            this.last = RealmStore.snapshot(object);
        }

        static synchronized Observed of(RealmStore store, Object object) {
            for (RealmStore.BaseListeners l : store.realms) {
                if (l instanceof Observed && ((Observed) l).object == object) return (Observed) l;
            }
            Observed o = new Observed(store, object);
            store.realms.add(o);
            return o;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        void deliver() {
            if (listeners.isEmpty()) return;
            boolean gone = RealmStore.deleted(object);
            List<Object> now = gone ? null : RealmStore.snapshot(object);
            if (!gone && now.equals(last)) return;
            last = now;
            if (gone) store.realms.remove(this);
            for (RealmChangeListener l : listeners) l.onChange(object);
        }
    }
}
