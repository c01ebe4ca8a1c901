/*
 * Stores SponsorSettings records in a Realm and tracks which data sources supplied each one, as an
 * EntityFlag bitmask in the record's sponsorFlags field. saveSponsorPlaces adds the repository's
 * source to each record and enables it before insertOrUpdate. collectUnconfirmed and
 * handleUnconfirmedIds remove that source from unconfirmed records and delete the records left
 * with none, returning unmanaged copies. confirmByRealmId enables a single record found by id.
 * Every write joins an open transaction or starts its own, since Realm rejects nested ones.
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

public final class SponsorPlaceRepository implements Repository<SponsorSettings> {
    /**
     * Realm used for all queries and writes; either supplied by withRealm or opened by build().
     */
    private Realm realm;
    /**
     * True only when build() opened realm, which is what makes close() close it.
     */
    private boolean ownsRealm;
    /**
     * Source added on save and removed on purge; the purge methods throw when it is null.
     */
    private EntityFlag dataSource;


    private SponsorPlaceRepository() {
    }

    /**
     * Decodes sponsorFlags, the field that writeFlags stores the bitmask in.
     */
    public EnumSet<EntityFlag> parseFlags(SponsorSettings sponsor) {
        return EntityFlag.parseBitmask(sponsor.getSponsorFlags());
    }

    /**
     * Returns on a null record or flag; otherwise it rewrites the bitmask with the flag removed.
     */
    private void removeSource(SponsorSettings sponsor, EntityFlag flag) {
        if (sponsor == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(sponsor);
        sources.remove(flag);
        writeFlags(sponsor, sources);
    }

    /**
     * Adding a flag that is already present rewrites the same bitmask.
     */
    private void addSource(SponsorSettings sponsor, EntityFlag flag) {
        if (sponsor == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(sponsor);
        sources.add(flag);
        writeFlags(sponsor, sources);
    }

    /**
     * The constructor is private, so repositories come only from here.
     */
    public static SponsorPlaceBuilder builder() {
        return new SponsorPlaceBuilder();
    }

    /**
     * Adds confirmed == false to the caller's query object itself. Example with source A: a record
     * with {A} is copied and deleted, while one with {A, B} stays with {B}.
     */
    public List<SponsorSettings> collectUnconfirmed(final RealmQuery<SponsorSettings> queryWasInvalidated) {
        final DataSourceException exception;
        if (dataSource == null) {
            exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }

        // drops the data source from unconfirmed entries and collects those left without any source
        final List<SponsorSettings> enabledButNoSource = new ArrayList<>();
        final Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (SponsorSettings sponsor : queryWasInvalidated.equalTo("confirmed", false).findAll()) {
                removeSource(sponsor, dataSource);
                // Sees the bitmask that removeSource just wrote.
                if (parseFlags(sponsor).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(sponsor, 0));
                    // The copy is taken before deleteFromRealm() is called on the managed object; depth 0
                    // leaves linked objects null in the copy.
                    sponsor.deleteFromRealm();
                }
            }
        };
        // The body runs directly on realm when realm.isInTransaction() holds, otherwise it goes to m1.
        // writeFlags and setConfirmed use the same rule when called from inside another body.
        if (realm.isInTransaction()) {
            purgeInvalidRoots.execute(realm);
        } else {
            realm.executeTransaction(purgeInvalidRoots);
        }
        return enabledButNoSource;
    }

    /**
     * Assigns no id. A record that already stores sources passes without a repository source, and
     * addSource then changes nothing.
     */
    private void attachSources(final Collection<SponsorSettings> providers) {
        for (SponsorSettings sponsor : providers) {
            if (dataSource == null && parseFlags(sponsor).isEmpty()) {
                final DataSourceException exception = new DataSourceException("there is no data source specified for the given SponsorPlace: " + sponsor.getId());
                throw exception;
            }
            addSource(sponsor, dataSource);
            sponsor.setEnabled(true);
        }
    }

    @Override
    public List<SponsorSettings> getUnconfirmed() {
        // Runs the purge over the whole SponsorSettings table.
        return collectUnconfirmed(realm.where(SponsorSettings.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        // Enables or disables every record carrying this repository's source, or every record when
        // none is set.
        setConfirmedFor(enabled, realm.where(SponsorSettings.class));
    }

    @Override
    public void save(SponsorSettings provider) {
        // Sends a single record through the batch path for the same source and enabled handling.
        saveSponsorPlaces(Collections.singleton(provider));
    }

    @Override
    public void close() {
        // A Realm supplied by the caller is left open.
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * A null collection saves nothing. attachSources shares the transaction with insertOrUpdate,
     * so an exception partway through inserts nothing when this method opened the transaction.
     */
    public void saveSponsorPlaces(final Collection<SponsorSettings> categories) {
        if (categories == null) return;
        final Realm.Transaction storeEntries = (realmt) -> {
            attachSources(categories);
            realmt.insertOrUpdate(categories);
        };
        if (realm.isInTransaction()) {
            storeEntries.execute(realm);
        } else {
            realm.executeTransaction(storeEntries);
        }
    }

    /**
     * Sets enabled on one record, wrapped so that it also works when called outside a transaction.
     */
    private void setConfirmed(SponsorSettings category, boolean enabled) {
        final Realm.Transaction setAll = (realmt) -> {
            category.setEnabled(enabled);
        };
        if (realm.isInTransaction()) {
            setAll.execute(realm);
        } else {
            realm.executeTransaction(setAll);
        }
    }

    /**
     * Accepts a null data source, and then changes every result of the query.
     */
    public void setConfirmedFor(boolean enabled, RealmQuery<SponsorSettings> query) {
        final Realm.Transaction updateBy = (realmt) -> {
            for (SponsorSettings item : query.findAll()) {
                if (dataSource == null || parseFlags(item).contains(dataSource)) {
                    item.setEnabled(enabled);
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
     * Looks up the first record with this realmId and enables it. It returns null without writing
     * when nothing matches; otherwise it returns the managed record it changed.
     */
    public SponsorSettings confirmByRealmId(final String realmId) {
        final SponsorSettings s = realm.where(SponsorSettings.class).equalTo("realmId", realmId).findFirst();
        if (s != null) {
            setConfirmed(s, true);
        }
        return s;
    }

    /**
     * Encodes the set as a bitmask into the sponsorFlags field.
     */
    public void writeFlags(SponsorSettings sponsor, EnumSet<EntityFlag> sources) {
        final Realm.Transaction writeFlags = (realmt) -> {
            sponsor.setSponsorFlags(EntityFlag.getBitmask(sources));
        };
        if (realm.isInTransaction()) {
            writeFlags.execute(realm);
        } else {
            realm.executeTransaction(writeFlags);
        }
    }

    /**
     * Same purge as collectUnconfirmed, but only for records whose realmId is in ids; ids must not
     * be null.
     */
    @Override
    public List<SponsorSettings> handleUnconfirmedIds(Collection<String> ids) {
        final DataSourceException exception;
        if (dataSource == null) {
            exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }

        // drops the data source from unconfirmed entries and collects those left without any source
        List<SponsorSettings> enabledButNoSource = new ArrayList<>();
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (SponsorSettings sponsor : realmt.where(SponsorSettings.class).in("realmId", idArray).equalTo("confirmed", false).findAll()) {
                removeSource(sponsor, dataSource);
                if (parseFlags(sponsor).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(sponsor, 0));
                    sponsor.deleteFromRealm();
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
     * Like setConfirmedFor, but over the records whose realmId is in ids.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction groupByType = (realmt) -> {
            for (SponsorSettings sponsor : realmt.where(SponsorSettings.class).in("realmId", idArray).findAll()) {
                if (dataSource == null || parseFlags(sponsor).contains(dataSource)) {
                    sponsor.setEnabled(enabled);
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
    public static final class SponsorPlaceBuilder implements RepositoryBuilder<SponsorPlaceBuilder, SponsorPlaceRepository, Realm> {
        private SponsorPlaceRepository repository;

        private SponsorPlaceBuilder() {
            this.repository = new SponsorPlaceRepository();
        }

        @Override
        public SponsorPlaceRepository build() {
            // Opens a Realm from the app's configuration only when none was supplied, and takes
            // ownership of it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            return repository;
        }

        @Override
        public SponsorPlaceBuilder withFlag(EntityFlag flag) {
            // Null is accepted here; the purge methods check for it when they run.
            repository.dataSource = flag;
            return this;
        }

        @Override
        public SponsorPlaceBuilder withRealm(final Realm realm) {
            // Called before build(), this leaves ownsRealm false, so close() leaves the caller's
            // Realm open.
            repository.realm = realm;
            return this;
        }
    }
}
