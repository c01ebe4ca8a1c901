// Stand-in for Realm (io.realm.RealmChangeListener): told after a commit that changed what it observes.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
