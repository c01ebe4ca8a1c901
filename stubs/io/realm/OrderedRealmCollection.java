// Stand-in for Realm (io.realm.OrderedRealmCollection): what RealmResults and RealmList share.
package io.realm;

import java.util.List;

/**
 * Realm's also declares createSnapshot and deleteFromRealm.
 */
public interface OrderedRealmCollection<E> extends List<E> {
    E first();

    E last();

    RealmQuery<E> where();

    RealmResults<E> sort(String field);

    RealmResults<E> sort(String field, Sort order);

    boolean isValid();

    boolean isManaged();

    boolean deleteAllFromRealm();

    boolean deleteFirstFromRealm();

    boolean deleteLastFromRealm();
}
