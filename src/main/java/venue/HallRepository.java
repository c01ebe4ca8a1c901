/*
 * Repository that writes halls into a Realm and tags each one with the data source it came from.
 * Each write passes through addSources, which ORs the repository's EntityFlag into the hall's
 * bitmask and marks the hall confirmed. setEnabledForAll or setEnabledByIds can clear confirmed
 * for the halls of this source. getUnconfirmed or handleUnconfirmedIds then strip the source from
 * halls still unconfirmed and delete those left with no source. A hall saved, copied or looked up
 * between those two steps is therefore kept. Instances come only from Builder, which either takes
 * a caller's Realm or opens its own.
 */
package venue;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;

import res.R2;

import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

/**
 * Same write pattern as StandRepository: when realm.isInTransaction() holds, the body runs directly on realm,
 * otherwise it goes to realm.m1. close() only closes a Realm that build() opened.
 */
public final class HallRepository implements Repository<Hall> {

    /**
     * Set by withRealm, or opened by build() when none was given. Every method reads and writes
     * through it.
     */
    private Realm realm;
    /**
     * True only when build() opened the Realm, so close() leaves a caller-supplied Realm open for
     * its owner.
     */
    private boolean ownsRealm;
    /**
     * The source this repository adds and removes. When null, a saved hall must already carry a
     * source, confirmed updates reach every hall, and both sweep methods throw.
     */
    private EntityFlag dataSource;

    private HallRepository() {
    }

    /**
     * Throws for a hall only when neither the repository nor the hall has a source. Example:
     * dataSource null and the hall's bitmask already holds one flag, so addSource does nothing and
     * the hall is just confirmed. A throw mid-loop leaves earlier halls changed inside the open
     * transaction.
     */
    private void addSources(Collection<Hall> halls) {
        for (Hall hall : halls) {
            if (dataSource == null && getSources(hall).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Hall: " + hall.getId());
            }
            addSource(hall, dataSource);
            hall.setConfirmed(true);
        }
    }

    /**
     * Decodes the bitmask, adds the flag and writes it back through updateBitmask, which joins the
     * open transaction. A null hall or source is a no-op.
     */
    private void addSource(final Hall hall, final EntityFlag source) {
        if (hall != null && source != null) {
            EnumSet<EntityFlag> sources = getSources(hall);
            sources.add(source);
            updateBitmask(hall, sources);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Removing a flag the hall lacks leaves the set as it was, but the bitmask is still rewritten.
     */
    private void removeSource(final Hall hall, final EntityFlag source) {
        if (hall != null && source != null) {
            EnumSet<EntityFlag> sources = getSources(hall);
            sources.remove(source);
            updateBitmask(hall, sources);
        }
    }

    @Override
    public List<Hall> getUnconfirmed() {
        // Sweeps every hall in the Realm, so it needs a data source just like
        // findUnconfirmedMatching.
        return this.findUnconfirmedMatching(realm.where(Hall.class));
    }

    @Contract("null -> null")
    public List<Hall> copyHalls(Collection<Hall> halls) {
        if (halls == null) return null;

        // Records whether this method opened the transaction, so a caller's transaction is never
        // committed or cancelled here.
        boolean shouldCommit = false;
        if (!realm.isInTransaction()) {
            shouldCommit = true;
            realm.beginTransaction();
        }
        try {
            // Sources are added before the copy so that the stored rows carry the source bit and
            // confirmed=true.
            addSources(halls);
            List<Hall> copiedHalls = realm.copyToRealmOrUpdate(halls);

            if (shouldCommit) {
                realm.commitTransaction();
            }
            return copiedHalls;
        } finally {
            // After a successful commit isInTransaction() is false. So this cancels only when an
            // exception skipped the commit.
            if (shouldCommit && realm.isInTransaction()) realm.cancelTransaction();
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        // Every hall is queried; updateConfirmedByQuery then limits the change to halls carrying
        // dataSource.
        updateConfirmedByQuery(enabled, realm.where(Hall.class));
    }

    @Contract("null -> null")
    public Hall copyHall(Hall hall) {
        if (hall == null) return null;
        // A single hall goes through the same transaction and source logic as a batch.
        List<Hall> copiedHalls = copyHalls(Collections.singleton(hall));
        if (copiedHalls == null || copiedHalls.isEmpty()) return null;
        else return copiedHalls.get(0);
    }

    public Hall findHallById(String id) {
        // Besides looking up the hall, this marks it confirmed, which is a write that opens a
        // transaction if none is active, so a looked-up hall survives the next sweep. An unknown
        // id returns null without writing.
        Hall hall = realm.where(Hall.class).equalTo("realmId", id).findFirst();
        if (hall != null) {
            updateConfirmed(hall, true);
        }
        return hall;
    }

    public void updateConfirmedByQuery(boolean state, RealmQuery<Hall> query) {
        Realm.Transaction transaction = transactionRealm -> {
            for (Hall hall : query.findAll()) {
                // Example: with dataSource A, a hall whose sources are {B} is left unchanged; with
                // a null dataSource every matching hall is set.
                if (dataSource == null || getSources(hall).contains(dataSource)) {
                    hall.setConfirmed(state);
                }
            }
        };
        // Joins the caller's transaction if one is open; otherwise executeTransaction wraps the
        // body and cancels it if it throws.
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    private void updateConfirmed(final Hall hall, final boolean isConfirmed) {
        Realm.Transaction transaction = __ -> hall.setConfirmed(isConfirmed);
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    /**
     * Public so callers can overwrite a hall's sources directly. The whole set replaces the stored
     * bitmask.
     */
    public void updateBitmask(final Hall hall, final EnumSet<EntityFlag> sources) {
        Realm.Transaction transaction = __ -> hall.setBitmask(EntityFlag.getBitmask(sources));
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    // Drops the data source from the unconfirmed halls with the given ids and deletes those left
    // without any source; returns detached copies of the deleted halls.
    @Override
    public List<Hall> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            // Thrown before any transaction starts, so nothing has been written.
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Hall> toAdd = new ArrayList<>();
        Realm.Transaction transaction = transactionRealm -> {
            // Ids that are missing or whose halls are already confirmed fall out here and are left
            // untouched.
            RealmResults<Hall> hallsToUpdate = transactionRealm.where(Hall.class)
                .in("realmId", ids.toArray(new String[0]))
                .equalTo("confirmed", Boolean.FALSE)
                .findAll();

            // Example: {A, B} minus A leaves {B} and the hall stays. {A} minus A is empty, so the
            // hall is copied and then passed to deleteFromRealm().
            for (Hall hall : hallsToUpdate) {
                removeSource(hall, dataSource);
                if (getSources(hall).isEmpty()) {
                    // Depth 0 copies only the hall's own fields. The copy is made before deleteFromRealm() is
                    // called on the managed hall.
                    toAdd.add(transactionRealm.copyFromRealm(hall, 0));
                    hall.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        // Filled inside the transaction. Within a caller's transaction the deletions last only if
        // that caller commits.
        return toAdd;
    }

    public EnumSet<EntityFlag> getSources(final Hall hall) {
        // Callers change the returned set and then store it with updateBitmask; it is not written
        // back on its own.
        return EntityFlag.parseBitmask(hall.getBitmask());
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    // Drops the data source from the unconfirmed halls of the query and deletes those left
    // without any source; returns detached copies of the deleted halls.
    public List<Hall> findUnconfirmedMatching(final RealmQuery<Hall> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Hall> toAdd = new ArrayList<>();
        Realm.Transaction transaction = transactionRealm -> {
            // Adds the confirmed filter to the caller's query object and runs it inside the
            // transaction.
            RealmResults<Hall> hallsToUpdate = query.equalTo("confirmed", Boolean.FALSE).findAll();

            for (Hall hall : hallsToUpdate) {
                removeSource(hall, dataSource);
                if (getSources(hall).isEmpty()) {
                    // The detached copy is taken before deletion because the managed hall can no
                    // longer be read afterwards.
                    toAdd.add(transactionRealm.copyFromRealm(hall, 0));
                    hall.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        return toAdd;
    }

    public void saveHalls(Collection<Hall> halls) {
        // Unlike copyHalls, insertOrUpdate hands back no managed objects.
        if (halls == null) return;

        Realm.Transaction transaction = transactionRealm -> {
            // Sources and confirmed are set on the given halls before they are inserted, so the
            // stored rows carry them.
            addSources(halls);
            transactionRealm.insertOrUpdate(halls);
        };

        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    @Override
    public void save(Hall entity) {
        saveHalls(Collections.singleton(entity));
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        // Same source filter as updateConfirmedByQuery, limited to the given ids; unknown ids are
        // ignored.
        Realm.Transaction transaction = transactionRealm -> {
            for (Hall hall : transactionRealm.where(Hall.class)
                .in("realmId", ids.toArray(new String[0]))
                .findAll()) {
                if (dataSource == null || getSources(hall).contains(dataSource)) {
                    hall.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public static final class Builder implements RepositoryBuilder<Builder, HallRepository, Realm> {
        /**
         * build() returns this same instance each time, so withFlag or withRealm called after
         * build() still change it.
         */
        private HallRepository repository = new HallRepository();

        private Builder() {
        }

        @Override
        public HallRepository build() {
            // A Realm is opened only when withRealm supplied none, and ownsRealm then lets close()
            // release it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(R2.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }

            return repository;
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            repository.dataSource = flag;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }

    }

}
