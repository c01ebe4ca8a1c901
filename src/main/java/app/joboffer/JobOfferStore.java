/*
 * Realm-backed store for MyScheduleEntry offers. Each offer carries a confirmed flag and a bitmask
 * of the data sources that contributed it. Saving confirms offers and adds the store's own source.
 * The unconfirmed handlers remove that source and delete offers left with none, returning detached
 * copies. Each write on the primary realm joins a transaction the caller already opened, or else
 * runs in its own. findById and insert map offer ids to ScheduleEntry rows in the secondary realm.
 */
package app.joboffer;

import android.util.Log;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class JobOfferStore implements Repository<MyScheduleEntry>, Store<MyScheduleEntry, ScheduleEntry> {
    /**
     * Primary realm holding the offers. Every write method checks this realm's transaction state.
     */
    private Realm realm;
    /**
     * Realm holding the ScheduleEntry rows read and created by findById.
     */
    private Realm secondaryRealm;
    /**
     * Source flag added on save and removed when handling unconfirmed offers. It may be null, but
     * then the handleUnconfirmed methods throw, and saving needs offers that already carry a
     * source.
     */
    private EntityFlag dataSource;
    /**
     * True only when build() opened the realm itself, so close() releases only realms this store
     * owns.
     */
    private boolean ownsRealm;
    private boolean ownsSecondaryRealm;

    private JobOfferStore() {}

    public static JobOfferStoreBuilder builder() { return new JobOfferStoreBuilder(); }

    @Override
    public List<MyScheduleEntry> getUnconfirmed() {
        // Runs handleUnconfirmedOffers over every offer, so this strips the store's source from
        // all unconfirmed offers and deletes those left with none.
        return handleUnconfirmedOffers(this.realm.where(MyScheduleEntry.class));
    }

    /**
     * Wraps the offer in a singleton collection and returns the first managed copy, or null when
     * copyAll yields nothing.
     */
    @Contract("null -> null")
    public MyScheduleEntry copyOne(MyScheduleEntry offer) {
        if (offer == null) return null;
        List<MyScheduleEntry> result = copyAll(Collections.singleton(offer));
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    @Contract("null -> null")
    public List<MyScheduleEntry> copyAll(Collection<MyScheduleEntry> offers) {
        if (offers == null) return null;

        // Begins a transaction only when none is open, so a caller's transaction is joined and
        // left for the caller to commit.
        boolean didTransaction = false;
        if (!this.realm.isInTransaction()) {
            realm.beginTransaction();
            didTransaction = true;
        }

        try {
            confirmOffers(offers);
            // Runs after confirmOffers, so the stored rows already carry confirmed=true and the
            // added source.
            List<MyScheduleEntry> result = this.realm.copyToRealmOrUpdate(offers);
            if (didTransaction) realm.commitTransaction();

            return result;
        } finally {
            // Cancels only a transaction this call opened and that is still open. That happens
            // when confirmOffers or the copy throws; after a successful commit nothing is left to
            // cancel.
            if (didTransaction && realm.isInTransaction()) realm.cancelTransaction();
        }
    }

    /**
     * Like copyAll but returns nothing and uses insertOrUpdate; null input is ignored.
     */
    public void saveOffers(Collection<MyScheduleEntry> offers) {
        if (offers == null) return;

        Realm.Transaction transaction = realm -> {
            confirmOffers(offers);

            realm.insertOrUpdate(offers);
        };

        // Runs inline inside an open transaction, otherwise in a new one. Every write method below
        // repeats this pattern.
        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    @Override
    public void save(MyScheduleEntry offer) {
        saveOffers(Collections.singleton(offer));
    }

    /**
     * An offer is rejected only when both the store and the offer have no source, since it would
     * otherwise be stored with an empty bitmask. A null store source makes addDataSource a no-op,
     * yet the offer is still confirmed.
     */
    private void confirmOffers(Collection<MyScheduleEntry> offers) {
        for (MyScheduleEntry offer: offers) {
            if (this.dataSource == null && getDataSources(offer).isEmpty())
                throw new DataSourceException("there is no data source specified for the given JobOffer: " + offer.getId());

            addDataSource(offer, this.dataSource);
            offer.setConfirmed(true);
        }
    }

    /**
     * Changes only offers whose realmId is listed. When the store has a source, an offer must also
     * carry that source to be changed.
     */
    @Override
    public void setEnabledByIds(boolean isEnabled, Collection<String> realmIds) {
        Realm.Transaction transaction = realm -> {
            RealmQuery<MyScheduleEntry> query = realm.where(MyScheduleEntry.class)
                .in("realmId", realmIds.toArray(new String[] {}));

            for (MyScheduleEntry offer: query.findAll()) {
                if (this.dataSource == null || getDataSources(offer).contains(this.dataSource))
                    offer.setConfirmed(isEnabled);
            }
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    /**
     * Returns null with no change when no offer has this realmId. Unlike setEnabledByIds, it does
     * not check the data source.
     */
    public MyScheduleEntry confirmByRealmId(String realmId) {
        MyScheduleEntry offer = this.realm.where(MyScheduleEntry.class).equalTo("realmId", realmId).findFirst();

        if (offer != null) setOfferConfirmed(offer, true);

        return offer;
    }

    /**
     * This will only handle the data that is in this.realm. Careful about where you store your data.
     */
    @Override
    public List<MyScheduleEntry> handleUnconfirmedIds(Collection<String> ids) {
        // Among the listed unconfirmed offers, each loses this store's source. Example: sources
        // {A, B} with store A leaves {B}, and the offer stays; sources {A} becomes empty, so the
        // offer is copied out and deleted.
        if (this.dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<MyScheduleEntry> unconfirmedOffers = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            RealmQuery<MyScheduleEntry> query = realm.where(MyScheduleEntry.class)
                .in("realmId", ids.toArray(new String[] {}))
                .equalTo("confirmed", Boolean.FALSE);

            for (MyScheduleEntry offer: query.findAll()) {
                removeDataSource(offer, this.dataSource);

                if (getDataSources(offer).isEmpty()) {
                    // The depth-0 copy must be taken before deleteFromRealm, because a deleted
                    // managed object can no longer be read.
                    unconfirmedOffers.add(realm.copyFromRealm(offer, 0));
                    offer.deleteFromRealm();
                }
            }
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);

        return unconfirmedOffers;
    }

    /**
     * This will only handle the data that is in this.realm. Careful about where you store your data.
     */
    public List<MyScheduleEntry> handleUnconfirmedOffers(RealmQuery<MyScheduleEntry> query) {
        if (this.dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");

        List<MyScheduleEntry> unconfirmedOffers = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            // Adds the confirmed == false condition to the caller's query object itself, then
            // applies the same removal as handleUnconfirmedIds.
            query.equalTo("confirmed", Boolean.FALSE);

            for (MyScheduleEntry offer: query.findAll()) {
                removeDataSource(offer, this.dataSource);

                if (getDataSources(offer).isEmpty()) {
                    unconfirmedOffers.add(realm.copyFromRealm(offer, 0));
                    offer.deleteFromRealm();
                }
            }
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);

        return unconfirmedOffers;
    }

    /**
     * Deletes every offer whose exhibitor link is null. Each realmId is logged first, since rows
     * cannot be read after the bulk delete.
     */
    public void deleteInvalidEntries() {
        Realm.Transaction transaction = realm -> {
            RealmQuery<MyScheduleEntry> query = realm.where(MyScheduleEntry.class).isNull("exhibitor");
            RealmResults<MyScheduleEntry> results = query.findAll();

            for (MyScheduleEntry offer: results) {
                Log.w("JobOffer", "deleting invalid entry: " + offer.getRealmId());
            }

            results.deleteAllFromRealm();
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    /**
     * Sets the flag on every given offer without the data source check that setQueryConfirmed
     * applies.
     */
    public void setCollectionConfirmed(boolean isUpdate, Collection<MyScheduleEntry> offers) {
        Realm.Transaction transaction = realm -> {
            for (MyScheduleEntry offer: offers)
                offer.setConfirmed(isUpdate);
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    /**
     * With no store source, every match changes; otherwise only matches carrying that source
     * change.
     */
    public void setQueryConfirmed(boolean isUpdate, RealmQuery<MyScheduleEntry> query) {
        Realm.Transaction transaction = realm -> {
            for (MyScheduleEntry offer: query.findAll()) {
                if (this.dataSource == null || getDataSources(offer).contains(this.dataSource))
                    offer.setConfirmed(isUpdate);
            }
        };

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    @Override
    public void setEnabledForAll(boolean isUpdate) {
        // Applies setQueryConfirmed to every offer in the primary realm.
        setQueryConfirmed(isUpdate, this.realm.where(MyScheduleEntry.class));
    }

    /** Sets data source flag for the given offer. */
    private void addDataSource(MyScheduleEntry offer, EntityFlag dataSource) {
        // Decodes the bitmask, adds the flag and writes it back. Adding a flag that is already
        // present leaves the bitmask unchanged.
        if (offer == null || dataSource == null) return;

        EnumSet<EntityFlag> set = getDataSources(offer);
        set.add(dataSource);
        setDataSources(offer, set);
    }

    /** Removes data source flag of the given offer. */
    private void removeDataSource(MyScheduleEntry offer, EntityFlag dataSource) {
        if (offer == null || dataSource == null) return;

        EnumSet<EntityFlag> set = getDataSources(offer);
        set.remove(dataSource);
        setDataSources(offer, set);
    }

    /**
     * Decodes the stored int bitmask into an EnumSet. The add and remove helpers change that set
     * and write it back through setDataSources.
     */
    public EnumSet<EntityFlag> getDataSources(MyScheduleEntry offer) {
        return EntityFlag.parseBitmask(offer.getDataSourceBitmask());
    }

    /**
     * Encodes the set back into the offer's bitmask, using the transaction state of the primary
     * realm.
     */
    public void setDataSources(MyScheduleEntry offer, EnumSet<EntityFlag> dataSources) {
        Realm.Transaction transaction = realm -> offer.setDataSourceBitmask(EntityFlag.getBitmask(dataSources));

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    private void setOfferConfirmed(MyScheduleEntry offer, boolean isUpdate) {
        Realm.Transaction transaction = realm -> offer.setConfirmed(isUpdate);

        if (this.realm.isInTransaction())
            transaction.execute(this.realm);
        else this.realm.executeTransaction(transaction);
    }

    public Realm getPrimaryRealm() { return this.realm; }

    public Realm getSecondaryRealm() { return this.secondaryRealm; }

    /**
     * Uses only the offer's realmId and returns the matching ScheduleEntry, creating it if absent.
     */
    @Override
    public ScheduleEntry insert(MyScheduleEntry input) {
        return findById(input.getRealmId());
    }

    @Override
    public ScheduleEntry findById(String realmId) {
        // Same join-or-open transaction handling as copyAll, applied to the secondary realm.
        boolean didTransaction = false;
        if (!this.secondaryRealm.isInTransaction()) {
            secondaryRealm.beginTransaction();
            didTransaction = true;
        }

        try {
            // The JOB_OFFER type name plus a slash prefixes the offer id; for example realmId 42
            // becomes JOB_OFFER/42.
            String dataRealmId = UserContentType.JOB_OFFER.name() + "/" + realmId;
            ScheduleEntry schedule = secondaryRealm.where(ScheduleEntry.class).equalTo("realmId", dataRealmId).findFirst();

            // When absent, an entry with the prefixed id, type JOB_OFFER and the raw realmId as
            // title is created. copyToRealm returns the managed instance that is returned to the
            // caller.
            if (schedule == null) {
                schedule = new ScheduleEntry();
                schedule.assignLocalId(dataRealmId);
                schedule.assignType(UserContentType.JOB_OFFER);
                schedule.assignTitle(realmId);

                schedule = secondaryRealm.copyToRealm(schedule);
            }

            if (didTransaction) secondaryRealm.commitTransaction();

            return schedule;
        } finally {
            if (didTransaction && secondaryRealm.isInTransaction()) secondaryRealm.cancelTransaction();
        }
    }

    @Override
    public void close() {
        if (this.ownsRealm) this.realm.close();
        if (this.ownsSecondaryRealm) this.secondaryRealm.close();
    }

    public static final class JobOfferStoreBuilder implements ExtendedRepositoryBuilder<JobOfferStoreBuilder, JobOfferStore, Realm> {
        /**
         * build() returns this same instance, so calling build twice yields one shared store.
         */
        private JobOfferStore store = new JobOfferStore();

        private JobOfferStoreBuilder() {}

        @Override
        public JobOfferStoreBuilder withFlag(EntityFlag flag) {
            this.store.dataSource = flag;

            return this;
        }

        @Override
        public JobOfferStoreBuilder withRealm(Realm realm) {
            this.store.realm = realm;

            return this;
        }

        @Override
        public JobOfferStoreBuilder withRealmDefault(Realm secondaryRealm) {
            this.store.secondaryRealm = secondaryRealm;

            return this;
        }

        @Override
        public JobOfferStore build() {
            // A realm not supplied is opened from AppHolder's configuration and marked owned, so
            // close() will release it.
            if (this.store.realm == null) {
                this.store.realm = Realm.getInstance(AppHolder.getService().getPrimaryRealmConfiguration());
                this.store.ownsRealm = true;
            }

            if (this.store.secondaryRealm == null) {
                this.store.secondaryRealm = Realm.getInstance(AppHolder.getService().getSecondaryRealmConfiguration());
                this.store.ownsSecondaryRealm = true;
            }

            return this.store;
        }
    }
}
