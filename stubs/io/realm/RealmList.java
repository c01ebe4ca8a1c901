// Stand-in for Realm (io.realm.RealmList): a list field of a model. Unmanaged it is a plain list; in
// a managed object, an unmanaged model added to it is copied into the store first.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        addAll(Arrays.asList(objects));
    }

    /** The store of the first managed element: a list of a managed object holds managed elements. */
    private RealmStore store() {
        // An empty list, even a managed object's, counts as unmanaged here, so models added to it
        // stay uncopied; in Realm the list stays tied to its parent object.
        for (Object o : this) {
            RealmStore s = RealmStore.of(o);
            if (s != null) return s;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private E managed(E element, RealmStore store) {
        if (store == null || !(element instanceof RealmModel) || RealmStore.of(element) != null) return element;
        boolean update = RealmStore.primaryKey(element.getClass()) != null;
        return (E) store.copyIn(element, update, new IdentityHashMap<>());
    }

    @Override
    public boolean add(E e) {
        return super.add(managed(e, store()));
    }

    @Override
    public void add(int index, E e) {
        super.add(index, managed(e, store()));
    }

    @Override
    public E set(int index, E e) {
        return super.set(index, managed(e, store()));
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        RealmStore store = store();
        boolean changed = false;
        for (E e : c) changed |= super.add(managed(e, store));
        return changed;
    }

    public void move(int oldPos, int newPos) {
        add(newPos, remove(oldPos));
    }

    @Override
    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }

    public E first(E defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }

    @Override
    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(size() - 1);
    }

    public E last(E defaultValue) {
        return isEmpty() ? defaultValue : get(size() - 1);
    }

    @Override
    public RealmQuery<E> where() {
        // Unmanaged lists are queried too; Realm throws UnsupportedOperationException for them.
        RealmStore store = store();
        Class<?> clazz = isEmpty() || get(0) == null ? Object.class : get(0).getClass();
        return new RealmQuery<>(null, store, clazz, () -> new ArrayList<>(this));
    }

    @Override
    public RealmResults<E> sort(String field) {
        return where().sort(field).findAll();
    }

    @Override
    public RealmResults<E> sort(String field, Sort order) {
        return where().sort(field, order).findAll();
    }

    @Override
    public boolean isValid() {
        // Always true here; in Realm a managed list turns invalid once its Realm closes or its
        // parent object is deleted.
        return true;
    }

    @Override
    public boolean isManaged() {
        return store() != null;
    }

    @Override
    public boolean deleteAllFromRealm() {
        RealmStore store = store();
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        java.util.Set<Object> gone = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(this);
        clear();
        store.remove(gone);
        return !gone.isEmpty();
    }

    @Override
    public boolean deleteFirstFromRealm() {
        if (isEmpty()) return false;
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (isEmpty()) return false;
        deleteFromRealm(size() - 1);
        return true;
    }

    public void deleteFromRealm(int location) {
        RealmStore store = store();
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        store.remove(java.util.Collections.singleton(remove(location)));
    }
}
