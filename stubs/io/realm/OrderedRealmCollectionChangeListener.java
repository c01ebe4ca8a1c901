// Stand-in for Realm (io.realm.OrderedRealmCollectionChangeListener): told after a commit changed
// the collection; the change set is not computed here and comes as null.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
