/*
 * Stores and prunes SyncRecord objects in a Realm using a flag bitmask and a confirmed mark.
 * Saving adds the repository's EntityFlag and sets confirmed. The set-confirmed methods change
 * that mark, only on records carrying the flag when one is set. The sweeps remove the flag from
 * unconfirmed records and delete any left with no flag, returning detached copies. Each write
 * joins the caller's open transaction or runs in its own. The Builder opens the user Realm
 * configuration when no Realm is given.
 */
package app.sync3;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class SyncRecordRepository implements Repository<SyncRecord> {

    /**
     * Thread-confined like any Realm instance; getRealm exposes it so callers can build queries
     * for findUnconfirmedMatching and setConfirmed.
     */
    private Realm realm;
    private boolean ownsRealm;

    /**
     * When null, confirmed updates apply to every matched record and both sweeps throw
     * DataSourceException.
     */
    private EntityFlag flag;

    private SyncRecordRepository() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmed(enabled, realm.where(SyncRecord.class));
    }

    @Override
    public List<SyncRecord> getUnconfirmed() {
        return findUnconfirmedMatching(
                this.getRealm().where(SyncRecord.class)
        );
    }

    public void saveAll(Collection<SyncRecord> syncMessages) {
        if (syncMessages == null) {
            return;
        }

        // confirmAll runs first so the flag and confirmed=true are part of the written rows;
        // insertOrUpdate overwrites a record with the same realmId.
        Realm.Transaction transaction = realm -> {
            this.confirmAll(syncMessages);
            realm.insertOrUpdate(syncMessages);
        };
        // Realm forbids nested transactions, so within one already open the work runs directly and
        // the caller commits.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    @Override
    public void setEnabledByIds(boolean enabled, Collection<String> realmIds) {
        Realm.Transaction transaction = realm -> {

            for (SyncRecord local : realm.where(SyncRecord.class)
                    .in("realmId", realmIds.toArray(new String[0]))
                    .findAll()) {

                // Without a flag every listed record changes; with one, records lacking it keep
                // their confirmed value.
                if (this.flag == null || this.getFlags(local).contains(flag)) {
                    local.setConfirmed(enabled);
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    @Override
    public List<SyncRecord> handleUnconfirmedIds(Collection<String> realmIds) {

        if(flag == null){
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<SyncRecord> synced = new ArrayList<>();

        // Only listed, unconfirmed records lose the flag; for example, a record flagged {X, Y}
        // swept with X keeps Y and survives, while one with only X is deleted.
        Realm.Transaction transaction = realm -> {
            for(SyncRecord local : realm.where(SyncRecord.class)
                    .in("realmId", realmIds.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll()){

                removeFlag(local, flag);

                if(getFlags(local).isEmpty()){
                    // The detached copy is taken before deleteFromRealm, which leaves the managed
                    // object unreadable; depth 0 copies only the record's own fields.
                    synced.add(realm.copyFromRealm(local, 0));
                    local.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return synced;
        }
        realm.executeTransaction(transaction);

        return synced;
    }

    @Override
    public void save(SyncRecord message) {
        saveAll(Collections.singleton(message));
    }

    /**
     * Parses the flag bitmask of the given record into a set of flags.
     */
    public EnumSet<EntityFlag> getFlags(SyncRecord syncMessage) {
        return EntityFlag.parseBitmask(syncMessage.getFlags());
    }

    public void saveFlags(SyncRecord syncMessage, EnumSet<EntityFlag> flags) {
        // Writes through the setter, so a managed record needs an open transaction, which this
        // opens when none is.
        Realm.Transaction transaction = realm -> syncMessage.setFlags(EntityFlag.getBitmask(flags));
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Reads the bitmask, modifies it and writes it back; a null record or flag leaves it
     * unchanged.
     */
    private void removeFlag(SyncRecord syncMessage, EntityFlag flag) {
        if(syncMessage != null && flag != null) {
            EnumSet<EntityFlag> flags = getFlags(syncMessage);
            flags.remove(flag);

            saveFlags(syncMessage, flags);
        }
    }

    private void addFlag(SyncRecord syncMessage, EntityFlag flag) {
        if(syncMessage != null && flag != null) {
            EnumSet<EntityFlag> flags = getFlags(syncMessage);
            flags.add(flag);

            saveFlags(syncMessage, flags);
        }
    }

    /**
     * Changes each object in place before insertOrUpdate writes it, so both marks reach the stored
     * row.
     */
    private void confirmAll(Collection<SyncRecord> collection) {
        for (SyncRecord message : collection) {
            addFlag(message, flag);
            message.setConfirmed(true);
        }
    }

    public void setConfirmed(boolean confirmed, RealmQuery<SyncRecord> query) {

        Realm.Transaction transaction = realm -> {
            for (SyncRecord syncMessage : query.findAll()) {

                if (flag != null && !getFlags(syncMessage).contains(flag)) {
                    continue;
                }

                syncMessage.setConfirmed(confirmed);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Removes this repository's flag from the unconfirmed records of the query; records
     * left without flags are deleted and returned as detached copies.
     */
    public List<SyncRecord> findUnconfirmedMatching(RealmQuery<SyncRecord> query) {

        if(flag == null){
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<SyncRecord> synced = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // equalTo changes the passed query object itself, so the caller's query afterwards
            // also requires confirmed to be false.
            for(SyncRecord local : query.equalTo("confirmed", false).findAll()){
                removeFlag(local, flag);

                if(getFlags(local).isEmpty()){
                    synced.add(realm.copyFromRealm(local, 0));
                    local.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return synced;
        }
        realm.executeTransaction(transaction);

        return synced;
    }

    public static final class Builder implements RepositoryBuilder<Builder, SyncRecordRepository, Realm> {

        private SyncRecordRepository repository;

        private Builder() {
            repository = new SyncRecordRepository();
        }

        @Override
        public SyncRecordRepository build() {
            // Without withRealm, the Realm is opened from AppHolder's user configuration and
            // owned, so close releases it; one Builder holds one repository, so repeated build
            // calls return the same instance.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(
                        AppHolder.getService().getUserConfig());
                repository.ownsRealm = true;
            }

            return repository;
        }

        @Override
        public Builder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag flag) {
            repository.flag = flag;
            return this;
        }
    }
}
