// Stand-in for Realm (io.realm.RealmResults): the live result of a query. It runs the query again
// whenever the store has changed since it last looked, iterates over a snapshot, and tells its change
// listeners after a commit that changed it.
package io.realm;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Serves a query's rows, running the supplier again only when the store's change count differs
 * from the one last seen, and copying the rows into a new list for each iterator. Observing keeps
 * a state of each row's identity and field values; notifyIfChanged compares it with a fresh one
 * and tells both kinds of listener when they differ.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final BaseRealm realm;
    final RealmStore store;
    final Class<?> clazz;
    private final Supplier<List<Object>> query;
    private List<Object> rows = Collections.emptyList();
    private long seen = -1;
    private boolean loaded = true;
    private List<List<Object>> lastState;
    private final CopyOnWriteArrayList<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OrderedRealmCollectionChangeListener<RealmResults<E>>> collectionListeners = new CopyOnWriteArrayList<>();

    RealmResults(BaseRealm realm, RealmStore store, Class<?> clazz, Supplier<List<Object>> query) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.query = query;
    }

    private List<Object> rows() {
        if (!loaded) return Collections.emptyList();
        long now = store == null ? seen + 1 : store.changes;
        if (now != seen) {
            rows = query.get();
            seen = now;
        }
        return rows;
    }

    void loadAsync() {
        loaded = false;
        if (realm == null || realm.listeners.looper == null) {
            loaded = true;
            return;
        }
        new Handler(realm.listeners.looper).post(() -> {
            if (loaded) return;
            loaded = true;
            lastState = state();
            tell();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load() {
        loaded = true;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList((List<E>) new ArrayList<>(rows())).iterator();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListIterator<E> listIterator(int index) {
        return Collections.unmodifiableList((List<E>) new ArrayList<>(rows())).listIterator(index);
    }

    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }

    @Override
    public E first() {
        if (size() == 0) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E first(E defaultValue) {
        return size() == 0 ? defaultValue : get(0);
    }

    @Override
    public E last() {
        if (size() == 0) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public E last(E defaultValue) {
        return size() == 0 ? defaultValue : get(size() - 1);
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, store, clazz, () -> new ArrayList<>(rows()));
    }

    @Override
    public RealmResults<E> sort(String field) {
        return where().sort(field).findAll();
    }

    @Override
    public RealmResults<E> sort(String field, Sort order) {
        return where().sort(field, order).findAll();
    }

    public RealmResults<E> sort(String[] fields, Sort[] orders) {
        return where().sort(fields, orders).findAll();
    }

    public Number max(String field) {
        return where().max(field);
    }

    public Number min(String field) {
        return where().min(field);
    }

    public Number sum(String field) {
        return where().sum(field);
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public boolean isFrozen() {
        return false;
    }

    public Realm getRealm() {
        return realm instanceof Realm ? (Realm) realm : null;
    }

    private void checkWrite() {
        if (realm != null) realm.checkInTransaction();
    }

    @Override
    public boolean deleteAllFromRealm() {
        checkWrite();
        List<Object> all = rows();
        if (all.isEmpty()) return false;
        java.util.Set<Object> gone = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        gone.addAll(all);
        store.remove(gone);
        return true;
    }

    public void deleteFromRealm(int location) {
        checkWrite();
        store.remove(java.util.Collections.singleton(rows().get(location)));
    }

    @Override
    public boolean deleteFirstFromRealm() {
        if (size() == 0) return false;
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (size() == 0) return false;
        deleteFromRealm(size() - 1);
        return true;
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(this);
    }

    // ------------------------------------------------------------------ listeners

    private void observe() {
        // Results built with no realm, such as the backlinks RealmStore makes, cannot take
        // listeners in this stub, whereas Realm lets listeners be added to linking-object results.
        if (realm == null) throw new IllegalStateException("These results cannot be observed.");
        realm.checkOpen();
        if (loaded && lastState == null) lastState = state();
        realm.observedResults.addIfAbsent(this);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        observe();
        listeners.addIfAbsent(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        observe();
        collectionListeners.addIfAbsent(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && collectionListeners.isEmpty() && realm != null) realm.observedResults.remove(this);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        collectionListeners.remove(listener);
        if (listeners.isEmpty() && collectionListeners.isEmpty() && realm != null) realm.observedResults.remove(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        collectionListeners.clear();
        if (realm != null) realm.observedResults.remove(this);
    }

    private List<List<Object>> state() {
        List<List<Object>> out = new ArrayList<>();
        for (Object o : rows()) {
            List<Object> row = new ArrayList<>();
            row.add(System.identityHashCode(o));
            row.addAll(RealmStore.snapshot(o));
            out.add(row);
        }
        return out;
    }

    void notifyIfChanged() {
        if (!loaded) return;
        List<List<Object>> now = state();
        if (now.equals(lastState)) return;
        lastState = now;
        tell();
    }

    private void tell() {
        for (RealmChangeListener<RealmResults<E>> l : listeners) l.onChange(this);
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : collectionListeners) l.onChange(this, null);
    }
}
