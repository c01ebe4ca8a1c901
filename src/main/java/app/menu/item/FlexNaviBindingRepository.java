/*
 * Stores and prunes FlexNaviItemBinding rows in Realm, recording which data sources (EntityFlag
 * values) supplied each binding by packing the flag set into the binding's position field. A
 * repository comes from FlexNaviBindingBuilder, which may give it one flag. Saves add that flag
 * and mark rows confirmed, and the enable methods toggle confirmed only on rows carrying it. The
 * unconfirmed handlers strip the flag and delete rows left with none. Every write runs in a Realm
 * transaction or joins one already open, so these methods can call each other from inside a write;
 * close releases the Realm only if build opened it.
 */
package app.menu.item;

import android.util.Log;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class FlexNaviBindingRepository
        implements Repository<FlexNaviItemBinding> {

    /**
     * Realm used for every query and write; either passed to withRealm or opened by build.
     */
    private Realm realm;

    /**
     * True only when build opened the Realm itself, so close leaves a caller-supplied Realm open.
     */
    private boolean ownsRealm;

    /**
     * Data source this repository acts for; when null, saves rely on flags already stored on each
     * binding and the enable methods update every matched row.
     */
    private EntityFlag filter;

    private FlexNaviBindingRepository() {
    }

    /**
     * Runs inside saveAll's transaction, so the setFilterSet call reached through addFilter
     * executes directly instead of opening a second transaction.
     */
    private void enableAll(Collection<FlexNaviItemBinding> items) {
        for (FlexNaviItemBinding item : items) {
            // Bindings without an id get one from parent id, child id and rank; both links must be
            // set or assignId throws NullPointerException.
            if (null == item.getItemId()) {
                assignId(item);
            }

            // With no repository flag, a binding storing no flags would be saved with none, so it
            // is rejected and the loop stops at that item.
            if (null == filter) {
                if (getFilters(item).isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given FlexNaviItemBinding: " + item.getId());
                }
            }

            // No-op when filter is null, leaving the binding's stored flags unchanged.
            addFilter(item, filter);
            item.setSelected(true);
        }
    }

    /**
     * Decodes the flag set from position, adds the flag and re-encodes it; adding a flag already
     * present writes the same bitmask back, and a null item or flag does nothing.
     */
    private void addFilter(FlexNaviItemBinding item, EntityFlag newFilter) {
        if (null == item || null == newFilter) {
            return;
        }

        EnumSet<EntityFlag> filters = getFilters(item);
        filters.add(newFilter);
        setFilterSet(item, filters);
    }

    /**
     * Creates a builder for this repository.
     */
    public static FlexNaviBindingBuilder builder() {
        return new FlexNaviBindingBuilder();
    }

    /**
     * Inverse of addFilter; removing a flag the binding does not carry leaves its bitmask as it
     * was.
     */
    private void removeFilter(FlexNaviItemBinding item, EntityFlag filter) {
        if (null == item || null == filter) {
            return;
        }

        EnumSet<EntityFlag> filters = getFilters(item);
        filters.remove(filter);
        setFilterSet(item, filters);
    }

    /**
     * Delegates to queryUnconfirmed over all bindings, so it needs a flag and deletes bindings
     * whose last flag it strips.
     */
    @Override
    public List<FlexNaviItemBinding> getUnconfirmed() {
        return queryUnconfirmed(realm.where(FlexNaviItemBinding.class));
    }

    /**
     * Null is ignored. The merged flags come from each incoming object's own position, and
     * insertOrUpdate then replaces any stored row with the same realmId, so flags only on the
     * stored row are overwritten.
     */
    public void saveAll(final Collection<FlexNaviItemBinding> items) {
        if (null == items) {
            return;
        }

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                enableAll(items);
                realm.insertOrUpdate(items);
            }
        };

        // Running the block directly joins the caller's open transaction; Realm does not allow
        // beginning a transaction while one is already open on the same instance.
        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Confirms or unconfirms every binding, narrowed by updateEnabled to rows carrying the
     * repository flag when one is set.
     */
    @Override
    public void setEnabledForAll(final boolean enabled) {
        RealmQuery<FlexNaviItemBinding> query = realm.where(FlexNaviItemBinding.class);
        updateEnabled(enabled, query);
    }

    @Override
    public void save(FlexNaviItemBinding item) {
        saveAll(Collections.singleton(item));
    }

    /**
     * Results of the caller's query are fetched inside the transaction and each gets the given
     * confirmed value unless the flag gate skips it.
     */
    public void updateEnabled(final boolean enabled, final RealmQuery<FlexNaviItemBinding> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (FlexNaviItemBinding item : query.findAll()) {
                    // Example: with flag A set, a row storing {A, B} is updated and a row storing
                    // only {B} is skipped.
                    if ((null != filter) && !getFilters(item).contains(filter)) {
                        continue;
                    }
                    item.setSelected(enabled);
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
     * Encodes the set with EntityFlag.getBitmask into position, which getFilters decodes again.
     */
    public void setFilterSet(
            final FlexNaviItemBinding item, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                item.setPosition(EntityFlag.getBitmask(flags));
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Among the given ids, takes bindings whose confirmed field is still false, removes this
     * repository's flag and deletes those left with no flag, returning detached copies of the
     * deleted rows. Throws before any write when no flag is set.
     */
    @Override
    public List<FlexNaviItemBinding> handleUnconfirmedIds(final Collection<String> realmIds) {
        if (null == filter) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FlexNaviItemBinding> questionable = new ArrayList<FlexNaviItemBinding>();

        Realm.Transaction transaction = new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {

                RealmQuery<FlexNaviItemBinding> query = realm.where(FlexNaviItemBinding.class);
                String[] realmIdArray = realmIds.toArray(new String[]{});
                query = query.in("realmId", realmIdArray);
                query = query.equalTo("confirmed", Boolean.FALSE);

                for (FlexNaviItemBinding item : query.findAll()) {
                    removeFilter(item, filter);
                    // Example: a row storing {A, B} processed for A keeps {B} and survives; a row
                    // storing only {A} ends empty and is deleted.
                    if (getFilters(item).isEmpty()) {
                        // Copied before deletion because the managed object is invalid once
                        // deleted; depth 0 copies only the binding's own fields, leaving its
                        // parent and child links null.
                        questionable.add(realm.copyFromRealm(item, 0));
                        item.deleteFromRealm();
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
        return questionable;
    }

    /**
     * Removes every binding lacking its child or parent link, logging each id first; assignId
     * dereferences both links.
     */
    public void removeInvalid() {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<FlexNaviItemBinding> query = realm.where(FlexNaviItemBinding.class);
                // RealmQuery conditions change the query in place, so this and the next isNull
                // need no reassignment; together they mean child IS NULL OR parent IS NULL.
                query.isNull("child");
                query = query.or();
                query.isNull("parent");
                RealmResults<FlexNaviItemBinding> invalid = query.findAll();
                for (FlexNaviItemBinding bad : invalid) {
                    Log.w("FlexNaviItemBinding", "deleting invalid entry: " + bad.getItemId());
                }
                invalid.deleteAllFromRealm();
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Only a Realm opened by build is closed; one passed to withRealm stays open for its owner.
     */
    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Derives the id from both linked items and the rank.
     */
    public void assignId(FlexNaviItemBinding item) {
        FlexNaviItem parent = item.getParent();
        FlexNaviItem child = item.getChild();
        // Plain concatenation before hashing: parent "p1", child "c9", rank 3 gives "p1c93".
        String input = parent.getId() + child.getId() + item.getRank();
        String realmId = ConversationIdHasher.hash(input);
        item.setItemId(realmId);
    }

    /**
     * The returned set is decoded from the int, so changing it does not touch position until it is
     * passed to setFilterSet.
     */
    public EnumSet<EntityFlag> getFilters(FlexNaviItemBinding item) {
        return EntityFlag.parseBitmask(item.getPosition());
    }

    /**
     * Same pruning as handleUnconfirmedIds but over a caller-supplied query; the confirmed = false
     * condition is added to the caller's query object itself.
     */
    public List<FlexNaviItemBinding> queryUnconfirmed(RealmQuery<FlexNaviItemBinding> query) {
        if (null == filter) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FlexNaviItemBinding> questionable = new ArrayList<FlexNaviItemBinding>();

        Realm.Transaction transaction = new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {

                query.equalTo("confirmed", Boolean.FALSE);

                for (FlexNaviItemBinding item : query.findAll()) {
                    removeFilter(item, filter);
                    if (getFilters(item).isEmpty()) {
                        questionable.add(realm.copyFromRealm(item, 0));
                        item.deleteFromRealm();
                    }
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
        return questionable;
    }

    /**
     * Confirms or unconfirms bindings whose realmId is in ids, with the same flag gate as
     * updateEnabled; ids matching no row are ignored.
     */
    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmQuery<FlexNaviItemBinding> query = realm.where(FlexNaviItemBinding.class);

                String[] idArray = ids.toArray(new String[]{});
                query = query.in("realmId", idArray);

                for (FlexNaviItemBinding item : query.findAll()) {
                    if ((null != filter) && !getFilters(item).contains(filter)) {
                        continue;
                    }
                    item.setSelected(enabled);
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
     * Holds one repository instance from the start; every build call returns that same instance.
     */
    public static final class FlexNaviBindingBuilder
            implements RepositoryBuilder<
            FlexNaviBindingBuilder, FlexNaviBindingRepository, Realm> {

        private FlexNaviBindingRepository target = new FlexNaviBindingRepository();

        private FlexNaviBindingBuilder() {
        }

        @Override
        public FlexNaviBindingRepository build() {
            if (null == target.realm) {
                // Default Realm from the app's configuration; setting ownsRealm makes close
                // release it.
                target.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                target.ownsRealm = true;
            }
            return target;
        }

        @Override
        public FlexNaviBindingBuilder withFlag(EntityFlag flag) {
            target.filter = flag;
            return this;
        }

        @Override
        public FlexNaviBindingBuilder withRealm(Realm realm) {
            target.realm = realm;
            return this;
        }
    }
}
