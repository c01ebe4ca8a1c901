/*
 * Stores MatchRecord rows in a primary Realm with the same per-row data-source bitmask and the
 * same confirm-and-sweep cycle. It also acts as a Store that maps records to ScheduleEntry objects
 * kept in a second Realm. Rows are matched by realmId. The upsert, insert and saveOrConfirm paths
 * confirm rows already stored and flag, confirm and add the rest. Writes join an open transaction
 * on the matching Realm or open their own, and close() releases only the Realms this repository
 * opened.
 */
package app.content3;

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
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class SeriesOfTopicsUserRepository
        implements Repository<MatchRecord>,
        Store<MatchRecord, ScheduleEntry> {

    /**
     * build() sets each owns flag when it opened that Realm itself; close() checks the two
     * separately, so supplied Realms stay open.
     */
    private boolean ownsSecondaryRealm;
    private Realm secondaryRealm;
    private boolean ownsRealm;
    private Realm realm;

    /**
     * When null, enabling does no flag filtering, and both sweep methods throw.
     */
    private EntityFlag dataSource;

    private SeriesOfTopicsUserRepository() {
    }

    @Override
    public void save(MatchRecord item) {
        saveAll(Collections.singleton(item));
    }

    /**
     * Only queried rows that carry the repository flag change, or all of them when the flag is
     * null.
     */
    public void setEnabled(boolean enabled, RealmQuery<MatchRecord> query) {
        Realm.Transaction transaction = realm -> {
            for (MatchRecord entity : query.findAll()) {
                if (dataSource == null || getDataSources(entity).contains(dataSource)) {
                    entity.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Runs inside the caller's write transaction. Under a repository with no flag, a row with no
     * flags raises DataSourceException, which aborts the batch.
     */
    private void confirmAll(Collection<MatchRecord> entities) {
        for (MatchRecord entity : entities) {
            if (dataSource == null && getDataSources(entity).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given SeriesOfTopicsUser: " + entity.getId());
            }
            addDataSource(entity, dataSource);
            entity.setConfirmed(true);
        }
    }

    /**
     * Rewrites the bitmask with the flag added; a flag already present leaves the mask unchanged.
     */
    private void addDataSource(MatchRecord entity, EntityFlag value) {
        if (entity == null || value == null) return;
        EnumSet<EntityFlag> flags = getDataSources(entity);
        flags.add(value);
        setDataSources(entity, flags);
    }

    private void removeDataSource(MatchRecord entity, EntityFlag flag) {
        if (entity == null || flag == null) return;
        EnumSet<EntityFlag> flags = getDataSources(entity);
        flags.remove(flag);
        setDataSources(entity, flags);
    }

    private void setConfirmed(MatchRecord entity, boolean value) {
        Realm.Transaction transaction = realm -> entity.setConfirmed(value);
        // An already open write transaction is joined instead of starting a new one.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<MatchRecord> getUnconfirmed() {
        return findUnconfirmed(realm.where(MatchRecord.class));
    }

    public EnumSet<EntityFlag> getDataSources(MatchRecord record) {
        return EntityFlag.parseBitmask(record.getBitmask());
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setEnabled(enabled, realm.where(MatchRecord.class));
    }

    /**
     * Returns the primary Realm, including one this repository owns and closes in close().
     */
    public Realm getRealm() {
        return realm;
    }

    /**
     * Entries are keyed by type name and id, so id "42" gives "SERIES_OF_TOPICS_USER/42". A
     * missing entry is created with that key, the type, and the raw id as title, and the managed
     * copy is returned. Only a transaction this call began is committed; if something throws
     * first, finally cancels it, and a caller's transaction is left alone.
     */
    @Override
    public ScheduleEntry findById(final String id) {
        boolean isLocal = false;
        if (!secondaryRealm.isInTransaction()) {
            secondaryRealm.beginTransaction();
            isLocal = true;
        }

        try {
            UserContentType type = UserContentType.SERIES_OF_TOPICS_USER;
            String realmId = type.name() + "/" + id;

            ScheduleEntry scheduleEntry = secondaryRealm.where(ScheduleEntry.class)
                    .equalTo("realmId", realmId)
                    .findFirst();

            if (scheduleEntry == null) {
                scheduleEntry = new ScheduleEntry();
                scheduleEntry.assignLocalId(realmId);
                scheduleEntry.assignType(type);
                scheduleEntry.assignTitle(id);

                scheduleEntry = secondaryRealm.copyToRealm(scheduleEntry);
            }

            if (isLocal) {
                secondaryRealm.commitTransaction();
            }

            return scheduleEntry;
        } finally {
            if (isLocal && secondaryRealm.isInTransaction()) {
                secondaryRealm.cancelTransaction();
            }
        }
    }

    /**
     * The record's realmId becomes the id, so the key is the type name, a slash, and that realmId.
     */
    @Override
    public ScheduleEntry insert(MatchRecord entity) {
        return findById(entity.getRealmId());
    }

    /**
     * Example: a repository on A sweeping an unconfirmed row with {A, B} leaves {B}. A row with
     * only {A} loses its last flag, is copied at depth 0, and then deleted; the copy comes first
     * because deleteFromRealm invalidates the managed object.
     */
    public List<MatchRecord> findUnconfirmed(final RealmQuery<MatchRecord> entityQuery) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<MatchRecord> mapped = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            for (MatchRecord entity : entityQuery.equalTo("confirmed", false).findAll()) {
                removeDataSource(entity, dataSource);

                if (getDataSources(entity).isEmpty()) {
                    mapped.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return mapped;
    }

    /**
     * Stored rows are only confirmed: a managed object directly, and an unmanaged one through
     * findByRealmId, which confirms on lookup. Their flags do not gain the repository flag. Only
     * objects with no stored realmId match go through confirmAll and are added with insert.
     */
    public void saveOrConfirm(Collection<MatchRecord> entities) {
        if (entities == null) {
            return;
        }

        Realm.Transaction transaction = realm -> {
            List<MatchRecord> entitiesToSave = new LinkedList<>();

            for (MatchRecord entity : entities) {
                MatchRecord managedEntity;

                if (entity.isManaged()) {
                    managedEntity = entity;
                } else {
                    managedEntity = findByRealmId(entity.getRealmId());
                }

                if (managedEntity == null) {
                    entitiesToSave.add(entity);
                    continue;
                }

                managedEntity.setConfirmed(true);
            }

            if (!entitiesToSave.isEmpty()) {
                confirmAll(entitiesToSave);

                realm.insert(entitiesToSave);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Matches rows like saveOrConfirm but returns managed objects: stored rows first in input
     * order, then the new copies from copyToRealm. Example: input [new x, stored y] returns [y,
     * managed x]. Null input returns null, and empty input returns an empty list.
     */
    @Contract("null -> null")
    public List<MatchRecord> upsertAll(Collection<MatchRecord> entities) {
        if (entities == null) {
            return null;
        }

        // isLocal records whether this call began the transaction; only then does it commit, and
        // finally cancels the transaction if an exception left it open.
        boolean isLocal = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            isLocal = true;
        }

        try {
            List<MatchRecord> entitiesToSave = new LinkedList<>();
            List<MatchRecord> entitiesToReturn = new LinkedList<>();

            for (MatchRecord entity : entities) {
                MatchRecord managedEntity;

                if (entity.isManaged()) {
                    managedEntity = entity;
                } else {
                    managedEntity = findByRealmId(entity.getRealmId());
                }

                if (managedEntity == null) {
                    entitiesToSave.add(entity);
                    continue;
                }

                managedEntity.setConfirmed(true);
                entitiesToReturn.add(managedEntity);
            }

            if (!entitiesToSave.isEmpty()) {
                confirmAll(entitiesToSave);

                entitiesToReturn.addAll(realm.copyToRealm(entitiesToSave));
            }

            if (isLocal) {
                realm.commitTransaction();
            }

            return entitiesToReturn;
        } finally {
            if (isLocal && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    /**
     * With a single input, upsertAll returns one element, the managed row for that input, so the
     * first element is the result.
     */
    @Contract("null -> null")
    public MatchRecord upsert(MatchRecord entity) {
        if (entity == null) {
            return null;
        }
        List<MatchRecord> entities = upsertAll(Collections.singleton(entity));

        if (entities == null || entities.isEmpty()) {
            return null;
        }

        return entities.get(0);
    }

    /**
     * Only unconfirmed rows whose realmId is in currentIds are swept; the flag removal and
     * deletion are the same as in findUnconfirmed.
     */
    @Override
    public List<MatchRecord> handleUnconfirmedIds(Collection<String> currentIds) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<MatchRecord> mapped = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            for (MatchRecord entity : realm.where(MatchRecord.class)
                    .in("realmId", currentIds.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll()) {
                removeDataSource(entity, dataSource);

                if (getDataSources(entity).isEmpty()) {
                    mapped.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return mapped;
    }

    /**
     * Unlike saveOrConfirm, every object is written with insertOrUpdate after confirmAll. A stored
     * row with the same primary key takes the given object's fields, and its flags become the
     * given object's flags plus the repository flag.
     */
    public void saveAll(Collection<MatchRecord> entities) {
        if (entities == null) {
            return;
        }

        Realm.Transaction transaction = realm -> {
            confirmAll(entities);

            realm.insertOrUpdate(entities);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Like saveAll, but uses copyToRealmOrUpdate and returns the managed copies. It commits only a
     * transaction begun here, and finally cancels one an exception left open.
     */
    @Contract("null -> null")
    public List<MatchRecord> insertAll(Collection<MatchRecord> entities) {
        if (entities == null) {
            return null;
        }

        boolean isLocal = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            isLocal = true;
        }

        try {
            confirmAll(entities);

            List<MatchRecord> result = realm.copyToRealmOrUpdate(entities);

            if (isLocal) {
                realm.commitTransaction();
            }

            return result;
        } finally {
            if (isLocal && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    /**
     * Returns null when the input is null or insertAll returns no element.
     */
    @Contract("null -> null")
    public MatchRecord insertOne(MatchRecord entity) {
        if (entity == null) {
            return null;
        }
        List<MatchRecord> entities = insertAll(Collections.singleton(entity));

        if (entities == null || entities.isEmpty()) {
            return null;
        }

        return entities.get(0);
    }

    /**
     * A lookup also confirms the row, joining the open transaction when saveOrConfirm or upsertAll
     * calls it.
     */
    public MatchRecord findByRealmId(final String realmId) {
        MatchRecord managedEntity = realm.where(MatchRecord.class)
                .equalTo("realmId", realmId)
                .findFirst();

        if (managedEntity != null) {
            setConfirmed(managedEntity, true);
        }

        return managedEntity;
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }

        if (ownsSecondaryRealm) {
            secondaryRealm.close();
        }
    }

    /**
     * getDataSources reads the stored value back through EntityFlag.parseBitmask; this method
     * encodes with EntityFlag.getBitmask.
     */
    public void setDataSources(MatchRecord record, EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = realm -> record.setBitmask(EntityFlag.getBitmask(flags));
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * The ids are matched against realmId; when a flag is set, rows that lack it are skipped.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            for (MatchRecord entity : realm.where(MatchRecord.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .findAll()) {
                if (dataSource == null || getDataSources(entity).contains(dataSource)) {
                    entity.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    public static final class Builder implements ExtendedRepositoryBuilder<Builder, SeriesOfTopicsUserRepository, Realm> {

        private SeriesOfTopicsUserRepository repository;

        private Builder() {
            repository = new SeriesOfTopicsUserRepository();
        }

        @Override
        public Builder withRealm(Realm value) {
            repository.realm = value;
            return this;
        }

        @Override
        public Builder withRealmDefault(Realm value) {
            repository.secondaryRealm = value;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag value) {
            repository.dataSource = value;
            return this;
        }

        @Override
        public SeriesOfTopicsUserRepository build() {
            // A missing primary Realm is opened from getRealmConfiguration and a missing secondary
            // one from getSecondaryRealmConfiguration; each is marked as owned, so close()
            // releases it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            if (repository.secondaryRealm == null) {
                repository.secondaryRealm = Realm.getInstance(AppHolder.getService().getSecondaryRealmConfiguration());
                repository.ownsSecondaryRealm = true;
            }

            return repository;
        }
    }
}
