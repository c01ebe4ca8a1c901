/*
 * Stores LocalConversionRecord rows in a Realm, each carrying a set of EntityFlag sources saved
 * through EntityFlag.getBitmask in its flags field. save and saveAll add this repository's source
 * and mark records confirmed, while setEnabledForAll, setEnabledByIds and updateWhere set
 * confirmed on matched records. getUnconfirmed, collectUnconfirmed and handleUnconfirmedIds strip
 * the source from still-unconfirmed records, delete those left with no source and return detached
 * copies of them. Each write runs as a Realm.Transaction, inline when a transaction is already
 * open and through executeTransaction otherwise, because Realm write transactions cannot nest.
 */
package conversion;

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

public final class LocalConversionRepository implements Repository<LocalConversionRecord> {

    /**
     * Either injected through Builder.withRealm or opened by build; ownsRealm records which, so
     * close only closes a realm this repository opened.
     */
    private Realm realm;
    /**
     * With a null source, addFlag and removeFlag do nothing, and the pruning methods throw
     * DataSourceException before touching the realm.
     */
    private EntityFlag source;
    private boolean ownsRealm;

    private LocalConversionRepository() {
        // this is only used by the Builder
    }

    /**
     * Read-modify-write of the flag set: parses the stored value, drops source and stores the
     * rest, e.g. {X, Y} minus X stores {Y}. A null record or source leaves the record unchanged.
     */
    private void removeFlag(LocalConversionRecord conversion, EntityFlag source) {
        if (conversion == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(conversion);
        flags.remove(source);
        writeFlags(conversion, flags);
    }

    private void addFlag(LocalConversionRecord conversion, EntityFlag source) {
        if (conversion == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(conversion);
        flags.add(source);
        writeFlags(conversion, flags);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs inside saveAll's transaction, so the writeFlags calls reached through addFlag find a
     * transaction open and execute inline. A record passes if this repository has a source or the
     * record already carries at least one flag; with a null source only confirmed is set.
     */
    private void confirmAll(final Collection<LocalConversionRecord> elements) {
        for (LocalConversionRecord element : elements) {

            // Throwing stops saveAll before insertOrUpdate, so nothing from the batch is written;
            // under executeTransaction the transaction is cancelled.
            if (source == null && readFlags(element).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given LocalConversion: " + element.getId());
            }

            addFlag(element, source);
            element.setConfirmed(true);
        }
    }

    @Override
    public List<LocalConversionRecord> getUnconfirmed() {
        RealmQuery<LocalConversionRecord> query = realm.where(LocalConversionRecord.class);
        return collectUnconfirmed(query);
    }

    /**
     * Passing false marks every record of this source unconfirmed, so a following getUnconfirmed
     * prunes whatever save does not confirm again.
     */
    @Override
    public void setEnabledForAll(final boolean enabled) {
        RealmQuery<LocalConversionRecord> query = realm.where(LocalConversionRecord.class);
        updateWhere(enabled, query);
    }

    /**
     * The caller's query picks the candidates and the source check narrows them, e.g. with source
     * X a record flagged {Y} is skipped while {X, Y} is updated.
     */
    public void updateWhere(final boolean enabled, final RealmQuery<LocalConversionRecord> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<LocalConversionRecord> elements = query.findAll();
                for (LocalConversionRecord element : elements) {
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

    public void writeFlags(final LocalConversionRecord conversion, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                conversion.setFlags(EntityFlag.getBitmask(flags));
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> readFlags(final LocalConversionRecord conversion) {
        return EntityFlag.parseBitmask(conversion.getFlags());
    }

    /**
     * Same pruning as collectUnconfirmed but restricted to records whose realmId is in ids;
     * confirmed records among those ids are left alone.
     */
    @Override
    public List<LocalConversionRecord> handleUnconfirmedIds(final Collection<String> ids) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<LocalConversionRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<LocalConversionRecord> conversions = realm.where(LocalConversionRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .equalTo("confirmed", Boolean.FALSE)
                        .findAll();

                for (LocalConversionRecord conversion : conversions) {
                    removeFlag(conversion, source);
                    // Example: with source X, an unconfirmed record flagged {X} becomes {} and is
                    // deleted and returned, while one flagged {X, Y} becomes {Y} and stays.
                    if (readFlags(conversion).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(conversion, 0));
                        conversion.deleteFromRealm();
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
     * Adds confirmed == false to the caller's query, so only unconfirmed records among those it
     * matches lose the source. The returned list holds only deleted records, not ones that merely
     * lost a flag.
     */
    public List<LocalConversionRecord> collectUnconfirmed(final RealmQuery<LocalConversionRecord> query) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<LocalConversionRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<LocalConversionRecord> conversions = query.equalTo("confirmed", Boolean.FALSE).findAll();

                for (LocalConversionRecord conversion : conversions) {
                    removeFlag(conversion, source);
                    if (readFlags(conversion).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(conversion, 0));
                        conversion.deleteFromRealm();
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
    public void save(LocalConversionRecord element) {
        saveAll(Collections.singleton(element));
    }

    /**
     * A null collection is ignored; confirmAll runs first so each object carries the source flag
     * and confirmed = true when insertOrUpdate writes it.
     */
    public void saveAll(final Collection<LocalConversionRecord> elements) {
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
                List<LocalConversionRecord> elements = realm.where(LocalConversionRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .findAll();

                for (LocalConversionRecord event : elements) {
                    if (source == null || readFlags(event).contains(source)) {
                        event.setConfirmed(enabled);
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

    public static final class Builder implements RepositoryBuilder<Builder, LocalConversionRepository, Realm> {

        private LocalConversionRepository target = new LocalConversionRepository();

        private Builder() {
            // Exists only to defeat instantiation.
        }

        @Override
        public LocalConversionRepository build() {
            // Without an injected realm, build opens one from the app's Realm configuration and
            // marks it owned so close releases it; repeated build calls return the same instance.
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
