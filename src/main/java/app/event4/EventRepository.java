/*
 * Manages CachedProfile rows in a main Realm and ScheduleEntry rows in a source Realm, keyed by
 * the EVENT content type. Each row stores its data-source membership as an EntityFlag bitmask.
 * Saving a batch tags each row with this repository's source and confirms it; the unconfirmed
 * sweeps remove that tag and delete rows that no source still holds. The Builder supplies or opens
 * both Realms, and close releases just the ones it opened. Write methods run in the caller's open
 * transaction when there is one, and in their own otherwise.
 */
package app.event4;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class EventRepository implements Repository<CachedProfile>, Store<CachedProfile, ScheduleEntry> {

    /**
     * Main Realm for CachedProfile rows; closed by close only when the Builder opened it.
     */
    private Realm realm;
    private boolean ownsRealm;

    /**
     * Realm for ScheduleEntry rows; ownsSourceRealm decides whether close shuts it.
     */
    private Realm sourceRealm;
    private boolean ownsSourceRealm;

    /**
     * Source used to tag and untag rows; null disables the unconfirmed sweeps.
     */
    private EntityFlag dataSource;

    private EventRepository() {

    }

    /**
     * Expects an open transaction on realm, as in saveEvents and insertOrUpdate. Throws
     * DataSourceException for a row when neither the repository nor the row has a source.
     */
    private void confirmEvents(Collection<CachedProfile> events) {

        for (CachedProfile event : events) {

            if (dataSource == null && getDataSources(event).isEmpty()) {

                throw new DataSourceException("there is no data source specified for the given Event: " + event.getId());
            }

            // Does nothing when dataSource is null; the row's existing flags stay.
            addDataSource(event, dataSource);
            event.setConfirmed(true);
        }

    }

    public static Builder builder() {

        return new Builder();
    }

    @Override
    public List<CachedProfile> getUnconfirmed() {

        // handleUnconfirmed adds the confirmed filter to this whole-table query.
        RealmQuery<CachedProfile> unconfirmedQuery = realm.where(CachedProfile.class);

        return handleUnconfirmed(unconfirmedQuery);
    }

    /**
     * Looks up or creates the ScheduleEntry keyed by EVENT, a slash and the id. For id 7 the key
     * is EVENT/7, and a created entry gets 7 as its title and the EVENT type.
     */
    @Override
    public ScheduleEntry findById(String realmId) {

        // Opens a transaction only if none is running, so a caller's transaction is neither
        // committed nor cancelled here.
        boolean startedTransaction = false;
        if (!sourceRealm.isInTransaction()) {
            sourceRealm.beginTransaction();
            startedTransaction = true;
        }

        try {
            UserContentType contentType = UserContentType.EVENT;

            String localId = contentType.name() + "/" + realmId;
            ScheduleEntry entry = sourceRealm.where(ScheduleEntry.class).equalTo("realmId", localId).findFirst();

            if (entry == null) {

                entry = new ScheduleEntry();
                entry.assignLocalId(localId);
                entry.assignType(contentType);
                entry.assignTitle(realmId);
                // copyToRealm returns the managed entry, which replaces the unmanaged one so the
                // caller gets a live object.
                entry = sourceRealm.copyToRealm(entry);
            }

            if (startedTransaction) {
                sourceRealm.commitTransaction();
            }

            return entry;

        } finally {
            // Reached with an open transaction only when something above threw; cancelling
            // discards the new entry.
            if (startedTransaction && sourceRealm.isInTransaction()) {
                sourceRealm.cancelTransaction();
            }
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {

        // Covers every CachedProfile row; the data source filter applies per row.
        setConfirmedByQuery(enabled, realm.where(CachedProfile.class));
    }

    @Override
    public ScheduleEntry insert(CachedProfile entity) {

        // Only resolves the ScheduleEntry for the primary key; the profile itself is not written.
        return findById(entity.getPrimaryKey());
    }

    /**
     * Clears this repository's source from each unconfirmed match. Rows left without any source
     * are deleted and collected as unmanaged copies; rows still holding another source stay.
     */
    public List<CachedProfile> handleUnconfirmed(RealmQuery<CachedProfile> unconfirmedQuery) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CachedProfile> removedEntries = new ArrayList<>();

        Realm.Transaction transaction = realm -> {

            // The confirmed filter is appended to the query the caller passed in.
            for (CachedProfile event : unconfirmedQuery.equalTo("confirmed", false).findAll()) {

                removeDataSource(event, dataSource);

                if (getDataSources(event).isEmpty()) {

                    // The copy must be made before deleteFromRealm, after which the managed object
                    // is invalid.
                    removedEntries.add(realm.copyFromRealm(event, 0));
                    event.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntries;
    }

    /**
     * A null collection is ignored. Confirmation and the write share one transaction, so a
     * DataSourceException stops the whole batch when this method opened it.
     */
    public void saveEvents(final Collection<CachedProfile> events) {

        if (events == null) {

            return;
        }

        Realm.Transaction transaction = realm -> {

            confirmEvents(events);

            realm.insertOrUpdate(events);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void save(CachedProfile newEntity) {

        saveEvents(Collections.singleton(newEntity));
    }

    /**
     * Returns the managed rows from copyToRealmOrUpdate, which saveEvents does not.
     */
    @Contract("null -> null")
    public List<CachedProfile> insertOrUpdate(final Collection<CachedProfile> events) {

        if (events == null) {

            return null;
        }

        final List<CachedProfile> eventList;

        boolean startedTransaction = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            startedTransaction = true;
        }

        try {
            confirmEvents(events);

            // Existing rows with the same primary key are overwritten rather than duplicated.
            eventList = realm.copyToRealmOrUpdate(events);

            if (startedTransaction) {
                realm.commitTransaction();
            }

        } finally {
            // Cancels only a transaction begun here and still open after an exception.
            if (startedTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return eventList;
    }

    @Contract("null -> null")
    public CachedProfile insertOrUpdateOne(final CachedProfile event) {
        if (event == null) {
            return null;
        }
        // Returns the first managed row, or null when the list is null or empty.
        List<CachedProfile> list = insertOrUpdate(Collections.singleton(event));

        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Sweeps only the listed realmIds, with the same removal rules as handleUnconfirmed.
     */
    @Override
    public List<CachedProfile> handleUnconfirmedIds(Collection<String> realmIds) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CachedProfile> removedEntries = new ArrayList<>();

        Realm.Transaction transaction = realm -> {

            // toArray supplies the String[] that in() takes; rows already confirmed are skipped.
            for (CachedProfile event : realm.where(CachedProfile.class).in("realmId", realmIds.toArray(new String[0])).equalTo("confirmed", false).findAll()) {

                removeDataSource(event, dataSource);

                if (getDataSources(event).isEmpty()) {

                    removedEntries.add(realm.copyFromRealm(event, 0));
                    event.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntries;
    }

    /**
     * Returns null when no row matches; otherwise confirms the managed row and returns it.
     */
    public CachedProfile confirmByRealmId(String realmId) {

        CachedProfile event = realm.where(CachedProfile.class).equalTo("realmId", realmId).findFirst();
        if (event != null) {
            setConfirmed(event, true);
        }
        return event;
    }

    /**
     * When a data source is set, rows without it are left unchanged.
     */
    public void setConfirmedByQuery(boolean confirmed, RealmQuery<CachedProfile> query) {

        Realm.Transaction transaction = realm -> {

            for (CachedProfile event : query.findAll()) {

                if (dataSource == null || getDataSources(event).contains(dataSource)) {

                    event.setConfirmed(confirmed);
                }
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

        if (ownsRealm) {
            realm.close();
        }

        if (ownsSourceRealm) {
            sourceRealm.close();
        }
    }

    /**
     * Overwrites the stored bitmask with the encoding of the whole set.
     */
    public void saveDataSources(final CachedProfile event, final EnumSet<EntityFlag> dataSources) {

        Realm.Transaction transaction = realm -> event.setFlags(EntityFlag.getBitmask(dataSources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> getDataSources(CachedProfile event) {

        return EntityFlag.parseBitmask(event.getFlags());
    }

    /**
     * Selects rows by realmId and applies the same data source filter as setConfirmedByQuery.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> identifiers) {

        Realm.Transaction transaction = realm -> {

            for (CachedProfile event : realm.where(CachedProfile.class).in("realmId", identifiers.toArray(new String[0])).findAll()) {

                if (dataSource == null || getDataSources(event).contains(dataSource)) {

                    event.setConfirmed(enabled);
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
     * Ignores null arguments; otherwise rewrites the flags with the source removed.
     */
    private void removeDataSource(CachedProfile event, EntityFlag dataSource) {

        if (event == null || dataSource == null) {

            return;
        }

        EnumSet<EntityFlag> set = getDataSources(event);

        set.remove(dataSource);

        saveDataSources(event, set);
    }

    private void setConfirmed(CachedProfile event, boolean confirmed) {

        Realm.Transaction transaction = realm -> event.setConfirmed(confirmed);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Ignores null arguments; otherwise rewrites the flags with the source added.
     */
    private void addDataSource(CachedProfile event, EntityFlag dataSource) {

        if (event == null || dataSource == null) {

            return;
        }

        EnumSet<EntityFlag> set = getDataSources(event);

        set.add(dataSource);

        saveDataSources(event, set);
    }

    /**
     * Each Builder owns one EventRepository, so repeated build calls return that same object.
     */
    public static final class Builder implements ExtendedRepositoryBuilder<EventRepository.Builder, EventRepository, Realm> {

        private EventRepository repository;

        private Builder() {

            repository = new EventRepository();
        }

        @Override
        public EventRepository build() {

            // Opening the Realm here makes this repository responsible for closing it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfig());
                repository.ownsRealm = true;
            }

            if (repository.sourceRealm == null) {
                repository.sourceRealm = Realm.getInstance(AppHolder.getService().getSourceRealmConfig());
                repository.ownsSourceRealm = true;
            }

            return repository;
        }

        /**
         * A null flag leaves the repository without a source, which makes handleUnconfirmed and
         * handleUnconfirmedIds throw.
         */
        @Override
        public Builder withFlag(EntityFlag dataSource) {

            repository.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {

            repository.realm = realm;
            return this;
        }

        @Override
        public Builder withRealmDefault(Realm sourceRealm) {

            repository.sourceRealm = sourceRealm;
            return this;
        }
    }
}
