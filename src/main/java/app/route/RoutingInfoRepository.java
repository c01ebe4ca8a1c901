/*
 * Keeps Details records in Realm, each carrying a bitmask of the EntityFlag sources that delivered
 * it, and runs the same confirm-and-sweep cycle as the node repository. setEnabledForAll(false)
 * clears confirmed on this source's records, and save adds the source and confirms a record. The
 * unconfirmed sweeps remove the source and delete records left with none, returning detached
 * copies. deleteInvalid separately removes records missing any required field. Each write joins
 * the open transaction if there is one and otherwise runs its own executeTransaction, so the
 * methods can be chained inside one caller transaction.
 */
package app.route;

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

public final class RoutingInfoRepository implements Repository<Details> {

    /**
     * Shared by every method; it is either supplied through withRealm or opened in build.
     */
    private Realm realm;
    /**
     * Set only by build when it opens the Realm itself; close checks it so a caller's Realm stays
     * open.
     */
    private boolean ownsRealm;
    /**
     * Null turns off source filtering and source tagging, and makes handleUnconfirmedIds and
     * collectUnconfirmed throw.
     */
    private EntityFlag source;

    private RoutingInfoRepository() {}

    private void confirmAll(Collection<Details> entities) {
        for (Details entity : entities) {
            // The check runs before addSource, so a record with no sources, when no source is
            // configured, aborts the batch with DataSourceException.
            if (source == null && getSources(entity).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given RoutingInfo: " + entity.getId());
            }
            addSource(entity, source);
            entity.setConfirmed(true);
        }
    }

    private void removeSource(Details entity, EntityFlag source) {
        // A null source removes nothing and skips the bitmask rewrite.
        if (entity == null || source == null) {
            return;
        }
        EnumSet<EntityFlag> sources = getSources(entity);
        // Removing an absent flag leaves the set unchanged, but storeSources still writes the
        // bitmask back.
        sources.remove(source);
        storeSources(entity, sources);
    }

    private void addSource(Details entity, EntityFlag source) {
        if (entity == null || source == null) {
            return;
        }
        EnumSet<EntityFlag> sources = getSources(entity);
        sources.add(source);
        storeSources(entity, sources);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Details> getUnconfirmed() {
        // This deletes as well: every Details record still unconfirmed loses this source, and
        // those left without one are deleted and returned as copies.
        return collectUnconfirmed(realm.where(Details.class));
    }

    public void confirmInfos(final Collection<Details> infos) {
        if (infos == null) {
            return;
        }
        Realm.Transaction transaction = r -> {
            confirmAll(infos);
            // insertOrUpdate writes the entities after confirmAll has set their bitmask and
            // confirmed flag, so each record is stored already confirmed for this source.
            r.insertOrUpdate(infos);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        RealmQuery<Details> query = realm.where(Details.class);
        // Feeds an all-records query to applyConfirmed, so the source filter there decides which
        // records change.
        applyConfirmed(enabled, query);
    }

    public void applyConfirmed(final boolean enabled, final RealmQuery<Details> query) {
        Realm.Transaction transaction = r -> {
            for (Details entity : query.findAll()) {
                if (source != null) {
                    EnumSet<EntityFlag> sources = getSources(entity);
                    // Records not listing this repository's source keep their confirmed state, so
                    // one source's reset leaves other sources' records alone.
                    if (!sources.contains(source)) {
                        continue;
                    }
                }
                entity.setConfirmed(enabled);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void storeSources(Details entity, EnumSet<EntityFlag> flags) {
        // Encodes the whole set and overwrites the stored bitmask, so the set passed in must hold
        // every source the record should keep.
        Realm.Transaction transaction = r -> entity.setBitmask(EntityFlag.getBitmask(flags));
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public List<Details> handleUnconfirmedIds(final Collection<String> unconfirmedIds) {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Details> deletable = new ArrayList<>();
        Realm.Transaction transaction = r -> {
            RealmQuery<Details> query = r.where(Details.class);
            // A record is swept only if its realmId is listed and it is still unconfirmed.
            // Example: with ids {a, b}, where a is confirmed and b is unconfirmed with only this
            // source, only b is processed; it loses its last source and is deleted.
            query.in("realmId", unconfirmedIds.toArray(new String[0]));
            query.equalTo("confirmed", Boolean.FALSE);
            for (Details unconfirmed : query.findAll()) {
                removeSource(unconfirmed, source);
                EnumSet<EntityFlag> sources = getSources(unconfirmed);
                if (sources.isEmpty()) {
                    // The list entry is produced by r.copyFromRealm before deleteFromRealm() is called on the same record.
                    deletable.add(r.copyFromRealm(unconfirmed, 0));
                    // Deleted managed records can no longer be read, so the depth-0 copy, holding
                    // the record's own fields without linked objects, is what the caller gets
                    // back.
                    unconfirmed.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return deletable;
    }

    public void deleteInvalid() {
        Realm.Transaction transaction = new Realm.Transaction() {
            // The parameter realm shadows the field, so the query and the delete use the Realm
            // passed to execute.
            public void execute(Realm realm) {
                RealmQuery<Details> query = realm.where(Details.class);
                // The conditions are joined with or(), so a record missing any one of these seven
                // fields matches; confirmation state and sources are not considered.
                query.isNull("name");
                query.or().isNull("street");
                query.or().isNull("zip");
                query.or().isNull("city");
                query.or().isNull("country");
                query.or().isNull("exitNavigationId");
                query.or().isNull("entryNavigationId");
                RealmResults<Details> results = query.findAll();
                for (Details entity : results) {
                    String id = entity.getRealmId();
                    // Ids are logged first because the records cannot be read once
                    // deleteAllFromRealm has run.
                    Log.w("RoutingInfo", "deleting invalid entry: " + id);
                }
                // All matches are removed in the same transaction as the query.
                results.deleteAllFromRealm();
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Decoding only; changes to the returned set take effect only through storeSources.
     */
    public EnumSet<EntityFlag> getSources(Details routingInfo) {
        return EntityFlag.parseBitmask(routingInfo.getBitmask());
    }

    public List<Details> collectUnconfirmed(final RealmQuery<Details> query) {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Details> deletable = new ArrayList<>();
        Realm.Transaction transaction = r -> {
            // The caller's query object gains this filter, so whatever it already selects is
            // narrowed to unconfirmed records before the sweep.
            query.equalTo("confirmed", Boolean.FALSE);
            for (Details unconfirmed : query.findAll()) {
                removeSource(unconfirmed, source);
                EnumSet<EntityFlag> sources = getSources(unconfirmed);
                // A record that still lists another source survives with confirmed false; only
                // removing its last source deletes it.
                if (sources.isEmpty()) {
                    deletable.add(r.copyFromRealm(unconfirmed, 0));
                    unconfirmed.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return deletable;
    }

    @Override
    public void save(Details personFunction) {
        // Passes a one-element set to confirmInfos, so saving one record adds the source, confirms
        // it and writes it.
        confirmInfos(Collections.singleton(personFunction));
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = r -> {
            RealmQuery<Details> query = r.where(Details.class);
            // Ids without a matching record are ignored, and matched records are then filtered by
            // source as in applyConfirmed.
            query.in("realmId", ids.toArray(new String[0]));
            for (Details entity : query.findAll()) {
                if (source != null) {
                    EnumSet<EntityFlag> sources = getSources(entity);
                    if (!sources.contains(source)) {
                        continue;
                    }
                }
                entity.setConfirmed(enabled);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, RoutingInfoRepository, Realm> {

        private RoutingInfoRepository repository = new RoutingInfoRepository();

        private Builder() {
        }

        @Override
        public RoutingInfoRepository build() {
            // The Realm is opened here only if withRealm was not called, and ownsRealm marks it
            // for close. build returns the builder's single instance, so later withFlag or
            // withRealm calls on the same builder change a repository already returned.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getInstance().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            return repository;
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            repository.source = flag;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }
    }

}
