/*
 * Stores exhibitor records in a content realm and tracks, in each record's bitmask, which data
 * sources delivered it. Saving adds this repository's flag and marks the record confirmed. The
 * unconfirmed sweeps remove the flag again and delete any record left with no flags. Every write
 * helper joins a transaction already open on the content realm or opens its own, so the helpers
 * can nest inside each other and inside a caller's transaction. A second realm holds ScheduleEntry
 * records keyed by exhibitor id, created on demand. Instances come only from Builder, and close()
 * closes only the realms the builder opened.
 */
package app.exhibitor2;

import app.res.AppHolder;
import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.sync3.ScheduleEntry;

import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class ExhibitorRepository implements Repository<ExhibitorRealm>, Store<ExhibitorRealm, ScheduleEntry> {
    /**
     * Content realm holding the ExhibitorRealm records; all exhibitor reads and writes go through
     * it.
     */
    private Realm realm;
    /**
     * Used only by findById, for ScheduleEntry records.
     */
    private Realm secondaryRealm;

    /**
     * Set to true only when build() opened the realm itself. close() checks these flags, so realms
     * passed in by a caller stay open.
     */
    private boolean ownsRealm;
    private boolean ownsSecondaryRealm;
    /**
     * Data source this repository writes for. It may be null when saving records that already
     * carry flags. Both unconfirmed sweeps throw DataSourceException without it.
     */
    private EntityFlag flag;

    private ExhibitorRepository() { }

    /**
     * The transaction below runs on this.realm, so the query must come from that same realm for
     * the deletes to be allowed.
     */
    public List<ExhibitorRealm> handleUnconfirmed(RealmQuery<ExhibitorRealm> query) {
        if(flag == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        List<ExhibitorRealm> unconfirmed = new ArrayList<>();

        EntityFlag it = flag;
        Realm realm = this.realm;
        Realm.Transaction transaction = transactionRealm -> {
            // equalTo adds "confirmed == false" to the caller's query object itself and returns
            // it.
            for(ExhibitorRealm exhibitor : query.equalTo("confirmed", false).findAll()) {
                // Example: the record's flags are {A, B} and this repository's flag is A. After
                // removal {B} is left, so the record is kept and stays unconfirmed. With flags
                // {A}, nothing is left and the record is copied and deleted. The setBitmask call
                // inside removeFlag sees the open transaction and writes directly.
                removeFlag(exhibitor, it);
                if (getFlags(exhibitor).isEmpty()) {
                    // copyFromRealm with depth 0 makes an unmanaged copy of the record's own
                    // fields without following its links. The copy is taken before the delete
                    // because the managed object becomes invalid once deleted.
                    unconfirmed.add(transactionRealm.copyFromRealm(exhibitor, 0));
                    exhibitor.deleteFromRealm();
                }
            }
        };

        // Inside a caller's transaction the work joins it. Otherwise executeTransaction commits at
        // the end, or cancels if the lambda throws.
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return unconfirmed;
    }

    /**
     * Same sweep as handleUnconfirmed, limited to records whose realmId is in ids and queried on
     * the transaction's realm.
     */
    @Override public List<ExhibitorRealm> handleUnconfirmedIds(Collection<String> ids) {
        if(flag == null) throw new DataSourceException("handleUnconfirmedData needs a data source");
        List<ExhibitorRealm> unconfirmed = new ArrayList<>();

        EntityFlag it = flag;
        Realm.Transaction transaction = transactionRealm -> {
            for(ExhibitorRealm exhibitor : transactionRealm.where(ExhibitorRealm.class).in("realmId", ids.toArray
                    (new String[0])).equalTo("confirmed", false).findAll()) {
                removeFlag(exhibitor, it);
                if (getFlags(exhibitor).isEmpty()) {
                    unconfirmed.add(transactionRealm.copyFromRealm(exhibitor, 0));
                    exhibitor.deleteFromRealm();
                }
            }
        };

        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return unconfirmed;
    }

    /**
     * insertOrUpdate and copyToRealmOrUpdate overwrite every field with the incoming values, so
     * the stored lastSync is copied onto the incoming object first. When no record is stored yet,
     * source is null and the incoming value is kept.
     */
    private void copyTimestamp(ExhibitorRealm source, ExhibitorRealm target) {
        if(source == null || target == null) return;
        target.p1(source.V1());
    }

    /**
     * Every element ends up confirmed and carrying the repository's flag, if there is one. The
     * check throws DataSourceException for the first element that has no flag while the repository
     * has none, and by then earlier elements have already been changed. Both callers run this
     * inside a write transaction on the content realm.
     */
    private void prepareAll(Collection<ExhibitorRealm> list) {
        ExhibitorRealm existing;
        for (ExhibitorRealm el : list) {
            if(flag == null && getFlags(el).isEmpty()) throw new DataSourceException("there is no data source specified for the given Exhibitor: " + el.getId());
            existing = realm.where(ExhibitorRealm.class).equalTo("realmId", el.a()).findFirst();
            copyTimestamp(existing, el);
            addFlag(el, flag);
            el.e(true);
        }
    }

    /**
     * A null list does nothing. insertOrUpdate returns no managed objects; use saveAllCopies when
     * they are needed.
     */
    public void saveAll(Collection<ExhibitorRealm> list) {
        if(list == null) return;
        Realm.Transaction transaction = transactionRealm -> {
            prepareAll(list);
            transactionRealm.insertOrUpdate(list);
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Contract("null -> null")
    public List<ExhibitorRealm> saveAllCopies(Collection<ExhibitorRealm> collection) {
        if(collection == null){
            return null;
        }
        // Records whether this call opened the transaction, so that commit and cancel only touch a
        // transaction this call owns.
        boolean isTxStarted = false;
        try {
            if(!realm.isInTransaction()) {
                realm.beginTransaction();
                isTxStarted = true;
            }
            prepareAll(collection);
            // copyToRealmOrUpdate returns a List of managed copies in the same order as the input,
            // which makes the cast below hold.
            collection = realm.copyToRealmOrUpdate(collection);
            if(isTxStarted) realm.commitTransaction();
            return (List<ExhibitorRealm>)collection;
        } catch(Throwable throwable) {
            // Rolls back only a transaction this call opened. A caller's transaction is left open
            // for the caller to handle, and the error is rethrown in either case.
            if (isTxStarted && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw throwable;
        } 
    }


    /**
     * Applies setConfirmed to every exhibitor; with a flag set, only records carrying that flag
     * change.
     */
    @Override public void setEnabledForAll(boolean confirmed) {
        RealmQuery<ExhibitorRealm> query = realm.where(ExhibitorRealm.class);
        setConfirmed(confirmed, query);
    }

    @Contract("null -> null")
    public ExhibitorRealm saveCopy(ExhibitorRealm e) {
        // Returns the single managed copy, or null for null input.
        if(e == null) return null;
        Collection<ExhibitorRealm> collection = Collections.singleton(e);
        collection = saveAllCopies(collection);
        collection = (collection == null || collection.isEmpty()) ? null : collection;

        if(collection != null) {
            return ((List<ExhibitorRealm>) collection).get(0);
        }
        return null;
    }

    @Override public void save(ExhibitorRealm exhibitorRealm) {
        saveAll(Collections.singleton(exhibitorRealm));
    }

    public Realm getRealm() {
        return realm;
    }

    public Realm getSecondaryRealm() {
        return secondaryRealm;
    }

    /**
     * Decodes the bitmask stored through c(). The returned EnumSet is changed and written back by
     * addFlag and removeFlag.
     */
    public EnumSet<EntityFlag> getFlags(ExhibitorRealm exhibitor) {
        return EntityFlag.parseBitmask(exhibitor.c());
    }

    private void removeFlag(ExhibitorRealm exhibitor, EntityFlag flag) {
        if (exhibitor == null || flag == null) return;
        EnumSet<EntityFlag> flags = getFlags(exhibitor);
        flags.remove(flag);
        setBitmask(exhibitor, flags);
    }

    private void addFlag(ExhibitorRealm exhibitor, EntityFlag flag) {
        if (exhibitor == null || flag == null) return;
        EnumSet<EntityFlag> flags = getFlags(exhibitor);
        flags.add(flag);
        setBitmask(exhibitor, flags);
    }

    /**
     * The bitmask is written through d(), inside a transaction that is already open if there is
     * one.
     */
    public void setBitmask(ExhibitorRealm exhibitor, EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = transactionRealm -> exhibitor.d(EntityFlag.getBitmask(flags));
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setConfirmed(boolean confirmed, RealmQuery<ExhibitorRealm> query) {
        EntityFlag it = flag;
        Realm.Transaction transaction = transactionRealm -> {
            for(ExhibitorRealm exhibitor : query.findAll()) {
                // With a flag set, records from other sources are skipped. With a null flag, every
                // matched record changes.
                if(it != null && !getFlags(exhibitor).contains(it)) continue;
                exhibitor.e(confirmed);
            }
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Despite the parameter's name, this sets the record's confirmed field through e().
     */
    private void setEntityFlag(ExhibitorRealm exhibitor, boolean flag) {
        Realm.Transaction transaction = transactionRealm -> exhibitor.e(flag);
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Returns null when no record has this realmId; otherwise it marks the record confirmed before
     * returning it.
     */
    public ExhibitorRealm findByIdAndConfirm(String realmId) {
        ExhibitorRealm exhibitor = realm.where(ExhibitorRealm.class).equalTo("realmId", realmId).findFirst();
        if(exhibitor != null) setEntityFlag(exhibitor, true);
        return exhibitor;
    }

    @Override public void setEnabledByIds(boolean enabled, Collection<String> ids) {
        EntityFlag it = flag;
        Realm.Transaction transaction = transactionRealm -> {
            for(ExhibitorRealm exhibitor : transactionRealm.where(ExhibitorRealm.class).in("realmId", ids.toArray
                    (new String[0])).findAll()) {
                if(it != null && !getFlags(exhibitor).contains(it)) continue;
                exhibitor.e(enabled);
            }
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Closes only the realms that build() opened.
     */
    @Override public void close() {
        if(ownsRealm) realm.close();
        if(ownsSecondaryRealm) secondaryRealm.close();
    }

    @Override public List<ExhibitorRealm> getUnconfirmed() {
        return handleUnconfirmed(realm.where(ExhibitorRealm.class));
    }

    /**
     * Example: id "42" looks up the realmId "EXHIBITOR/42". If no entry exists, one is created
     * with that local id, the EXHIBITOR type and the raw id as its title, and the managed copy is
     * returned. The transaction rules match saveAllCopies.
     */
    @Override public ScheduleEntry findById(String id) {
        boolean isTxStarted = false;
        try {
            if(!secondaryRealm.isInTransaction()) {
                secondaryRealm.beginTransaction();
                isTxStarted = true;
            }
            UserContentType type = UserContentType.EXHIBITOR;
            String localId = type.name() + "/" + id;
            ScheduleEntry entry = secondaryRealm.where(ScheduleEntry.class).equalTo("realmId", localId).findFirst();
            if(entry == null) {
                entry = new ScheduleEntry();
                entry.assignLocalId(localId);
                entry.assignType(type);
                entry.assignTitle(id);
                entry = secondaryRealm.copyToRealm(entry);
            }
            if(isTxStarted) secondaryRealm.commitTransaction();
            return entry;
        } catch(Throwable throwable) {
            if(isTxStarted && secondaryRealm.isInTransaction()) {
                secondaryRealm.cancelTransaction();
            }
            throw throwable;
        }
    }

    @Override public ScheduleEntry insert(ExhibitorRealm exhibitor) {
        // Writes nothing to the content realm; it only returns the schedule entry for this
        // exhibitor's id.
        return findById(exhibitor.a());
    }

    /**
     * Each builder wraps one repository instance, and every call to build() returns that same
     * instance.
     */
    public static final class Builder implements ExtendedRepositoryBuilder<Builder, ExhibitorRepository, Realm> {
        private ExhibitorRepository repository;

        private Builder() {
            repository = new ExhibitorRepository();
        }

        @Override public Builder withFlag(EntityFlag flag) {
            repository.flag = flag;
            return this;
        }

        /**
         * Opens, from the AppHolder service configurations, any realm that was not supplied, and
         * marks it as owned so that close() will close it.
         */
        @Override public ExhibitorRepository build() {
            if(repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getContentConfig());
                repository.ownsRealm = true;
            }
            if(repository.secondaryRealm == null) {
                repository.secondaryRealm = Realm.getInstance(AppHolder.getService().getUserConfig());
                repository.ownsSecondaryRealm = true;
            }
            return repository;
        }

        @Override public Builder withRealm(Realm realm) {
            // The caller keeps ownership of a realm passed here.
            repository.realm = realm;
            return this;
        }

        @Override public Builder withRealmDefault(Realm realm) {
            // Sets the secondary realm used for ScheduleEntry records; the caller keeps ownership
            // of it.
            repository.secondaryRealm = realm;
            return this;
        }
    }
}
