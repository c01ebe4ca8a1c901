/*
 * Stores ShareContext objects in Realm for one data source, the EntityFlag given to the Builder,
 * while each object's flags int tracks every source that holds it. save and saveAll add that flag
 * and set confirmed; the enable calls reset confirmed only for this source's objects;
 * getUnconfirmed and handleUnconfirmedIds remove the flag from objects still unconfirmed and
 * delete those no source holds. findById also marks what it finds as confirmed. Each write joins
 * the caller's open transaction when there is one, otherwise it runs in its own.
 */
package app.realm;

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

public final class ShareContextRepository implements Repository<ShareContext> {
    private Realm realm;
    /**
     * When null, saves rely on each object's existing flags, enable calls affect all objects, and
     * the pruning methods throw.
     */
    private EntityFlag flag;
    /**
     * True only when build() opened the realm, which makes close() close it.
     */
    private boolean ownsRealm;

    private ShareContextRepository() { }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Prunes over every ShareContext in the realm.
     */
    @Override
    public List<ShareContext> getUnconfirmed() {
        RealmQuery<ShareContext> query = realm.where(ShareContext.class);
        return queryUnconfirmed(query);
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        RealmQuery<ShareContext> query = realm.where(ShareContext.class);
        setEnabled(enabled, query);
    }

    @Override
    public void save(ShareContext data) {
        saveAll(Collections.singleton(data));
    }

    @Override
    public List<ShareContext> handleUnconfirmedIds(Collection<String> confirmedIds) {
        // Pruning has no flag to remove without a source, so it throws DataSourceException.
        if (flag == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<ShareContext> toBeDeleted = new ArrayList<>();
        // Matches ids in confirmedIds whose confirmed is false; e.g. flags 6 (SPONSOR, EXHIBITOR)
        // with flag SPONSOR become 4 and the object stays, while 2 becomes 0 and it is deleted.
        Realm.Transaction transaction = inner -> {
            for (ShareContext data : inner.where(ShareContext.class)
                    .in("realmId", confirmedIds.toArray(new String[] {}))
                    .equalTo("confirmed", false)
                    .findAll()) {
                removeFlag(data, flag);
                EnumSet<EntityFlag> entityFlags = getFlags(data);
                if (entityFlags.isEmpty()) {
                    // Copied before deletion, since a deleted managed object can no longer be
                    // read; depth 0 leaves out linked objects.
                    toBeDeleted.add(inner.copyFromRealm(data, 0));
                    data.deleteFromRealm();
                }
            }
        };

        // Realm does not allow nested write transactions, so a caller's open one is reused and
        // commits this work with its own.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }

        // Detached copies of the deleted objects; empty when nothing lost its last flag.
        return toBeDeleted;
    }

    /**
     * Returns the first object with this realmId, or null; a found object is also set confirmed,
     * without any source-flag check, so pruning skips it until an enable call clears the mark.
     */
    public ShareContext findById(String id) {
        ShareContext result = realm.where(ShareContext.class)
                .equalTo("realmId", id)
                .findFirst();

        if (result != null) {
            setEnabledOn(result, true);
        }

        return result;
    }

    /**
     * A null collection is ignored; attachAll stamps each object first, then insertOrUpdate writes
     * it, so the flag and confirmed mark are stored.
     */
    public void saveAll(Collection<ShareContext> datas) {
        if (datas == null) {
            return;
        }

        Realm.Transaction transaction = inner -> {
            attachAll(datas);
            inner.insertOrUpdate(datas);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * The query must belong to this repository's realm; with no flag set, every match gets the new
     * mark.
     */
    public void setEnabled(boolean enabled, RealmQuery<ShareContext> query) {
        Realm.Transaction transaction = inner -> {
            for (ShareContext data : query.findAll()) {
                if (flag != null && !getFlags(data).contains(flag)) {
                    // only change enabled state for database objects
                    // that belong to the data source
                    continue;
                }
                data.confirmed = enabled;
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Sets the mark on one object, opening a transaction only when none is running.
     */
    private void setEnabledOn(ShareContext data, boolean enabled) {
        Realm.Transaction transaction = inner -> data.confirmed = enabled;

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Like setEnabled, but selects objects whose realmId is in ids; ids with no stored object
     * match nothing.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = inner -> {
            for (ShareContext data : inner.where(ShareContext.class)
                    .in("realmId", ids.toArray(new String[] {}))
                    .findAll()) {
                if (flag != null && !getFlags(data).contains(flag)) {
                    // only change enabled state for database objects
                    // that belong to the data source
                    continue;
                }
                data.confirmed = enabled;
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Narrows the caller's query to confirmed == false, changing that query object, then removes
     * this source's flag from each match and deletes those with no source left.
     */
    public List<ShareContext> queryUnconfirmed(RealmQuery<ShareContext> query) {
        if (flag == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<ShareContext> toBeDeleted = new ArrayList<>();
        Realm.Transaction transaction = inner -> {
            for (ShareContext data : query.equalTo("confirmed", false).findAll()) {
                removeFlag(data, flag);
                EnumSet<EntityFlag> entityFlags = getFlags(data);
                if (entityFlags.isEmpty()) {
                    toBeDeleted.add(inner.copyFromRealm(data, 0));
                    data.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }

        return toBeDeleted;
    }

    /**
     * Decodes the stored int; flags 0 gives an empty set.
     */
    public EnumSet<EntityFlag> getFlags(ShareContext data) {
        return EntityFlag.parseBitmask(data.flags);
    }

    /**
     * Stores the whole set as one int, using the inline-or-new transaction pattern because managed
     * objects only change inside a transaction.
     */
    public void storeFlags(ShareContext data, EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction =
                inner -> data.flags = EntityFlag.getBitmask(flags);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * A realm passed to withRealm is left open for the caller.
     */
    @Override
    public void close() {
        if(ownsRealm) {
            realm.close();
        }
    }

    /**
     * Throws DataSourceException when neither the repository nor the object has a source; with no
     * repository flag the object keeps its own flags. Each object is marked confirmed.
     */
    private void attachAll(Collection<ShareContext> datas) {
        for (ShareContext data : datas) {
            if (flag == null && getFlags(data).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given ShareContext: " + data.getId());
            }

            addFlag(data, flag);
            data.confirmed = true;
        }
    }

    /**
     * Reads the bitmask, drops one source and writes it back; a null object or flag changes
     * nothing.
     */
    private void removeFlag(ShareContext data, EntityFlag flag) {
        if (data == null || flag == null) {
            return;
        }

        EnumSet<EntityFlag> entityFlags = getFlags(data);
        entityFlags.remove(flag);
        storeFlags(data, entityFlags);
    }

    private void addFlag(ShareContext data, EntityFlag flag) {
        if (data == null || flag == null) {
            return;
        }

        EnumSet<EntityFlag> entityFlags = getFlags(data);
        entityFlags.add(flag);
        storeFlags(data, entityFlags);
    }

    /**
     * One Builder holds one repository, so build returns the same instance every time, and setters
     * called afterwards still change it.
     */
    public static final class Builder implements RepositoryBuilder<Builder, ShareContextRepository, Realm> {
        private ShareContextRepository repository = new ShareContextRepository();

        @Override
        public ShareContextRepository build() {
            // Opens a realm from the app's Realm configuration only when no realm was given.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }

            return repository;
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            repository.flag = flag;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }
    }
}
