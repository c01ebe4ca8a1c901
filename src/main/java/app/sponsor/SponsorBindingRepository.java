/*
 * Keeps CategoryItem rows in a Realm database tagged with the data sources that supplied them,
 * stored as an EntityFlag bitmask in each item's flags. Saving fills in a hashed id when an item
 * has none, adds the repository's own data source to its mask and marks it confirmed. Cleanup of
 * unconfirmed items strips that source and deletes items left with none, returning detached
 * copies. Each public write runs in a Realm transaction, or inline when one is already open, so
 * these methods can call each other and join a caller's transaction. Instances come from the
 * Builder, which fixes the Realm and the data source.
 */
package app.sponsor;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.util.ConversationIdHasher;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * The confirmed field doubles as the enabled state that setEnabledForAll and setEnabledByIds
 * change.
 */
public final class SponsorBindingRepository implements Repository<CategoryItem> {
    /**
     * Realm every query and transaction runs on, either passed to withRealm or opened by build.
     */
    private Realm realm;
    /**
     * True only when build opened the Realm itself, so close never closes a Realm the caller
     * passed in.
     */
    private boolean ownsRealm;
    /**
     * Source this repository writes for. When it is null, saves keep the sources an item already
     * has, but getUnconfirmed, queryUnconfirmed and handleUnconfirmedIds throw.
     */
    private EntityFlag dataSource;

    private SponsorBindingRepository() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs inside saveAll's transaction before insertOrUpdate, so the id, flags and confirmed
     * state set here are what gets written. An item is rejected when neither it nor the repository
     * names a data source. With a null dataSource, an item that already has sources is kept as is,
     * because addDataSource then does nothing.
     */
    private void confirmAll(Collection<CategoryItem> data) {
        for (CategoryItem sponsorMultiItem : data) {
            // A null realm id is filled by assignId first, so only items that arrive without one
            // are hashed.
            if (sponsorMultiItem.getRealmId() == null) {
                assignId(sponsorMultiItem);
            }
            if (dataSource == null && getDataSources(sponsorMultiItem).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given SponsorMultiBindingContent: " + sponsorMultiItem.getId());
            }
            addDataSource(sponsorMultiItem, dataSource);
            sponsorMultiItem.setConfirmed(true);
        }
    }

    @Override
    public List<CategoryItem> getUnconfirmed() {
        // Runs queryUnconfirmed over every CategoryItem. Unconfirmed items lose this repository's
        // source, and those left with none are deleted and returned as detached copies.
        return queryUnconfirmed(realm.where(CategoryItem.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmedWhere(enabled, realm.where(CategoryItem.class));
    }

    /**
     * Sets confirmed on each item the query matches, but only on items carrying this repository's
     * source when one is set. The query is evaluated inside the transaction, so the results are
     * writable.
     */
    public void setConfirmedWhere(boolean enabled, RealmQuery<CategoryItem> query) {
        Realm.Transaction transaction = r -> {
            for (CategoryItem item : query.findAll()) {
                // verify this entry comes from the right DataSource
                if (dataSource == null || getDataSources(item).contains(dataSource)) {
                    item.setConfirmed(enabled);
                }
            }
        };

        // Running the body directly when a transaction is already open avoids starting a nested
        // one; every write below uses the same guard.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Joins Oa() and E1() and hashes the joined string, so parts "a" and "b" hash "ab". Java
     * concatenation turns a null part into the text null.
     */
    public void assignId(CategoryItem entry) {
        String id = entry.Oa() + entry.E1();
        entry.setId(ConversationIdHasher.hash(id));
    }

    /**
     * Stores the set as a bitmask in the item's flags. Inside confirmAll this runs within
     * saveAll's transaction; elsewhere it opens its own.
     */
    public void saveBitmask(CategoryItem item, EnumSet<EntityFlag> set) {
        Realm.Transaction transaction = r -> item.setFlags(EntityFlag.getBitmask(set));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Works only on unconfirmed items with the given realm ids, and each loses this repository's
     * source. With source A, an item tagged A and B keeps B and stays, while one tagged only A is
     * deleted and returned.
     */
    @Override
    public List<CategoryItem> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CategoryItem> res = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (CategoryItem multiBindingContent : realm.where(CategoryItem.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", false).findAll()) {
                removeDataSource(multiBindingContent, dataSource);

                if (getDataSources(multiBindingContent).isEmpty()) {
                    // The copy is taken before deleteFromRealm, because the managed object can't
                    // be read once deleted. A depth of 0 copies the item without following its
                    // links.
                    res.add(realm.copyFromRealm(multiBindingContent, 0));
                    multiBindingContent.deleteFromRealm();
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
     * Wraps the single entry so it takes the same confirm-and-insert path as saveAll.
     */
    @Override
    public void save(CategoryItem entry) {
        saveAll(Collections.singleton(entry));
    }

    /**
     * Like setConfirmedWhere, but limited to the given realm ids whatever their current confirmed
     * state; ids with no stored row are simply not matched.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            for (CategoryItem item : realm.where(CategoryItem.class).in("realmId", ids.toArray(new String[0])).findAll()) {
                // verify this entry comes from the right DataSource
                if (dataSource == null || getDataSources(item).contains(dataSource)) {
                    item.setConfirmed(enabled);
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
     * A null collection is ignored. A DataSourceException from confirmAll is thrown before
     * insertOrUpdate runs, so a rejected entry stops the write.
     */
    public void saveAll(Collection<CategoryItem> entries) {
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

    /**
     * Decodes the item's flags bitmask into an EnumSet. addDataSource and removeDataSource change
     * that set and write it back through saveBitmask.
     */
    public EnumSet<EntityFlag> getDataSources(CategoryItem item) {
        return EntityFlag.parseBitmask(item.getFlags());
    }

    /**
     * No-op for a null item or source. Removing a source the item lacks still rewrites the same
     * mask.
     */
    private void removeDataSource(CategoryItem item, EntityFlag dataSource) {
        if (item == null || dataSource == null) {
            return;
        }
        EnumSet<EntityFlag> dataSources = getDataSources(item);
        dataSources.remove(dataSource);
        saveBitmask(item, dataSources);
    }

    private void addDataSource(CategoryItem item, EntityFlag dataSource) {
        if (item == null || dataSource == null) {
            return;
        }
        EnumSet<EntityFlag> dataSources = getDataSources(item);
        dataSources.add(dataSource);
        saveBitmask(item, dataSources);
    }

    /**
     * Closes the Realm only when build opened it.
     */
    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }

    }

    /**
     * Narrows the base query to unconfirmed items and walks them in a transaction. Every match
     * loses this repository's source, and items left with none are copied out and deleted. Only
     * those deleted copies are returned; items that still carry other sources stay stored.
     */
    public List<CategoryItem> queryUnconfirmed(RealmQuery<CategoryItem> base) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<CategoryItem> res = new ArrayList<>();
        Realm.Transaction transaction = realm -> {
            for (CategoryItem item : base.equalTo("confirmed", false).findAll()) {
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

    /**
     * Fills in one repository instance, so repeated build calls return the same object. A Realm is
     * opened from the app configuration only when withRealm supplied none.
     */
    public static final class Builder implements RepositoryBuilder<Builder, SponsorBindingRepository, Realm> {
        private SponsorBindingRepository s;

        private Builder() {
            s = new SponsorBindingRepository();
        }

        @Override
        public SponsorBindingRepository build() {
            if (s.realm == null) {
                // A Realm opened here is owned, so close will release it.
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
