// Stand-in for Realm (io.realm.exceptions.RealmPrimaryKeyConstraintException): an object with a
// primary key value that the store already holds was copied in without update.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
