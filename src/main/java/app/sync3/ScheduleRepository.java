/*
 * Stores and prunes ScheduleEntry objects in a Realm using a flag bitmask and a confirmed mark on
 * each entry. Saving and upserting set confirmed, and saving adds the repository's EntityFlag as
 * well. The set-confirmed methods change that mark, and when a flag is set they touch only entries
 * carrying it. The unconfirmed sweeps remove the flag from entries still unconfirmed and delete
 * any left with no flag, so an entry carrying several flags survives until its last one is
 * removed. Each write joins the caller's open transaction or runs in its own executeTransaction.
 */
package app.sync3;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.errors.AmbiguousResultException;
import app.res.AppHolder;
import app.rx.RxStream;
import app.rx.function.ThrowingPredicate;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class ScheduleRepository implements Repository<ScheduleEntry> {

    /**
     * Realm instances are thread-confined, so this repository must be used on the thread that
     * opened this instance.
     */
    private Realm realm;
    /**
     * True only when build opened the Realm itself, so close releases just that instance and
     * leaves a Realm passed to withRealm to its owner.
     */
    private boolean ownsRealm;

    /**
     * The data source tag added on save and removed in the sweeps; when null, confirmed updates
     * apply to every matched entry and both sweeps throw DataSourceException.
     */
    private EntityFlag flag;

    private ScheduleRepository() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmed(enabled, realm.where(ScheduleEntry.class));
    }

    @Override
    public List<ScheduleEntry> getUnconfirmed() {
        return findUnconfirmedMatching(
                realm.where(ScheduleEntry.class)
        );
    }

    public void saveAll(Collection<ScheduleEntry> scheduleEntries) {
        if (scheduleEntries == null) {
            return;
        }

        // confirmAll runs before insertOrUpdate so the added flag and confirmed=true are part of
        // the written rows; an entry with an existing realmId is overwritten.
        Realm.Transaction transaction = realm -> {
            this.confirmAll(scheduleEntries);
            realm.insertOrUpdate(scheduleEntries);
        };
        // Realm does not allow nested transactions, so inside an open one the work runs directly
        // and is committed by whoever began it.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    @Override
    public void save(ScheduleEntry message) {
        saveAll(Collections.singleton(message));
    }


    /**
     * As a side effect it sets confirmed=true on the found entry, in its own transaction when none
     * is open; it returns null when no entry has this primary key.
     */
    public ScheduleEntry findByRealmId(String realmId){
        final ScheduleEntry scheduleEntry = realm.where(ScheduleEntry.class)
                .equalTo("realmId", realmId)
                .findFirst();
        if (scheduleEntry != null){
            applyConfirmed(scheduleEntry, true);
        }
        return scheduleEntry;
    }

    /**
     * relatedEntityId is matched against the relatedEntityRealmId column, which ScheduleEntry maps
     * to its title field; the predicate then narrows the results in memory.
     */
    public ScheduleEntry findRelated(String relatedEntityId, ThrowingPredicate<ScheduleEntry> predicate) {
        final List<ScheduleEntry> relatedEntries = RxStream
                .fromIterable(
                        realm.where(ScheduleEntry.class)
                                .equalTo("relatedEntityRealmId", relatedEntityId)
                                .findAll())
                .filter(predicate).toList()
                .blockingGet();
        // No match gives null. More than one match throws AmbiguousResultException with the
        // count. Only a single match is confirmed.
        if (relatedEntries.isEmpty()) {
            return null;
        } else if (relatedEntries.size() > 1) {
            throw new AmbiguousResultException("the provided filter was too unspecific, "+relatedEntries.size()+" results found in realm");
        } else {
            final ScheduleEntry scheduleEntry = relatedEntries.get(0);
            applyConfirmed(scheduleEntry, true);
            return scheduleEntry;
        }
    }

    /**
     * Confirms the given {@link ScheduleEntry entries}, storing the ones not yet known,
     * and returns the stored entries. Runs in one transaction.
     */
    @Contract("null -> null")
    public List<ScheduleEntry> upsertAll(Collection<ScheduleEntry> scheduleEntries) {
        if (scheduleEntries == null) {
            return null;
        }

        // Only a transaction begun here is committed or cancelled here; inside a caller's
        // transaction both are left to the caller.
        final boolean opened = !realm.isInTransaction();
        if (opened) {
            realm.beginTransaction();
        }

        try {
            final List<ScheduleEntry> unknown = new LinkedList<>();
            final List<ScheduleEntry> related = new LinkedList<>();

            // Example: input [A managed, B unmanaged and stored, C unmanaged and new] gives [A,
            // stored B, managed copy of C]; found entries come first in input order and new ones
            // after, so [C, A] gives [A, C].
            for (ScheduleEntry scheduleEntry : scheduleEntries) {
                ScheduleEntry local;

                // Managed entries are used as given. Others are looked up by
                // realmId, which also confirms the stored entry.
                if (scheduleEntry.isManaged()) {
                    local = scheduleEntry;
                } else {
                    local = findByRealmId(scheduleEntry.getLocalId());
                }

                if(local == null){
                    unknown.add(scheduleEntry);
                } else {
                    local.setConfirmed(true);
                    related.add(local);
                }
            }

            // Only entries without a stored row reach copyToRealm, so no primary key clashes
            // there; the managed copies it returns, not the caller's objects, go into the result.
            if (!unknown.isEmpty()) {
                this.confirmAll(unknown);
                related.addAll(
                        realm.copyToRealm(unknown)
                );
            }

            if (opened) {
                realm.commitTransaction();
            }
            return related;
        } catch (Throwable throwable) {
            if (opened && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw throwable;
        }
    }

    @Contract("null -> null")
    public ScheduleEntry upsert(ScheduleEntry scheduleEntry) {
        if (scheduleEntry == null) {
            return null;
        }
        final List<ScheduleEntry> scheduleEntries = this.upsertAll(Collections.singleton(scheduleEntry));
        return scheduleEntries == null || scheduleEntries.isEmpty() ? null : scheduleEntries.get(0);
    }

    @Override
    public List<ScheduleEntry> handleUnconfirmedIds(Collection<String> realmIds) {
        if(flag == null){
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<ScheduleEntry> synced = new ArrayList<>();

        // Only listed entries that are still unconfirmed lose the flag; for example, an entry
        // flagged {X, Y} swept by a repository flagged X keeps Y and stays, while one with only X
        // is deleted.
        Realm.Transaction transaction = realm -> {
            for(ScheduleEntry local : realm.where(ScheduleEntry.class)
                    .in("realmId", realmIds.toArray(new String[0]))
                    .equalTo("confirmed", false)
                    .findAll()){

                removeFlag(local, flag);

                if(getFlags(local).isEmpty()){
                    // The copy must be taken before deleteFromRealm, which leaves the managed
                    // object unreadable; depth 0 copies only the entry's own fields, so the
                    // returned items list is not filled.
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
    public void setEnabledByIds(boolean enabled, Collection<String> realmIds) {
        Realm.Transaction transaction = realm -> {

            for (ScheduleEntry local : realm.where(ScheduleEntry.class)
                    .in("realmId", realmIds.toArray(new String[0]))
                    .findAll()) {

                // Without a flag every listed entry changes; with one, entries not carrying it
                // keep their confirmed value.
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

    public void saveFlags(ScheduleEntry scheduleEntry, EnumSet<EntityFlag> flags) {
        // The bitmask is written through the entry's setter, which needs an open transaction for a
        // managed entry; for an unmanaged one it just sets the field.
        Realm.Transaction transaction = realm -> scheduleEntry.setFlags(EntityFlag.getBitmask(flags));
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Parses the flag bitmask of the given entry into a set of flags.
     */
    public EnumSet<EntityFlag> getFlags(ScheduleEntry scheduleEntry) {
        return EntityFlag.parseBitmask(scheduleEntry.getFlags());
    }

    private void removeFlag(ScheduleEntry scheduleEntry, EntityFlag flag) {
        if(scheduleEntry != null && flag != null) {
            EnumSet<EntityFlag> flags = getFlags(scheduleEntry);
            flags.remove(flag);

            saveFlags(scheduleEntry, flags);
        }
    }

    private void addFlag(ScheduleEntry scheduleEntry, EntityFlag flag) {
        if(scheduleEntry != null && flag != null) {
            EnumSet<EntityFlag> flags = getFlags(scheduleEntry);
            flags.add(flag);

            saveFlags(scheduleEntry, flags);
        }
    }

    private void applyConfirmed(ScheduleEntry scheduleEntry, boolean enable){
        Realm.Transaction transaction = realm-> scheduleEntry.setConfirmed(enable);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    /**
     * Changes each object in place, so a managed object needs an open transaction for
     * setConfirmed; saveAll and upsertAll call this from within theirs.
     */
    private void confirmAll(Collection<ScheduleEntry> collection) {
        for (ScheduleEntry message : collection) {
            addFlag(message, flag);
            message.setConfirmed(true);
        }
    }

    public void setConfirmed(boolean confirmed, RealmQuery<ScheduleEntry> query) {

        Realm.Transaction transaction = realm -> {
            for (ScheduleEntry entry : query.findAll()) {

                if (flag != null && !getFlags(entry).contains(flag)) {
                    continue;
                }

                entry.setConfirmed(confirmed);
            }
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
            return;
        }
        realm.executeTransaction(transaction);
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Removes this repository's flag from the unconfirmed entries of the query; entries
     * left without flags are deleted and returned as detached copies.
     */
    public List<ScheduleEntry> findUnconfirmedMatching(RealmQuery<ScheduleEntry> query) {

        if(flag == null){
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<ScheduleEntry> synced = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // equalTo adds its condition to the caller's query object itself, so the passed query
            // is changed by this call.
            for(ScheduleEntry local : query.equalTo("confirmed", false).findAll()){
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

    public static final class Builder implements RepositoryBuilder<Builder, ScheduleRepository, Realm> {

        private ScheduleRepository repository;

        private Builder() {
            repository = new ScheduleRepository();
        }

        @Override
        public ScheduleRepository build() {
            // Without withRealm, the schedule Realm configuration from AppHolder's service is
            // opened and owned; one Builder holds one repository, so repeated build calls return
            // the same instance.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(
                        AppHolder.getService().getScheduleRealmConfiguration());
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
