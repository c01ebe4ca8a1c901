/*
 * Keeps RealmTypedItem rows in a Realm, each tagged with a set of EntityFlag sources and a
 * confirmed column. The source set is stored as a bitmask in the item's order value.
 * getDataSources parses that value, and setDataSources writes it back. Saves assign missing ids,
 * add this repository's source and set each row enabled. getUnconfirmed and handleUnconfirmedIds
 * remove this source from rows whose confirmed column is false, then delete the rows left with no
 * source and return detached copies of them. Every write joins a transaction already open on the
 * realm or opens its own, so these methods can call one another freely.
 */
package app.catalog;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;

import app.errors.DataSourceException;

import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

import app.res.AppHolder;

public final class BadgeRepository implements Repository<RealmTypedItem> {
    /**
     * The Realm for every query and write. It is either injected through withRealm or opened by
     * build.
     */
    private Realm realm;
    /**
     * True only when build opened realm itself, so close releases only that realm and leaves an
     * injected one to its owner.
     */
    private boolean ownsRealm;
    /**
     * When set, saves add this source to each row and the enable methods change only rows carrying
     * it. When null, saves accept only rows that already carry a source, and the unconfirmed
     * handlers throw DataSourceException.
     */
    private EntityFlag dataSource;

    private BadgeRepository() {
    }

    /**
     * Reads the set, adds the flag and stores it through setDataSources, which joins the caller's
     * transaction. A null row or flag changes nothing, and adding a flag already present leaves
     * the set as it was.
     */
    private void addDataSource(final RealmTypedItem category, final EntityFlag dataSource) {
        if (category != null && dataSource != null) {
            final EnumSet<EntityFlag> dataSources = getDataSources(category);
            dataSources.add(dataSource);
            setDataSources(category, dataSources);
        }
    }

    public static BadgeRepositoryBuilder builder() {
        return new BadgeRepositoryBuilder();
    }

    /**
     * Runs inside a write transaction. Missing ids are hashed, and with no repository source each
     * row must already carry one, or DataSourceException is thrown. Every row ends confirmed.
     */
    private void confirmBadges(final Collection<RealmTypedItem> categories) {
        for (RealmTypedItem category : categories) {
            if (category.getRealmId() == null)
                assignId(category);
            // This check must come before addDataSource, which does nothing when dataSource is
            // null; without it a row lacking its own source would be saved with none.
            if ((dataSource == null) && getDataSources(category).isEmpty())
                throw new DataSourceException("there is no data source specified for the given Badge: " + category.getId());
            // Example: a row carrying {A} saved by a repository built withFlag(B) ends with {A,
            // B}. Saving it again leaves {A, B}.
            addDataSource(category, dataSource);
            category.setEnabled(true);
        }
    }

    /**
     * Mirror of addDataSource: a null row or flag is ignored, and removing a flag the row lacks
     * leaves the set unchanged.
     */
    private void removeDataSource(final RealmTypedItem category, final EntityFlag dataSource) {
        if (category != null && dataSource != null) {
            final EnumSet<EntityFlag> dataSources = getDataSources(category);
            dataSources.remove(dataSource);
            setDataSources(category, dataSources);
        }
    }

    @Override
    public List<RealmTypedItem> getUnconfirmed() {
        return findUnconfirmed(realm.where(RealmTypedItem.class));
    }

    @Override
    public void save(RealmTypedItem entity) {
        // Goes through persistBadges, which returns nothing; use saveBadge to get the managed
        // copy.
        persistBadges(Collections.singleton(entity));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setEnabledForQuery(enabled, realm.where(RealmTypedItem.class));
    }

    public void persistBadges(final Collection<RealmTypedItem> categories) {
        if (categories == null)
            return;
        // Confirming and writing share one transaction. If executeTransaction opened it, a
        // DataSourceException thrown partway through the collection rolls back the whole batch.
        final Realm.Transaction transaction = transactionRealm -> {
            confirmBadges(categories);
            transactionRealm.insertOrUpdate(categories);
        };
        // Realm does not begin a transaction while one is open. A call made inside a caller's
        // transaction therefore runs the work directly and leaves committing to that caller.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Contract("null -> null")
    public RealmTypedItem saveBadge(RealmTypedItem category) {
        if (category == null)
            return null;
        final List<RealmTypedItem> ret = saveBadges(Collections.singleton(category));
        if (ret == null || ret.isEmpty())
            return null;
        else
            return ret.get(0);
    }

    @Contract("null -> null")
    public List<RealmTypedItem> saveBadges(Collection<RealmTypedItem> categories) {
        if (categories == null)
            return null;

        // Remembers whether this call opened the transaction. Only then does it commit or cancel,
        // so a caller's open transaction is neither committed early nor rolled back here.
        final boolean startedTransaction;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            startedTransaction = true;
        } else {
            startedTransaction = false;
        }

        try {
            confirmBadges(categories);
            // When the transaction was joined, the returned managed objects hold changes that are
            // uncommitted until the caller commits.
            final List<RealmTypedItem> ret = realm.copyToRealmOrUpdate(categories);

            if (startedTransaction) {
                realm.commitTransaction();
                return ret;
            } else {
                return ret;
            }
        } catch (Throwable err) {
            // Cancels only a transaction this call opened and that is still open, then rethrows
            // the original error.
            if (startedTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw err;
        }
    }

    /**
     * Example with source A: a row carrying {A, B} is changed and a row carrying only {B} is
     * skipped. With no source, both rows are changed.
     */
    public void setEnabledForQuery(final boolean enabled, RealmQuery<RealmTypedItem> dataQuery) {
        final Realm.Transaction transaction = transactionRealm -> {
            for (RealmTypedItem category : dataQuery.findAll()) {
                if (dataSource == null || getDataSources(category).contains(dataSource))
                    category.setEnabled(enabled);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Stores the bitmask from EntityFlag.getBitmask in the row's order value; getDataSources
     * reverses it with parseBitmask.
     */
    public void setDataSources(RealmTypedItem category, final EnumSet<EntityFlag> sources) {
        final Realm.Transaction transaction = transactionRealm ->
                category.setOrder(EntityFlag.getBitmask(sources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public List<RealmTypedItem> handleUnconfirmedIds(Collection<String> unconfirmedIds) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        final List<RealmTypedItem> ret = new ArrayList<>();
        final Realm.Transaction transaction = transactionRealm -> {

            // Only rows whose realmId is listed and whose confirmed column is false are touched.
            for (RealmTypedItem unconfirmedEntity : transactionRealm
                    .where(RealmTypedItem.class)
                    .in("realmId", unconfirmedIds.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll()) {
                // Example with source A: a row carrying {A, B} keeps {B} and stays. A row carrying
                // only {A} is left with none and is deleted.
                removeDataSource(unconfirmedEntity, dataSource);
                if (getDataSources(unconfirmedEntity).isEmpty()) {
                    // The copy is taken before the delete, because a deleted managed object can no
                    // longer be read. Depth 0 copies only the row's own fields.
                    ret.add(transactionRealm.copyFromRealm(unconfirmedEntity, 0));
                    unconfirmedEntity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return ret;
    }

    public void deleteInvalidBadges() {
        Realm.Transaction transaction = transactionRealm -> {
            RealmQuery<RealmTypedItem> whereQuery = transactionRealm.where(RealmTypedItem.class);
            // Rows with a null typeName are removed. Each realmId is logged first, while the rows
            // are still readable.
            whereQuery.isNull("typeName");
            RealmResults<RealmTypedItem> oldFormatTags = whereQuery.findAll();

            for (RealmTypedItem tag : oldFormatTags) {
                Log.w("Badge", "deleting invalid entry: " + tag.getRealmId());
            }
            oldFormatTags.deleteAllFromRealm();
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        if (ownsRealm)
            realm.close();
    }

    public void assignId(RealmTypedItem category) {
        // Hashes the six fields joined as one string; a null field adds the text "null" to the
        // input. Rows that already have a realmId keep it, because confirmBadges calls this only
        // when the id is null.
        category.setRealmId(ConversationIdHasher.hash(category.label + category.typeName + category.rank + category.colorIndex + category.sizeHint + category.version));
    }

    public EnumSet<EntityFlag> getDataSources(RealmTypedItem entity) {
        return EntityFlag.parseBitmask(entity.getOrder());
    }

    /**
     * Narrows the given query to rows whose confirmed column is false, then works as
     * handleUnconfirmedIds does.
     */
    public List<RealmTypedItem> findUnconfirmed(RealmQuery<RealmTypedItem> unconfirmedItemsQuery) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        final List<RealmTypedItem> ret = new ArrayList<>();
        final Realm.Transaction transaction = transactionRealm -> {

            for (RealmTypedItem unconfirmedEntity : unconfirmedItemsQuery.equalTo("confirmed", false).findAll()) {
                removeDataSource(unconfirmedEntity, dataSource);
                if (getDataSources(unconfirmedEntity).isEmpty()) {
                    ret.add(transactionRealm.copyFromRealm(unconfirmedEntity, 0));
                    unconfirmedEntity.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return ret;
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        final Realm.Transaction transaction = transactionRealm -> {
            for (RealmTypedItem entity : transactionRealm.where(RealmTypedItem.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .findAll()) {
                // Same source rule as setEnabledForQuery, limited to rows whose realmId is in ids.
                if (dataSource == null || getDataSources(entity).contains(dataSource))
                    entity.setEnabled(enabled);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Fills one repository created up front. build returns that same instance on every call,
     * opening a realm only if none was injected.
     */
    public static final class BadgeRepositoryBuilder implements RepositoryBuilder<BadgeRepositoryBuilder, BadgeRepository, Realm> {
        private BadgeRepository repository;

        private BadgeRepositoryBuilder() {
            repository = new BadgeRepository();
        }

        @Override
        public BadgeRepository build() {
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfig());
                repository.ownsRealm = true;
            }

            return repository;
        }

        @Override
        public BadgeRepositoryBuilder withFlag(EntityFlag flag) {
            repository.dataSource = flag;
            return this;
        }

        @Override
        public BadgeRepositoryBuilder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }
    }
}
