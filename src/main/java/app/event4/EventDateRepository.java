/*
 * Keeps CachedAccount rows in one Realm and resolves matching ScheduleEntry rows in a second,
 * source Realm. Each row carries a bitmask of EntityFlag data sources and a confirmed flag. Saving
 * adds the repository's own source and confirms the row; the unconfirmed sweep strips that source
 * again and deletes rows left with none. A repository comes from the Builder, which opens any
 * Realm that was not injected and records ownership so that close shuts only those. Writing
 * methods join a transaction already open on the Realm or open their own, so they can nest inside
 * one another.
 */
package app.event4;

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

public final class EventDateRepository implements Repository<CachedAccount>, Store<CachedAccount, ScheduleEntry> {

    /**
     * Realm holding the CachedAccount rows; ownsRealm is true only when build opened it, and only
     * then does close shut it.
     */
    private Realm realm;
    private boolean ownsRealm;

    /**
     * Realm holding the ScheduleEntry rows used by findById and insert; close shuts it only when
     * ownsSourceRealm is set.
     */
    private Realm sourceRealm;
    private boolean ownsSourceRealm;

    /**
     * Data source this repository works for. It may stay null; then saving needs rows that already
     * carry a source, and both unconfirmed sweeps throw.
     */
    private EntityFlag dataSource;

    private EventDateRepository() {

    }

    /**
     * Both callers run this inside a transaction on realm, so the nested saveDataSources call runs
     * in place rather than opening its own.
     */
    private void confirmEventDates(Collection<CachedAccount> eventDates) {

        for (CachedAccount eventDate : eventDates) {

            // Without a repository source, a row is accepted only if it already has one. A row
            // whose flags decode to an empty set fails the whole batch with DataSourceException.
            if (dataSource == null && getDataSources(eventDate).isEmpty()) {

                throw new DataSourceException("there is no data source specified for the given EventDate: " + eventDate.getId());
            }

            // With a null dataSource this call returns at once, leaving the stored flags as they
            // were.
            addDataSource(eventDate, dataSource);
            eventDate.setConfirmed(true);
        }

    }

    public static Builder builder() {

        return new Builder();
    }

    @Override
    public List<CachedAccount> getUnconfirmed() {

        // The query is left unfiltered here; handleUnconfirmed narrows it to unconfirmed rows.
        RealmQuery<CachedAccount> unconfirmedQuery = realm.where(CachedAccount.class);

        return handleUnconfirmed(unconfirmedQuery);
    }

    public void deleteInvalidEntries() {

        Realm.Transaction transaction = realm -> {

            // an entry is invalid when any of its required fields is missing
            RealmQuery<CachedAccount> query = realm.where(CachedAccount.class);
            // Each clause after the first is joined with or(), so a row missing any one of the
            // five fields matches.
            query.isNull("date");
            query.or().isNull("startDateTime");
            query.or().isNull("endDateTime");
            query.or().isNull("accessProviderTypeName");
            query.or().isNull("event");

            RealmResults<CachedAccount> invalidEntries = query.findAll();

            for (CachedAccount entry : invalidEntries) {

                // Logs each primary key before the bulk delete, while the rows can still be read.
                Log.w("EventDate", "deleting invalid entry: " + entry.getPrimaryKey());
            }

            invalidEntries.deleteAllFromRealm();
        };

        // Realm does not allow a nested transaction, so a caller's open transaction is reused
        // directly. Otherwise executeTransaction commits, or cancels if the body throws.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {

        // Targets every CachedAccount row, subject to the data source filter in
        // setConfirmedByQuery.
        setConfirmedByQuery(enabled, realm.where(CachedAccount.class));
    }

    public EnumSet<EntityFlag> getDataSources(CachedAccount eventDate) {

        // Decodes the stored integer bitmask. addDataSource and removeDataSource change this set
        // and write it back.
        return EntityFlag.parseBitmask(eventDate.getFlags());
    }

    public Realm getRealm() {

        return realm;
    }

    /**
     * Returns the ScheduleEntry whose realmId is the content type name, a slash and the given id,
     * creating it when absent. For id 42 the key is EVENT_DATE/42, and a new entry gets 42 as its
     * title.
     */
    @Override
    public ScheduleEntry findById(String realmId) {

        // A transaction is begun only when none is open, and only then committed or cancelled
        // here, so a caller's transaction is left for the caller to finish.
        boolean startedTransaction = false;
        if (!sourceRealm.isInTransaction()) {
            sourceRealm.beginTransaction();
            startedTransaction = true;
        }

        try {
            UserContentType contentType = UserContentType.EVENT_DATE;

            String localId = contentType.name() + "/" + realmId;
            ScheduleEntry entry = sourceRealm.where(ScheduleEntry.class).equalTo("realmId", localId).findFirst();

            if (entry == null) {

                entry = new ScheduleEntry();
                entry.assignLocalId(localId);
                entry.assignType(contentType);
                entry.assignTitle(realmId);
                entry = sourceRealm.copyToRealm(entry);
            }

            if (startedTransaction) {
                sourceRealm.commitTransaction();
            }

            return entry;

        } finally {
            // The transaction is still open here only when the lookup, copy or commit threw;
            // cancelling drops a half-created entry.
            if (startedTransaction && sourceRealm.isInTransaction()) {
                sourceRealm.cancelTransaction();
            }
        }
    }

    /**
     * Stores nothing in realm; it only resolves or creates the ScheduleEntry for the entity's
     * primary key.
     */
    @Override
    public ScheduleEntry insert(CachedAccount entity) {

        return findById(entity.getPrimaryKey());
    }

    public Realm getSourceRealm() {

        return sourceRealm;
    }

    /**
     * For each unconfirmed row the query selects, this repository's source is cleared from the
     * flags. A row left with no source is deleted and returned as an unmanaged copy. With source
     * A, a row flagged {A, B} keeps B and stays, while a row flagged {A} is removed.
     */
    public List<CachedAccount> handleUnconfirmed(RealmQuery<CachedAccount> unconfirmedQuery) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CachedAccount> removedEntries = new ArrayList<>();

        Realm.Transaction transaction = realm -> {

            // equalTo adds the confirmed filter to the caller's query object itself.
            for (CachedAccount eventDate : unconfirmedQuery.equalTo("confirmed", false).findAll()) {

                removeDataSource(eventDate, dataSource);

                if (getDataSources(eventDate).isEmpty()) {

                    // The copy is taken before deleteFromRealm because a deleted managed object
                    // can no longer be read; depth 0 follows no links.
                    removedEntries.add(realm.copyFromRealm(eventDate, 0));
                    eventDate.deleteFromRealm();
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
     * Confirms and tags every row, then writes them with insertOrUpdate, all in one transaction;
     * nothing is returned.
     */
    public void saveEventDates(final Collection<CachedAccount> eventDates) {

        if (eventDates == null) {

            return;
        }

        Realm.Transaction transaction = realm -> {

            confirmEventDates(eventDates);

            realm.insertOrUpdate(eventDates);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Runs the same sweep as handleUnconfirmed, but only over rows whose realmId is in the given
     * collection.
     */
    @Override
    public List<CachedAccount> handleUnconfirmedIds(Collection<String> realmIds) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CachedAccount> removedEntries = new ArrayList<>();

        Realm.Transaction transaction = realm -> {

            for (CachedAccount eventDate : realm.where(CachedAccount.class).in("realmId", realmIds.toArray(new String[0])).equalTo("confirmed", false).findAll()) {

                removeDataSource(eventDate, dataSource);

                if (getDataSources(eventDate).isEmpty()) {

                    removedEntries.add(realm.copyFromRealm(eventDate, 0));
                    eventDate.deleteFromRealm();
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

    @Override
    public void save(CachedAccount newEntity) {

        saveEventDates(Collections.singleton(newEntity));
    }

    /**
     * Unlike saveEventDates, returns the managed rows produced by copyToRealmOrUpdate, matched by
     * primary key.
     */
    @Contract("null -> null")
    public List<CachedAccount> insertOrUpdate(final Collection<CachedAccount> eventDates) {

        if (eventDates == null) {

            return null;
        }

        final List<CachedAccount> eventDateList;

        boolean startedTransaction = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            startedTransaction = true;
        }

        try {
            // Runs before the copy so the stored rows carry the confirmed flag and the added
            // source.
            confirmEventDates(eventDates);

            eventDateList = realm.copyToRealmOrUpdate(eventDates);

            if (startedTransaction) {
                realm.commitTransaction();
            }

        } finally {
            // The transaction is still open here only after an exception, such as a
            // DataSourceException from confirmEventDates; when this method began it, none of the
            // batch is written.
            if (startedTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return eventDateList;
    }

    @Contract("null -> null")
    public CachedAccount insertOrUpdateOne(final CachedAccount eventDate) {
        if (eventDate == null) {
            return null;
        }
        // Wraps the row in a one-element collection and returns the first managed result, or null
        // when none came back.
        List<CachedAccount> list = insertOrUpdate(Collections.singleton(eventDate));

        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Returns null when no row has this realmId; otherwise returns the managed row, now confirmed.
     */
    public CachedAccount confirmByRealmId(String realmId) {

        CachedAccount eventDate = realm.where(CachedAccount.class).equalTo("realmId", realmId).findFirst();
        if (eventDate != null) {
            setConfirmed(eventDate, true);
        }
        return eventDate;
    }

    /**
     * With a data source set, only matches that carry it are changed, so rows held only by other
     * sources keep their confirmed state.
     */
    public void setConfirmedByQuery(boolean confirmed, RealmQuery<CachedAccount> query) {

        Realm.Transaction transaction = realm -> {

            for (CachedAccount eventDate : query.findAll()) {

                if (dataSource == null || getDataSources(eventDate).contains(dataSource)) {

                    eventDate.setConfirmed(confirmed);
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
     * Realms injected through the Builder belong to the caller and stay open.
     */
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
     * Replaces the whole flags bitmask with the encoding of the given set.
     */
    public void saveDataSources(final CachedAccount eventDate, final EnumSet<EntityFlag> dataSources) {

        Realm.Transaction transaction = realm -> eventDate.setFlags(EntityFlag.getBitmask(dataSources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Works like setConfirmedByQuery, but selects rows by realmId.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> identifiers) {

        Realm.Transaction transaction = realm -> {

            for (CachedAccount eventDate : realm.where(CachedAccount.class).in("realmId", identifiers.toArray(new String[0])).findAll()) {

                if (dataSource == null || getDataSources(eventDate).contains(dataSource)) {

                    eventDate.setConfirmed(enabled);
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
     * Decodes the set, drops the flag and writes it back through saveDataSources, which joins the
     * caller's transaction.
     */
    private void removeDataSource(CachedAccount eventDate, EntityFlag dataSource) {

        if (eventDate == null || dataSource == null) {

            return;
        }

        EnumSet<EntityFlag> set = getDataSources(eventDate);

        set.remove(dataSource);

        saveDataSources(eventDate, set);
    }

    private void setConfirmed(CachedAccount eventDate, boolean confirmed) {

        Realm.Transaction transaction = realm -> eventDate.setConfirmed(confirmed);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void addDataSource(CachedAccount eventDate, EntityFlag dataSource) {

        if (eventDate == null || dataSource == null) {

            return;
        }

        EnumSet<EntityFlag> set = getDataSources(eventDate);

        set.add(dataSource);

        saveDataSources(eventDate, set);
    }

    /**
     * Holds one repository from the start and sets its fields directly, so calling build again
     * returns the same instance.
     */
    public static final class Builder implements ExtendedRepositoryBuilder<EventDateRepository.Builder, EventDateRepository, Realm> {

        private EventDateRepository repository;

        private Builder() {

            repository = new EventDateRepository();
        }

        @Override
        public EventDateRepository build() {

            // Only a Realm opened here is marked as owned; one passed to withRealm is not.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfig());
                repository.ownsRealm = true;
            }

            // The source Realm is opened from its own configuration, separate from the one used
            // for realm.
            if (repository.sourceRealm == null) {
                repository.sourceRealm = Realm.getInstance(AppHolder.getService().getSourceRealmConfig());
                repository.ownsSourceRealm = true;
            }

            return repository;
        }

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

        /**
         * Injects the Realm used for ScheduleEntry lookups; a Realm passed here is not marked as
         * owned.
         */
        @Override
        public Builder withRealmDefault(Realm sourceRealm) {

            repository.sourceRealm = sourceRealm;
            return this;
        }
    }
}
