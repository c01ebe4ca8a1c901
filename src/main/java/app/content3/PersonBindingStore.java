/*
 * Repository that saves, confirms and prunes PersonBinding records in a Realm, tagging each record
 * with the data source the store was built for. Instances come only from Builder; build() opens a
 * Realm from the app configuration when none was supplied, and only in that case does close()
 * close it. Each write method wraps its work in a Realm.Transaction and runs it directly when the
 * Realm is already in a transaction, or through executeTransaction otherwise, so calls can nest
 * inside a caller's transaction. Together the methods support a cycle: mark records unconfirmed,
 * save fresh ones (which confirms them and adds the source), then handle unconfirmed ones,
 * stripping the source and deleting records no source still holds.
 */
package app.content3;

import android.util.Log;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class PersonBindingStore implements Repository<PersonBinding> {

    /**
     * Realm that all queries and writes go through; it is either supplied by the Builder or opened
     * in build().
     */
    private Realm realm;
    /**
     * True only when build() opened the realm itself, so close() leaves a caller-supplied realm
     * open.
     */
    private boolean ownsRealm;
    /**
     * Source flag added to saved records and removed from unconfirmed ones; when null, saves need
     * records that already carry a source, and unconfirmed handling throws.
     */
    private EntityFlag dataSource;

    private PersonBindingStore() {
    }

    /**
     * Read-modify-write of the source set: decode the bitmask, add the flag, re-encode it. A null
     * binding or source is a no-op.
     */
    private void addSource(final PersonBinding aPersonBinding, final EntityFlag aDataSource) {

        if (aPersonBinding != null &&
                aDataSource != null) {

            final EnumSet<EntityFlag> enumSet = getSources(aPersonBinding);
            enumSet.add(aDataSource);
            setBitmask(aPersonBinding, enumSet);
        }
    }

    /**
     * Prepares each binding before insertOrUpdate and runs inside saveAll's transaction.
     */
    private void attachAll(final Collection<PersonBinding> aPersonBinding) {

        for (PersonBinding binding : aPersonBinding) {

            // A null id is derived from the person and function ids, so both person and
            // personFunction must be set on such a binding.
            if (binding.getRealmId() == null) {

                assignHashedId(binding);
            }

            // Without a store source, a binding must already carry at least one source; otherwise
            // the save aborts, and if executeTransaction opened the transaction it rolls back the
            // whole batch.
            if (dataSource == null &&
                    getSources(binding).isEmpty()) {

                throw new DataSourceException("there is no data source specified for the given PersonBinding: " + binding.getId());
            }

            addSource(binding, dataSource);

            // Saving marks the record confirmed, so a following unconfirmed pass leaves it alone.
            binding.setConfirmed(true);
        }
    }

    /**
     * Mirror of addSource: for example, a bitmask holding flags A and B with source A becomes just
     * B. Null arguments do nothing.
     */
    private void removeSource(PersonBinding aPersonBinding, EntityFlag aSource) {

        if (aPersonBinding != null &&
                aSource != null) {

            final EnumSet<EntityFlag> enumSet = getSources(aPersonBinding);
            enumSet.remove(aSource);
            setBitmask(aPersonBinding, enumSet);
        }
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * Runs unconfirmed handling over every PersonBinding in the realm.
     */
    @Override
    public List<PersonBinding> getUnconfirmed() {

        return findUnconfirmed(realm.where(PersonBinding.class));
    }

    /**
     * Throws without a data source. Unconfirmed matches lose this store's source. Only those left
     * sourceless are copied into the result, with depth 0 so links are not followed, and then deleteFromRealm()
     * is called on them.
     */
    public List<PersonBinding> findUnconfirmed(final RealmQuery<PersonBinding> aQuery) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<PersonBinding> resultList = new ArrayList<>();

        // The confirmed == false condition is added to the caller's query inside the transaction,
        // narrowing that query object itself.
        Realm.Transaction transaction = realm -> {

            for (PersonBinding binding : aQuery
                    .equalTo("confirmed", Boolean.FALSE)
                    .findAll()) {

                removeSource(binding, dataSource);

                if (getSources(binding).isEmpty()) {

                    // The copy is taken before deletion because a deleted managed object can no
                    // longer be read.
                    resultList.add(realm.copyFromRealm(binding, 0));
                    binding.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }

        return resultList;
    }

    @Override
    public void setEnabledForAll(final boolean aConfirmed) {

        setConfirmedForQuery(aConfirmed, realm.where(PersonBinding.class));
    }

    /**
     * A null collection is ignored. attachAll runs before insertOrUpdate so ids, source bits and
     * the confirmed flag are in place when rows are written; if attachAll throws, this call
     * inserts nothing.
     */
    public void saveAll(final Collection<PersonBinding> aPersonBinding) {

        if (aPersonBinding == null) {
            return;
        }

        Realm.Transaction transaction = realm -> {

            attachAll(aPersonBinding);
            realm.insertOrUpdate(aPersonBinding);
        };
        if (realm.isInTransaction()) {

            // run directly inside the already open transaction
            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void save(PersonBinding aPersonBinding) {

        // Wraps the single binding so it takes the same attach-and-insert path.
        saveAll(Collections.singleton(aPersonBinding));
    }

    /**
     * With a store source, only records carrying that source change, leaving records owned only by
     * other sources as they were; with no source, every match changes.
     */
    public void setConfirmedForQuery(final boolean isConfirmed, final RealmQuery<PersonBinding> aQuery) {

        Realm.Transaction transaction = realm -> {
            for (PersonBinding binding : aQuery.findAll()) {

                if (dataSource == null || getSources(binding).contains(dataSource)) {

                    binding.setConfirmed(isConfirmed);
                }
            }
        };

        if (realm.isInTransaction()) {

            // run directly inside the already open transaction
            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    /**
     * Unlike setConfirmedForQuery, this applies to each given binding with no source check.
     */
    public void setConfirmedForBindings(final boolean isConfirmed, final Collection<PersonBinding> aBindings) {

        Realm.Transaction transaction = realm -> {
            for (PersonBinding binding : aBindings) {

                binding.setConfirmed(isConfirmed);
            }
        };

        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    /**
     * Encodes the set with EntityFlag.getBitmask and stores it; the transaction is needed because
     * Realm modifies managed objects only inside one.
     */
    public void setBitmask(final PersonBinding aPersonBinding, final EnumSet<EntityFlag> aSource) {

        final Realm.Transaction transaction = realm -> aPersonBinding.setBitmask(EntityFlag.getBitmask(aSource));
        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    /**
     * Same pruning as findUnconfirmed, restricted to the given realm ids.
     */
    @Override
    public List<PersonBinding> handleUnconfirmedIds(Collection<String> aRealmIds) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<PersonBinding> resultList = new ArrayList<>();

        Realm.Transaction transaction = realm -> {

            // The ids go to in() as an array, and only unconfirmed rows among them are visited.
            for (PersonBinding personBinding : realm
                    .where(PersonBinding.class)
                    .in("realmId", aRealmIds.toArray(new String[0]))
                    .equalTo("confirmed", Boolean.FALSE)
                    .findAll()) {

                removeSource(personBinding, dataSource);

                if (getSources(personBinding).isEmpty()) {

                    resultList.add(realm.copyFromRealm(personBinding, 0));
                    personBinding.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {

            // run directly inside the already open transaction
            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }

        return resultList;
    }

    /**
     * A realm supplied through withRealm stays open for its owner.
     */
    @Override
    public void close() {

        if (ownsRealm) {

            realm.close();
        }
    }

    /**
     * Removes every binding lacking a person or a function, logging each id before the bulk
     * delete.
     */
    public void deleteInvalidEntries() {

        Realm.Transaction transaction = realm -> {

            RealmQuery<PersonBinding> query = realm.where(PersonBinding.class);

            // select the invalid entries by their person and personFunction fields

            query.isNull("person");
            // or() joins the two isNull conditions so that a record missing either link is
            // selected.
            query.or().isNull("personFunction");
            RealmResults<PersonBinding> response = query.findAll();
            for (PersonBinding responseEntry : response) {

                Log.w("PersonBinding", "deleting invalid entry: " + responseEntry.getRealmId());
            }
            response.deleteAllFromRealm();
        };
        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    /**
     * Example: person id p1 and function id f2 hash the string p1f2, so saving the same pair again
     * updates the existing row instead of adding another.
     */
    public void assignHashedId(PersonBinding aPersonBinding) {

        final String concat = aPersonBinding.getPerson().getId() + aPersonBinding.getPersonFunction().getId();
        aPersonBinding.setRealmId(ConversationIdHasher.hash(concat));
    }

    /**
     * Callers change a record's sources only by passing a set back to setBitmask.
     */
    public EnumSet<EntityFlag> getSources(final PersonBinding aPersonBinding) {

        return EntityFlag.parseBitmask(aPersonBinding.getBitmask());
    }

    /**
     * Id-limited form of setConfirmedForQuery, with the same source check.
     */
    @Override
    public void setEnabledByIds(final boolean aConfirmed, final Collection<String> aRealmIds) {

        Realm.Transaction transaction = realm -> {
            for (PersonBinding binding : realm
                    .where(PersonBinding.class)
                    .in("realmId", aRealmIds.toArray(new String[0]))
                    .findAll()) {

                if (dataSource == null || getSources(binding).contains(dataSource)) {

                    binding.setConfirmed(aConfirmed);
                }
            }
        };
        if (realm.isInTransaction()) {

            // run directly inside the already open transaction
            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    /**
     * Creates the store up front and fills its fields; build() returns that same instance.
     */
    public static final class Builder implements RepositoryBuilder<Builder, PersonBindingStore, Realm> {

        private PersonBindingStore store = new PersonBindingStore();

        private Builder() {
        }

        @Override
        public Builder withRealm(Realm aRealm) {

            this.store.realm = aRealm;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag aDataSource) {

            this.store.dataSource = aDataSource;
            return this;
        }

        @Override
        public PersonBindingStore build() {

            // Only a realm opened here is marked as owned.
            if (store.realm == null) {

                store.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                store.ownsRealm = true;
            }
            return store;
        }
    }
}
