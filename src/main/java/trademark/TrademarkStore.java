/*
 * Stores Trademark records in one Realm and per-trademark ScheduleEntry records in a second,
 * details Realm. A Builder opens either Realm from the app configuration when none is supplied.
 * Saving copies the stored updatedAt onto incoming trademarks, adds the store's EntityFlag source
 * to their bitmask and marks them confirmed before writing. setEnabledForAll or setEnabledByIds
 * can first mark this source's trademarks unconfirmed; those saved again become confirmed.
 * getUnconfirmed or handleUnconfirmedIds then clear this source from the rest and delete those
 * left with no source.
 */
package trademark;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.sync3.ScheduleEntry;

import app.res.AppHolder;

import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.Realm.Transaction;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class TrademarkStore implements Repository<Trademark>, Store<Trademark,ScheduleEntry> {
    /**
     * When null, flag changes are unfiltered, cleanup throws, and saved trademarks must already
     * carry a source.
     */
    private EntityFlag dataSource;
    /**
     * Each close flag is true only for a Realm that build opened, so close shuts only those.
     */
    private boolean closeRealm;
    private Realm realm;
    /**
     * Holds ScheduleEntry records, used by findById and insert and handed out by getDetailsRealm.
     */
    private Realm detailsRealm;
    private boolean closeDetailsRealm;

    private TrademarkStore() {
    }

    /**
     * Called inside a save transaction, and the source check comes before the lookup. Each
     * incoming trademark takes the stored record's updatedAt: stored 1000 and incoming 2000 saves
     * 1000. With no stored record, the incoming value stays.
     */
    private void prepareAll(Collection<Trademark> trademarks) {

        for (Trademark trademark : trademarks) {
            if (dataSource == null && getSources(trademark).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Trademark: " + trademark.getId());
            }
            Trademark storedTrademark = realm.where(Trademark.class).equalTo("realmId", trademark.getRealmId()).findFirst();
            copyUpdatedAt(storedTrademark, trademark);
            addSource(trademark, dataSource);
            trademark.setConfirmed(true);
        }
    }
    private void removeSource(Trademark trademark, EntityFlag dataSource) {
        if (trademark != null && dataSource != null) {
            EnumSet<EntityFlag> sources = getSources(trademark);
            sources.remove(dataSource);
            saveSources(trademark, sources);
        }
    }
    private void copyUpdatedAt(Trademark storedTrademark, Trademark trademark) {
        if (storedTrademark != null && trademark != null) {
            trademark.setUpdatedAt(storedTrademark.getUpdatedAt());
        }
    }
    /**
     * Lets findByRealmId write outside any open transaction, or inside the caller's when one is
     * open.
     */
    private void setConfirmedInTransaction(Trademark trademark, boolean confirmed) {
        Transaction transaction = realm -> trademark.setConfirmed(confirmed);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }
    /**
     * A null source changes nothing, which is how saves without a store source keep the
     * trademark's own sources. Adding a source already present leaves the bitmask unchanged.
     */
    private void addSource(Trademark trademark, EntityFlag dataSource) {
        if (trademark != null && dataSource != null) {
            EnumSet<EntityFlag> sources = getSources(trademark);
            sources.add(dataSource);
            saveSources(trademark, sources);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Trademark> getUnconfirmed() {
        return findUnconfirmed(realm.where(Trademark.class));
    }


    // returns the entry for the id, creating it on first access
    @Override
    public ScheduleEntry findById(String id) {
        // true when no transaction was open on the details Realm. In that case this call begins,
        // commits and, on failure, cancels its own; otherwise the entry is created inside the
        // caller's write.
        final boolean hadTransaction = !detailsRealm.isInTransaction();
        if (hadTransaction) {
            detailsRealm.beginTransaction();
        }
        try {
            UserContentType type = UserContentType.TRADEMARK;
            // Example: id t42 gives the key TRADEMARK/t42, keeping it apart from other content
            // types with the same id; the new entry's title is the bare id.
            String uniqueId = type.name() + "/" + id;
            ScheduleEntry entry = detailsRealm.where(ScheduleEntry.class).equalTo("realmId", uniqueId).findFirst();
            if (entry == null) {
                ScheduleEntry e = new ScheduleEntry();
                e.assignLocalId(uniqueId);
                e.assignType(type);
                e.assignTitle(id);
                entry = detailsRealm.copyToRealm(e);
            }
            if (hadTransaction) {
                detailsRealm.commitTransaction();
            }
            return entry;
        } finally {
            if (hadTransaction && detailsRealm.isInTransaction()) {
                detailsRealm.cancelTransaction();
            }
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmed(enabled, realm.where(Trademark.class));
    }

    @Override
    public ScheduleEntry insert(Trademark trademark) {
        return findById(trademark.getRealmId());
    }

    public Realm getDetailsRealm() {

        return detailsRealm;
    }

    /**
     * Adds confirmed-is-false to the caller's query, then removes the store's source from each
     * match. A trademark left with no source is copied out, deleted and returned, while one still
     * held by another source stays. Throws before touching the Realm when no source is set.
     */
    public List<Trademark> findUnconfirmed(RealmQuery<Trademark> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Trademark> valuesToDelete = new ArrayList<>();
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Trademark> results = query.
                        equalTo("confirmed", false).
                        findAll();
                for (Trademark trademark : results) {
                    removeSource(trademark, dataSource);
                    if (getSources(trademark).isEmpty()) {
                        // depth 0: detached copy without linked objects
                        valuesToDelete.add(realm.copyFromRealm(trademark, 0));
                        trademark.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return valuesToDelete;
    }
    /**
     * Null is ignored. prepareAll and insertOrUpdate share one transaction, so a
     * DataSourceException stops the whole batch; when saveAll opened it, Realm cancels the write.
     * The passed objects stay unmanaged.
     */
    public void saveAll(Collection<Trademark> trademarks) {
        if (trademarks == null) {
            return;
        }
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                prepareAll(trademarks);
                realm.insertOrUpdate(trademarks);
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }
    @Override
    public void save(Trademark report) {
        saveAll(Collections.singleton(report));
    }
    /**
     * Like saveAll but through copyToRealmOrUpdate, so it returns managed copies. Its transaction
     * handling matches findById's, cancelling its own transaction if preparation or the copy
     * throws.
     */
    @Contract("null -> null")
    public List<Trademark> saveAllManaged(Collection<Trademark> values) {
        if (values == null) {
            return null;
        }
        final boolean hadTransaction = !realm.isInTransaction();
        if (hadTransaction) {
            realm.beginTransaction();
        }
        try {
            prepareAll(values);
            List<Trademark> trademarks = realm.copyToRealmOrUpdate(values);
            if (hadTransaction) {
                realm.commitTransaction();
            }
            return trademarks;
        } finally {
            if (hadTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    @Contract("null -> null")
    public Trademark saveManaged(Trademark value) {
        if (value == null) {
            return null;
        }
        // Returns the single managed copy, or null if the list came back empty.
        List<Trademark> values = saveAllManaged(Collections.singleton(value));
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    /**
     * The findUnconfirmed sweep restricted to the given realmIds. Example with source A: an
     * unconfirmed trademark holding {A} is deleted and returned, one holding {A, B} keeps B and
     * stays, and a confirmed one is untouched.
     */
    @Override
    public List<Trademark> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Trademark> valuesToDelete = new ArrayList<>();
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Trademark> results = realm.where(Trademark.class).in("realmId", ids.toArray(new String[0])).
                        equalTo("confirmed", false).
                        findAll();
                for (Trademark trademark : results) {
                    removeSource(trademark, dataSource);
                    if (getSources(trademark).isEmpty()) {
                        valuesToDelete.add(realm.copyFromRealm(trademark, 0));
                        trademark.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return valuesToDelete;
    }

    /**
     * A lookup also marks the trademark confirmed, so one fetched after setEnabledForAll(false)
     * survives the next getUnconfirmed sweep. Returns null when no trademark has the id.
     */
    public Trademark findByRealmId(String realmId) {
        Trademark trademark = realm.where(Trademark.class).
                equalTo("realmId", realmId).
                findFirst();
        if (trademark != null) {
            setConfirmedInTransaction(trademark, true);
        }
        return trademark;
    }

    public void setConfirmed(boolean confirmed, RealmQuery<Trademark> query) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Trademark trademark : query.findAll()) {
                    if (dataSource == null || getSources(trademark).contains(dataSource)) {
                        trademark.setConfirmed(confirmed);
                    }
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * removeSource and addSource write sources only through here, often inside a caller's
     * transaction.
     */
    public void saveSources(Trademark trademark, EnumSet<EntityFlag> sources) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                trademark.setSourceBitmask(EntityFlag.getBitmask(sources));
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        if (closeRealm) {
            realm.close();
        }
        if (closeDetailsRealm) {
            detailsRealm.close();
        }
    }

    public EnumSet<EntityFlag> getSources(Trademark trademark) {

        return EntityFlag.parseBitmask(trademark.getSourceBitmask());
    }

    @Override
    public void setEnabledByIds(boolean confirmed, Collection<String> realmId) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Trademark> results = realm.where(Trademark.class).
                        in("realmId", realmId.toArray(new String[0])).
                        findAll();
                for (Trademark trademark : results) {
                    if (dataSource == null || getSources(trademark).contains(dataSource)) {
                        trademark.setConfirmed(confirmed);
                    }
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * withRealm sets the trademark Realm and withRealmDefault the details Realm. build fills
     * whichever is missing from the realm or details configuration and marks it for closing.
     */
    public static final class Builder implements ExtendedRepositoryBuilder<Builder, TrademarkStore, Realm> {
        private TrademarkStore store;

        private Builder() {
            store = new TrademarkStore();
        }

        @Override
        public TrademarkStore build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                store.closeRealm = true;
            }
            if (store.detailsRealm == null) {
                store.detailsRealm = Realm.getInstance(AppHolder.getService().getDetailsRealmConfiguration());
                store.closeDetailsRealm = true;
            }
            return store;
        }

        @Override
        public Builder withFlag(EntityFlag dataSource) {
            this.store.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            this.store.realm = realm;
            return this;
        }

        @Override
        public Builder withRealmDefault(Realm realm) {
            this.store.detailsRealm = realm;
            return this;
        }
    }
}
