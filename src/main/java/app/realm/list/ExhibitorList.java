/*
 * Realm-backed exhibitor list that builds filtered, searchable, sorted queries and, for
 * StandPlacement lists, pads the results with extra items. buildFilter yields the query function:
 * in a list mode it first fills selectedIds from the favorites realm, then restricts by those IDs,
 * the extra filter map and the query consumers. fetchListWithSort and countItems run that filter
 * through the base class. They then use the same selectedIds to load selected exhibitors without
 * stand bindings and add one StandPlacement per exhibitor to the results and counts, which
 * appendListInfo reports to the counter. setSearchInStands moves every field path under the
 * exhibitor field.
 */
package app.realm.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.data.Identifiable;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.exhibitor2.ExhibitorRealm;
import app.list3.DataHolder;
import app.list3.ItemCounter;
import app.listing2.IndexedMergedList;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.listpages.ListFilter;
import app.organization.FilterKey;
import app.res.AppHolder;
import venue.Stand;
import venue.StandPlacement;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ExhibitorList<T extends RealmObject & Identifiable, H extends Repository,
        B extends RepositoryBuilder<B, H, Realm>> extends RealmListBase<T, H, B> {

    /**
     * Filled as a side effect of the buildFilter function in FAVORITES or SCHEDULED mode;
     * loadBindings and fetchListWithSort read it afterwards, so the filter must have run first.
     */
    private String[] selectedIds;
    /**
     * Maps each filter key to its allowed values; must be non-null, and each key adds an in clause
     * on its field path.
     */
    private Map<FilterKey, String[]> extraFilters;
    private final Consumer<RealmQuery<?>>[] queryConsumers;
    private ListFilter listMode;
    private boolean searchInStands;
    private String rootField;
    /**
     * Refreshed by appendBindingItems and countItems; null until either runs, in which case
     * appendListInfo adds nothing.
     */
    private List<ExhibitorRealm> standBindingList;
    private CategoryType displayType;

    public ExhibitorList(final DataHolder<T> dataProvider, final Class<T> clazz,
                         final RepositoryBuilder<B, H, Realm> builder,
                         final Map<FilterKey, String[]> extraFilters) {
        this(dataProvider, clazz, builder, extraFilters, null);
    }

    public ExhibitorList(final DataHolder<T> dataProvider, final Class<T> clazz,
                         final RepositoryBuilder<B, H, Realm> builder,
                         final Map<FilterKey, String[]> extraFilters,
                         final Consumer<RealmQuery<?>>[] queryConsumers) {
        super(dataProvider, clazz, builder);
        this.extraFilters = extraFilters;
        this.queryConsumers = queryConsumers;
        this.displayType = CategoryType.EXHIBITOR;
    }

    /**
     * Each consumer runs inside its own group, so any OR clauses it adds stay bracketed and the
     * group as a whole is ANDed with the earlier conditions.
     */
    private void applyConsumers(RealmQuery<?> query) {
        if (queryConsumers != null) {
            for (Consumer<RealmQuery<?>> consumer : queryConsumers) {
                query.beginGroup();
                consumer.accept(query);
                query.endGroup();
            }
        }
    }

    /**
     * Returns the input list unchanged when there are no bindings; otherwise appends one created
     * item per binding after the query results, in orderKey order, inside an IndexedMergedList.
     */
    private List<T> appendBindingItems(final List<T> exhibitorList) {
        standBindingList = loadBindings();
        if (standBindingList.isEmpty()) {
            return exhibitorList;
        } else {
            final List<T> result = new IndexedMergedList<>(exhibitorList);
            result.addAll(Observable.fromIterable(standBindingList).map(this::createBindingItem).toList().blockingGet());
            return result;
        }
    }

    /**
     * Drops everything up to and including the first occurrence of prefix plus a dot. For example,
     * val exhibitor.standBindings.stand.name with prefix standBindings finds the mask at index 10
     * and returns stand.name. A null prefix or a missing mask leaves val unchanged.
     */
    private String stripPrefix(final String val, final String prefix) {
        if (prefix == null) return val;
        final String tagMask = prefix + ".";
        final int idx = val.indexOf(tagMask);
        return idx < 0 ? val : val.substring(idx + tagMask.length());
    }

    /**
     * Called only when searchInStands is set. Paths through standBindings lose that prefix, and in
     * STAND_BINDING display mode category paths lose the root prefix, e.g.
     * exhibitor.categoryBindings.category.name becomes categoryBindings.category.name when
     * rootField is exhibitor.
     */
    private String normalizeKey(final String key) {
        if (key.contains("standBindings")) {
            return stripPrefix(key, "standBindings");
        }
        if (displayType == CategoryType.STAND_BINDING && key.contains(".category.")) {
            return stripPrefix(key, rootField);
        }
        return key;
    }

    /**
     * The unchecked cast to T holds only for StandPlacement lists, which fetchListWithSort checks
     * before appending. The item and its Stand are created with new, so they are not stored in the
     * Realm.
     */
    @SuppressWarnings("unchecked")
    private T createBindingItem(final ExhibitorRealm spec) {
        final StandPlacement item = new StandPlacement();
        final Stand dummy = new Stand();
        dummy.setDescription("");
        item.setStand(dummy);
        item.setLocation(spec);
        return (T) item;
    }

    /**
     * Synchronous query for the selected exhibitors whose standBindings list is empty, sorted by
     * orderKey; null or empty selectedIds gives an empty list without querying.
     */
    private List<ExhibitorRealm> loadBindings() {
        if (selectedIds == null || selectedIds.length == 0) {
            return Collections.emptyList();
        } else {
            return realm.where(ExhibitorRealm.class)
                    .in("realmId", selectedIds)
                    .isEmpty("standBindings")
                    .sort("orderKey")
                    .findAll();
        }
    }

    @NonNull
    public ListQueryConfig<T> buildQueryConfig(final SortSpec sort, @Nullable final String searchText) {
        // With no sort given, sorts ascending by orderKey under rootField.
        final SortSpec finalSort = sort != null ? sort :
                new SortSpec(new String[]{ListUtils.joinPath(rootField, "orderKey")},
                        new Sort[]{Sort.ASCENDING});
        // resultFilter and comparator stay null, so fetchAsync hands back the Realm results
        // without copying.
        final ListQueryConfig<T> config = new ListQueryConfig<>();
        config.searchText = searchText;
        config.searchFields = searchFieldSet();
        config.queryModifier = buildFilter();
        config.sortOrder = finalSort;
        return config;
    }

    /**
     * The returned function both restricts the query and updates selectedIds each time a query is
     * built from it.
     */
    public Function<RealmQuery<T>, RealmQuery<T>> buildFilter() {
        return (RealmQuery<T> query) -> {
            if (listMode != null) {
                switch (listMode) {
                    case FAVORITES:
                        selectedIds = RealmUtils.findFavoriteNamesArray(favoritesRealm, UserContentType.EXHIBITOR);
                        break;
                    case SCHEDULED:
                        selectedIds = RealmUtils.findScheduledNamesArrayAll(favoritesRealm, UserContentType.EXHIBITOR);
                        break;
                }
                // Returning null makes buildQuery yield no query, so counts are 0 and fetches
                // deliver an empty list.
                if (selectedIds.length <= 0) return null;
                query.in(ListUtils.joinPath(rootField, "realmId"), selectedIds);
            }
            // All extra filter clauses share one group and are implicitly ANDed with each other
            // and with the ID restriction.
            if (!extraFilters.isEmpty()) {
                query.beginGroup();
                for (final FilterKey key : extraFilters.keySet()) {
                    String fieldPath = ListUtils.joinPath(rootField, ListUtils.getFieldPath(key));
                    if (searchInStands) {
                        fieldPath = normalizeKey(fieldPath);
                    }
                    query.in(fieldPath, extraFilters.get(key));
                }
                query.endGroup();
            }
            applyConsumers(query);
            return query;
        };
    }

    public void fetchList(final BaseItemList.DataCallback<T> callback, @Nullable final String searchText) {
        fetchListWithSort(callback, null, searchText);
    }

    public void fetchListWithSort(final BaseItemList.DataCallback<T> callback,
                                  final SortSpec sort, @Nullable final String searchText) {
        final ListQueryConfig<T> config = buildQueryConfig(sort, searchText);
        super.fetchAsync(data -> {
            // Binding items are added only in a list mode with selected IDs and only for
            // StandPlacement items; when the filter returned null, selectedIds is empty, so the
            // empty list passes through unchanged.
            final List<T> dataWithBindings = listMode != null && selectedIds.length > 0 && itemClass == StandPlacement.class ?
                    appendBindingItems(data) : data;
            callback.onDataLoaded(dataWithBindings);
        }, config);
    }

    public Set<String> searchFieldSet() {
        final Set<String> ret = new HashSet<>();
        // fields of exhibitor that are being searched:
        ret.add(ListUtils.joinPath(rootField, "lowerCaseSearchString"));
        ret.add(ListUtils.joinPath(rootField, "name"));
        ret.add(ListUtils.joinPath(rootField, "street"));
        ret.add(ListUtils.joinPath(rootField, "postCode"));
        ret.add(ListUtils.joinPath(rootField, "zipArea"));
        ret.add(ListUtils.joinPath(rootField, "city"));
        ret.add(ListUtils.joinPath(rootField, "tags", "realmId"));
        // search for stand number
        if (itemClass == StandPlacement.class) {
            // StandPlacement queries start at the placement itself, so the stand path skips
            // rootField; other items reach the stand through their standBindings.
            ret.add(ListUtils.joinPath("stand", "displayName"));
        } else {
            ret.add(ListUtils.joinPath(rootField, "standBindings", "stand", "displayName"));
        }
        // other fields in configuration:
        if (AppHolder.getService().getConfig().isDescriptionSearchEnabled()) {
            ret.add(ListUtils.joinPath(rootField, "description"));
            ret.add(ListUtils.joinPath(rootField, "descriptionTitle"));
        }
        if (AppHolder.getService().getConfig().isCategorySearchEnabled()) {
            ret.add(ListUtils.joinPath(rootField, "categoryBindings", "category", "name"));
        }
        if (AppHolder.getService().getConfig().isProductSearchEnabled()) {
            ret.add(ListUtils.joinPath(rootField, "products", "name"));
        }
        if (AppHolder.getService().getConfig().isTrademarkSearchEnabled()) {
            ret.add(ListUtils.joinPath(rootField, "trademarks", "name"));
        }
        if (AppHolder.getService().getConfig().isNewsSearchEnabled()) {
            ret.add(ListUtils.joinPath(rootField, "newsItems", "title"));
        }
        return ret;
    }

    @Override
    public void appendListInfo(ItemCounter counter,
                               Function<T, String> sectionTitleFunction, ListUtils.SectionMode sectionMode) {
        super.appendListInfo(counter, sectionTitleFunction, sectionMode);
        // Binding items appear in the counts only when listMode is set for StandPlacement lists,
        // matching fetchListWithSort. With no sections yet they add to baseCount; otherwise they
        // form an extra section with an empty title.
        if (listMode != null && standBindingList != null && itemClass == StandPlacement.class) {
            if (!counter.hasItems()) {
                counter.baseCount += standBindingList.size();
            } else {
                counter.addItem("", standBindingList.size());
            }
        }
    }

    public void setDisplayType(final CategoryType type) {
        this.displayType = type;
    }

    public void setListMode(final ListFilter listMode) {
        this.listMode = listMode;
    }

    public void setSearchInStands(final boolean searchInStands) {
        this.searchInStands = searchInStands;
        // rootField is exhibitor when searching in stands and null otherwise; every path built
        // with joinPath from rootField depends on it.
        if (searchInStands) {
            this.rootField = "exhibitor";
        } else {
            this.rootField = null;
        }
    }

    @Override
    public int countItems() {
        // Counting first runs buildFilter, which refreshes selectedIds, so loadBindings afterwards
        // sees the current selection. A null search text adds no search clauses.
        int count = countQuery(null, searchFieldSet(), buildFilter());
        standBindingList = loadBindings();
        if (listMode != null && itemClass == StandPlacement.class) {
            count += standBindingList.size();
        }
        return count;
    }

}
