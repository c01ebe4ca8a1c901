/*
 * Stores geofence events in Realm and tracks, for each event, which data sources still have to
 * handle it. saveAll adds this repository's own data source flag to each incoming event, marks it
 * confirmed and writes it. findUnconfirmedBy and handleUnconfirmedIds later strip that flag from
 * unconfirmed events, delete any event left with no flag, and return detached copies of the
 * deleted ones. The Realm and the data source are set once through Builder and shared by every
 * method. Each write joins the caller's open Realm transaction if there is one, or opens its own.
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
 * Realm-backed repository for geofence events. Each event keeps a bitmask of the
 * data sources that still have to handle it; unconfirmed events are removed once that mask is empty.
 */
public final class GeoFenceEventRepository implements Repository<GeofenceEvent> {

    /**
     * Used for every query and write; either opened by Builder.build or passed in through
     * withRealm.
     */
    private Realm realm;
    /**
     * True only when build opened the Realm itself, so close shuts only a Realm this repository
     * owns.
     */
    private boolean ownsRealm;
    /**
     * Flag that save adds and unconfirmed handling removes. When it is null, the find and handle
     * methods throw, and the confirm setters act on every matched event.
     */
    private EntityFlag dataSource;

    private GeoFenceEventRepository(){

    }

    public static Builder builder(){
        return new Builder();
    }


    /**
     * Runs inside saveAll's transaction before the write. An event is rejected only when neither
     * the repository nor the event names a data source. If dataSource is null and the mask is not
     * empty, addState returns early, so the mask is kept but the event is still confirmed.
     * Example: an event with mask {X} saved by a Y repository ends with mask {X, Y} and confirmed
     * true.
     */
    private void confirmEvents(final Collection<GeofenceEvent> gees){
        GeoFenceEventRepository ths = this;
        for(GeofenceEvent gee: gees ){
            if(dataSource == null && getStates(gee).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given GeoFenceEvent: " + gee.getId());
            }
            ths.addState(gee, dataSource);
            gee.setConfirmed(true);
        }
    }



    /**
     * Decodes the stored mask into a set of flags; addState and removeState edit that set and then
     * write it back through setStates.
     */
    public EnumSet<EntityFlag> getStates(GeofenceEvent geofenceEvent) {
        return EntityFlag.parseBitmask(geofenceEvent.getStateMask());
    }

    /**
     * Deletes the events matched as invalid by their geoFence field, logging each one.
     */
    public void deleteInvalidEntries(){
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<GeofenceEvent> gees = realm.where(GeofenceEvent.class);
                RealmResults<GeofenceEvent> results = gees.isNull("geoFence").findAll();
                // Logging comes before deleteAllFromRealm, because deleted objects can no longer
                // be read.
                for( GeofenceEvent gee : results){
                    Log.w("GeoFenceEvent", "deleting invalid entry: " + gee.getRealmId());
                }
                results.deleteAllFromRealm();
            }
        };
        // Running the body inline joins a transaction the caller already opened, since Realm does
        // not allow a transaction to begin inside an open one.
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }

    }

    /**
     * Overwrites the event's mask with the encoding of the given set. The write joins an open
     * transaction or opens its own.
     */
    public void setStates(final GeofenceEvent gee, final EnumSet<EntityFlag> states) {
        Realm.Transaction x = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                gee.setStateMask(EntityFlag.getBitmask(states));
            }
        };
        if(realm.isInTransaction()){
            x.execute(realm);
        }else {
            realm.executeTransaction(x);
        }
    }

    /**
     * A null event or null flag leaves the mask untouched; that is how a repository built without
     * withFlag saves events without adding a source.
     */
    private void addState(GeofenceEvent gee, EntityFlag flag) {
        if(gee == null || flag == null) return ;
        EnumSet<EntityFlag> eef = getStates(gee);
        eef.add(flag);
        setStates(gee, eef);;
    }


    /**
     * Same null rule as addState; removing a flag that is absent writes back the same mask.
     */
    private void removeState(GeofenceEvent gee, EntityFlag flag) {
        if(gee == null || flag == null) return ;
        EnumSet<EntityFlag> eef = getStates(gee);
        eef.remove(flag);
        setStates(gee, eef);
    }


    /**
     * Sets confirmed on every result of query, except events whose mask lacks this repository's
     * flag. With no data source, every result is changed.
     */
    public void setConfirmedFor(boolean confirmed, final RealmQuery<GeofenceEvent> query) {
        final GeoFenceEventRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GeofenceEvent> gees = query.findAll();
                for (GeofenceEvent gee : gees) {
                    // events not flagged for the current data source are left untouched
                    if (ths.dataSource != null && !ths.getStates(gee).contains(ths.dataSource)) {
                        continue;
                    }
                    gee.setConfirmed(confirmed);
                }
            }
        };
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }
    }


    @Override
    public List<GeofenceEvent> getUnconfirmed(){
        // Starts from all stored events; findUnconfirmedBy narrows the query to the unconfirmed
        // ones.
        return findUnconfirmedBy(realm.where(GeofenceEvent.class));
    }

    /**
     * Example: an event with mask {X, Y} handled by the X repository keeps {Y} and stays stored,
     * and nothing is returned for it. When the Y repository handles it later, the mask becomes
     * empty, so a copy is returned and the stored event is deleted.
     */
    public List<GeofenceEvent> findUnconfirmedBy(final RealmQuery<GeofenceEvent> query) {
        if (dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<GeofenceEvent> list = new ArrayList<>();
        final GeoFenceEventRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (GeofenceEvent gee : query.equalTo("confirmed", false).findAll()) {
                    ths.removeState(gee, ths.dataSource);
                    // once no data source is left, hand out a detached copy and delete the event
                    if (ths.getStates(gee).isEmpty()) {
                        // Depth 0 copies only the event's own fields, not linked objects. The copy
                        // must be taken before deleteFromRealm, after which the managed object is
                        // unreadable.
                        list.add(realm.copyFromRealm(gee, 0));
                        gee.deleteFromRealm();
                    }
                }
            }
        };
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }
        // Filled inside the transaction with detached copies, which remain readable after their
        // events are deleted.
        return list;
    }

    @Override
    public List<GeofenceEvent> handleUnconfirmedIds(final Collection<String> realmIds) {
        if(dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<GeofenceEvent> list = new ArrayList<GeofenceEvent>();
        final GeoFenceEventRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GeofenceEvent> events = realm.where(GeofenceEvent.class).in("realmId", realmIds.toArray(new String[]{})).equalTo("confirmed", false).findAll();
                for(GeofenceEvent gee : events){
                    ths.removeState(gee, ths.dataSource);
                    if(ths.getStates(gee).isEmpty()){
                        list.add(realm.copyFromRealm(gee, 0));
                        gee.deleteFromRealm();
                    }
                }
            }
        };
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }
        return list;
    }


    @Override
    public void setEnabledForAll(boolean confirmed){
        // Applies setConfirmedFor to all stored events, with the same data source filter.
        setConfirmedFor(confirmed, realm.where(GeofenceEvent.class));
    }

    @Override
    public void save(GeofenceEvent gee) {
        // Wraps the single event so it takes the same confirm-and-write path as saveAll.
        saveAll(Collections.singleton(gee));
    }

    /**
     * A null collection is ignored. Events are flagged and confirmed before insertOrUpdate, so the
     * stored rows carry the new mask and confirmed value.
     */
    public void saveAll(final Collection<GeofenceEvent> gees) {
        if(gees == null) return;
        final GeoFenceEventRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ths.confirmEvents(gees);
                realm.insertOrUpdate(gees);
            }
        };
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(boolean confirmed, final Collection<String> realmIds) {
        final GeoFenceEventRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GeofenceEvent> events = realm.where(GeofenceEvent.class).in("realmId", realmIds.toArray(new String[]{})).findAll();
                for(GeofenceEvent gee : events){
                    if(ths.dataSource != null && !ths.getStates(gee).contains(ths.dataSource)){
                        continue;
                    }
                    gee.setConfirmed(confirmed);
                }
            }
        };
        if(realm.isInTransaction()){
            transaction.execute(realm);
        }else {
            realm.executeTransaction(transaction);
        }
    }




    @Override
    public void close() {
        if(ownsRealm) {
            realm.close();
        }
    }

    /**
     * Fills a single repository instance; each call to build returns that same instance.
     */
    public static final class Builder implements RepositoryBuilder<Builder, GeoFenceEventRepository, Realm> {
        private GeoFenceEventRepository target;

        private Builder(){
            this.target = new GeoFenceEventRepository();
        }

        @Override
        public GeoFenceEventRepository build(){
            // Without withRealm, build opens a Realm from the app's configuration and marks it
            // owned, so close will release it.
            if(target.realm == null) {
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
