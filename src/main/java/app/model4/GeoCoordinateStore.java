/*
 * Keeps BaseRealmObject records in a Realm and tracks which EntityFlag sources supplied each one,
 * as a bitmask read and written through getSequence and setSequence. A Builder sets an optional
 * source flag and an optional Realm, and opens a Realm from the app configuration when none is
 * given. saveAll assigns missing ids, adds the store's source and flags each record before writing
 * it. The setConfirmed and setEnabled methods change that flag in bulk. getUnconfirmed and
 * handleUnconfirmedIds remove this store's source from records whose confirmed field is false and
 * delete those left with no source.
 */
package app.model4;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;

import app.res.AppHolder;

import app.errors.DataSourceException;

import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.Realm.Transaction;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class GeoCoordinateStore implements Repository<BaseRealmObject> {
    /**
     * Source added on save and removed during cleanup. When it is null, saved records must already
     * carry a source, cleanup throws, and bulk flag changes reach every matching record.
     */
    private EntityFlag dataSource;
    /**
     * True only when build opened the Realm itself, so close leaves a Realm passed through
     * withRealm open for its owner.
     */
    private boolean closeRealm;
    private Realm realm;

    private GeoCoordinateStore() {
    }

    /**
     * Runs inside saveAll's transaction, before insertOrUpdate, so the id, bitmask and flag reach
     * the stored copy. The source check comes before the add, so a null store source is accepted
     * only for an object that already names a source. Otherwise DataSourceException aborts the
     * whole save.
     */
    private void confirmAll(Collection<BaseRealmObject> objects) {
        for (BaseRealmObject object : objects) {
            if (object.getRealmId() == null) {
                assignId(object);
            }
            if (dataSource == null && getSources(object).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given GeoCoordinate: " + object.getId());
            }
            addSource(object, dataSource);
            object.setFlagged(true);
        }
    }
    /**
     * Reads the bitmask into a set, drops the source and writes the set back through saveSources;
     * a null object or source changes nothing. Example: sources {A, B} minus A stores {B}.
     */
    private void removeSource(BaseRealmObject realmObject, EntityFlag dataSource) {
        if (realmObject != null && dataSource != null) {
            EnumSet<EntityFlag> sources = getSources(realmObject);
            sources.remove(dataSource);
            saveSources(realmObject, sources);
        }
    }
    private void addSource(BaseRealmObject realmObject, EntityFlag dataSource) {
        if (realmObject != null && dataSource != null) {
            EnumSet<EntityFlag> sources = getSources(realmObject);
            sources.add(dataSource);
            saveSources(realmObject, sources);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<BaseRealmObject> getUnconfirmed() {
        return findUnconfirmed(realm.where(BaseRealmObject.class));
    }

    @Override
    public void save(BaseRealmObject object) {
        saveAll(Collections.singleton(object));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmed(enabled, realm.where(BaseRealmObject.class));
    }

    /**
     * Only records carrying the store's source change, or every record the query finds when no
     * source is set.
     */
    public void setConfirmed(boolean confirmed, RealmQuery<BaseRealmObject> query) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                for (BaseRealmObject locatable : query.findAll()) {
                    if (dataSource == null || getSources(locatable).contains(dataSource)) {
                        locatable.setFlagged(confirmed);
                    }
                }
            }
        };
        // Realm cannot begin a write while one is already open on the thread. So when the caller
        // holds one, the work runs inside it and commits with it; each writing method below makes
        // the same choice.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setConfirmed(boolean confirmed, Collection<BaseRealmObject> objects) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                for (BaseRealmObject locatable : objects) {
                    locatable.setFlagged(confirmed);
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
     * Encodes the set with EntityFlag.getBitmask. Source edits reach storage only through here.
     */
    public void saveSources(BaseRealmObject realmObject, EnumSet<EntityFlag> sources) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                realmObject.setSequence(EntityFlag.getBitmask(sources));
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Looks only at the given ids whose confirmed field is false, and throws before any write when
     * no source is set. Example with source A: a record holding {A} is deleted and returned, while
     * one holding {A, B} keeps B and stays.
     */
    @Override
    public List<BaseRealmObject> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<BaseRealmObject> valuesToDelete = new ArrayList<>();
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BaseRealmObject> results = realm.where(BaseRealmObject.class).
                        in("realmId", ids.toArray(new String[0])).
                        equalTo("confirmed", false).
                        findAll();
                for (BaseRealmObject locatable : results) {
                    removeSource(locatable, dataSource);
                    // The copy is taken before deleteFromRealm because a deleted managed object
                    // can no longer be read.
                    if (getSources(locatable).isEmpty()) {
                        // depth 0: detached copy without linked objects
                        valuesToDelete.add(realm.copyFromRealm(locatable, 0));
                        locatable.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return valuesToDelete;
    }
    /**
     * The id is the hash of the primary value's text, a comma and the secondary value's text.
     */
    public void assignId(BaseRealmObject locatable) {
        // Example: values whose text is 1.5 and 2.0 hash the string "1.5,2.0". A null value
        // appears as "null", and two objects with the same pair get the same id.
        locatable.setRealmId(ConversationIdHasher.hash(
                "" + locatable.primaryValue + "," + locatable.secondaryValue));
    }
    @Override
    public void close() {
        if (closeRealm) {
            realm.close();
        }
    }

    public EnumSet<EntityFlag> getSources(BaseRealmObject object) {

        return EntityFlag.parseBitmask(object.getSequence());
    }
    /**
     * Same sweep as handleUnconfirmedIds over whatever the query selects. equalTo adds the
     * confirmed-is-false condition to the caller's query object itself.
     */
    public List<BaseRealmObject> findUnconfirmed(RealmQuery<BaseRealmObject> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<BaseRealmObject> valuesToDelete = new ArrayList<>();
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BaseRealmObject> results = query.equalTo("confirmed", false).findAll();
                for (BaseRealmObject locatable : results) {
                    removeSource(locatable, dataSource);
                    if (getSources(locatable).isEmpty()) {
                        valuesToDelete.add(realm.copyFromRealm(locatable, 0));
                        locatable.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return valuesToDelete;
    }

    /**
     * A null collection is ignored. Preparation and insertOrUpdate share one transaction, so a
     * DataSourceException stops the write; when saveAll opened that transaction, Realm cancels it
     * and nothing is stored.
     */
    public void saveAll(Collection<BaseRealmObject> reports) {
        if (reports == null) {
            return;
        }
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                confirmAll(reports);
                realm.insertOrUpdate(reports);
            }
        };
        if (realm.isInTransaction()){
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }
    @Override
    public void setEnabledByIds(boolean confirmed, Collection<String> ids) {
        Transaction transaction = new Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BaseRealmObject> results = realm.where(BaseRealmObject.class).in("realmId", ids.toArray(new String[0])).
                        findAll();
                for (BaseRealmObject locatable : results) {
                    if (dataSource == null || getSources(locatable).contains(dataSource)) {
                        locatable.setFlagged(confirmed);
                    }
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
     * Holds one store from the start, so each with call writes straight into it, and build returns
     * that same instance every time.
     */
    public static final class Builder implements RepositoryBuilder<Builder, GeoCoordinateStore, Realm> {
        private GeoCoordinateStore store;

        private Builder() {
            store = new GeoCoordinateStore();
        }

        @Override
        public GeoCoordinateStore build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                store.closeRealm = true;
            }
            return store;
        }

        @Override
        public Builder withFlag(EntityFlag dataSource) {
            this.store.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            this.store.realm = realm;
            return this;
        }
    }
}
