/*
 * Keeps Category rows in a primary realm and ScheduleEntry rows in a secondary realm. Each
 * category carries a confirmed flag and a set of EntityFlag sources, stored as a bitmask through c
 * and d. A load can call setEnabledForAll(false) to clear confirmed on the rows of this source,
 * then save what the source still supplies, which confirms those rows again. A final
 * getUnconfirmed strips this source from the rows still unconfirmed, and deletes and returns those
 * left with none. Writes join a transaction already open on the realm or open their own. insert
 * and findById return the ScheduleEntry standing for a category id.
 */
package app.catalog;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.res.AppHolder;
import app.rx.function.ThrowingPredicate;
import app.sync3.ScheduleEntry;

import app.errors.AmbiguousResultException;
import app.errors.DataSourceException;

import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

import app.rx.RxStream;

public final class CategoryRepository implements Repository<Category>, Store<Category, ScheduleEntry> {
    /**
     * The realm for Category rows, injected by withRealm or opened by build.
     */
    private Realm realm;
    /**
     * True only when build opened the realm itself, so close releases only realms this repository
     * opened.
     */
    private boolean ownsRealm;
    /**
     * The realm for ScheduleEntry rows, used by findById. It is injected through withRealmDefault
     * or opened by build.
     */
    private Realm secondaryRealm;
    private boolean ownsSecondaryRealm;
    /**
     * When null, saves accept only categories that already carry a source, and the unconfirmed
     * handlers throw DataSourceException.
     */
    private EntityFlag dataSource;

    private CategoryRepository() {
    }

    /**
     * The order is: id, source check, source added, confirmed set through e(true). The check must
     * come before addDataSource, which does nothing when dataSource is null. Example: with source
     * A, a category with no realmId gets the hash of its key plus type name, and its empty set
     * becomes {A}.
     */
    private void confirmCategories(final Collection<Category> categories) {
        for (Category category : categories) {
            if (category.a() == null)
                assignId(category);
            if ((dataSource == null) && getDataSources(category).isEmpty())
                throw new DataSourceException("there is no data source specified for the given Category: " + category.getId());
            addDataSource(category, dataSource);
            category.e(true);
        }
    }

    private void removeDataSource(final Category category, final EntityFlag dataSource) {
        if (category != null && dataSource != null) {
            final EnumSet<EntityFlag> dataSources = getDataSources(category);
            dataSources.remove(dataSource);
            setDataSources(category, dataSources);
        }
    }

    /**
     * Lets findCategory mark its result even when no transaction is open.
     */
    private void setConfirmedInTransaction(final Category category, final boolean confirmed) {
        final Realm.Transaction transaction = transactionRealm ->
                category.e(confirmed);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Reads the set, adds the flag and stores it through setDataSources. A null category or flag
     * changes nothing.
     */
    private void addDataSource(final Category category, final EntityFlag dataSource) {
        if (category != null && dataSource != null) {
            final EnumSet<EntityFlag> dataSources = getDataSources(category);
            dataSources.add(dataSource);
            setDataSources(category, dataSources);
        }
    }

    public static CategoryRepositoryBuilder builder() {
        return new CategoryRepositoryBuilder();
    }

    @Override
    public List<Category> getUnconfirmed() {
        return findUnconfirmed(realm.where(Category.class));
    }

    /**
     * Callers change the returned set and pass it to setDataSources to store it.
     */
    public EnumSet<EntityFlag> getDataSources(Category entity) {
        return EntityFlag.parseBitmask(entity.c());
    }

    /**
     * Sets confirmed through e on every row when no source is set; otherwise only on rows carrying
     * this source.
     */
    @Override
    public void setEnabledForAll(boolean enabled) {
        setEnabledForQuery(enabled, realm.where(Category.class));
    }

    @Override
    public ScheduleEntry insert(Category entity) {
        // Writes nothing for the category. It returns the ScheduleEntry for the category's
        // realmId, creating it when absent.
        return findById(entity.a());
    }

    @Override
    public ScheduleEntry findById(String id) {

        // joins a transaction that is already open on the secondary realm
        final boolean startedTransaction;
        if (!secondaryRealm.isInTransaction()) {
            secondaryRealm.beginTransaction();
            startedTransaction = true;
        } else {
            startedTransaction = false;
        }

        try {
            final UserContentType entityType = UserContentType.CATEGORY;
            // Example: id "abc" gives the key "CATEGORY/abc".
            final String realmId = entityType.name() + "/" + id;
            ScheduleEntry ret = secondaryRealm
                    .where(ScheduleEntry.class)
                    .equalTo("realmId", realmId)
                    .findFirst();
            if (ret == null) {
                // A missing entry gets the key as local id, the CATEGORY type and the bare id as
                // title. The managed object from copyToRealm is the one returned.
                ret = new ScheduleEntry();
                ret.assignLocalId(realmId);
                ret.assignType(entityType);
                ret.assignTitle(id);
                ret = secondaryRealm.copyToRealm(ret);
            }

            if (startedTransaction) {
                secondaryRealm.commitTransaction();
            }
            return ret;
        } catch (Throwable err) {
            // Cancels only a transaction this call opened, then rethrows.
            if (startedTransaction && secondaryRealm.isInTransaction()) {
                secondaryRealm.cancelTransaction();
            }
            throw err;
        }
    }

    public Realm getSecondaryRealm() {
        return secondaryRealm;
    }

    public List<Category> findUnconfirmed(RealmQuery<Category> unconfirmedItemsQuery) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        final List<Category> ret = new ArrayList<>();
        final Realm.Transaction transaction = transactionRealm -> {

            // Only rows still unconfirmed lose this source. Example with source A: {A, B} becomes
            // {B} and the row stays, while {A} becomes empty, so a depth-0 copy is returned and
            // the row is deleted.
            for (Category unconfirmedEntity : unconfirmedItemsQuery.equalTo("confirmed", false).findAll()) {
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
    public void save(Category entity) {
        persistCategories(Collections.singleton(entity));
    }

    public void persistCategories(final Collection<Category> categories) {
        if (categories == null)
            return;
        // Confirming and writing share one transaction, so if executeTransaction opened it, a
        // DataSourceException rolls back the whole batch.
        final Realm.Transaction transaction = transactionRealm -> {
            confirmCategories(categories);
            transactionRealm.insertOrUpdate(categories);
        };
        // Realm does not begin a transaction while one is open, so the work runs directly in the
        // caller's transaction and that caller commits.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Returns the managed copy from saveCategories, or null for null input.
     */
    @Contract("null -> null")
    public Category saveCategory(Category category) {
        if (category == null)
            return null;
        final List<Category> ret = saveCategories(Collections.singleton(category));
        if (ret == null || ret.isEmpty())
            return null;
        else
            return ret.get(0);
    }

    @Override
    public List<Category> handleUnconfirmedIds(Collection<String> unconfirmedIds) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        final List<Category> ret = new ArrayList<>();
        final Realm.Transaction transaction = transactionRealm -> {

            // Touches only listed realmIds whose confirmed column is false. Rows are removed as in
            // findUnconfirmed, and the copy is taken before the delete while the row is readable.
            for (Category unconfirmedEntity : transactionRealm
                    .where(Category.class)
                    .in("realmId", unconfirmedIds.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll()) {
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

    @Contract("null -> null")
    public List<Category> saveCategories(Collection<Category> categories) {
        if (categories == null)
            return null;

        // Commits or cancels only when this call opened the transaction.
        final boolean startedTransaction;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            startedTransaction = true;
        } else {
            startedTransaction = false;
        }

        try {
            confirmCategories(categories);
            // When the transaction was joined, these managed objects hold changes that are
            // uncommitted until the caller commits.
            final List<Category> ret = realm.copyToRealmOrUpdate(categories);

            if (startedTransaction) {
                realm.commitTransaction();
                return ret;
            } else {
                return ret;
            }
        } catch (Throwable err) {
            if (startedTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw err;
        }
    }

    /**
     * Matches on the categoryId column, which holds key, then keeps the rows the discriminator
     * accepts. No match gives null and more than one throws AmbiguousResultException. Exactly one
     * is marked confirmed and returned managed, so the unconfirmed sweeps skip it.
     */
    public Category findCategory(String id, ThrowingPredicate<Category> discriminator) {
        List<Category> result = RxStream.from(realm
                .where(Category.class)
                .equalTo("categoryId", id)
                .findAll()
        )
                .filter(discriminator)
                .collect()
                .get();

        if (result.isEmpty()) {
            return null;
        } else if (result.size() > 1) {
            throw new AmbiguousResultException("the provided filter was too unspecific, " + result.size() + " results found in realm");
        } else {
            Category ret = result.get(0);
            setConfirmedInTransaction(ret, true);
            return ret;
        }
    }

    public void setEnabledForQuery(final boolean enabled, RealmQuery<Category> dataQuery) {
        final Realm.Transaction transaction = transactionRealm -> {
            for (Category entity : dataQuery.findAll()) {
                if (dataSource == null || getDataSources(entity).contains(dataSource))
                    entity.e(enabled);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setDataSources(Category entity, final EnumSet<EntityFlag> sources) {
        // Stores the bitmask from EntityFlag.getBitmask in sourceBitmask through d.
        final Realm.Transaction transaction = transactionRealm ->
                entity.d(EntityFlag.getBitmask(sources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        // Each realm is closed only if build opened it; injected realms stay open for their
        // owners.
        if (ownsRealm)
            realm.close();
        if (ownsSecondaryRealm)
            secondaryRealm.close();
    }

    public void assignId(Category entity) {
        // Hashes key followed by the stored type name. A null key adds the text "null" to the
        // input.
        entity.f(ConversationIdHasher.hash(entity.Y9() + entity.Eb()));
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        final Realm.Transaction transaction = transactionRealm -> {
            for (Category entity : transactionRealm.where(Category.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .findAll()) {
                // Same source rule as setEnabledForQuery, limited to rows whose realmId is in ids.
                if (dataSource == null || getDataSources(entity).contains(dataSource))
                    entity.e(enabled);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Fills one repository created up front. build returns that instance every time, opening each
     * realm only if none was injected.
     */
    public static final class CategoryRepositoryBuilder implements ExtendedRepositoryBuilder<CategoryRepositoryBuilder, CategoryRepository, Realm> {
        private CategoryRepository repository;

        private CategoryRepositoryBuilder() {
            repository = new CategoryRepository();
        }

        @Override
        public CategoryRepository build() {
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfig());
                repository.ownsRealm = true;
            }

            if (repository.secondaryRealm == null) {
                repository.secondaryRealm = Realm.getInstance(AppHolder.getService().getSecondaryRealmConfig());
                repository.ownsSecondaryRealm = true;
            }

            return repository;
        }

        @Override
        public CategoryRepositoryBuilder withFlag(EntityFlag flag) {
            repository.dataSource = flag;
            return this;
        }

        @Override
        public CategoryRepositoryBuilder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }

        @Override
        public CategoryRepositoryBuilder withRealmDefault(Realm realm) {
            // Injects the secondary realm used for ScheduleEntry rows.
            repository.secondaryRealm = realm;
            return this;
        }
    }
}
