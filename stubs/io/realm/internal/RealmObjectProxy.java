// Stand-in for Realm (io.realm.internal.RealmObjectProxy): the interface of Realm's generated
// proxy classes. The in-memory store keeps the model objects themselves, so no object here is a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
