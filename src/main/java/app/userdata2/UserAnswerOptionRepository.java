/*
 * Stores AnswerOption entities in Realm and keeps, in each entity's bitmask, the set of data
 * sources that refer to it. Saving adds the repository's own flag and enables the entity. Handling
 * unconfirmed entities removes that flag and deletes those left with no source, returning detached
 * copies of them. Each write runs in a Realm transaction, or inline when the realm is already in
 * one, so these methods can be called from inside another transaction. The Builder sets the flag
 * and the realm; when none is given, build opens a realm, and close later closes only that owned
 * instance.
 */
package app.userdata2;

import android.util.Log;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class UserAnswerOptionRepository implements Repository<AnswerOption> {

    private Realm realm;
    /**
     * Flag this repository adds on save and removes from unconfirmed entities. When it is null,
     * saving accepts only entities that already carry a source.
     */
    private EntityFlag dataSource;
    /**
     * True only when build opened the realm itself; it decides whether close closes it.
     */
    private boolean ownsRealm;

    private UserAnswerOptionRepository() {
    }

    public EnumSet<EntityFlag> getDataSources(AnswerOption entity) {
        final int bitmask = entity.getBitmask();

        return EntityFlag.parseBitmask(bitmask);
    }

    public void saveDataSources(final AnswerOption localEntity, final EnumSet<EntityFlag> sources) {
        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                int bitmask = EntityFlag.getBitmask(sources);

                localEntity.setBitmask(bitmask);
            }
        };

        // run directly when already inside a transaction
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }

        realm.executeTransaction(transaction);
    }

    /**
     * Read-modify-write of the bitmask: decode, change the set, write it back. A null entity or
     * flag makes it a no-op.
     */
    private void removeDataSource(AnswerOption localEntity, EntityFlag source) {
        if (localEntity == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> sources = getDataSources(localEntity);

        sources.remove(source);

        saveDataSources(localEntity, sources);
    }

    private void addDataSource(AnswerOption localEntity, EntityFlag source) {
        if (localEntity == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> sources = getDataSources(localEntity);

        sources.add(source);

        saveDataSources(localEntity, sources);
    }

    /**
     * Runs inside the saveAll transaction before insertOrUpdate, so the changed bitmask and
     * enabled flag are what gets stored.
     */
    private void markAnswered(Collection<AnswerOption> items) {
        for (AnswerOption item : items) {
            EnumSet<EntityFlag> sources = getDataSources(item);

            // Throws only when the item would end up with no source at all. With a null repository
            // flag but existing sources, addDataSource does nothing and the item keeps its
            // sources.
            if (dataSource == null && sources.isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given UserAnswerOption: " + item.getId());
            }

            addDataSource(item, dataSource);

            item.setEnabled(true);
        }
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    public void close() {
        // A realm passed in through the builder stays open for whoever owns it.
        if (ownsRealm) {
            realm.close();
        }
    }

    @Override
    public void save(AnswerOption item) {
        saveAll(Collections.singleton(item));
    }

    public void saveAll(final Collection<AnswerOption> items) {
        // A null collection is ignored. If markAnswered throws inside executeTransaction, Realm
        // cancels the transaction and none of the items are written.
        if (items == null) {
            return;
        }

        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                markAnswered(items);

                realm.insertOrUpdate(items);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }

        realm.executeTransaction(transaction);
    }

    @Override
    public List<AnswerOption> getUnconfirmed() {
        // Covers every AnswerOption; the flag removal and deletion happen in collectUnconfirmed.
        RealmQuery<AnswerOption> query = realm.where(AnswerOption.class);

        return collectUnconfirmed(query);
    }

    @Override
    public List<AnswerOption> handleUnconfirmedIds(Collection<String> ids) {
        // Checked before any transaction starts, so a repository without a flag changes nothing
        // here.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<AnswerOption> items = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                // Only entities among the given ids that are still unconfirmed are touched.
                RealmQuery<AnswerOption> query = realm.where(AnswerOption.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", false);

                for (AnswerOption localItem : query.findAll()) {
                    removeDataSource(localItem, dataSource);

                    EnumSet<EntityFlag> sources = getDataSources(localItem);

                    // An entity still used by another source survives with this flag removed. One
                    // used only by this source is deleted and returned.
                    if (sources.isEmpty()) {
                        // Depth 0 copies only this object, not the objects it links to; the copy
                        // is taken before deleteFromRealm, so it holds the state from before that call.
                        AnswerOption item = realm.copyFromRealm(localItem, 0);
                        items.add(item);
                        localItem.deleteFromRealm();
                    }
                }
            }
        };

        // When run inline, the list is already filled, because execute has finished before this
        // return.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return items;
        }

        realm.executeTransaction(transaction);

        return items;
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setAnswered(enabled, realm.where(AnswerOption.class));
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                // Ids with no stored entity are ignored. Without a repository flag, every matching
                // entity changes.
                RealmQuery<AnswerOption> query = realm.where(AnswerOption.class).in("realmId", ids.toArray(new String[0]));

                for (AnswerOption localItem : query.findAll()) {
                    // if we have a data source
                    if (dataSource != null) {
                        EnumSet<EntityFlag> sources = getDataSources(localItem);

                        // skip this entity because it does not refer to this data source
                        if (!sources.contains(dataSource)) {
                            continue;
                        }
                    }

                    localItem.setEnabled(enabled);
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }

        realm.executeTransaction(transaction);
    }

    public void deleteInvalidEntries() {
        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                RealmQuery<AnswerOption> query = realm.where(AnswerOption.class);
                // isNull narrows this query object in place, so the results below hold only
                // entries whose value is null.
                query.isNull("value");

                RealmResults<AnswerOption> results = query.findAll();

                // Logged before deleteAllFromRealm, because deleted objects can no longer be read.
                for (AnswerOption item : results) {
                    Log.w("UserAnswerOption", "deleting invalid entry: " + item.getRealmId());
                }

                results.deleteAllFromRealm();
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }

        realm.executeTransaction(transaction);
    }

    /**
     * Sets enabled on the entities the caller's query matches, limited to those carrying this
     * repository's flag when one is set. setEnabledForAll passes a query over all entities.
     */
    public void setAnswered(final boolean enabled, final RealmQuery<AnswerOption> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                for (AnswerOption localItem : query.findAll()) {
                    // if we have a data source
                    if (dataSource != null) {
                        EnumSet<EntityFlag> sources = getDataSources(localItem);

                        // skip this entity because it does not refer to this data source
                        if (!sources.contains(dataSource)) {
                            continue;
                        }
                    }

                    localItem.setEnabled(enabled);
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }

        realm.executeTransaction(transaction);
    }

    /**
     * Works like handleUnconfirmedIds, but on whatever the caller's query selects; the confirmed
     * condition is added to that query.
     */
    public List<AnswerOption> collectUnconfirmed(RealmQuery<AnswerOption> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<AnswerOption> items = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            public void execute(Realm realm) {
                RealmQuery<AnswerOption> query1 = query.equalTo("confirmed", false);

                for (AnswerOption localItem : query1.findAll()) {
                    removeDataSource(localItem, dataSource);

                    EnumSet<EntityFlag> sources = getDataSources(localItem);

                    if (sources.isEmpty()) {
                        // The copy is taken before the delete, so the returned object stays
                        // readable afterwards.
                        AnswerOption item = realm.copyFromRealm(localItem, 0);
                        items.add(item);
                        localItem.deleteFromRealm();
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return items;
        }

        realm.executeTransaction(transaction);

        return items;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every call configures the single repository created in the constructor, and build returns
     * that same instance.
     */
    public static final class Builder implements RepositoryBuilder<Builder, UserAnswerOptionRepository, Realm> {

        private UserAnswerOptionRepository repository;

        private Builder() {
            repository = new UserAnswerOptionRepository();
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            repository.dataSource = flag;

            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;

            return this;
        }

        @Override
        public UserAnswerOptionRepository build() {
            // does the user set a custom realm instance?
            if (repository.realm == null) {
                // With no realm given, a new instance is opened from the app's configuration and
                // marked as owned, so close will close it.
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());

                repository.ownsRealm = true;
            }

            return repository;
        }
    }

}
