/*
 * Realm-backed store of SyncEntry rows that records which data sources contributed each row, using
 * a bitmask plus a confirmed flag. A sync pass first clears confirmed with
 * setEnabledForAll(false). saveAll then confirms each saved entry and adds this repository's
 * source, and handleUnconfirmed removes the source from entries left unconfirmed and deletes those
 * with no source left. Every write runs inside the caller's open transaction if there is one,
 * otherwise in its own. A repository built without a Realm opens one, and close() closes only that
 * one.
 */
package app.sync;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;

import app.errors.DataSourceException;
import app.util.ConversationIdHasher;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class SyncRepository implements Repository<SyncEntry> {

    /**
     * Set only by Builder.build when it opened the Realm itself, so a Realm supplied by the caller
     * stays open for its owner.
     */
    private boolean ownsRealm;
    private Realm realm;
    /**
     * May be null: the confirm and enable methods then touch every matching entry, and both
     * handleUnconfirmed methods throw.
     */
    private EntityFlag source;

    private SyncRepository() {
    }

    /**
     * Runs inside saveAll's transaction, before insertOrUpdate. An entry with no id gets a hash
     * id. With no repository source, each entry must already carry a source or a
     * DataSourceException is thrown; with a null source, addSource changes nothing. Every entry
     * ends up confirmed.
     */
    private void prepareEntries(final Collection<SyncEntry> entries) {
        for(SyncEntry entry : entries) {
            if(entry.a() == null) {
                computeHash(entry);
            }
            if(source == null && parseSources(entry).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given EntityProperty: " + entry.getId());
            }
            addSource(entry, source);
            entry.e(true);
        }
    }

    /**
     * Reads the bitmask, removes the source and writes it back; a null entry or source changes
     * nothing.
     */
    private void removeSource(SyncEntry entry, EntityFlag source) {
        if(entry != null && source != null) {
            final EnumSet<EntityFlag> sources = parseSources(entry);
            sources.remove(source);
            saveBitmask(entry, sources);
        }
    }

    private void addSource(SyncEntry entry, EntityFlag source) {
        if(entry != null && source != null) {
            final EnumSet<EntityFlag> sources = parseSources(entry);
            sources.add(source);
            saveBitmask(entry, sources);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<SyncEntry> getUnconfirmed() {
        return handleUnconfirmed(realm.where(SyncEntry.class));
    }

    @Override
    public void setEnabledForAll(final boolean enabled) {
        setConfirmedForQuery(enabled, realm.where(SyncEntry.class));
    }

    public void setConfirmedForQuery(final boolean confirmed, final RealmQuery<SyncEntry> query) {
        // With a source set, only entries that carry it are changed; with no source, every entry
        // the query returns is changed.
        final Realm.Transaction transaction = realm -> {
            for(SyncEntry entry : query.findAll()) {
                if(source != null && !parseSources(entry).contains(source)) {
                    continue;
                }
                entry.e(confirmed);
            }
        };
        // Realm transactions cannot be nested, so an open transaction is reused instead of
        // starting a new one.
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Hashes label, code and extra joined as strings; label "a", code "b" and a null extra give
     * "abnull", because concatenating a null string yields "null".
     */
    public void computeHash(SyncEntry entry) {
        final String hash = entry.getLabel() + entry.getCode() + entry.i();
        entry.f(ConversationIdHasher.hash(hash));
    }

    public void saveBitmask(SyncEntry entry, EnumSet<EntityFlag> sources) {
        // Encodes the whole source set again as one int, replacing the stored bitmask.
        final Realm.Transaction transaction = realm -> entry.d(EntityFlag.getBitmask(sources));
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Needs a source. Each listed entry that is not confirmed loses this source. Entries left with
     * no source are returned as unmanaged copies, made before deleteFromRealm() runs on the managed entry.
     */
    @Override
    public List<SyncEntry> handleUnconfirmedIds(final Collection<String> ids) {
        if(source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<SyncEntry> unconfirmedEntries = new ArrayList<>();
        final Realm.Transaction transaction = realm -> {
            // Only entries whose realmId is in ids and that are still unconfirmed are processed;
            // the ids are passed as an array.
            final RealmQuery<SyncEntry> query = realm.where(SyncEntry.class).in("realmId", ids.toArray(new String[0])).equalTo("confirmed", Boolean.FALSE);
            for(SyncEntry entry : query.findAll()) {
                removeSource(entry, source);
                if(parseSources(entry).isEmpty()) {
                    // A depth of 0 copies only the entry's own fields.
                    unconfirmedEntries.add(realm.copyFromRealm(entry, 0));
                    entry.deleteFromRealm();
                }
            }
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return unconfirmedEntries;
    }

    /**
     * Decodes the stored bitmask into a new EnumSet each time, so changing the returned set does
     * not touch the entry until saveBitmask runs.
     */
    public EnumSet<EntityFlag> parseSources(SyncEntry entry) {
        return EntityFlag.parseBitmask(entry.c());
    }

    @Override
    public void close() {
        if(ownsRealm) {
            realm.close();
        }
    }

    /**
     * Acts on every unconfirmed entry the query matches. For example, with source HALLS, an entry
     * with sources {HALLS, X} keeps only {X} and stays stored, while an entry with {HALLS} is left
     * with no source, so it is copied, deleted and returned.
     */
    public List<SyncEntry> handleUnconfirmed(final RealmQuery<SyncEntry> query) {
        if(source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<SyncEntry> unconfirmedEntries = new ArrayList<>();
        final Realm.Transaction transaction = realm -> {
            for(SyncEntry entry : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
                removeSource(entry, source);
                if(parseSources(entry).isEmpty()) {
                    unconfirmedEntries.add(realm.copyFromRealm(entry, 0));
                    entry.deleteFromRealm();
                }
            }
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return unconfirmedEntries;
    }

    @Override
    public void save(SyncEntry entity) {
        saveAll(Collections.singleton(entity));
    }

    /**
     * A null list returns at once; an empty list still runs an empty transaction.
     */
    public void saveAll(final Collection<SyncEntry> list) {
        if(list == null) {
            return;
        }
        final Realm.Transaction transaction = realm -> {
            prepareEntries(list);
            realm.insertOrUpdate(list);
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        final Realm.Transaction transaction = realm -> {
            for(SyncEntry entry : realm.where(SyncEntry.class).in("realmId", ids.toArray(new String[0])).findAll()) {
                if(source != null && !parseSources(entry).contains(source)) {
                    continue;
                }
                entry.e(enabled);
            }
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Each Builder wraps a single repository, so every build() call returns that same instance.
     */
    public static final class Builder implements RepositoryBuilder<Builder, SyncRepository, Realm> {

        private SyncRepository repository;

        private Builder() {
            repository = new SyncRepository();
        }

        @Override
        public SyncRepository build() {
            // When no Realm was supplied, opens one from the app service's configuration and marks
            // it as owned, so close() will close it.
            if(repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.ownsRealm = true;
            }
            return repository;
        }

        @Override
        public Builder withFlag(final EntityFlag source) {
            repository.source = source;
            return this;
        }

        @Override
        public Builder withRealm(final Realm realm) {
            repository.realm = realm;
            return this;
        }
    }
}
