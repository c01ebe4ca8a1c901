// Stand-in for Realm (io.realm.OrderedCollectionChangeSet): the type of the change set argument.
package io.realm;

public interface OrderedCollectionChangeSet {
}
