/*
 * Stores PersonFunction rows in a Realm and records, per row, which EntityFlag data sources
 * supplied it. The flags are kept as a bitmask and read back as an EnumSet. Saving a row adds the
 * repository's own flag and marks the row confirmed. The sweep methods strip that flag from rows
 * still unconfirmed, delete any row left with no flag, and return detached copies of the deleted
 * rows. One cycle the methods support is setEnabledForAll(false), then saving the fresh items,
 * then getUnconfirmed; every write joins an open write transaction or runs its own.
 */
package app.content3;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class PersonFunctionRepository implements Repository<PersonFunction> {

    /**
     * Set only when build() opened the Realm itself; close() releases the Realm only then, so a
     * Realm supplied by the caller stays open for its owner.
     */
    private boolean ownsRealm;
    private Realm realm;

    /**
     * The flag this repository adds and removes. When it is null, setEnabled and setEnabledByIds
     * do no filtering, and both sweep methods throw.
     */
    private EntityFlag dataSource;

    private PersonFunctionRepository() {
    }

    @Override
    public void save(PersonFunction item) {
        saveAll(Collections.singleton(item));
    }

    /**
     * Only rows that match the query and carry this repository's flag change, or every matching
     * row when no flag is set; a row supplied only by another source keeps its state.
     */
    public void setEnabled(boolean enabled, RealmQuery<PersonFunction> query) {
        Realm.Transaction transaction = transactionRealm -> {
            for (PersonFunction entity : query.findAll()) {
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
     * Must run inside a write transaction. With no repository flag, a row that already has no
     * flags raises DataSourceException and stops the whole batch; otherwise addDataSource returns
     * early on the null flag and only confirmed is set.
     */
    private void confirmAll(Collection<PersonFunction> entities) {
        for (PersonFunction entity : entities) {
            if (dataSource == null && getDataSources(entity).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given PersonFunction: " + entity.getId());
            }
            addDataSource(entity, dataSource);
            entity.setConfirmed(true);
        }
    }

    /**
     * Read, change, write back: flags {A} plus B store the mask of {A, B}, and adding a flag
     * already present rewrites the same mask.
     */
    private void addDataSource(PersonFunction entity, EntityFlag value) {
        if (entity == null || value == null) return;
        EnumSet<EntityFlag> flags = getDataSources(entity);
        flags.add(value);
        setDataSources(entity, flags);
    }

    private void removeDataSource(PersonFunction entity, EntityFlag flag) {
        if (entity == null || flag == null) return;
        EnumSet<EntityFlag> flags = getDataSources(entity);
        flags.remove(flag);
        setDataSources(entity, flags);
    }

    private void setConfirmed(PersonFunction entity, boolean value) {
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
    public List<PersonFunction> getUnconfirmed() {
        return findUnconfirmed(realm.where(PersonFunction.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setEnabled(enabled, realm.where(PersonFunction.class));
    }

    /**
     * A lookup also marks the row confirmed, so a row that is found is kept out of the next sweep;
     * returns null when no realmId matches.
     */
    public PersonFunction findByRealmId(final String realmId) {
        PersonFunction managedEntity = realm.where(PersonFunction.class)
                .equalTo("realmId", realmId)
                .findFirst();

        if (managedEntity != null) {
            setConfirmed(managedEntity, true);
        }

        return managedEntity;
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = transactionRealm -> {
            for (PersonFunction entity : transactionRealm.where(PersonFunction.class)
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

    /**
     * The repository flag is required because it is the flag being removed. Example: an
     * unconfirmed row with {A, B} swept by a repository on A keeps {B} and stays. A row with only
     * {A} ends with no flags and is copied, then deleted. Confirmed rows are not touched.
     */
    public List<PersonFunction> findUnconfirmed(final RealmQuery<PersonFunction> entityQuery) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<PersonFunction> mapped = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            for (PersonFunction entity : entityQuery.equalTo("confirmed", false).findAll()) {
                removeDataSource(entity, dataSource);

                if (getDataSources(entity).isEmpty()) {
                    // The copy must be taken before deleteFromRealm, which invalidates the managed
                    // object; depth 0 leaves linked objects out of the copy.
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
     * Flags and confirmed are set on the given objects before insertOrUpdate, so the stored rows
     * carry them. If confirmAll throws in a transaction this method opened, Realm cancels the
     * transaction and rethrows.
     */
    public void saveAll(Collection<PersonFunction> entities) {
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

    public void setDataSources(PersonFunction record, EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = realm -> record.setBitmask(EntityFlag.getBitmask(flags));
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    @Override
    public List<PersonFunction> handleUnconfirmedIds(Collection<String> currentIds) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<PersonFunction> mapped = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            for (PersonFunction entity : realm.where(PersonFunction.class)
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

    public EnumSet<EntityFlag> getDataSources(PersonFunction record) {
        return EntityFlag.parseBitmask(record.getBitmask());
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, PersonFunctionRepository, Realm> {

        private PersonFunctionRepository repository;

        private Builder() {
            repository = new PersonFunctionRepository();
        }

        @Override
        public Builder withRealm(Realm value) {
            repository.realm = value;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag value) {
            repository.dataSource = value;
            return this;
        }

        @Override
        public PersonFunctionRepository build() {
            // With no Realm supplied, one is opened from the app's configuration and owned here,
            // so close() has to be called to release it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }

            return repository;
        }
    }
}
