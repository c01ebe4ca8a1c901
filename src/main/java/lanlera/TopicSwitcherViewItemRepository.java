/*
 * Stores FeedCardRecord rows in a Realm, each tagged with a set of EntityFlag sources saved
 * through EntityFlag.getBitmask in its flags field. save and saveAll give records this
 * repository's source and mark them confirmed, and setEnabledForAll, setEnabledByIds and
 * updateWhere set confirmed on the records they match. getUnconfirmed, collectUnconfirmed and
 * handleUnconfirmedIds remove the source from unconfirmed records, delete any that end with no
 * source, and return detached copies of those. Writes run in a Realm.Transaction, inline if one is
 * already open and via executeTransaction otherwise, because Realm does not nest write
 * transactions.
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

public final class TopicSwitcherViewItemRepository implements Repository<FeedCardRecord> {

    /**
     * Set by withRealm or opened in build; ownsRealm decides whether close shuts it.
     */
    private Realm realm;
    /**
     * A null source turns addFlag and removeFlag into no-ops and makes both pruning methods throw
     * DataSourceException before any query runs.
     */
    private EntityFlag source;
    private boolean ownsRealm;

    private TopicSwitcherViewItemRepository() {
        // this is only used by the Builder
    }

    /**
     * Reads the flag set, removes source and stores the result, e.g. {X, Y} becomes {Y} when X is
     * removed; a null item or source skips the write.
     */
    private void removeFlag(FeedCardRecord item, EntityFlag source) {
        if (item == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(item);
        flags.remove(source);
        writeFlags(item, flags);
    }

    private void addFlag(FeedCardRecord item, EntityFlag source) {
        if (item == null || source == null) {
            return;
        }

        EnumSet<EntityFlag> flags = readFlags(item);
        flags.add(source);
        writeFlags(item, flags);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Executes inside saveAll's transaction, which is why addFlag's writeFlags calls take the
     * inline path. A record is accepted if a source is set or it already has a flag; with no
     * source only confirmed is set.
     */
    private void confirmAll(final Collection<FeedCardRecord> elements) {
        for (FeedCardRecord element : elements) {

            // Throwing here means insertOrUpdate is never reached, so the batch is not stored, and
            // executeTransaction cancels the transaction.
            if (source == null && readFlags(element).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given GarteToViewItem: " + element.getId());
            }

            addFlag(element, source);
            element.setConfirmed(true);
        }
    }

    @Override
    public List<FeedCardRecord> getUnconfirmed() {
        RealmQuery<FeedCardRecord> query = realm.where(FeedCardRecord.class);
        return collectUnconfirmed(query);
    }

    /**
     * With false, all records of this source become unconfirmed, and a later getUnconfirmed prunes
     * those save has not confirmed since.
     */
    @Override
    public void setEnabledForAll(final boolean enabled) {
        RealmQuery<FeedCardRecord> query = realm.where(FeedCardRecord.class);
        updateWhere(enabled, query);
    }

    /**
     * The query selects candidates and the source test filters them: with source X, {Y} is skipped
     * and {X, Y} is updated.
     */
    public void updateWhere(final boolean enabled, final RealmQuery<FeedCardRecord> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<FeedCardRecord> elements = query.findAll();
                for (FeedCardRecord element : elements) {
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

    public void writeFlags(final FeedCardRecord item, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                item.setFlags(EntityFlag.getBitmask(flags));
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        }
        else {
            realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> readFlags(final FeedCardRecord item) {
        return EntityFlag.parseBitmask(item.getFlags());
    }

    /**
     * Prunes like collectUnconfirmed, limited to records whose realmId appears in ids; confirmed
     * records among them are skipped.
     */
    @Override
    public List<FeedCardRecord> handleUnconfirmedIds(final Collection<String> ids) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FeedCardRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<FeedCardRecord> conversions = realm.where(FeedCardRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .equalTo("confirmed", Boolean.FALSE)
                        .findAll();

                for (FeedCardRecord item : conversions) {
                    removeFlag(item, source);
                    // With source X, an unconfirmed item flagged {X} drops to {} and is deleted
                    // and returned; one flagged {X, Y} drops to {Y} and remains.
                    if (readFlags(item).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(item, 0));
                        item.deleteFromRealm();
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
     * Appends confirmed == false to the caller's query before findAll, so only unconfirmed matches
     * are processed; records that lose a flag but survive are not returned.
     */
    public List<FeedCardRecord> collectUnconfirmed(final RealmQuery<FeedCardRecord> query) {

        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FeedCardRecord> unused = new ArrayList<>();

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                List<FeedCardRecord> elements = query.equalTo("confirmed", Boolean.FALSE).findAll();

                for (FeedCardRecord item : elements) {
                    removeFlag(item, source);
                    if (readFlags(item).isEmpty()) {
                        // keep a detached copy before the managed record is deleted
                        unused.add(realm.copyFromRealm(item, 0));
                        item.deleteFromRealm();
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
    public void save(FeedCardRecord element) {
        saveAll(Collections.singleton(element));
    }

    /**
     * Null input does nothing. confirmAll comes first so the objects carry the source flag and
     * confirmed = true when insertOrUpdate stores them.
     */
    public void saveAll(final Collection<FeedCardRecord> elements) {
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
                List<FeedCardRecord> elements = realm.where(FeedCardRecord.class)
                        .in("realmId", ids.toArray(new String[0]))
                        .findAll();

                for (FeedCardRecord element : elements) {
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

    public static final class Builder implements RepositoryBuilder<Builder, TopicSwitcherViewItemRepository, Realm> {

        private TopicSwitcherViewItemRepository target = new TopicSwitcherViewItemRepository();

        private Builder() {
            // Exists only to defeat instantiation.
        }

        @Override
        public TopicSwitcherViewItemRepository build() {
            // Opens a realm from the app's configuration only if none was injected and marks it
            // owned; build returns the same instance each time.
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
