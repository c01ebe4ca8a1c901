/*
 * Configures and runs a Realm-backed list of CustomEntity items. Package-private setters, filled
 * in by the builder, hold the filter, sort and section settings. init() creates the list engine
 * and cell manager that most other methods depend on. loadItems packs a comparator, search fields,
 * a query modifier and an extra result filter into a ListQueryConfig for an async fetch, while
 * getRequestCode runs the same query modifier as a synchronous count. Display, click, swipe and
 * favorite handling go to the cell manager, and subclasses supply the default sort and section key
 * used when none was set.
 */
package app.entitylist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.RealmUtils;
import app.content.UserContentType;

import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;

import app.list3.ItemCounter;

import app.listing2.ListUtils;
import app.listing2.SortSpec;

import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;

import app.res.AppHolder;
import app.res.ResourceIds;

import app.rx.function.ThrowingFunction;
import app.rx.function.ThrowingPredicate;


import app.sync.SyncEntry;

import de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import io.reactivex.Observable;

public abstract class CustomEntityList
        extends BaseItemList<CustomEntity>
{
    /**
     * Passed to Collator.setStrength for field comparisons; if never set it stays 0, which equals
     * Collator.PRIMARY.
     */
    protected int collatorStrength;
    /**
     * When true the list shows only favorited entities, uses the empty-favorites text, appends a
     * count to the title and makes isLoading report false.
     */
    private boolean customEntitiesOnly;
    private String[] categoryIds;
    /**
     * Maps a SyncEntry key to the values it may take; see addPropertyFilters.
     */
    private Map<String, String[]> properties;
    private String[] realmIds;
    private SortSpec sortSpec;
    private ThrowingFunction<CustomEntity, String> sectionKey;
    private ThrowingPredicate<CustomEntity> extraFilter;
    private BaseListCellManager cellManager;

    /**
     * Created by init() and closed by close(); getRequestCode may create and discard it for a
     * single count.
     */
    private RealmListBase<CustomEntity, CustomEntityRepository,
            CustomEntityRepository.Builder>listEngine;

    void setRealmIds(String[] realmIds) {
        this.realmIds = realmIds;
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setCustomEntitiesOnly(boolean customEntitiesOnly) {
        this.customEntitiesOnly = customEntitiesOnly;
    }

    void setProperties(Map<String, String[]> properties) {
        this.properties = properties;
    }

    void setSortSpec(SortSpec sortSpec) {
        this.sortSpec = sortSpec;
    }

    void setSectionKey(ThrowingFunction<CustomEntity, String> sectionKey) {
        this.sectionKey = sectionKey;
    }

    void setExtraFilter(ThrowingPredicate<CustomEntity> extraFilter) {
        this.extraFilter = extraFilter;
    }

    /**
     * Builds a new set on each call, so callers may change it; property values are searched
     * through the properties relation.
     */
    public static Set<String> searchFields() {
        Set<String> fields = new HashSet<>();
        fields.add("lowerCaseSearchString");
        fields.add(ListUtils.joinPath("properties", "value"));
        return fields;
    }

    /**
     * For each property, finds SyncEntry rows whose key equals the property name and whose value
     * is one of the allowed values, then limits the query to entities with a property whose
     * realmId is among those rows' ids. Example: {"color": ["red", "blue"]} matching entries with
     * ids 7 and 9 adds properties.realmId in [7, 9]. Each property adds its own condition.
     */
    private void addPropertyFilters(RealmQuery<CustomEntity> query) {
        for (String propertyName: this.properties.keySet()) {
            List<SyncEntry> syncEntries = this.listEngine.getRealm()
                .where(SyncEntry.class)
                .equalTo("key", propertyName)
                .in("value", this.properties.get(propertyName))
                .findAll();

            // A property with no matching SyncEntry adds no condition, so it does not narrow the
            // list.
            if (syncEntries.isEmpty()) {
                continue;
            }

            // blockingGet returns at once here because the source is an in-memory result list.
            List<String> realmIds = Observable.fromIterable(syncEntries)
                .map(SyncEntry::getId)
                .toList()
                .blockingGet();

            query.in(ListUtils.joinPath("properties", "realmId"),
                    realmIds.toArray(new String[realmIds.size()]));
        }
    }

    /**
     * The conditions are chained, so favorites, explicit ids, categories and properties must all
     * hold together.
     */
    private ThrowingFunction<RealmQuery<CustomEntity>, RealmQuery<CustomEntity>> buildQueryFilter() {
        return query -> {
            if (this.customEntitiesOnly) {
                String[] ids = RealmUtils.findFavoriteNamesArray(
                        this.listEngine.getFavoritesRealm(),
                        UserContentType.CUSTOM_ENTITY);
                // With favorites-only set and no favorites, the modifier returns null instead of a
                // query.
                if (ids.length <= 0) {
                    return null;
                }

                query.in("realmId", ids);
            }

            if (this.realmIds != null && this.realmIds.length > 0) {
                query.in("realmId", this.realmIds);
            }

            if (this.categoryIds != null && this.categoryIds.length > 0) {
                query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), this.categoryIds);
            }

            if (this.properties != null && this.properties.size() > 0) {
                addPropertyFilters(query);
            }

            return query;
        };
    }

    /**
     * A null value on the first entity sorts it first when ascending and last when descending,
     * unless the second value is also null, in which case the two compare equal.
     */
    private int compareByField(CustomEntity c1, CustomEntity c2, String field, Sort sortOrder, Collator collator) {
        // Both values come from the cell manager, so init() must have run before sorting.
        String value1 = this.cellManager.findAttributeValue(c1, field);
        if (value1 == null) {
            if (this.cellManager.findAttributeValue(c2, field) == null) {
                return 0;
            }
            return (sortOrder == Sort.ASCENDING) ? -1 : 1;
        }

        String value2 = this.cellManager.findAttributeValue(c2, field);
        if (value2 == null) {
            return (sortOrder == Sort.ASCENDING) ? 1 : -1;
        }

        // Descending order swaps the arguments rather than negating the result.
        if (sortOrder == Sort.ASCENDING) {
            return collator.compare(value1, value2);
        } else {
            return collator.compare(value2, value1);
        }
    }

    private Comparator<CustomEntity> buildComparator(final SortSpec spec) {
        // The collator is created once per comparator and shared by every comparison it makes.
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(this.collatorStrength);

        return (c1, c2) -> {
            // A null spec makes every pair compare equal.
            if (spec == null) {
                return 0;
            }

            int ordering = 0;

            // Fields are compared in order and later fields only break ties; orders needs at least
            // as many entries as fields. Example: with fields {name, city}, two entities with
            // equal names are ordered by city.
            for (int i = 0; i < spec.fields.length && ordering == 0; ++i) {
                ordering = compareByField(c1, c2, spec.fields[i], spec.orders[i], collator);
            }

            return ordering;
        };
    }

    private String trackingEntityName() {
        return AnalyticsTracker.ContentType.CUSTOM_ENTITY.toString();
    }

    private String trackingActionName() {
        // Lists limited to categories are tracked as a separate page kind.
        if (this.categoryIds != null && this.categoryIds.length > 0) {
            return AnalyticsTracker.PageKind.CUSTOM_ENTITY_BY_CATEGORIES_LIST.toString();
        } else {
            return AnalyticsTracker.PageKind.CUSTOM_ENTITY_LIST.toString();
        }
    }

    private String trackingListName() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    public RealmListBase<CustomEntity, CustomEntityRepository, CustomEntityRepository.Builder> getRealmList() {
        return this.listEngine;
    }

    @Override
    public int getEmptyTextRes() {
        // Favorites-only lists use the empty-favorites text instead of the default.
        if (this.customEntitiesOnly) {
            return ResourceIds.emptyFavoritesText;
        }
        return super.getEmptyTextRes();
    }

    @Override
    public int getRequestCode() {
        // Counts matching entities with no search text. If the engine is not open, it is created
        // only for the count and then closed and cleared, so the list stays closed afterwards; the
        // cell manager made by init() is kept.
        boolean initialized = false;

        if (this.listEngine == null) {
            init();
            initialized = true;
        }

        int count = this.listEngine.countQuery(null, searchFields(), buildQueryFilter());

        if (initialized) {
            close();
            this.listEngine = null;
        }

        return count;
    }

    @Override
    public Set<Integer> getSelectedIds() {
        return cellManager.getExcludedIds();
    }

    @Override
    public void bindView(View view, CustomEntity item) {
        this.cellManager.bind(view, item);
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(
                trackingActionName(),
                trackingListName(),
                trackingEntityName(),
                null,
                null,
                null);
    }

    protected abstract SortSpec defaultSortSpec();

    protected abstract ThrowingFunction<CustomEntity, String> defaultSectionKey();

    @Override
    public void close() {
        listEngine.close();
    }

    @Override
    public String getTitle() {
        if (!this.customEntitiesOnly) {
            return super.getTitle();
        }

        // May open and close the engine when the list is not open; see getRequestCode.
        long count = getRequestCode();
        // Example: a title "Saved" with 3 matches becomes "Saved (3)"; with 0 matches the plain
        // title is kept.
        if (count > 0) {
            return super.getTitle() + " (" + count + ")";
        } else {
            return super.getTitle();
        }
    }

    @Override
    public int getViewId(RecyclerOptions options, CustomEntity item) {
        return this.cellManager.configureSwipeAction(options, item);
    }

    @Override
    public void onItemClick(View view, CustomEntity item) {
        this.cellManager.handleLinkClick(view, item);
    }

    @Override
    public boolean isLoading() {
        return !this.customEntitiesOnly;
    }

    @Override
    public void handleAction(final int pos, CustomEntity item, SectionedListAdapter.ReloadCallback reloadCallback) {
        this.cellManager.toggleFavorite(pos, item, reloadCallback);
    }

    @Override
    public void init() {
        // Must run before any method that uses listEngine or cellManager; each call replaces both.
        this.listEngine = new RealmListBase<>(this, CustomEntity.class, CustomEntityRepository.builder());
        this.cellManager = AppHolder.getService().getListCellManager().get();
    }

    @Override
    public int getLayoutRes(Class<? extends CustomEntity> clazz) {
        return cellManager.getLayoutId();
    }

    @Override
    public void applyCounts(ItemCounter counter) {
        // The default section key is fetched once and then kept in sectionKey.
        if (this.sectionKey == null) {
            this.sectionKey = defaultSectionKey();
        }

        // A subclass that returns no default key gets a flat list without section headers.
        if (this.sectionKey == null) {
            this.listEngine.appendListInfoNoSections(counter);
            return;
        }

        this.listEngine.appendSectionInfo(counter, this.sectionKey);
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<CustomEntity> callback, @Nullable String searchString) {

        // Fetched lazily like the section key; a null default reaches buildComparator, which then
        // treats all items as equal.
        if (this.sortSpec == null) {
            this.sortSpec = defaultSortSpec();
        }

        ListQueryConfig<CustomEntity> queryConfig = new ListQueryConfig<>();
        // A new comparator and collator are built on every load, so a changed collatorStrength
        // takes effect on the next load.
        queryConfig.comparator = buildComparator(this.sortSpec);
        queryConfig.searchText = searchString;
        queryConfig.searchFields = searchFields();
        queryConfig.queryModifier = buildQueryFilter();
        // May be null, as the builder leaves it by default.
        queryConfig.resultFilter = this.extraFilter;

        this.listEngine.fetchAsync(callback, queryConfig);
    }

    protected CustomEntityList() {
        super(null, null);
    }
}
