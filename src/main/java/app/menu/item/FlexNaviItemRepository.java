/*
 * Persists FlexNaviItem rows in Realm and tracks which data sources supplied each one by keeping
 * an EntityFlag set encoded in the item's position field. The repository built by
 * FlexNaviItemBuilder may carry one flag. saveAll merges that flag into each item and confirms it,
 * and the enable methods flip confirmed only on items carrying it. The unconfirmed handlers remove
 * the flag and delete items left with none, returning detached copies. Each write runs in a Realm
 * transaction or joins an open one, and items keep whatever realmId they arrive with.
 */
package app.menu.item;

import android.util.Log;

import app.res.AppHolder;
import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class FlexNaviItemRepository
        implements Repository<FlexNaviItem> {

    /**
     * Realm behind all reads and writes; supplied through withRealm or opened by build.
     */
    private Realm realm;

    /**
     * Set only by build when it opens the Realm, so close never closes a caller's Realm.
     */
    private boolean ownsRealm;

    /**
     * Data source for this repository; null disables the flag gate in the enable methods and
     * requires saved items to carry flags already.
     */
    private EntityFlag filter;

    private FlexNaviItemRepository() {
    }

    /**
     * Called inside saveAll's transaction; unlike the binding repository it assigns no ids.
     */
    private void enableAll(Collection<FlexNaviItem> items) {
        for (FlexNaviItem item : items) {
            // With no repository flag an item storing no flags would be saved flagless, so
            // DataSourceException is thrown for it and the loop ends there.
            if (null == filter) {
                if (getFilters(item).isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given FlexNaviItem: " + item.getId());
                }
            }

            addFilter(item, filter);
            item.setSelected(true);
        }
    }

    /**
     * Decode, add, re-encode; a flag already stored gives the same bitmask and a null item or flag
     * is a no-op.
     */
    private void addFilter(FlexNaviItem item, EntityFlag newFilter) {
        if (null == item || null == newFilter) {
            return;
        }

        EnumSet<EntityFlag> filters = getFilters(item);
        filters.add(newFilter);
        setFilterSet(item, filters);
    }

    /**
     * Decode, remove, re-encode; removing an absent flag leaves the set unchanged.
     */
    private void removeFilter(FlexNaviItem item, EntityFlag filter) {
        if (null == item || null == filter) {
            return;
        }

        EnumSet<EntityFlag> filters = getFilters(item);
        filters.remove(filter);
        setFilterSet(item, filters);
    }

    /**
     * Confirm toggle for one item, used by findByRealmId; no flag check applies here, unlike
     * updateEnabled.
     */
    private void setEnabled(final FlexNaviItem item, final boolean enabled) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                item.setSelected(enabled);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Creates a builder for this repository.
     */
    public static FlexNaviItemBuilder builder() {
        return new FlexNaviItemBuilder();
    }

    /**
     * Runs queryUnconfirmed over all items, so it throws without a flag and deletes items whose
     * last flag is removed.
     */
    @Override
    public List<FlexNaviItem> getUnconfirmed() {
        return queryUnconfirmed(realm.where(FlexNaviItem.class));
    }

    /**
     * Null is ignored. Flags are merged into the incoming object's own position and insertOrUpdate
     * replaces a stored row with the same realmId, so flags present only on the stored row are
     * lost.
     */
    public void saveAll(final Collection<FlexNaviItem> items) {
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

        // isInTransaction lets this run inside a caller's write; Realm would refuse to begin a
        // second transaction on the same instance.
        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Update all items, setting the `confirmed` property to the specified value.
     * When a filter is set, only items that carry it are affected.
     */
    @Override
    public void setEnabledForAll(final boolean enabled) {
        RealmQuery<FlexNaviItem> query = realm.where(FlexNaviItem.class);
        updateEnabled(enabled, query);
    }

    @Override
    public void save(FlexNaviItem item) {
        // A singleton collection sends one item through the same flag and confirm path as saveAll.
        saveAll(Collections.singleton(item));
    }

    /**
     * Returns the item with the specified realmId, marking it confirmed,
     * or {@literal null} if none found.
     */
    public FlexNaviItem findByRealmId(String realmId) {

        RealmQuery<FlexNaviItem> query = realm.where(FlexNaviItem.class);
        query = query.equalTo("realmId", realmId);
        FlexNaviItem found = query.findFirst();

        // A found item is confirmed as a side effect, so later unconfirmed passes, which only
        // match confirmed = false, leave it alone.
        if (null != found) {
            setEnabled(found, true);
        }

        return found;
    }

    /**
     * Results are read inside the transaction; each gets the confirmed value unless a repository
     * flag is set and the item lacks it.
     */
    public void updateEnabled(final boolean enabled, final RealmQuery<FlexNaviItem> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (FlexNaviItem item :
                        query.findAll()) {
                    // Example: with flag A set, an item storing {A, B} is updated and one storing
                    // only {C} is skipped.
                    if ((null != filter) && !getFilters(item).contains(filter)
                    ) {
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
     * Stores EntityFlag.getBitmask of the set in position, the field getFilters decodes.
     */
    public void setFilterSet(
            final FlexNaviItem item, final EnumSet<EntityFlag> flags) {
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
     * Needs a flag and throws before writing without one. Unconfirmed items among the ids lose the
     * flag; those left with no flag are copied out and deleted, and the copies are returned.
     */
    @Override
    public List<FlexNaviItem> handleUnconfirmedIds(final Collection<String> realmIds) {
        if (null == filter) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FlexNaviItem> questionable = new ArrayList<FlexNaviItem>();

        Realm.Transaction transaction = new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {

                RealmQuery<FlexNaviItem> query = realm.where(FlexNaviItem.class);
                String[] realmIdArray = realmIds.toArray(new String[]{});
                query = query.in("realmId", realmIdArray);
                query = query.equalTo("confirmed", Boolean.FALSE);

                for (FlexNaviItem item : query.findAll()) {
                    removeFilter(item, filter);
                    if (getFilters(item).isEmpty()) {
                        // Copy first because a deleted managed object can no longer be read; depth
                        // 0 copies only the item's own fields, leaving its linked file and share
                        // context null.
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
     * Closes only a Realm that build opened.
     */
    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Deletes items missing a content type name, a label or an event type, logging each id first;
     * label and eventType are queried by their stored names title and curatedModeString.
     */
    public void removeInvalid() {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<FlexNaviItem> query = realm.where(FlexNaviItem.class);
                query.isNull("flexNaviItemTypeName");
                query = query.or();
                query.isNull("title");
                query = query.or();
                query.isNull("curatedModeString");
                RealmResults<FlexNaviItem> invalid = query.findAll();
                for (FlexNaviItem bad : invalid) {
                    Log.w("FlexNaviItem", "deleting invalid entry: " + bad.getItemId());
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
     * The set is decoded from the int, so edits reach the item only through setFilterSet.
     */
    public EnumSet<EntityFlag> getFilters(FlexNaviItem item) {
        return EntityFlag.parseBitmask(item.getPosition());
    }

    /**
     * Same pruning as handleUnconfirmedIds but over the caller's query, to which the confirmed =
     * false condition is added in place.
     */
    public List<FlexNaviItem> queryUnconfirmed(RealmQuery<FlexNaviItem> query) {
        if (null == filter) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<FlexNaviItem> questionable = new ArrayList<FlexNaviItem>();

        Realm.Transaction transaction = new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {

                query.equalTo("confirmed", Boolean.FALSE);

                for (FlexNaviItem item : query.findAll()) {
                    removeFilter(item, filter);
                    // Example: processed for A, an item storing {A, B} keeps {B}; one storing only
                    // {A} is deleted and returned.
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
     * Applies the confirmed value to items whose realmId is in ids, skipping those without the
     * repository flag when one is set.
     */
    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmQuery<FlexNaviItem> query = realm.where(FlexNaviItem.class);

                String[] idArray = ids.toArray(new String[]{});
                query = query.in("realmId", idArray);

                for (FlexNaviItem item :
                        query.findAll()) {
                    if ((null != filter) && !getFilters(item).contains(filter)
                    ) {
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
     * Wraps one repository instance, which build returns on every call.
     */
    public static final class FlexNaviItemBuilder
            implements RepositoryBuilder<
            FlexNaviItemBuilder, FlexNaviItemRepository, Realm> {

        private FlexNaviItemRepository target = new FlexNaviItemRepository();

        private FlexNaviItemBuilder() {
        }

        @Override
        public FlexNaviItemRepository build() {
            // Default Realm from the app's configuration; ownsRealm tells close to release it.
            if (null == target.realm) {
                target.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                target.ownsRealm = true;
            }
            return target;
        }

        @Override
        public FlexNaviItemBuilder withFlag(EntityFlag flag) {
            target.filter = flag;
            return this;
        }

        @Override
        public FlexNaviItemBuilder withRealm(Realm realm) {
            target.realm = realm;
            return this;
        }
    }
}
