/*
 * Repository for ContentEntityRealm person records, plus a lookup that maps a person id to a
 * ScheduleEntry in a second Realm. Writes to the main realm follow the same source-bitmask scheme
 * as PersonBindingStore, except that the bitmask lives in the entity's position field and the
 * confirmed state is set through setActive. Before writing, the save paths merge the sources and
 * updatedAt of any already-stored record into the incoming one. Builder takes both realms or opens
 * each from the app configuration, and close() closes only the realms it opened.
 */
package app.content3;

import app.content.UserContentType;
import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class PersonStore implements Repository<ContentEntityRealm>, Store<ContentEntityRealm, ScheduleEntry> {

    /**
     * Main realm holding the person records.
     */
    private Realm realm;
    /**
     * Realm holding the ScheduleEntry rows used by findById and insert.
     */
    private Realm secondaryRealm;
    /**
     * This flag and the next are true only when build() opened that realm, so close() closes just
     * those.
     */
    private boolean ownsRealm;
    private boolean ownsSecondaryRealm;
    /**
     * Source flag added on save and removed during unconfirmed handling; when null, saves need
     * records that already carry a source.
     */
    private EntityFlag dataSource;

    private PersonStore() {
    }

    /**
     * Order matters: merging the stored record first keeps its sources, and this store's source is
     * added on top, e.g. stored {A}, incoming {} and store source B give {A, B}.
     */
    private void attachAll(Collection<ContentEntityRealm> aPerson) {

        for (ContentEntityRealm person : aPerson) {

            // A person with no source of its own, saved while the store has no source, aborts the
            // save; sources merged from a stored copy come later and don't count here.
            if (dataSource == null &&
                    getSources(person).isEmpty()) {

                throw new DataSourceException("there is no data source specified for the given Person: " + person.getId());
            }

            // Looked up by realmId; this is null for a new person, in which case linkPerson does
            // nothing.
            ContentEntityRealm persistedPerson = realm
                    .where(ContentEntityRealm.class)
                    .equalTo("realmId", person.getRealmId())
                    .findFirst();
            linkPerson(persistedPerson, person);

            addSource(person, dataSource);

            person.setActive(true);
        }
    }

    private void removeSource(ContentEntityRealm aPerson, EntityFlag aSource) {

        if (aPerson != null &&
                aSource != null) {

            final EnumSet<EntityFlag> enumSet = getSources(aPerson);
            enumSet.remove(aSource);
            setBitmask(aPerson, enumSet);
        }
    }

    /**
     * Takes the union of both source sets, so saving a record from one source never drops another
     * source's claim.
     */
    private void linkPerson(ContentEntityRealm aPersistedPerson, ContentEntityRealm aNewPerson) {

        if (aPersistedPerson != null && aNewPerson != null) {
            // carry the persisted value over to the new instance
            aNewPerson.setUpdatedAt(aPersistedPerson.getUpdatedAt());
            final EnumSet<EntityFlag> sources = getSources(aNewPerson);
            sources.addAll(getSources(aPersistedPerson));
            setBitmask(aNewPerson, sources);
        }
    }

    /**
     * Changes the active state inside a transaction, so findAndConfirm works whether or not one is
     * already open.
     */
    private void setConfirmedDeferred(final ContentEntityRealm aPerson, final boolean aIsConfirmed) {

        final Realm.Transaction transaction = realm -> aPerson.setActive(aIsConfirmed);
        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    private void addSource(final ContentEntityRealm aPerson, final EntityFlag aDataSource) {

        if (aPerson != null &&
                aDataSource != null) {

            final EnumSet<EntityFlag> enumSet = getSources(aPerson);
            enumSet.add(aDataSource);
            setBitmask(aPerson, enumSet);
        }
    }

    public static Builder create() {
        return new Builder();
    }

    @Override
    public List<ContentEntityRealm> getUnconfirmed() {

        // Prunes unconfirmed persons across the whole main realm.
        return findUnconfirmed(realm.where(ContentEntityRealm.class));
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    public void setEnabledForAll(final boolean aEnabled) {

        setConfirmedForQuery(aEnabled, realm.where(ContentEntityRealm.class));
    }

    /**
     * Finds or creates the ScheduleEntry whose realmId is PERSON/ plus the given id, e.g. id 42
     * gives PERSON/42; the read and any insert share one transaction.
     */
    @Override
    public ScheduleEntry findById(String id) {

        // Begins and commits a transaction only when none is open; inside a caller's transaction,
        // the caller decides when to commit.
        final boolean syncAware = !secondaryRealm.isInTransaction();
        if (syncAware) {

            secondaryRealm.beginTransaction();
        }

        try {

            final UserContentType type = UserContentType.PERSON;
            String realmId = type.name() + "/" + id;
            ScheduleEntry result = secondaryRealm.where(ScheduleEntry.class)
                    .equalTo("realmId", realmId)
                    .findFirst();

            // A missing entry gets a placeholder titled with the raw id, so callers receive a
            // managed entry rather than null.
            if (result == null) {
                // create a placeholder entry

                ScheduleEntry entry = new ScheduleEntry();
                entry.assignLocalId(realmId);
                entry.assignType(type);
                entry.assignTitle(id);

                result = secondaryRealm.copyToRealm(entry);
            }

            if (syncAware) {

                secondaryRealm.commitTransaction();
            }

            return result;
        }
        catch (Throwable e) {

            // Cancels only a transaction this call began, then rethrows so the caller sees the
            // original failure.
            if (syncAware && secondaryRealm.isInTransaction()) {

                secondaryRealm.cancelTransaction();
            }

            throw e;
        }
    }

    @Override
    public ScheduleEntry insert(ContentEntityRealm reference) {

        // Uses the person's realmId as the id, so the entry key becomes PERSON/ plus that realmId.
        return this.findById(reference.getRealmId());
    }

    public Realm getSecondaryRealm() {
        return secondaryRealm;
    }

    /**
     * Throws when the store has no data source. Each match with confirmed false loses this store's
     * source. Only records left with no source at all get a detached copy in the result and then
     * deleteFromRealm(). Records still held by another source stay.
     */
    public List<ContentEntityRealm> findUnconfirmed(final RealmQuery<ContentEntityRealm> aQuery) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<ContentEntityRealm> resultList = new ArrayList<>();

        final Realm.Transaction transaction = realm -> {

            // The confirmed == false condition is added to the caller's query inside the
            // transaction.
            for (ContentEntityRealm unconfirmedPerson : aQuery
                    .equalTo("confirmed", Boolean.FALSE)
                    .findAll()) {

                removeSource(unconfirmedPerson, dataSource);

                if (getSources(unconfirmedPerson).isEmpty()) {

                    // The copy is taken before deletion because a deleted managed object can no
                    // longer be read.
                    resultList.add(realm.copyFromRealm(unconfirmedPerson, 0));
                    unconfirmedPerson.deleteFromRealm();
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
     * A null collection is ignored. attachAll prepares the records before insertOrUpdate writes
     * them; unlike saveAndCopy, nothing managed is returned.
     */
    public void save(final Collection<ContentEntityRealm> aPerson) {

        if (aPerson == null) {
            return;
        }

        Realm.Transaction transaction = r -> {

            attachAll(aPerson);
            r.insertOrUpdate(aPerson);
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
    public void save(ContentEntityRealm aPerson) {

        save(Collections.singleton(aPerson));
    }

    /**
     * Same preparation as save, but copyToRealmOrUpdate returns managed copies that the caller can
     * keep using.
     */
    @Contract("null -> null")
    public List<ContentEntityRealm> saveAndCopy(final Collection<ContentEntityRealm> aPerson) {

        if (aPerson == null) {
            return null;
        }

        // Commits only a transaction it began; otherwise the writes stay part of the caller's open
        // transaction.
        final boolean syncAware = !realm.isInTransaction();
        if (syncAware) {

            realm.beginTransaction();
        }

        try {

            attachAll(aPerson);
            List<ContentEntityRealm> managedCopies = realm.copyToRealmOrUpdate(aPerson);
            if (syncAware) {

                realm.commitTransaction();
            }

            return managedCopies;
        }
        catch (Throwable e) {

            // On any failure, cancels a transaction this call began and rethrows.
            if (syncAware && realm.isInTransaction()) {

                realm.cancelTransaction();
            }

            throw e;
        }
    }

    /**
     * Same pruning as findUnconfirmed, limited to the given realm ids.
     */
    @Override
    public List<ContentEntityRealm> handleUnconfirmedIds(Collection<String> aRealmIds) {

        if (dataSource == null) {

            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<ContentEntityRealm> resultList = new ArrayList<>();

        final Realm.Transaction transaction = realm -> {

            for (ContentEntityRealm unconfirmedPerson : realm
                    .where(ContentEntityRealm.class)
                    .in("realmId", aRealmIds.toArray(new String[0]))
                    .equalTo("confirmed", Boolean.FALSE)
                    .findAll()) {

                removeSource(unconfirmedPerson, dataSource);

                if (getSources(unconfirmedPerson).isEmpty()) {

                    resultList.add(realm.copyFromRealm(unconfirmedPerson, 0));
                    unconfirmedPerson.deleteFromRealm();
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

    @Contract("null -> null")
    public ContentEntityRealm saveAndCopyOne(ContentEntityRealm aPerson) {

        if (aPerson == null) {
            return null;
        }

        // The singleton input yields at most one copy, and an empty list maps to null.
        final List<ContentEntityRealm> resultList = saveAndCopy(Collections.singleton(aPerson));

        return resultList == null ? null :
                !resultList.isEmpty() ? resultList.get(0) : null;
    }

    /**
     * Returns the managed record after marking it active, or null when no record has that id.
     */
    public ContentEntityRealm findAndConfirm(final String aRealmId) {

        ContentEntityRealm person = realm.where(ContentEntityRealm.class)
                .equalTo("realmId", aRealmId)
                .findFirst();
        if (person != null) {

            setConfirmedDeferred(person, true);
        }

        return person;
    }

    /**
     * When a store source is set, only records carrying it change; with no source, every match
     * changes.
     */
    public void setConfirmedForQuery(final boolean isConfirmed, final RealmQuery<ContentEntityRealm> aQuery) {

        Realm.Transaction transaction = realm -> {
            for (ContentEntityRealm person : aQuery.findAll()) {

                if (dataSource == null || getSources(person).contains(dataSource)) {

                    person.setActive(isConfirmed);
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
     * Source bits go in the entity's position field, and getSources reads the same field, so the
     * two must stay paired.
     */
    public void setBitmask(final ContentEntityRealm aPerson, final EnumSet<EntityFlag> aSource) {

        final Realm.Transaction transaction = realm -> aPerson.setPosition(EntityFlag.getBitmask(aSource));
        if (realm.isInTransaction()) {

            transaction.execute(realm);
        }
        else {

            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {

        // Each realm is closed only if build() opened it.
        if (ownsRealm) {

            realm.close();
        }

        if (ownsSecondaryRealm) {

        secondaryRealm.close();
        }
    }

    public EnumSet<EntityFlag> getSources(final ContentEntityRealm aPerson) {

        return EntityFlag.parseBitmask(aPerson.getPosition());
    }

    /**
     * Id-limited form of setConfirmedForQuery, with the same source check.
     */
    @Override
    public void setEnabledByIds(final boolean aConfirmed, final Collection<String> aRealmIds) {

        Realm.Transaction transaction = realm -> {
            for (ContentEntityRealm person : realm
                    .where(ContentEntityRealm.class)
                    .in("realmId", aRealmIds.toArray(new String[0]))
                    .findAll()) {

                if (dataSource == null || getSources(person).contains(dataSource)) {

                    person.setActive(aConfirmed);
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
     * Fills one PersonStore; build() returns that instance, so building twice gives the same
     * store.
     */
    public static final class Builder implements ExtendedRepositoryBuilder<Builder, PersonStore, Realm> {

        private PersonStore store = new PersonStore();

        private Builder() {
        }

        @Override
        public Builder withRealm(Realm aRealm) {

            store.realm = aRealm;
            return this;
        }

        /**
         * Sets the secondary realm used for ScheduleEntry lookups.
         */
        @Override
        public Builder withRealmDefault(Realm aRealm) {

            store.secondaryRealm = aRealm;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag aDataSource) {

            store.dataSource = aDataSource;
            return this;
        }

        @Override
        public PersonStore build() {

            // Each realm left unset is opened from the app configuration and then marked as owned.
            if (store.realm == null) {

                store.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                store.ownsRealm = true;
            }

            if (store.secondaryRealm == null) {

                store.secondaryRealm = Realm.getInstance(AppHolder.getService().getSecondaryRealmConfiguration());
                store.ownsSecondaryRealm = true;
            }

            return store;
        }
    }
}
