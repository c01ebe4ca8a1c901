/*
 * Stores DetailPage records in one Realm and tracks, through each page's bitmask, which EntityFlag
 * sources supplied it. Saving gives a page without an id one hashed from its realmId and type,
 * adds the repository's flag and marks it confirmed; the unconfirmed-handling methods remove the
 * flag from unconfirmed pages and delete those left without any, returning detached copies.
 * findByEntityId looks a page up by realmId and marks the single match confirmed. Each method that
 * opens a transaction joins the caller's open one instead, and close releases the Realm only if
 * build opened it.
 */
package app.section;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.AmbiguousResultException;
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
import io.reactivex.Observable;

public final class DetailPageRealmRepository implements Repository<DetailPage> {
    /**
     * True only when build opened the Realm itself, so close() leaves a Realm passed in through
     * withRealm open for whoever owns it.
     */
    private boolean closeRealmOnClose;
    /**
     * Flag this repository adds on save and removes from unconfirmed pages; null means no flag,
     * which the unconfirmed-handling methods reject.
     */
    private EntityFlag dataSource;
    private Realm realm;

    private DetailPageRealmRepository() {
    }

    public static DetailPageRealmRepositoryBuilder newBuilder() {
        return new DetailPageRealmRepositoryBuilder();
    }

    @Override
    public void close() {
        if (closeRealmOnClose) {
            realm.close();
        }
    }

    @Override
    public List<DetailPage> getUnconfirmed() {
        RealmQuery<DetailPage> query = realm.where(DetailPage.class);
        return getUnconfirmedDetailPages(query);
    }

    @Override
    public List<DetailPage> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<DetailPage> removedEntities = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // Only listed ids that are still unconfirmed are touched; listed ids with no stored
            // page are ignored.
            RealmResults<DetailPage> unconfirmedEntries = realm.where(DetailPage.class).in("realmId", ids.toArray(new String[]{})).equalTo("confirmed", false).findAll();
            for (DetailPage entity : unconfirmedEntries) {
                // Worked example: a page supplied by flags A and B, handled by a repository built
                // with A, keeps B and survives; a page supplied by A alone ends with no flags and
                // is deleted.
                removeDataSource(entity, dataSource);
                if (getDataSources(entity).isEmpty()) {
                    // The copy, with maxDepth 0 so linked objects are not followed, must be taken
                    // before deletion because a deleted object can no longer be read.
                    removedEntities.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };

        // Realm does not allow nested transactions, so the body joins a transaction the caller
        // already opened and otherwise runs in its own, which Realm cancels if the body throws.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntities;
    }

    @Override
    public void setEnabledForAll(boolean value) {
        RealmQuery<DetailPage> query = realm.where(DetailPage.class);
        setConfirmed(value, query);
    }

    @Override
    public void setEnabledByIds(boolean value, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            RealmQuery<DetailPage> query = realm.where(DetailPage.class);
            RealmResults<DetailPage> results = query.in("realmId", ids.toArray(new String[]{})).findAll();
            for (DetailPage detailPage : results) {
                // With no flag, every matching page is changed.
                if (dataSource != null) {
                    // skip entries that don't belong to the given data source
                    if (!getDataSources(detailPage).contains(dataSource)) {
                        continue;
                    }
                }
                detailPage.e(value);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public DetailPage findByEntityId(String entityId, io.reactivex.functions.Predicate<DetailPage> filter) {
        // blockingGet runs the RxJava filter synchronously on this thread over the query results.
        List<DetailPage> detailPages = Observable.fromIterable(
          realm.where(DetailPage.class)
            .equalTo("realmId", entityId)
            .findAll()).filter(filter).toList().blockingGet();
        // No match gives null and more than one after filtering throws; a single match is marked
        // confirmed and returned as the managed object, usable only while this repository's Realm
        // is open.
        if (detailPages.isEmpty()) {
            return null;
        } else if (detailPages.size() > 1) {
            throw new AmbiguousResultException("the provided filter was too unspecific, " + detailPages.size() + " results found in realm");
        } else {
            DetailPage detailPage = detailPages.get(0);
            setConfirmedDetailPage(detailPage, true);
            return detailPage;
        }
    }

    public void generateId(DetailPage detailPage) {
        // The id is a hash of realmId followed by the type name, so realmId "abc" with
        // CUSTOM_ENTITY hashes "abcCUSTOM_ENTITY".
        detailPage.f(ConversationIdHasher.hash(detailPage.f1() + detailPage.R4()));
    }

    public EnumSet<EntityFlag> getDataSources(DetailPage detailPage) {
        // Changes to the returned set reach the page only when the set is passed to updateBitmask.
        return EntityFlag.parseBitmask(detailPage.c());
    }


    @Override
    public void save(DetailPage detailPage) {
        saveDetailPages(Collections.singleton(detailPage));
    }

    public void saveDetailPages(Collection<DetailPage> detailPages) {
        // A null collection is ignored; an empty one still opens a transaction that writes
        // nothing.
        if (detailPages == null) {
            return;
        }

        Realm.Transaction transaction = realm -> {
            // Confirmation runs before insertOrUpdate, so the id, flags and confirmed state it
            // sets are part of what gets written.
            confirmDetailPages(detailPages);
            realm.insertOrUpdate(detailPages);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

    }

    private void confirmDetailPages(Collection<DetailPage> entities) {
        for (DetailPage entry : entities) {
            // A page without an id gets one from generateId; an existing id is kept.
            if (entry.a() == null) {
                generateId(entry);
            }
            // With no repository flag, a page must already carry a flag; otherwise the whole save
            // stops here with DataSourceException before anything from this call is inserted.
            if (dataSource == null && getDataSources(entry).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given DetailPage: " + entry.getId());
            }
            // This does nothing when the flag is null, so a save without a flag keeps each page's
            // existing flags.
            addDataSource(entry, dataSource);
            entry.e(true);
        }
    }

    private void setConfirmedDetailPage(DetailPage detailPage, boolean confirmed) {
        Realm.Transaction transaction = realm -> detailPage.e(confirmed);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setConfirmed(boolean confirmed, RealmQuery<DetailPage> query) {
        Realm.Transaction transaction = realm -> {
            RealmResults<DetailPage> entities = query.findAll();
            for (DetailPage entity : entities) {
                if (dataSource != null) {
                    // skip entries that don't belong to the given data source
                    if (!getDataSources(entity).contains(dataSource)) {
                        continue;
                    }
                }
                entity.e(confirmed);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public List<DetailPage> getUnconfirmedDetailPages(RealmQuery<DetailPage> query) {
        // Checked before any work, so a repository without a flag fails without touching the
        // Realm.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<DetailPage> removedEntities = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // equalTo adds the unconfirmed condition to the caller's query object itself, not to a
            // copy.
            RealmResults<DetailPage> unconfirmedEntries = query.equalTo("confirmed", false).findAll();
            for (DetailPage entity : unconfirmedEntries) {
                removeDataSource(entity, dataSource);
                if (getDataSources(entity).isEmpty()) {
                    removedEntities.add(realm.copyFromRealm(entity, 0));
                    entity.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntities;
    }

    public void updateBitmask(DetailPage entity, EnumSet<EntityFlag> sources) {
        // Replaces the stored bitmask with the one built from sources, so callers pass the full
        // set, not just a change.
        Realm.Transaction transaction = realm -> entity.d(EntityFlag.getBitmask(sources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void addDataSource(DetailPage entity, EntityFlag source) {
        if (entity != null && source != null) {
            EnumSet<EntityFlag> dataSources = getDataSources(entity);
            dataSources.add(source);
            updateBitmask(entity, dataSources);
        }
    }

    private void removeDataSource(DetailPage entry, EntityFlag source) {
        if (entry != null && source != null) {
            EnumSet<EntityFlag> dataSources = getDataSources(entry);
            dataSources.remove(source);
            updateBitmask(entry, dataSources);
        }
    }

    public static final class DetailPageRealmRepositoryBuilder implements RepositoryBuilder<DetailPageRealmRepositoryBuilder, DetailPageRealmRepository, Realm> {
        private DetailPageRealmRepository repository;

        private DetailPageRealmRepositoryBuilder() {
            this.repository = new DetailPageRealmRepository();
        }

        @Override
        public DetailPageRealmRepository build() {
            // Opens the app's configured Realm only when withRealm supplied none, and marks it to
            // be closed by close().
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.closeRealmOnClose = true;
            }
            // Returns the same repository on each call, so building twice shares one Realm and one
            // flag.
            return this.repository;
        }

        @Override
        public DetailPageRealmRepositoryBuilder withFlag(EntityFlag flag) {
            repository.dataSource = flag;
            return this;
        }

        @Override
        public DetailPageRealmRepositoryBuilder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }
    }
}
