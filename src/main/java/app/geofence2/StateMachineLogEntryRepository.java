/*
 * Keeps state machine log entries in Realm, each carrying a mask of the data sources that still
 * have to process it. saveAll adds this repository's data source flag to each entry, confirms it
 * and writes it. findUnconfirmedBy and handleUnconfirmedIds clear that flag from unconfirmed
 * entries, delete those left with no flag, and return detached copies. Builder supplies the shared
 * Realm and data source, and every write joins an open transaction or opens its own.
 */
package app.geofence2;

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
 * Realm-backed repository for state machine log entries. Each entry keeps a bitmask of the
 * data sources that still have to handle it; unconfirmed entries are removed once that mask is empty.
 */
public final class StateMachineLogEntryRepository implements Repository<MessageEntity> {

    private Realm realm;
    /**
     * True only when build opened the Realm, which lets close release only a Realm this repository
     * owns.
     */
    private boolean ownsRealm;
    /**
     * When null, the find and handle methods throw, and the confirm setters change every matched
     * entry.
     */
    private EntityFlag dataSource;

    private StateMachineLogEntryRepository(){

    }

    public static Builder builder(){
        return new Builder();
    }


    /**
     * Called inside saveAll's transaction before insertOrUpdate. Throws only when both the
     * repository's flag and the entry's mask are empty. Example: mask {X} with data source Y
     * becomes {X, Y} and confirmed.
     */
    private void confirmEntries(final Collection<MessageEntity> smles){
        StateMachineLogEntryRepository ths = this;
        for(MessageEntity smle: smles ){
            if(dataSource == null && getStates(smle).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given StateMachineLogEntry: " + smle.getId());
            }
            ths.addState(smle, dataSource);
            smle.setConfirmed(true);
        }
    }



    public EnumSet<EntityFlag> getStates(MessageEntity sme) {
        return EntityFlag.parseBitmask(sme.getStateMask());
    }

    /**
     * Writes the encoded set as the entry's mask, joining an open transaction or opening a new
     * one.
     */
    public void setStates(final MessageEntity smle, final EnumSet<EntityFlag> states) {
        Realm.Transaction x = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                smle.setStateMask(EntityFlag.getBitmask(states));
            }
        };
        if(realm.isInTransaction()){
            x.execute(realm);
        }else {
            realm.executeTransaction(x);
        }
    }

    /**
     * A null flag leaves the mask as it is, so entries saved without a data source keep their
     * existing mask.
     */
    private void addState(MessageEntity smle, EntityFlag flag) {
        if(smle == null || flag == null) return ;
        EnumSet<EntityFlag> eef = getStates(smle);
        eef.add(flag);
        setStates(smle, eef);;
    }


    /**
     * Same null rule; an absent flag produces an unchanged mask.
     */
    private void removeState(MessageEntity smle, EntityFlag flag) {
        if(smle == null || flag == null) return ;
        EnumSet<EntityFlag> eef = getStates(smle);
        eef.remove(flag);
        setStates(smle, eef);;
    }


    /**
     * Entries whose mask lacks the repository's flag are skipped; when there is no data source,
     * every result is changed.
     */
    public void setConfirmedFor(boolean confirmed, final RealmQuery<MessageEntity> query) {
        final StateMachineLogEntryRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<MessageEntity> smles = query.findAll();
                for (MessageEntity smle : smles) {
                    // entries not flagged for the current data source are left untouched
                    if (ths.dataSource != null && !ths.getStates(smle).contains(ths.dataSource)) {
                        continue;
                    }
                    smle.setConfirmed(confirmed);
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
    public List<MessageEntity> getUnconfirmed(){
        // Queries all entries; findUnconfirmedBy restricts it to unconfirmed ones.
        return findUnconfirmedBy(realm.where(MessageEntity.class));
    }

    /**
     * Example: an entry with mask {X, Y} handled by the X repository keeps {Y} and is not
     * returned. The Y repository's later call leaves the mask empty, so that call copies and
     * deletes the entry.
     */
    public List<MessageEntity> findUnconfirmedBy(final RealmQuery<MessageEntity> query) {
        if (dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<MessageEntity> list = new ArrayList<>();
        final StateMachineLogEntryRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (MessageEntity smle : query.equalTo("confirmed", false).findAll()) {
                    ths.removeState(smle, ths.dataSource);
                    // once no data source is left, hand out a detached copy and delete the entry
                    if (ths.getStates(smle).isEmpty()) {
                        // Depth 0 copies only the entry's own fields, and the copy has to be taken
                        // before deletion makes the managed object unreadable.
                        list.add(realm.copyFromRealm(smle, 0));
                        smle.deleteFromRealm();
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
    public List<MessageEntity> handleUnconfirmedIds(final Collection<String> realmIds) {
        if(dataSource == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        final List<MessageEntity> list = new ArrayList<MessageEntity>();
        final StateMachineLogEntryRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<MessageEntity> smles = realm.where(MessageEntity.class).in("realmId", realmIds.toArray(new String[]{})).equalTo("confirmed", false).findAll();
                for(MessageEntity smle : smles){
                    ths.removeState(smle, ths.dataSource);
                    if(ths.getStates(smle).isEmpty()){
                        list.add(realm.copyFromRealm(smle, 0));
                        smle.deleteFromRealm();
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
        setConfirmedFor(confirmed, realm.where(MessageEntity.class));
    }

    @Override
    public void save(MessageEntity smle) {
        // Sends the single entry through saveAll's confirm-and-write path.
        saveAll(Collections.singleton(smle));
    }

    /**
     * A null collection is ignored. Flags and confirmed values are set before insertOrUpdate, so
     * they are part of the written rows.
     */
    public void saveAll(final Collection<MessageEntity> smles) {
        if(smles == null) return;
        final StateMachineLogEntryRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ths.confirmEntries(smles);
                realm.insertOrUpdate(smles);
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
        final StateMachineLogEntryRepository ths = this;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<MessageEntity> smles = realm.where(MessageEntity.class).in("realmId", realmIds.toArray(new String[]{})).findAll();
                for(MessageEntity smle : smles){
                    if(ths.dataSource != null && !ths.getStates(smle).contains(ths.dataSource)){
                        continue;
                    }
                    smle.setConfirmed(confirmed);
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
        // Only a Realm opened by build is closed here.
        if(ownsRealm) {
            realm.close();
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, StateMachineLogEntryRepository, Realm> {
        private StateMachineLogEntryRepository target;

        private Builder(){
            this.target = new StateMachineLogEntryRepository();
        }

        @Override
        public StateMachineLogEntryRepository build(){
            // Without withRealm, opens a Realm from the app's configuration and marks it owned, so
            // close will release it.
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
