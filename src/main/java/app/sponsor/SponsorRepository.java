/*
 * Stores Category rows in a Realm database tagged with the data sources that supplied them, kept
 * as an EntityFlag bitmask in each row's flags. Saving confirms each entry and adds the
 * repository's source to its mask. Cleanup of unconfirmed rows removes that source and deletes
 * rows left with none, handing back detached copies. Rows without an image can also be purged.
 * Every write runs in a Realm transaction, or inline when one is already open, so the methods can
 * nest and join a caller's transaction. A Builder sets the Realm and the data source, and close
 * releases only a Realm the builder opened.
 */
package app.sponsor;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Unlike SponsorBindingRepository, saving here assigns no ids, so keys come only from the caller.
 */
public final class SponsorRepository implements Repository<Category> {
    private Realm realm;
    /**
     * Set only by build when it opened the Realm itself.
     */
    private boolean ownsRealm;
    /**
     * Source tag for writes and cleanup. Saves work without it for entries that already carry a
     * source, but the cleanup methods throw.
     */
    private EntityFlag dataSource;

    private SponsorRepository() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs within saveAll's transaction before insertOrUpdate. An entry is rejected when neither
     * it nor the repository names a data source. Otherwise the repository's source, if any, is
     * added to its mask and the entry is marked confirmed.
     */
    private void confirmAll(Collection<Category> entries) {
        for (Category entry : entries) {
            if (dataSource == null && getDataSources(entry).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Sponsor: " + entry.getId());
            }
            addDataSource(entry, dataSource);
            entry.setConfirmed(true);
        }
    }

    @Override
    public List<Category> getUnconfirmed() {
        // Cleans up across all Category rows through queryUnconfirmed and returns the rows it
        // deleted.
        return queryUnconfirmed(realm.where(Category.class));
    }

    /**
     * Null input is ignored. A rejected entry throws from confirmAll before anything is inserted.
     */
    public void saveAll(Collection<Category> entries) {
        if (entries == null) {
            return;
        }
        Realm.Transaction transaction = realm -> {
            confirmAll(entries);
            realm.insertOrUpdate(entries);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmedWhere(enabled, realm.where(Category.class));
    }

    /**
     * Sets the enabled value as the confirmed field on every matched row that carries this
     * repository's source, or on every matched row when no source is set.
     */
    public void setConfirmedWhere(boolean enabled, RealmQuery<Category> query) {
        Realm.Transaction transaction = r -> {
            for (Category item : query.findAll()) {
                // verify this entry comes from the right DataSource
                if (dataSource == null || getDataSources(item).contains(dataSource)) {
                    item.setConfirmed(enabled);
                }
            }
        };

        // Inline execution when a transaction is open avoids asking Realm for a nested one; every
        // write method here follows this pattern.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Encodes the set as a bitmask and stores it in the category's flags.
     */
    public void saveBitmask(Category category, EnumSet<EntityFlag> set) {
        Realm.Transaction transaction = r -> category.setFlags(EntityFlag.getBitmask(set));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Limited to the listed realm ids and to unconfirmed rows, and the source is stripped from
     * each. Only rows whose mask is empty afterwards are copied out and deleted. With source A, a
     * row tagged A and B is kept with B, and a row tagged only A is deleted and returned.
     */
    @Override
    public List<Category> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<Category> res = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (Category item : realm.where(Category.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", false).findAll()) {
                removeDataSource(item, dataSource);

                if (getDataSources(item).isEmpty()) {
                    // The copy must be made before deletion, since a deleted managed object can no
                    // longer be read.
                    res.add(realm.copyFromRealm(item, 0));
                    item.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return res;
    }

    /**
     * Entries matched by isNull("image") are logged by key before results.deleteAllFromRealm() runs, so the log lists
     * every entry affected.
     */
    public void deleteInvalidEntries() {
        // The query uses the transaction's own Realm handle. Every Category with a null image is
        // removed, whatever its data source or confirmed state.
        Realm.Transaction transaction = r -> {
            RealmQuery<Category> query = r.where(Category.class);
            query.isNull("image");
            RealmResults<Category> results = query.findAll();
            results.iterator().forEachRemaining(e -> Log.w("Sponsor", "deleting invalid entry: " + e.getRealmId()));
            results.deleteAllFromRealm();
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        // Only an owned Realm is closed.
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Reads the row's flags bitmask as a set of sources. Every source check and update here starts
     * from this set.
     */
    public EnumSet<EntityFlag> getDataSources(Category label) {
        return EntityFlag.parseBitmask(label.getFlags());
    }

    /**
     * Not a plain read: the base query gets a confirmed == false filter, and each match loses this
     * source. Matches left with no source are deleted and returned as depth-0 detached copies.
     */
    public List<Category> queryUnconfirmed(RealmQuery<Category> base) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<Category> res = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (Category item : base.equalTo("confirmed", false).findAll()) {
                removeDataSource(item, dataSource);

                if (getDataSources(item).isEmpty()) {
                    res.add(realm.copyFromRealm(item, 0));
                    item.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return res;
    }

    @Override
    public void save(Category entry) {
        // Routes a single entry through saveAll, so it is confirmed and tagged like a batch.
        saveAll(Collections.singleton(entry));
    }

    /**
     * Targets rows by realm id whether or not they are confirmed. When a source is set, rows
     * without it are skipped.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            for (Category label : realm.where(Category.class).in("realmId", ids.toArray(new String[0])).findAll()) {
                // verify this entry comes from the right DataSource
                if (dataSource == null || getDataSources(label).contains(dataSource)) {
                    label.setConfirmed(enabled);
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
     * Does nothing for a null row or source; otherwise it rewrites the mask without the source.
     */
    private void removeDataSource(Category item, EntityFlag dataSource) {
        if (item == null || dataSource == null) {
            return;
        }
        EnumSet<EntityFlag> dataSources = getDataSources(item);
        dataSources.remove(dataSource);
        saveBitmask(item, dataSources);
    }

    /**
     * Does nothing for a null row or source. This is how a save with no repository source keeps
     * the entry's existing mask.
     */
    private void addDataSource(Category filterItem, EntityFlag dataSource) {
        if (filterItem == null || dataSource == null) {
            return;
        }
        EnumSet<EntityFlag> dataSources = getDataSources(filterItem);
        dataSources.add(dataSource);
        saveBitmask(filterItem, dataSources);
    }

    /**
     * Configures one repository instance, and repeated build calls return the same object. A Realm
     * is opened from the app configuration only if withRealm supplied none.
     */
    public static final class Builder implements RepositoryBuilder<Builder, SponsorRepository, Realm> {
        private SponsorRepository s;

        private Builder() {
            s = new SponsorRepository();
        }

        @Override
        public SponsorRepository build() {
            if (s.realm == null) {
                s.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                s.ownsRealm = true;
            }
            return s;
        }

        @Override
        public Builder withFlag(EntityFlag root) {
            s.dataSource = root;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            s.realm = realm;
            return this;
        }
    }

}
