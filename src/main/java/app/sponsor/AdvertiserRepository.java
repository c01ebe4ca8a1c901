/*
 * Stores RealmSimpleItem advertisers in a Realm and records which data sources supplied each one,
 * as an EntityFlag bitmask in the item's order field. saveAdvertisers adds the repository's source
 * to each item and enables it before insertOrUpdate. collectUnconfirmed and handleUnconfirmedIds
 * remove that source from unconfirmed items and delete the items left with none, returning
 * unmanaged copies. Each write joins an open transaction or starts its own, because Realm rejects
 * nested transactions, and close() closes the Realm only when build() opened it.
 */
package app.sponsor;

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

public final class AdvertiserRepository implements Repository<RealmSimpleItem> {
    /**
     * Realm used for every query and write; either supplied by withRealm or opened by build().
     */
    private Realm realm;
    /**
     * Set only by build() when it opens realm itself; close() checks it.
     */
    private boolean ownsRealm;
    /**
     * Source added on save and removed on purge. It is optional for saves and enabling, but both
     * purge methods require it.
     */
    private EntityFlag dataSource;


    private AdvertiserRepository() {
    }

    /**
     * Reads the source set from the order field, which is where writeFlags stores it.
     */
    public EnumSet<EntityFlag> parseFlags(RealmSimpleItem advertiser) {
        return EntityFlag.parseBitmask(advertiser.getOrder());
    }

    /**
     * Returns on a null item or flag; otherwise it parses the whole set, changes it and writes it
     * back through writeFlags.
     */
    private void removeSource(RealmSimpleItem advertiser, EntityFlag flag) {
        if (advertiser == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(advertiser);
        sources.remove(flag);
        writeFlags(advertiser, sources);
    }

    /**
     * Adding a flag that is already present still rewrites the same bitmask.
     */
    private void addSource(RealmSimpleItem advertiser, EntityFlag flag) {
        if (advertiser == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(advertiser);
        sources.add(flag);
        writeFlags(advertiser, sources);
    }

    /**
     * The constructor is private, so this is the only way to create a repository.
     */
    public static AdvertiserBuilder builder() {
        return new AdvertiserBuilder();
    }

    /**
     * Unlike the category repository, this assigns no id. An item that already stores sources
     * passes even without a repository source, and addSource then changes nothing.
     */
    private void attachSources(final Collection<RealmSimpleItem> providers) {
        for (RealmSimpleItem provider : providers) {
            if (dataSource == null && parseFlags(provider).isEmpty()) {
                final DataSourceException exception = new DataSourceException("there is no data source specified for the given Advertiser: " + provider.getId());
                throw exception;
            }
            addSource(provider, dataSource);
            provider.setEnabled(true);
        }
    }

    /**
     * Adds confirmed == false to the caller's query object itself. Example with source A: an item
     * with {A} is deleted and a copy is returned, while one with {A, B} stays with {B}.
     */
    public List<RealmSimpleItem> collectUnconfirmed(final RealmQuery<RealmSimpleItem> queryWasInvalidated) {
        final DataSourceException exception;
        if (dataSource == null) {
            exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }

        // drops the data source from unconfirmed entries and collects those left without any source
        final List<RealmSimpleItem> enabledButNoSource = new ArrayList<>();
        final Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (RealmSimpleItem advertiser : queryWasInvalidated.equalTo("confirmed", false).findAll()) {
                removeSource(advertiser, dataSource);
                // Checks the bitmask that removeSource just wrote, so the removed source is
                // already gone.
                if (parseFlags(advertiser).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(advertiser, 0));
                    // The copy above is taken before deleteFromRealm() is called on the managed item; depth 0
                    // leaves its linked objects null.
                    advertiser.deleteFromRealm();
                }
            }
        };
        // The body runs directly on realm when realm.isInTransaction() holds, otherwise it goes to m1; the
        // other write methods follow the same rule.
        if (realm.isInTransaction()) {
            purgeInvalidRoots.execute(realm);
        } else {
            realm.executeTransaction(purgeInvalidRoots);
        }
        return enabledButNoSource;
    }

    @Override
    public List<RealmSimpleItem> getUnconfirmed() {
        // Runs the purge over the whole RealmSimpleItem table.
        return collectUnconfirmed(realm.where(RealmSimpleItem.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        // Enables or disables every item carrying this repository's source, or every item when no
        // source is set.
        setConfirmedFor(enabled, realm.where(RealmSimpleItem.class));
    }

    @Override
    public void save(RealmSimpleItem provider) {
        // Sends the item through the batch path so it gets the same source and enabled handling.
        saveAdvertisers(Collections.singleton(provider));
    }

    @Override
    public void close() {
        // A Realm supplied through withRealm stays open for its caller.
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * A null collection saves nothing. attachSources shares the transaction with insertOrUpdate,
     * so an exception partway through inserts nothing when this method opened the transaction.
     */
    public void saveAdvertisers(final Collection<RealmSimpleItem> advertisers) {
        if (advertisers == null) return;
        final Realm.Transaction storeEntries = (realmt) -> {
            attachSources(advertisers);
            realmt.insertOrUpdate(advertisers);
        };
        if (realm.isInTransaction()) {
            storeEntries.execute(realm);
        } else {
            realm.executeTransaction(storeEntries);
        }
    }

    /**
     * Accepts a null data source, and then changes every result of the query.
     */
    public void setConfirmedFor(boolean enabled, RealmQuery<RealmSimpleItem> query) {
        final Realm.Transaction updateBy = (realmt) -> {
            for (RealmSimpleItem provider : query.findAll()) {
                if (dataSource == null || parseFlags(provider).contains(dataSource)) {
                    provider.setEnabled(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            updateBy.execute(realm);
        } else {
            realm.executeTransaction(updateBy);
        }
    }

    /**
     * Encodes the set as a bitmask into the order field.
     */
    public void writeFlags(RealmSimpleItem advertiser, EnumSet<EntityFlag> sources) {
        final Realm.Transaction writeFlags = (realmt) -> {
            advertiser.setOrder(EntityFlag.getBitmask(sources));
        };
        if (realm.isInTransaction()) {
            writeFlags.execute(realm);
        } else {
            realm.executeTransaction(writeFlags);
        }
    }

    /**
     * Same purge as collectUnconfirmed, but only for items whose realmId is in ids; ids must not
     * be null.
     */
    @Override
    public List<RealmSimpleItem> handleUnconfirmedIds(Collection<String> ids) {
        final DataSourceException exception;
        if (dataSource == null) {
            exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }

        // drops the data source from unconfirmed entries and collects those left without any source
        List<RealmSimpleItem> enabledButNoSource = new ArrayList<>();
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (RealmSimpleItem advertiser : realmt.where(RealmSimpleItem.class).in("realmId", idArray).equalTo("confirmed", false).findAll()) {
                removeSource(advertiser, dataSource);
                if (parseFlags(advertiser).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(advertiser, 0));
                    advertiser.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            purgeInvalidRoots.execute(realm);
        } else {
            realm.executeTransaction(purgeInvalidRoots);
        }
        return enabledButNoSource;
    }

    /**
     * Like setConfirmedFor, but over the items whose realmId is in ids.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction groupByType = (realmt) -> {
            for (RealmSimpleItem advertiser : realmt.where(RealmSimpleItem.class).in("realmId", idArray).findAll()) {
                if (dataSource == null || parseFlags(advertiser).contains(dataSource)) {
                    advertiser.setEnabled(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            groupByType.execute(realm);
        } else {
            realm.executeTransaction(groupByType);
        }
    }

    /**
     * Configures one repository in place, and build() returns that same instance on every call.
     */
    public static final class AdvertiserBuilder implements RepositoryBuilder<AdvertiserBuilder, AdvertiserRepository, Realm> {
        private AdvertiserRepository repository;

        private AdvertiserBuilder() {
            this.repository = new AdvertiserRepository();
        }

        @Override
        public AdvertiserRepository build() {
            // Opens a Realm from the app's configuration only when none was supplied, and then
            // owns it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            return repository;
        }

        @Override
        public AdvertiserBuilder withFlag(EntityFlag flag) {
            // Null is accepted here; the purge methods check for it when they run.
            repository.dataSource = flag;
            return this;
        }

        @Override
        public AdvertiserBuilder withRealm(final Realm realm) {
            // Called before build(), this leaves ownsRealm false, so close() leaves this Realm
            // open.
            repository.realm = realm;
            return this;
        }
    }
}
