/*
 * Repository of PersonEntity rows in Realm, each tagged with the data-source flag given at build
 * time. Every write is wrapped in a Realm.Transaction. That transaction runs inline when one is
 * already open and through executeTransaction otherwise, so helpers such as setDataSources can run
 * inside saveAll or collectUnconfirmed without opening a second transaction. Each row keeps a
 * bitmask of the sources that supplied it. Saves add this manager's flag, and unconfirmed cleanup
 * removes it and deletes rows left with no source. Instances come only from the builder, which
 * opens and owns a Realm when none is supplied.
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

public final class LocalFileManager implements Repository<PersonEntity> {
    /**
     * True only when build() opened the Realm itself; close() checks it so a Realm supplied by the
     * caller stays open.
     */
    private boolean ownsRealm;
    private Realm realm;
    /**
     * The flag this manager adds and removes. It may be null for saves of entities that already
     * carry a source, but handleUnconfirmedIds and collectUnconfirmed throw without it.
     */
    private EntityFlag dataSource;

    private LocalFileManager() {
    }

    public static LocalFileManagerBuilder builder() {
        return new LocalFileManagerBuilder();
    }

    public void saveAll(Collection<PersonEntity> items) {
        // A null collection does nothing; an empty one still runs a transaction that writes
        // nothing.
        if (items == null) return;

        Realm.Transaction tx = txRealm -> {
            // Ids, flags and availability are set on the objects before insertOrUpdate writes
            // them, so the stored row gets its final mask in the same transaction.
            prepareLocalFiles(items);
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
    public void save(PersonEntity item) {
        saveAll(Collections.singleton(item));
    }

    public void setAvailableForAll(boolean available, Collection<PersonEntity> updates) {
        // No data-source filter applies here: every object in updates has its flag set.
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
        RealmQuery<PersonEntity> query = realm.where(PersonEntity.class);
        updateMatching(enabled, query);
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction tx = txRealm -> {
            RealmQuery<PersonEntity> query = txRealm.where(PersonEntity.class)
                    .in("realmId",ids.toArray(new String[0]));

            for (PersonEntity f : query.findAll()) {
                // With a flag set, rows without it are skipped; with no flag, every matched row
                // changes. Example: with flag A, a row with sources {A, B} is updated and a row
                // with {B} is left alone.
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
    public List<PersonEntity> handleUnconfirmedIds(Collection<String> unconfirmedIds) {
        // Checked before the transaction, so a missing flag throws without changing any row.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<PersonEntity> deleted = new ArrayList<>();

        Realm.Transaction tx = txRealm -> {
            RealmQuery<PersonEntity> query = txRealm.where(PersonEntity.class)
                    .in("realmId", unconfirmedIds.toArray(new String[0]))
                    .equalTo("confirmed", false);

            // Example: with this manager's flag A, a row with sources {A, B} becomes {B} and is
            // kept, while a row with only {A} becomes empty and is deleted.
            for (PersonEntity f : query.findAll()) {
                removeDataSource(f, dataSource); // update data source
                EnumSet<EntityFlag> sources = getDataSources(f);
                if (sources.isEmpty()) {
                    // The list receives txRealm.copyFromRealm(f, 0), taken before f.deleteFromRealm() is called on the
                    // same row.
                    deleted.add(txRealm.copyFromRealm(f, 0));
                    // The managed object f is no longer valid after deleteFromRealm, which is why
                    // the copy is taken first. Depth 0 copies only the row's own fields, not
                    // linked objects.
                    f.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }

        // Holds copies of the deleted rows only; rows that kept another source are not returned.
        return deleted;
    }

    @Override
    public List<PersonEntity> getUnconfirmed() {
        // Starts from all PersonEntity rows. collectUnconfirmed narrows this to unconfirmed ones,
        // strips this manager's flag and deletes rows left with no source, so this call writes to
        // the database.
        RealmQuery<PersonEntity> query = realm.where(PersonEntity.class);

        return collectUnconfirmed(query);
    }

    @Override
    public void close() {
        if (ownsRealm) realm.close();
    }

    private void addDataSource(PersonEntity p, EntityFlag ds) {
        // A null entity or flag leaves the mask as it is; this is how a save with no manager flag
        // keeps the entity's own sources.
        if (p == null || ds == null) return;
        EnumSet<EntityFlag> sources = getDataSources(p);
        // EnumSet.add ignores a flag that is already present, so saving the same entity twice
        // leaves its mask unchanged.
        sources.add(ds);
        setDataSources(p, sources);
    }

    private void removeDataSource(PersonEntity p, EntityFlag ds) {
        if (p == null || ds == null) return;
        EnumSet<EntityFlag> sources = getDataSources(p);
        sources.remove(ds);
        setDataSources(p, sources);
    }

    private void copyFlags(PersonEntity source, PersonEntity target) {
        if (source == null || target == null) return;
        // The stored mask replaces the incoming one rather than being merged with it.
        target.setDataSourceMask(source.getDataSourceMask());
    }

    private void prepareLocalFiles(Collection<PersonEntity> localFiles) {
        for (PersonEntity f : localFiles) {
            if (f.getRealmId() == null) {
                assignRealmId(f);
            }

            // check source
            if (dataSource == null && getDataSources(f).isEmpty()) {
                // Thrown only when neither the manager nor the entity supplies a source. The test
                // uses the incoming mask, before copyFlags may replace it with the stored one.
                throw new DataSourceException(
                        "there is no data source specified for the given LocalFile: " + f.getId());
            }

            // copy flags from existing local file
            PersonEntity existing = realm.where(PersonEntity.class)
                    .equalTo("realmId", f.getRealmId()).findFirst();
            // If no stored row has this realmId, the entity keeps its own mask. Example: stored
            // {B}, incoming {C}, manager flag A: copyFlags gives {B}, and addDataSource then gives
            // {A, B}.
            copyFlags(existing, f);

            // add the data source
            addDataSource(f, dataSource);

            f.setAvailable(true); // local files are available!
        }
    }

    private void setAvailable(PersonEntity f, boolean available) {
        // A single availability write, following the same rule of running inline or opening a new
        // transaction.
        Realm.Transaction tx = txRealm -> f.setAvailable(available);

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    public EnumSet<EntityFlag> getDataSources(PersonEntity f) {
        // The set is decoded from the stored mask; changes to it reach the row only when
        // setDataSources encodes it back.
        return EntityFlag.parseBitmask(f.getDataSourceMask());
    }

    public void setDataSources(PersonEntity f, EnumSet<EntityFlag> dataSources) {
        // When called from addDataSource or removeDataSource inside another write, this runs
        // inline in that open transaction.
        Realm.Transaction tx = txRealm -> f.setDataSourceMask(EntityFlag.getBitmask(dataSources));

        if (realm.isInTransaction()) {
            tx.execute(realm);
        } else {
            realm.executeTransaction(tx);
        }
    }

    public void assignRealmId(PersonEntity f) {
        // The key is turned into a String by concatenation before hashing, so a null key is hashed
        // as the text null.
        f.setRealmId(ConversationIdHasher.hash(f.getKey() + ""));
    }

    public List<PersonEntity> collectUnconfirmed(RealmQuery<PersonEntity> query) {
        // Checked before the transaction, so a missing flag throws without touching any row.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<PersonEntity> deleted = new ArrayList<>();

        Realm.Transaction tx = txRealm -> {
            // The unconfirmed condition is added to the caller's query, which runs inside the
            // transaction, so the rows found are the ones changed there.
            for (PersonEntity f : query.equalTo("confirmed", false).findAll()) {
                removeDataSource(f, dataSource); // update data source
                EnumSet<EntityFlag> sources = getDataSources(f);
                if (sources.isEmpty()) {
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

    public PersonEntity findByRealmId(String realmId) {
        PersonEntity local = realm.where(PersonEntity.class)
                .equalTo("realmId", realmId)
                .findFirst();

        // a found local file is marked available
        if (null != local) {
            // Marking the row available is a write, so a lookup by id also opens a transaction
            // when none is open.
            setAvailable(local, true);
        }

        return local;
    }

    public void updateMatching(boolean enabled, RealmQuery<PersonEntity> query) {
        Realm.Transaction tx = txRealm -> {

            for (PersonEntity f : query.findAll()) {
                // Uses the same flag filter as setEnabledByIds.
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
     * The builder creates one manager up front, so every build() call on the same builder returns
     * that one instance, carrying the last flag and Realm set.
     */
    public static final class LocalFileManagerBuilder implements RepositoryBuilder<LocalFileManagerBuilder, LocalFileManager, Realm> {
        private LocalFileManager instance;

        private LocalFileManagerBuilder() {
            instance = new LocalFileManager();
        }

        @Override
        public LocalFileManagerBuilder withFlag(EntityFlag flag) {
            instance.dataSource = flag;
            return this;
        }

        @Override
        public LocalFileManagerBuilder withRealm(Realm realm) {
            instance.realm = realm;
            return this;
        }

        @Override
        public LocalFileManager build() {
            // Without an explicit Realm, the default configuration from AppHolder is opened and
            // marked as owned, so close() will release it.
            if (instance.realm == null) {
                instance.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                instance.ownsRealm = true;
            }

            return instance;
        }
    }
}
