/*
 * Realm repository for PersonDetailsEntity rows, built the same way as the local manager but keyed
 * by url: realmIds are hashes of the url. Saving does not read the stored data-source mask, so the
 * incoming mask plus this manager's flag overwrites it. Each write runs in the open transaction if
 * there is one and in a new executeTransaction otherwise, which lets helper writes nest.
 * Unconfirmed cleanup strips this manager's flag, deletes rows with no remaining source, and
 * returns copies of them. The builder sets the flag and the Realm, and opens an owned default
 * Realm when none is given.
 */
package filemanager;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.util.ConversationIdHasher;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class RemoteFileManager implements Repository<PersonDetailsEntity> {
    /**
     * Set only by build() when it opens the Realm; close() uses it so a Realm passed in by the
     * caller is not closed here.
     */
    private boolean ownsRealm;
    private Realm realm;
    /**
     * Added on save and removed on cleanup. Null is accepted for saving entities that already have
     * a source, but the cleanup methods throw without it.
     */
    private EntityFlag dataSource;

    private RemoteFileManager() {
    }

    public static RemoteFileManagerBuilder builder() {
        return new RemoteFileManagerBuilder();
    }

    public void saveAll(Collection<PersonDetailsEntity> items) {
        // A null collection does nothing; an empty one runs a transaction with nothing to write.
        if (items == null) return;

        Realm.Transaction tx = txRealm -> {
            // The realmId, mask and availability are filled in before insertOrUpdate, so each row
            // is written once with its final values.
            prepareRemoteFiles(items);
            txRealm.insertOrUpdate(items);
        };

        // When realm.isInTransaction() holds, the body runs directly on this realm; otherwise it goes through
        // realm.m1. Every write in this class uses the same branch.
        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    @Override
    public void save(PersonDetailsEntity item) {
        saveAll(Collections.singleton(item));
    }

    public void setAvailableForAll(boolean available, Collection<PersonDetailsEntity> updates) {
        // Every object in updates is changed; no data-source filter applies.
        Realm.Transaction tx = txRealm -> updates.forEach(entity -> {
            entity.setAvailable(available);
        });

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        RealmQuery<PersonDetailsEntity> query = realm.where(PersonDetailsEntity.class);
        updateMatching(enabled, query);
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction tx = txRealm -> {
            RealmQuery<PersonDetailsEntity> query = txRealm.where(PersonDetailsEntity.class)
                    .in("realmId",ids.toArray(new String[0]));

            for (PersonDetailsEntity f : query.findAll()) {
                // Example: with flag A set, a row with sources {A, B} is updated and a row with
                // {B} is skipped. With no flag, every matched row is updated.
                if (dataSource != null && !getDataSources(f).contains(dataSource)) continue;
                f.setAvailable(enabled);
            }
        };

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    @Override
    public List<PersonDetailsEntity> handleUnconfirmedIds(Collection<String> unconfirmedIds) {
        // Fails before any transaction starts, so no row is changed.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<PersonDetailsEntity> deleted = new ArrayList<>();

        Realm.Transaction tx = txRealm -> {
            RealmQuery<PersonDetailsEntity> query = txRealm.where(PersonDetailsEntity.class)
                    .in("realmId", unconfirmedIds.toArray(new String[0]))
                    .equalTo("confirmed", false);

            // Example: with flag A, a row with {A, B} keeps {B} and survives, while a row with {A}
            // alone is emptied and deleted.
            for (PersonDetailsEntity f : query.findAll()) {
                removeDataSource(f, dataSource); // update data source
                EnumSet<EntityFlag> sources = getDataSources(f);
                if (sources.isEmpty()) {
                    // The list receives txRealm.copyFromRealm(f, 0), taken before f.deleteFromRealm() is called on the
                    // same row.
                    deleted.add(txRealm.copyFromRealm(f, 0));
                    // After deleteFromRealm the managed object is invalid, so the depth-0 copy
                    // (own fields only) has to come first.
                    f.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }

        // Contains only the rows that were deleted, as copies.
        return deleted;
    }

    @Override
    public List<PersonDetailsEntity> getUnconfirmed() {
        // The query covers all rows; collectUnconfirmed filters it to unconfirmed ones, and that
        // step deletes rows left without a source.
        RealmQuery<PersonDetailsEntity> query = realm.where(PersonDetailsEntity.class);

        return collectUnconfirmed(query);
    }

    @Override
    public void close() {
        // A Realm supplied through withRealm is left for its owner to close.
        if (ownsRealm) realm.close();
    }

    private void addDataSource(PersonDetailsEntity p, EntityFlag ds) {
        // A null entity or flag skips the change, which lets saves without a manager flag keep the
        // entity's own mask.
        if (p == null || ds == null) return;

        EnumSet<EntityFlag> sources = getDataSources(p);
        sources.add(ds);
        setDataSources(p, sources);
    }

    private void removeDataSource(PersonDetailsEntity p, EntityFlag ds) {
        if (p == null || ds == null) return;

        EnumSet<EntityFlag> sources = getDataSources(p);
        // Removing an absent flag does nothing, so an unconfirmed row that never had the flag is
        // still deleted if its mask is already empty.
        sources.remove(ds);
        setDataSources(p, sources);
    }

    private void prepareRemoteFiles(Collection<PersonDetailsEntity> remoteFiles) {
        for (PersonDetailsEntity f : remoteFiles) {
            if (f.getRealmId() == null) {
                assignRealmId(f);
            }

            // check source
            if (dataSource == null && getDataSources(f).isEmpty()) {
                // Thrown only when neither the manager nor the entity supplies a source. No stored
                // row is consulted, so the entity's mask is what insertOrUpdate stores.
                throw new DataSourceException(
                        "there is no data source specified for the given RemoteFile: " + f.getId());
            }

            // add the data source
            addDataSource(f, dataSource);

            // Every saved row is marked available, whatever value the entity carried before.
            f.setAvailable(true); // remote files are available!
        }
    }

    public EnumSet<EntityFlag> getDataSources(PersonDetailsEntity f) {
        // Decodes the row's bitmask; edits to the returned set affect the row only after
        // setDataSources.
        return EntityFlag.parseBitmask(f.getDataSourceMask());
    }

    public void setDataSources(PersonDetailsEntity f, EnumSet<EntityFlag> dataSources) {
        // Encodes the set back into the mask, inline when called from inside another transaction.
        Realm.Transaction tx = txRealm -> f.setDataSourceMask(EntityFlag.getBitmask(dataSources));

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    public void assignRealmId(PersonDetailsEntity f) {
        // The id is the hash of the file's url, so the same url gives the same realmId.
        f.setRealmId(ConversationIdHasher.hash(f.getUrl() + ""));
    }

    public List<PersonDetailsEntity> collectUnconfirmed(RealmQuery<PersonDetailsEntity> query) {
        // Validated before the transaction so a missing flag throws without any write.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<PersonDetailsEntity> deleted = new ArrayList<>();

        Realm.Transaction tx = txRealm -> {
            // The unconfirmed condition is appended to the query given by the caller and evaluated
            // inside the transaction.
            for (PersonDetailsEntity f : query.equalTo("confirmed", false).findAll()) {
                removeDataSource(f, dataSource); // update data source
                EnumSet<EntityFlag> sources = getDataSources(f);
                if (sources.isEmpty()) {
                    // Copies the row before it is deleted, at depth 0 so linked objects are not
                    // copied.
                    deleted.add(txRealm.copyFromRealm(f, 0));
                    f.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }

        return deleted;
    }

    public void updateMatching(boolean enabled, RealmQuery<PersonDetailsEntity> query) {
        Realm.Transaction tx = txRealm -> {

            for (PersonDetailsEntity f : query.findAll()) {
                // Rows without this manager's flag are skipped when a flag is set; with none, all
                // matched rows change.
                if (dataSource != null && !getDataSources(f).contains(dataSource)) continue;
                f.setAvailable(enabled);
            }
        };

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    /**
     * One manager is created with the builder, so repeated build() calls return that same object
     * with the latest flag and Realm.
     */
    public static final class RemoteFileManagerBuilder implements RepositoryBuilder<RemoteFileManagerBuilder, RemoteFileManager, Realm> {
        private RemoteFileManager instance;

        private RemoteFileManagerBuilder() {
            instance = new RemoteFileManager();
        }

        @Override
        public RemoteFileManagerBuilder withFlag(EntityFlag flag) {
            instance.dataSource = flag;
            return this;
        }

        @Override
        public RemoteFileManagerBuilder withRealm(Realm realm) {
            instance.realm = realm;
            return this;
        }

        @Override
        public RemoteFileManager build() {
            // A missing Realm is opened from AppHolder's configuration and marked owned for
            // close().
            if (instance.realm == null) {
                instance.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                instance.ownsRealm = true;
            }

            return instance;
        }
    }
}
