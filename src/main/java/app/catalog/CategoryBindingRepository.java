/*
 * Stores SubCategory entries in a Realm and tracks which data sources supplied each one, as an
 * EntityFlag bitmask kept in the entry's position field. saveCategories gives entries without an
 * id a hashed one, adds the repository's data source and marks them selected before
 * insertOrUpdate. collectUnconfirmed and handleUnconfirmedIds remove that source from unconfirmed
 * entries, then delete the entries left with no source and return unmanaged copies of them. Each
 * write either joins the caller's open transaction or starts its own, because Realm does not allow
 * nested transactions. Instances come only from builder(), and close() closes the Realm only if
 * build() opened it.
 */
package app.catalog;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class CategoryBindingRepository implements Repository<SubCategory> {
    /**
     * Realm that every query and write in this repository goes through; it is either supplied by
     * withRealm or opened by build().
     */
    private Realm realm;
    /**
     * True only when build() opened realm itself; close() checks it so that a Realm supplied by
     * the caller is left open.
     */
    private boolean ownsRealm;
    /**
     * Source flag added on save and removed on purge. It may be null for saving and enabling, but
     * both purge methods throw DataSourceException without it.
     */
    private EntityFlag dataSource;

    /**
     * The confirmed condition is added to the caller's query object itself, because RealmQuery
     * conditions chain onto the same query. Example with data source A: an entry with sources {A,
     * B} keeps {B} and stays, while one with only {A} is left with none, so a copy is returned and
     * the entry is deleted.
     */
    public List<SubCategory> collectUnconfirmed(final RealmQuery<SubCategory> queryWasInvalidated) {
        final DataSourceException exception;
        // Checked before the transaction starts, so a missing source fails without writing
        // anything.
        if (dataSource == null) {
            exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }

        // drops the data source from unconfirmed entries and collects those left without any source
        final List<SubCategory> enabledButNoSource = new ArrayList<>();
        final Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (SubCategory invalidCategory : queryWasInvalidated.equalTo("confirmed", false).findAll()) {
                removeSource(invalidCategory, dataSource);
                // Reads back the bitmask that removeSource just wrote, so this check already sees
                // the source removed.
                if (parseFlags(invalidCategory).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(invalidCategory, 0));
                    // The copy is taken before deleteFromRealm() is called on the managed object. Depth 0
                    // copies the entry's own fields and leaves linked objects, such as its
                    // category, null.
                    invalidCategory.deleteFromRealm();
                }
            }
        };
        // Every write method uses this branch: the body runs directly on realm when realm.isInTransaction()
        // holds, otherwise it is handed to m1. writeFlags also goes through it when called from
        // inside another body.
        if (realm.isInTransaction()) {
            purgeInvalidRoots.execute(realm);
        } else {
            realm.executeTransaction(purgeInvalidRoots);
        }
        return enabledButNoSource;
    }

    @Override
    public List<SubCategory> getUnconfirmed() {
        // Purges across the whole SubCategory table, using a query made on the same realm that the
        // transaction runs on.
        return collectUnconfirmed(realm.where(SubCategory.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        // Sets selected on every entry that carries this repository's source, or on every entry
        // when no source is set.
        setConfirmedFor(enabled, realm.where(SubCategory.class));
    }

    @Override
    public void save(SubCategory category) {
        // Sends a single entry through the batch path, so it gets the same id, source and selected
        // handling as a list.
        saveCategories(Collections.singleton(category));
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Removes every SubCategory whose category link is null, logging each one's realm id under the
     * tag CategoryBinding and then deleting them all in one call.
     */
    public void deleteInvalidEntries() {
        final Realm.Transaction deleteInvalidCat = (realmt) -> {
            final RealmQuery<SubCategory> q = realmt.where(SubCategory.class);
            q.isNull("category");
            final RealmResults<SubCategory> invalids = q.findAll();
            for (SubCategory invalidCategory : invalids) {
                Log.w("CategoryBinding", "deleting invalid entry: " + invalidCategory.getRealmId());
            }
            invalids.deleteAllFromRealm();
        };
        if (realm.isInTransaction()) {
            deleteInvalidCat.execute(realm);
        } else {
            realm.executeTransaction(deleteInvalidCat);
        }
    }

    /**
     * The constructor is private, so each call here is the only way to get a new repository,
     * wrapped in a fresh builder.
     */
    public static CategoryBindingBuilder builder() {
        return new CategoryBindingBuilder();
    }

    /**
     * Configures one repository instance in place. build() returns that same instance on every
     * call, so setters called after build() still change it.
     */
    public static final class CategoryBindingBuilder implements RepositoryBuilder<CategoryBindingBuilder, CategoryBindingRepository, Realm> {
        private CategoryBindingRepository repository;

        private CategoryBindingBuilder() {
            this.repository = new CategoryBindingRepository();
        }

        @Override
        public CategoryBindingRepository build() {
            // Only when no Realm was supplied does it open one from the app's configuration and
            // take ownership of it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            return repository;
        }

        @Override
        public CategoryBindingBuilder withFlag(EntityFlag flag) {
            // Null is accepted here; the purge methods check for it only when they run.
            repository.dataSource = flag;
            return this;
        }

        @Override
        public CategoryBindingBuilder withRealm(final Realm realm) {
            // Called before build(), this leaves ownsRealm false, so close() will not close the
            // caller's Realm.
            repository.realm = realm;
            return this;
        }
    }

    private CategoryBindingRepository() {
    }

    /**
     * Sets the realm id to the hash of the category's id followed by the entry's key; for example,
     * category id "c1" and key "k2" hash the string "c1k2". The entry must have a category,
     * because getCategory() is dereferenced.
     */
    public void assignHashId(SubCategory entry) {
        String hashPrefix = entry.getCategory().getId() + entry.getKey();
        entry.setRealmId(ConversationIdHasher.hash(hashPrefix));
    }

    /**
     * Runs inside the save transaction, so the writeFlags calls made through addSource take the
     * in-transaction branch.
     */
    private void attachSources(final Collection<SubCategory> entries) {
        for (SubCategory entry : entries) {
            if (entry.getRealmId() == null) {
                assignHashId(entry);
            }
            // An entry that already stores sources can be saved without a repository source;
            // addSource then does nothing and only selected is set. When saveCategories opened the
            // transaction, throwing here cancels it.
            if (dataSource == null && parseFlags(entry).isEmpty()) {
                final DataSourceException exception = new DataSourceException("there is no data source specified for the given CategoryBinding: " + entry.getId());
                throw exception;
            }
            addSource(entry, dataSource);
            entry.setSelected(true);
        }
    }

    /**
     * Returns without writing when the entry or flag is null. Adding a flag that is already
     * present still rewrites the same bitmask.
     */
    private void addSource(SubCategory entry, EntityFlag flag) {
        if (entry == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(entry);
        sources.add(flag);
        writeFlags(entry, sources);
    }

    /**
     * Returns without writing when the entry or flag is null. Removing a flag that is absent
     * rewrites the unchanged bitmask.
     */
    private void removeSource(SubCategory entry, EntityFlag flag) {
        if (entry == null || flag == null) return;
        EnumSet<EntityFlag> sources = parseFlags(entry);
        sources.remove(flag);
        writeFlags(entry, sources);
    }

    /**
     * A null collection saves nothing. attachSources runs in the same transaction as
     * insertOrUpdate, so an exception partway through inserts nothing when this method opened the
     * transaction.
     */
    public void saveCategories(final Collection<SubCategory> entries) {
        if (entries == null) return;
        final Realm.Transaction storeEntries = (realmt) -> {
            attachSources(entries);
            realmt.insertOrUpdate(entries);
        };
        if (realm.isInTransaction()) {
            storeEntries.execute(realm);
        } else {
            realm.executeTransaction(storeEntries);
        }
    }

    /**
     * Unlike the purge methods, this accepts a null data source and then changes every result of
     * the query.
     */
    public void setConfirmedFor(boolean enabled, RealmQuery<SubCategory> query) {
        final Realm.Transaction updateBy = (realmt) -> {
            for (SubCategory category : query.findAll()) {
                if (dataSource == null || parseFlags(category).contains(dataSource)) {
                    category.setSelected(enabled);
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
     * Sets selected on each given entry without any source check.
     */
    public void setConfirmedAll(boolean enabled, Collection<SubCategory> collection_subs) {
        final Realm.Transaction setAll = (realmt) -> {
            for (final SubCategory item : collection_subs) {
                item.setSelected(enabled);
            }
        };
        if (realm.isInTransaction()) {
            setAll.execute(realm);
        } else {
            realm.executeTransaction(setAll);
        }
    }

    /**
     * Encodes the source set as a bitmask into the position field, which is where parseFlags reads
     * it back from.
     */
    public void writeFlags(SubCategory category, EnumSet<EntityFlag> sources) {
        final Realm.Transaction writeFlags = (realmt) -> {
            category.setPosition(EntityFlag.getBitmask(sources));
        };
        if (realm.isInTransaction()) {
            writeFlags.execute(realm);
        } else {
            realm.executeTransaction(writeFlags);
        }
    }

    /**
     * Same purge as collectUnconfirmed, but limited to entries whose realmId is in ids. ids must
     * not be null, because toArray is called on it before the transaction.
     */
    @Override
    public List<SubCategory> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            final DataSourceException exception = new DataSourceException("handleUnconfirmedData needs a data source");
            throw exception;
        }
        // drops the data source from unconfirmed entries and collects those left without any source
        List<SubCategory> enabledButNoSource = new ArrayList<>();
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction purgeInvalidRoots = (realmt) -> {
            for (SubCategory invalidCategory : realmt.where(SubCategory.class).in("realmId", idArray).equalTo("confirmed", false).findAll()) {
                removeSource(invalidCategory, dataSource);
                if (parseFlags(invalidCategory).isEmpty()) {
                    // keep a detached copy
                    enabledButNoSource.add(realmt.copyFromRealm(invalidCategory, 0));
                    invalidCategory.deleteFromRealm();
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
     * Decodes the position field into the EnumSet that addSource and removeSource change and then
     * write back.
     */
    public EnumSet<EntityFlag> parseFlags(SubCategory category) {
        return EntityFlag.parseBitmask(category.getPosition());
    }

    /**
     * Works like setConfirmedFor, but on the entries whose realmId is in ids.
     */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        String[] idArray = ids.toArray(new String[0]);
        Realm.Transaction groupByType = (realmt) -> {
            for (SubCategory category : realmt.where(SubCategory.class).in("realmId", idArray).findAll()) {
                if (dataSource == null || parseFlags(category).contains(dataSource)) {
                    category.setSelected(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            groupByType.execute(realm);
        } else {
            realm.executeTransaction(groupByType);
        }
    }
}
