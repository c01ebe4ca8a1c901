/*
 * Realm-backed store for CustomEntity records. It tags each saved record with the repository's
 * data-source flag and marks it confirmed, and later removes that flag from unconfirmed records,
 * deleting those left with no source. Instances come only from Builder, which opens a content
 * Realm and a global Realm when none are supplied and records ownership, so close() shuts only the
 * Realms it opened. Each write helper runs its body directly when the content Realm is already in
 * a transaction and otherwise wraps it in executeTransaction, so callers can batch several calls
 * inside their own transaction. findById and insert work on the global Realm instead, returning or
 * creating a ScheduleEntry keyed by the entity id.
 */
package app.customentity;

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

public final class CustomEntityRepository implements Repository<CustomEntity>, Store<CustomEntity, ScheduleEntry> {

    /**
     * Flag added on save and removed in the unconfirmed sweep. When null, the sweep methods throw,
     * saves require each entity to already carry a flag, and the enable and confirm methods change
     * every matched entity.
     */
    private EntityFlag dataSourceFlag;
    /**
     * True only when build() opened the content Realm itself; close() checks it so a Realm passed
     * in by the caller is left open.
     */
    private boolean ownsRealm;

    private boolean ownsGlobalRealm;

    private Realm realm;

    private Realm globalRealm;

    private CustomEntityRepository() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public Realm getGlobalRealm() {
        return globalRealm;
    }

    @Override
    public List<CustomEntity> getUnconfirmed() {
        RealmQuery<CustomEntity> query = realm.where(CustomEntity.class);
        return handleUnconfirmed(query);
    }

    /**
     * For each unconfirmed entity matched by query, this repository's flag is dropped. Entities
     * with no flags left are copied out at depth 0, so links are not followed, then deleted, and
     * the copies are returned. Example: an entity flagged by this source and one other keeps only
     * the other flag and survives. After setEnabledForAll(false) and a save, only entities that
     * were not saved again are still unconfirmed here.
     */
    public List<CustomEntity> handleUnconfirmed(RealmQuery<CustomEntity> query) {

        if (dataSourceFlag == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<CustomEntity> removedEntities = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (CustomEntity entity : query.equalTo("confirmed", false).findAll()) {
                removeSource(entity, dataSourceFlag);
                if (getSourceFlags(entity).isEmpty()) {
                    // The copy is taken before deleteFromRealm because a deleted managed object
                    // can no longer be read.
                    removedEntities.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return removedEntities;
    }

    @Override
    public List<CustomEntity> handleUnconfirmedIds(Collection<String> ids) {

        if (dataSourceFlag == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<CustomEntity> removedEntities = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (CustomEntity entity : realm.where(CustomEntity.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .equalTo("confirmed", false).findAll()) {
                removeSource(entity, dataSourceFlag);
                if (getSourceFlags(entity).isEmpty()) {
                    removedEntities.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return removedEntities;
    }

    @Override
    public ScheduleEntry findById(String entityId) {

        // close is true only when this call opened the transaction. In that case it commits on
        // success, and the finally block cancels it if an exception left it open. A transaction
        // begun by the caller is left for the caller to end.
        final boolean close = !globalRealm.isInTransaction();

        if (close) globalRealm.beginTransaction();

        try {
            // The key is the type name, a slash, then the id, e.g. CUSTOM_ENTITY/abc. A missing
            // entry is created with that key, the type and the raw id as title, and stored through
            // copyToRealm so a managed object is returned.
            String key = UserContentType.CUSTOM_ENTITY.name() + "/" + entityId;

            ScheduleEntry scheduleEntry = globalRealm.where(ScheduleEntry.class).equalTo("realmId", key).findFirst();
            if (scheduleEntry == null) {
                scheduleEntry = new ScheduleEntry();
                scheduleEntry.assignLocalId(key);
                scheduleEntry.assignType(UserContentType.CUSTOM_ENTITY);
                scheduleEntry.assignTitle(entityId);

                scheduleEntry = globalRealm.copyToRealm(scheduleEntry);
            }
            if (close) globalRealm.commitTransaction();
            return scheduleEntry;
        } finally {

            if (close && globalRealm.isInTransaction()) globalRealm.cancelTransaction();
        }

    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmedForQuery(enabled, realm.where(CustomEntity.class));
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            for (CustomEntity customEntity : realm.where(CustomEntity.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .findAll()) {
                // Without a data source flag, every listed entity is changed; with one, only
                // entities that carry this source's flag are changed.
                if (dataSourceFlag == null || getSourceFlags(customEntity).contains(dataSourceFlag)) {
                    customEntity.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void setConfirmed(CustomEntity entity, boolean confirmed) {
        Realm.Transaction transaction = realm -> entity.setConfirmed(confirmed);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public CustomEntity confirmById(String id) {
        CustomEntity entity = realm.where(CustomEntity.class)
                .equalTo("realmId", id)
                .findFirst();
        if (entity != null) {
            setConfirmed(entity, true);
        }
        return entity;
    }

    /**
     * Decodes the stored bitmask. addSource and removeSource change the returned set and write it
     * back through setSourceFlags.
     */
    public EnumSet<EntityFlag> getSourceFlags(final CustomEntity entity) {
        return EntityFlag.parseBitmask(entity.getBitmask());
    }

    public void setSourceFlags(final CustomEntity entity, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = realm -> {
            entity.setBitmask(EntityFlag.getBitmask(flags));
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void addSource(final CustomEntity entity, final EntityFlag flag) {
        if (entity != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSourceFlags(entity);
            enumSet.add(flag);
            setSourceFlags(entity, enumSet);
        }
    }

    private void removeSource(CustomEntity entity, EntityFlag flag) {
        if (entity != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSourceFlags(entity);
            enumSet.remove(flag);
            setSourceFlags(entity, enumSet);
        }
    }

    /**
     * Adds this repository's flag to each entity and confirms it. With no flag configured, an
     * entity that carries no source yet stops the save with DataSourceException. It is called
     * inside the save transaction, so changes to managed entities are allowed.
     */
    private void attachSourceAll(Collection<CustomEntity> entities) {
        for (CustomEntity entity : entities) {
            if (dataSourceFlag != null) {
                addSource(entity, dataSourceFlag);
            } else if (getSourceFlags(entity).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given CustomEntity: " + entity.getId());
            }
            entity.setConfirmed(true);
        }
    }

    public void saveAll(Collection<CustomEntity> entities) {
        if (entities == null) {
            return;
        }
        Realm.Transaction transaction = inRealm -> {
            attachSourceAll(entities);
            // insertOrUpdate replaces existing rows with the same realmId and returns nothing.
            // saveAllAndReturn is the variant that gives back managed objects.
            inRealm.insertOrUpdate(entities);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void save(CustomEntity entity) {
        saveAll(Collections.singleton(entity));
    }

    @Contract("null -> null")
    public List<CustomEntity> saveAllAndReturn(Collection<CustomEntity> entities) {
        if (entities == null) {
            return null;
        }

        // Same transaction handling as findById, on the content Realm: commit only if this call
        // began the transaction, cancel in finally if it is still open.
        final boolean close = !realm.isInTransaction();
        if (close) realm.beginTransaction();

        try {
            attachSourceAll(entities);
            List<CustomEntity> ret = realm.copyToRealmOrUpdate(entities);

            if (close) realm.commitTransaction();
            return ret;
        } finally {

            if (close && realm.isInTransaction()) realm.cancelTransaction();
        }
    }

    @Contract("null -> null")
    public CustomEntity saveAndReturn(final CustomEntity entity) {
        if (entity == null) {
            return null;
        }
        List<CustomEntity> ret = saveAllAndReturn(Collections.singleton(entity));
        // A one-element input gives a one-element result; the empty check only guards against an
        // empty list.
        if (ret != null && !ret.isEmpty()) {
            return ret.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
        if (ownsGlobalRealm) {
            globalRealm.close();
        }
    }

    @Override
    public ScheduleEntry insert(CustomEntity entity) {
        // Does not store the entity. It returns the global ScheduleEntry for the entity's key,
        // creating that entry if needed.
        return findById(entity.getKey());
    }

    public void setConfirmedForQuery(boolean confirmed, RealmQuery<CustomEntity> query) {
        Realm.Transaction transaction = realm -> {
            for (CustomEntity customEntity : query.findAll()) {
                // Same source rule as setEnabledByIds: with a flag set, entities from other
                // sources keep their confirmed state.
                if (dataSourceFlag == null || getSourceFlags(customEntity).contains(dataSourceFlag)) {
                    customEntity.setConfirmed(confirmed);
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public static final class Builder implements ExtendedRepositoryBuilder<Builder, CustomEntityRepository, Realm> {

        /**
         * Each Builder fills a single repository instance, so calling build() twice returns the
         * same object.
         */
        private CustomEntityRepository repository = new CustomEntityRepository();

        private Builder() {
        }

        @Override
        public Builder withRealmDefault(Realm globalRealm) {
            repository.globalRealm = globalRealm;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag dataSourceFlag) {
            repository.dataSourceFlag = dataSourceFlag;
            return this;
        }

        @Override
        public CustomEntityRepository build() {
            // A missing Realm is opened from the app service's config and marked as owned so
            // close() releases it. Supplied Realms remain the caller's to close.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getContentRealmConfig());
                repository.ownsRealm = true;
            }
            if (repository.globalRealm == null) {
                repository.globalRealm = Realm.getInstance(AppHolder.getService().getGlobalRealmConfig());
                repository.ownsGlobalRealm = true;
            }
            return repository;
        }
    }

}
