package venue;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.util.ConversationIdHasher;
import res.R2;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Stores the placements of exhibitors at stands (StandPlacement) and records, as an EntityFlag
 * bitmask, which data sources hold each one. A placement's id is the hash of its exhibitor's and
 * its stand's ids, so saving it gives it the id that its category bindings point to. Like
 * StandRepository, every write runs directly inside an open transaction or in one of its own.
 */
public final class StandPersistenceHelper implements Repository<StandPlacement> {

    private Realm realm;
    private boolean ownsRealm;
    private EntityFlag dataSource;

    private StandPersistenceHelper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    private void inTransaction(Realm.Transaction transaction) {
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    private EnumSet<EntityFlag> getSources(StandPlacement placement) {
        return EntityFlag.parseBitmask(placement.getBitmask());
    }

    /**
     * Each placement gets its id, this store's data source and the confirmed mark. Without a data
     * source, a placement that names none throws.
     */
    private void attach(Collection<StandPlacement> placements) {
        for (StandPlacement placement : placements) {
            if (dataSource == null && getSources(placement).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given StandPlacement: " + placement.getId());
            }
            placement.setRealmId(ConversationIdHasher.hash(placement.getLocation().getId() + placement.getStand().getId()));
            EnumSet<EntityFlag> sources = getSources(placement);
            if (dataSource != null) sources.add(dataSource);
            placement.setBitmask(EntityFlag.getBitmask(sources));
            placement.setConfirmed(true);
        }
    }

    /** A null collection is ignored. */
    public void saveStands(Collection<StandPlacement> placements) {
        if (placements == null) return;
        inTransaction(transactionRealm -> {
            attach(placements);
            transactionRealm.insertOrUpdate(placements);
        });
    }

    public void saveStand(StandPlacement placement) {
        saveStands(Collections.singleton(placement));
    }

    @Override
    public void save(StandPlacement placement) {
        saveStand(placement);
    }

    /**
     * Drops this store's data source from the unconfirmed placements among the given ids and
     * deletes those left without any source; returns detached copies of the deleted placements.
     */
    @Override
    public List<StandPlacement> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<StandPlacement> deleted = new ArrayList<>();
        inTransaction(transactionRealm -> {
            for (StandPlacement placement : transactionRealm.where(StandPlacement.class)
                    .in("realmId", ids.toArray(new String[0]))
                    .equalTo("confirmed", Boolean.FALSE).findAll()) {
                EnumSet<EntityFlag> sources = getSources(placement);
                sources.remove(dataSource);
                placement.setBitmask(EntityFlag.getBitmask(sources));
                if (sources.isEmpty()) {
                    deleted.add(transactionRealm.copyFromRealm(placement, 0));
                    placement.deleteFromRealm();
                }
            }
        });
        return deleted;
    }

    /** Marks the given placements of this store's data source (all of them without one) confirmed or not. */
    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        inTransaction(transactionRealm -> {
            for (StandPlacement placement : transactionRealm.where(StandPlacement.class)
                    .in("realmId", ids.toArray(new String[0])).findAll()) {
                if (dataSource == null || getSources(placement).contains(dataSource)) {
                    placement.setConfirmed(enabled);
                }
            }
        });
    }

    /** Marks the placements of this store's data source (all of them without one) confirmed or not. */
    @Override
    public void setEnabledForAll(boolean enabled) {
        inTransaction(transactionRealm -> {
            for (StandPlacement placement : transactionRealm.where(StandPlacement.class).findAll()) {
                if (dataSource == null || getSources(placement).contains(dataSource)) {
                    placement.setConfirmed(enabled);
                }
            }
        });
    }

    /**
     * Drops this store's data source from the unconfirmed placements and deletes those left without
     * any source; returns detached copies of the deleted placements.
     */
    @Override
    public List<StandPlacement> getUnconfirmed() {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<StandPlacement> deleted = new ArrayList<>();
        inTransaction(transactionRealm -> {
            for (StandPlacement placement : transactionRealm.where(StandPlacement.class).equalTo("confirmed", Boolean.FALSE).findAll()) {
                EnumSet<EntityFlag> sources = getSources(placement);
                sources.remove(dataSource);
                placement.setBitmask(EntityFlag.getBitmask(sources));
                if (sources.isEmpty()) {
                    deleted.add(transactionRealm.copyFromRealm(placement, 0));
                    placement.deleteFromRealm();
                }
            }
        });
        return deleted;
    }

    /** Removes placements whose stand or exhibitor is gone. */
    public void deleteInvalidEntries() {
        inTransaction(transactionRealm -> {
            RealmResults<StandPlacement> invalid = transactionRealm.where(StandPlacement.class)
                    .isNull("stand").or().isNull("location").findAll();
            for (StandPlacement placement : invalid) {
                Log.w("StandPlacement", "deleting invalid entry: " + placement.getRealmId());
            }
            invalid.deleteAllFromRealm();
        });
    }

    /** Closes the Realm only if build() opened it. */
    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, StandPersistenceHelper, Realm> {
        private final StandPersistenceHelper store = new StandPersistenceHelper();

        private Builder() {
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            store.dataSource = flag;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            store.realm = realm;
            return this;
        }

        /** Opens a Realm from the service configuration only when withRealm gave none. */
        @Override
        public StandPersistenceHelper build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(R2.getService().getRealmConfiguration());
                store.ownsRealm = true;
            }
            return store;
        }
    }
}
