/*
 * Persists geofences in Realm together with a mask of the data sources that still have to process
 * each one. saveAll confirms each incoming geofence, copies over the identity of any stored
 * geofence with the same realmId, adds this repository's data source flag, and then writes them
 * all. findUnconfirmedBy and handleUnconfirmedIds remove that flag from unconfirmed geofences,
 * delete those left with no flag, and return detached copies. Other methods set the confirmed
 * field by query, by id list, by collection, or for one looked-up geofence. The Realm and data
 * source come from Builder, and every write joins an open transaction or starts its own.
 */
package app.geofence2;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Realm-backed repository for geofences. Each geofence keeps a bitmask of the
 * data sources that still have to handle it; unconfirmed geofences are removed once that mask is empty.
 */
public final class GeoFenceRepository implements Repository<Geofence> {

    /**
     * Opened by Builder.build or supplied through withRealm, and used for every read and write.
     */
    private Realm realm;
    /**
     * Set only when build opened the Realm, so close releases only a Realm this repository owns.
     */
    private boolean ownsRealm;
    /**
     * May be null; the find and handle methods then throw, and the confirm setters no longer
     * filter by flag.
     */
    private EntityFlag dataSource;

    private GeoFenceRepository() {

    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Runs inside saveAll's transaction and before insertOrUpdate, so the lookup still sees the
     * previously stored geofence and not the incoming one. Throws when neither the repository nor
     * the geofence names a data source.
     */
    private void confirmAll(final Collection<Geofence> gees) {
        for (Geofence gee : gees) {
            if (dataSource == null && getStates(gee).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given GeoFence: " + gee.getId());
            }

            // carry the identity of an already stored geofence over to the incoming one
            Geofence saved = realm.where(Geofence.class).equalTo("realmId", gee.getRealmId()).findFirst();
            // When nothing is stored under that realmId, the lookup yields null and the incoming
            // geofence keeps its own identity.
            copyIdentityFrom(saved, gee);

            addState(gee, dataSource);
            gee.setConfirmed(true);
        }
    }

    /**
     * Names as they stand: old is the stored geofence, saved the incoming one, whose identity is
     * overwritten. A null on either side leaves both unchanged.
     */
    private void copyIdentityFrom(Geofence old, Geofence saved) {
        if (old == null || saved == null) return;
        saved.setIdentity(old.getIdentity());
    }

    /**
     * A null geofence or flag is ignored; removing an absent flag rewrites the same mask.
     */
    private void removeState(Geofence gf, EntityFlag flag) {
        if (gf == null || flag == null) return;
        EnumSet<EntityFlag> eef = getStates(gf);
        eef.remove(flag);
        setStates(gf, eef);
    }


    /**
     * With a null flag nothing is added, so a repository without a data source saves geofences
     * with their existing masks.
     */
    private void addState(Geofence gf, EntityFlag flag) {
        if (gf == null || flag == null) return;
        EnumSet<EntityFlag> eef = getStates(gf);
        eef.add(flag);
        setStates(gf, eef);
    }


    /**
     * Changes confirmed on each result of query, except geofences whose mask lacks this
     * repository's flag. When no data source is set, every result is changed.
     */
    public void setConfirmedFor(boolean confirmed, final RealmQuery<Geofence> query) {
        final GeoFenceRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Geofence> gs = query.findAll();
                for (Geofence g : gs) {
                    // geofences not flagged for the current data source are left untouched
                    if (ths.dataSource != null && !ths.getStates(g).contains(ths.dataSource)) {
                        continue;
                    }
                    g.setConfirmed(confirmed);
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
     * Unlike setConfirmedFor, applies confirmed to every geofence in gees without checking data
     * source flags.
     */
    public void setConfirmedIn(boolean confirmed, final Collection<Geofence> gees) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Geofence g : gees) {
                    g.setConfirmed(confirmed);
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
     * Encodes the set back into the stored mask. The write joins an open transaction, such as
     * saveAll's, or opens a new one.
     */
    public void setStates(final Geofence g, final EnumSet<EntityFlag> states) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                g.setStateMask(EntityFlag.getBitmask(states));
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Returns the decoded mask; callers edit it and store the result through setStates.
     */
    public EnumSet<EntityFlag> getStates(Geofence g) {
        return EntityFlag.parseBitmask(g.getStateMask());
    }


    @Override
    public List<Geofence> getUnconfirmed() {
        // Begins with all stored geofences; findUnconfirmedBy adds the unconfirmed filter.
        return findUnconfirmedBy(realm.where(Geofence.class));
    }

    /**
     * Example: a geofence with mask {X, Y} handled by the X repository keeps {Y} and stays stored.
     * The Y repository's later call empties the mask, so that call returns a copy and deletes the
     * stored geofence.
     */
    public List<Geofence> findUnconfirmedBy(final RealmQuery<Geofence> query) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<Geofence> gees = new ArrayList<Geofence>();
        final GeoFenceRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Geofence g : query.equalTo("confirmed", false).findAll()) {
                    ths.removeState(g, ths.dataSource);
                    // once no data source is left, hand out a detached copy and delete the geofence
                    if (ths.getStates(g).isEmpty()) {
                        // Depth 0 copies the geofence's own fields without linked objects. The
                        // copy is taken before deletion, because a deleted managed object cannot
                        // be read.
                        gees.add(realm.copyFromRealm(g, 0));
                        g.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return gees;
    }

    @Override
    public List<Geofence> handleUnconfirmedIds(final Collection<String> realmIds) {
        if (dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<Geofence> list = new ArrayList<>();
        final GeoFenceRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Geofence> geofences = realm.where(Geofence.class).in("realmId", realmIds.toArray(new String[]{})).equalTo("confirmed", false).findAll();
                for (Geofence gf : geofences) {
                    ths.removeState(gf, ths.dataSource);
                    if (ths.getStates(gf).isEmpty()) {
                        list.add(realm.copyFromRealm(gf, 0));
                        gf.deleteFromRealm();
                    }
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return list;
    }

    /**
     * Returns the Realm in use. When build opened it, closing this repository also closes it.
     */
    public Realm getRealm() {
        return realm;
    }


    @Override
    public void setEnabledForAll(boolean confirmed) {
        // Applies setConfirmedFor to all stored geofences with the same data source filter.
        setConfirmedFor(confirmed, realm.where(Geofence.class));
    }

    @Override
    public void save(Geofence gee) {
        // Routes the single geofence through saveAll, so it gets the same identity carry-over and
        // flagging.
        saveAll(Collections.singleton(gee));
    }

    /**
     * A null collection is ignored. Identity, flag and confirmed value are set on each geofence
     * before insertOrUpdate writes the whole collection.
     */
    public void saveAll(final Collection<Geofence> gees) {
        if (gees == null) return;
        final GeoFenceRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ths.confirmAll(gees);
                realm.insertOrUpdate(gees);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Returns the managed geofence with this realmId after setting confirmed to true, or null when
     * none is stored. No data source check is applied.
     */
    public Geofence findByRealmIdAndConfirm(String id) {
        Geofence gf = realm.where(Geofence.class).equalTo("realmId", id).findFirst();
        if (gf != null) {
            setConfirmedOne(gf, true);
        }
        return gf;
    }

    /**
     * Single-object counterpart of setConfirmedIn; it joins an open transaction or starts its own.
     */
    private void setConfirmedOne(final Geofence gf, final boolean confirmed) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                gf.setConfirmed(confirmed);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(boolean confirmed, final Collection<String> realmIds) {
        final GeoFenceRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Geofence> geofences = realm.where(Geofence.class).in("realmId", realmIds.toArray(new String[]{})).findAll();
                for (Geofence gf : geofences) {
                    if (ths.dataSource != null && !ths.getStates(gf).contains(ths.dataSource)) {
                        continue;
                    }
                    gf.setConfirmed(confirmed);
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
     * Deletes the geofences matched as invalid by their stateName field, logging each one.
     */
    public void deleteInvalidEntries() {
        // Every match is logged before deleteAllFromRealm, because deleted objects can no longer
        // be read.
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<Geofence> gees = realm.where(Geofence.class);
                RealmResults<Geofence> results = gees.isNull("stateName").findAll();
                for (Geofence gf : results) {
                    Log.w("GeoFence", "deleting invalid entry: " + gf.getRealmId());
                }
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
     * Configures one repository instance; repeated build calls return that same instance.
     */
    public static final class Builder implements RepositoryBuilder<Builder, GeoFenceRepository, Realm> {
        private GeoFenceRepository target;

        private Builder() {
            this.target = new GeoFenceRepository();
        }

        @Override
        public GeoFenceRepository build() {
            // With no Realm supplied, opens one from the app's configuration and takes ownership
            // of it.
            if (target.realm == null) {
                target.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                target.ownsRealm = true;
            }
            return target;
        }


        @Override
        public Builder withFlag(EntityFlag dataSource) {
            target.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            target.realm = realm;
            return this;
        }
    }
}
