/*
 * Stores DateRangeRecord rows in a Realm and tracks, for each one, which EntityFlag sources hold
 * it, saved through EntityFlag.getBitmask in the flags field. Saving adds this repository's source
 * and sets confirmed to true; the enable methods set or clear confirmed on matched records. The
 * pruning methods take the source off records that are still unconfirmed, delete any left with no
 * source, and return detached copies of the deleted ones. Every write is wrapped in a
 * Realm.Transaction that runs inline inside an already open transaction and through
 * executeTransaction otherwise, since Realm cannot nest write transactions.
 */
package lanlera;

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

public final class TopicConfigRepository implements Repository<DateRangeRecord> {

    /**
     * Comes from withRealm or is opened by build; ownsRealm tells close whether this repository
     * must release it.
     */
    private Realm realm;
    /**
     * When null, flag edits are skipped and handleUnconfirmedIds and collectUnconfirmed throw
     * DataSourceException at once.
     */
    private EntityFlag source;
    private boolean ownsRealm;

    private TopicConfigRepository() {
        // this is only used by the Builder
    }

    /**
     * Parses the stored flags, removes source and writes the set back, so a record flagged {X, Y}
     * ends with {Y} when X is removed. Null arguments make it return without writing.
     */
    private void removeFlag(DateRangeRecord configRecord, EntityFlag source) {
        if (configRecord == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(configRecord);
        flags.remove(source);
        writeFlags(configRecord, flags);
    }

    private void addFlag(DateRangeRecord configRecord, EntityFlag source) {
        if (configRecord == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(configRecord);
        flags.add(source);
        writeFlags(configRecord, flags);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Called within saveAll's transaction, so addFlag's writeFlags calls run inline. Each record
     * needs a repository source or at least one existing flag; with a null source the flags stay
     * as they are and only confirmed changes.
     */
    private void confirmAll(final Collection<DateRangeRecord> elements) {
        for (DateRangeRecord element : elements) {

            // The exception leaves saveAll before insertOrUpdate, so no record of the batch is
            // stored; executeTransaction cancels its transaction when the body throws.
            if (source == null && readFlags(element).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given TopicConfig: " + element.getId());
            }

            addFlag(element, source);
            element.setConfirmed(true);
        }
    }

    @Override
    public List<DateRangeRecord> getUnconfirmed() {
        RealmQuery<DateRangeRecord> query = realm.where(DateRangeRecord.class);
        return collectUnconfirmed(query);
    }

    /**
     * Calling this with false marks all of this source's records unconfirmed, so getUnconfirmed
     * afterwards prunes each one that save has not confirmed again.
     */
    @Override
    public void setEnabledForAll(final boolean enabled) {
        RealmQuery<DateRangeRecord> query = realm.where(DateRangeRecord.class);
        updateWhere(enabled, query);
    }

    /**
     * The query chooses candidates, and the flag check filters them: with source X a record
     * flagged {Y} keeps its confirmed value, one flagged {X, Y} gets the new one.
     */
    public void updateWhere(final boolean enabled, final RealmQuery<DateRangeRecord> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<DateRangeRecord> elements = query.findAll();
                for (DateRangeRecord element : elements) {
                    // without a source every record is touched, otherwise only the source's own ones
                    if (source == null || readFlags(element).contains(source)) {
                        element.setConfirmed(enabled);
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    public void writeFlags(final DateRangeRecord config, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                config.setFlags(EntityFlag.getBitmask(flags));
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> readFlags(final DateRangeRecord config) {
        return EntityFlag.parseBitmask(config.getFlags());
    }

    /**
     * Works like collectUnconfirmed on the records whose realmId is among ids; confirmed ones
     * among them keep their flags.
     */
    @Override
    public List<DateRangeRecord> handleUnconfirmedIds(final Collection<String> ids) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<DateRangeRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<DateRangeRecord> configs = realm.where(DateRangeRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .equalTo("confirmed", Boolean.FALSE)
                        .findAll();

                for (DateRangeRecord config : configs) {
                    removeFlag(config, source);
                    // With source X, an unconfirmed record flagged {X} ends with {} and is copied
                    // out and deleted; one flagged {X, Y} keeps {Y} and stays stored.
                    if (readFlags(config).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(config, 0));
                        config.deleteFromRealm();
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }

        return unused;
    }

    /**
     * Extends the caller's query with confirmed == false before running it, so confirmed records
     * it matches are untouched. Only deleted records appear in the result.
     */
    public List<DateRangeRecord> collectUnconfirmed(final RealmQuery<DateRangeRecord> query) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<DateRangeRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<DateRangeRecord> configs = query.equalTo("confirmed", Boolean.FALSE).findAll();

                for (DateRangeRecord config : configs) {
                    removeFlag(config, source);
                    if (readFlags(config).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(config, 0));
                        config.deleteFromRealm();
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }

        return unused;
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    @Override
    public void save(DateRangeRecord element) {
        saveAll(Collections.singleton(element));
    }

    /**
     * Null input is ignored. confirmAll runs before insertOrUpdate so each stored row already
     * carries the source flag and confirmed = true.
     */
    public void saveAll(final Collection<DateRangeRecord> elements) {
        if (elements == null) {
            return;
        }

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                confirmAll(elements);
                realm.insertOrUpdate(elements);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<DateRangeRecord> elements = realm.where(DateRangeRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .findAll();

                for (DateRangeRecord element : elements) {
                    if (source == null || readFlags(element).contains(source)) {
                        element.setConfirmed(enabled);
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    public static final class Builder implements RepositoryBuilder<Builder, TopicConfigRepository, Realm> {

        private TopicConfigRepository target = new TopicConfigRepository();

        private Builder() {
            // Exists only to defeat instantiation.
        }

        @Override
        public TopicConfigRepository build() {
            // Opens a realm from the app's configuration only when none was injected, and marks it
            // owned; every build call returns the same instance.
            if (target.realm == null) {
                target.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                target.ownsRealm = true;
            }
            return target;
        }

        @Override
        public Builder withFlag(EntityFlag source) {
            target.source = source;
            return this;
        }

        @Override
        public Builder withRealm(Realm realm) {
            target.realm = realm;
            return this;
        }
    }
}
