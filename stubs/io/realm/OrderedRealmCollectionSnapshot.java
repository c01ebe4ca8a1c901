// Stand-in for Realm (io.realm.OrderedRealmCollectionSnapshot): a fixed copy of results.
package io.realm;

import java.util.ArrayList;

public class OrderedRealmCollectionSnapshot<E> extends ArrayList<E> {
    OrderedRealmCollectionSnapshot(RealmResults<E> results) {
        super(new ArrayList<>(results));
    }
}
