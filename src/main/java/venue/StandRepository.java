/*
 * Repository that writes stands into a Realm and tags each one with the data source it came from.
 * saveStands and copyStands pass stands through attachStands, which ORs the repository's
 * EntityFlag into the bitmask and marks the stand confirmed. setEnabledForAll or setEnabledByIds
 * can clear confirmed for this source's stands. getUnconfirmed or handleUnconfirmedIds then strip
 * the source from stands still unconfirmed and delete those left with none. deleteInvalidStands
 * separately removes stands that have no hall. Instances come from Builder, which uses a given
 * Realm or opens one.
 */
package venue;

import android.util.Log;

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
 * Every write here uses one pattern: when realm.isInTransaction() holds, the transaction body runs directly on
 * realm; otherwise it is handed to realm.m1. The repository closes a Realm only if build() opened
 * it.
 */
public final class StandRepository implements Repository<Stand> {

    /**
     * Supplied through withRealm, or opened by build() when none was given. Every method uses it.
     */
    private Realm realm;
    /**
     * True only when build() opened the Realm. close() checks it so that a caller's Realm stays
     * open.
     */
    private boolean ownsRealm;
    /**
     * The flag added and removed here. When it is null, saved stands need an existing source,
     * confirmed updates reach all stands, and the sweeps throw.
     */
    private EntityFlag dataSource;

    private StandRepository() {
    }

    /**
     * Decodes the bitmask, adds the flag and stores the set through updateBitmask. A null stand or
     * source does nothing.
     */
    private void addSource(final Stand stand, final EntityFlag source) {
        if (stand != null && source != null) {
            EnumSet<EntityFlag> sources = getSources(stand);
            sources.add(source);
            updateBitmask(stand, sources);
        }
    }

    /**
     * Throws only when neither the repository nor the stand has a source. Example: dataSource A
     * and sources {B} become {A, B}, and the stand is confirmed.
     */
    private void attachStands(Collection<Stand> stands) {
        for (Stand stand : stands) {
            if (dataSource == null && getSources(stand).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Stand: " + stand.getId());
            }
            addSource(stand, dataSource);
            stand.setConfirmed(true);
        }
    }

    /**
     * Removing a flag that is absent leaves the set unchanged, but the bitmask is still written.
     */
    private void removeSource(final Stand stand, final EntityFlag source) {
        if (stand != null && source != null) {
            EnumSet<EntityFlag> sources = getSources(stand);
            sources.remove(source);
            updateBitmask(stand, sources);
        }
    }

    private void updateConfirmed(final Stand stand, final boolean isConfirmed) {
        // Runs inside the caller's transaction if one is open; otherwise it runs in its own.
        Realm.Transaction transaction = __ -> stand.setConfirmed(isConfirmed);
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Stand> getUnconfirmed() {
        // Sweeps every stand, so it throws like findUnconfirmedMatching when there is no data
        // source.
        return this.findUnconfirmedMatching(realm.where(Stand.class));
    }

    public void saveStands(Collection<Stand> stands) {
        // A null collection writes nothing; insertOrUpdate returns no managed objects.
        if (stands == null) return;

        Realm.Transaction transaction = transactionRealm -> {
            attachStands(stands);
            transactionRealm.insertOrUpdate(stands);
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        // The query covers all stands; the source filter is applied inside updateConfirmedByQuery.
        updateConfirmedByQuery(enabled, realm.where(Stand.class));
    }

    @Override
    public void save(Stand entity) {
        saveStands(Collections.singleton(entity));
    }

    @Contract("null -> null")
    public List<Stand> copyStands(Collection<Stand> stands) {
        if (stands == null) return null;

        // True only when this method opened the transaction, so it commits or cancels only its own
        // transaction.
        boolean shouldCommit = false;
        if (!realm.isInTransaction()) {
            shouldCommit = true;
            realm.beginTransaction();
        }
        try {
            attachStands(stands);
            List<Stand> copiedStands = realm.copyToRealmOrUpdate(stands);
            if (shouldCommit) {
                realm.commitTransaction();
            }
            return copiedStands;
        } finally {
            // After a commit no transaction is open, so this cancels only when attachStands or the
            // copy threw.
            if (shouldCommit && realm.isInTransaction()) realm.cancelTransaction();
        }
    }

    public Stand findStandById(String id) {
        // The lookup also confirms the stand, so a stand that was read is kept by the next sweep.
        // An unknown id returns null and writes nothing.
        Stand stand = realm.where(Stand.class).equalTo("realmId", id).findFirst();
        if (stand != null) {
            updateConfirmed(stand, true);
        }
        return stand;
    }

    public void updateConfirmedByQuery(boolean state, RealmQuery<Stand> query) {
        Realm.Transaction transaction = transactionRealm -> {
            for (Stand stand : query.findAll()) {
                // Example: dataSource A leaves a stand with sources {B} unchanged; with a null
                // dataSource every matching stand is set.
                if (dataSource == null || getSources(stand).contains(dataSource)) {
                    stand.setConfirmed(state);
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    // Drops the data source from the unconfirmed stands with the given ids and deletes those left
    // without any source; returns detached copies of the deleted stands.
    @Override
    public List<Stand> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            // Thrown before any write.
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Stand> toAdd = new ArrayList<>();
        Realm.Transaction transaction = transactionRealm -> {
            // Ids that are not found or are already confirmed are skipped.
            RealmResults<Stand> standsToUpdate = transactionRealm.where(Stand.class)
                .in("realmId", ids.toArray(new String[0]))
                .equalTo("confirmed", Boolean.FALSE)
                .findAll();

            // Example: sources {A, B} minus A leaves {B}, so the stand stays. Sources {A} minus A
            // leaves an empty set, so the stand is copied and passed to deleteFromRealm().
            for (Stand stand : standsToUpdate) {
                removeSource(stand, dataSource);
                if (getSources(stand).isEmpty()) {
                    // copyFromRealm with depth 0 copies only the stand's own fields and leaves its
                    // references unfollowed. The copy is taken before deleteFromRealm() is called on the
                    // managed stand.
                    toAdd.add(transactionRealm.copyFromRealm(stand, 0));
                    stand.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        // Filled during the transaction; inside a caller's transaction the deletions last only if
        // that caller commits.
        return toAdd;
    }

    public void updateBitmask(final Stand stand, final EnumSet<EntityFlag> sources) {
        // Overwrites the stored bitmask with the encoding of the whole set.
        Realm.Transaction transaction = __ -> stand.setBitmask(EntityFlag.getBitmask(sources));
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    // Removes stands that have no hall.
    public void deleteInvalidStands() {
        Realm.Transaction transaction = transactionRealm -> {
            // Matches stands whose hall link is null; each one is logged before all are deleted in
            // one call.
            RealmQuery<Stand> query = transactionRealm.where(Stand.class);
            query.isNull("hall");
            RealmResults<Stand> invalid = query.findAll();
            for (Stand s : invalid) {
                Log.w("Stand", "deleting invalid entry: " + s.getRealmId());
            }
            invalid.deleteAllFromRealm();
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public EnumSet<EntityFlag> getSources(final Stand stand) {
        // Callers change the returned set and store it again through updateBitmask.
        return EntityFlag.parseBitmask(stand.getBitmask());
    }

    // Drops the data source from the unconfirmed stands of the query and deletes those left
    // without any source; returns detached copies of the deleted stands.
    public List<Stand> findUnconfirmedMatching(final RealmQuery<Stand> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Stand> toAdd = new ArrayList<>();
        Realm.Transaction transaction = transactionRealm -> {
            // The confirmed filter is added to the caller's query object before it runs inside the
            // transaction.
            RealmResults<Stand> standsToUpdate = query.equalTo("confirmed", Boolean.FALSE).findAll();

            for (Stand stand : standsToUpdate) {
                removeSource(stand, dataSource);
                if (getSources(stand).isEmpty()) {
                    // Copied before deletion because the managed stand can no longer be read
                    // afterwards.
                    toAdd.add(transactionRealm.copyFromRealm(stand, 0));
                    stand.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        return toAdd;
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = transactionRealm -> {
            // Ids with no stored stand are ignored; the source filter matches
            // updateConfirmedByQuery.
            for (Stand stand : transactionRealm.where(Stand.class)
                .in("realmId", ids.toArray(new String[0]))
                .findAll()) {
                if (dataSource == null || getSources(stand).contains(dataSource)) {
                    stand.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);

    }

    public static final class Builder implements RepositoryBuilder<Builder, StandRepository, Realm> {
        /**
         * One repository per builder; build() returns this same instance each time it is called.
         */
        private StandRepository repository = new StandRepository();

        private Builder() {
        }

        @Override
        public StandRepository build() {
            // Opens a Realm only when withRealm gave none, and marks it owned so close() releases
            // it.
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
