/*
 * Shows exhibitors from Realm as a sectioned list narrowed by filter keys such as category, city,
 * hall or stand, and by extra query builders. The builder sets filters, list mode, status and
 * query builders first; init then creates the ExhibitorList engine and the ExhibitorCellManager
 * that lays out and binds cells and handles actions and clicks. loadItems fetches through the
 * engine and puts matches in front: exhibitors of a single filtered category ordered by their
 * category position, or, with no filter and no search, exhibitors that have a list position; with
 * stand filters, exhibitors whose main stand is a filtered one go on top. applyCounts gives these
 * leading blocks their own section headers.
 */
package app.organization;

import app.listpages.ListFilter;
import static app.organization.FilterKey.CATEGORY_IDS;
import static app.organization.FilterKey.CITIES;
import static app.organization.FilterKey.COUNTRIES;
import static app.organization.FilterKey.EVENT_DATE_IDS;
import static app.organization.FilterKey.HALL_IDS;
import static app.organization.FilterKey.NEWS_ITEM_IDS;
import static app.organization.FilterKey.PERSON_IDS;
import static app.organization.FilterKey.PLZS;
import static app.organization.FilterKey.PRODUCT_IDS;
import static app.organization.FilterKey.REGIONS;
import static app.organization.FilterKey.STAND_IDS;
import static app.organization.FilterKey.TRADEMARK_IDS;
import static app.organization.FilterKey.ZIP_AREAS;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.catalog.CategoryType;
import app.catalog.SubCategory;
import app.content.RealmUtils;
import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;
import app.listing2.IndexedMergedList;
import app.listing2.ListUtils;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.realm.list.ExhibitorList;
import app.res.AppHolder;
import app.res.R;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;
import app.list3.ItemCounter;
import app.rx.function.ThrowingFunction;
import app.rx.RxStream;
import app.text.StringHelper;
import venue.StandBindingType;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager.CellMode;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

/**
 * Exhibitor list page; the leading category and stand blocks are kept in categoryItems and
 * standItems so applyCounts can count them separately.
 */
public class OrganizationList extends BaseItemList<ExhibitorRealm> {

    /**
     * Filter values keyed by FilterKey, passed to the engine and read by the cache key, the
     * tracking name and the leading-block logic.
     */
    private Map<FilterKey, String[]> attributeFilters;
    private ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder> listEngine;
    /**
     * Extra query conditions handed unchanged to the ExhibitorList engine in init.
     */
    private Consumer<RealmQuery<?>>[] queryBuilders;

    /**
     * Cell mode given to the cell manager; PLANNING also skips per-item options in getViewId and
     * turns item actions off.
     */
    private CellMode listMode;
    /**
     * Passed to the cell manager in init, even when null.
     */
    private ExhibitorCellManager.Status status;
    private Object modeArgument;
    /** FAVORITES or SCHEDULED restricts the list to the user's favorite or planned exhibitors. */
    private ListFilter listFilter;
    /**
     * Starts from the app config and is turned off for PLANNING mode by setListMode.
     */
    private boolean itemActionsEnabled;
    /**
     * Pattern of the last loadItems call; a non-empty one suppresses the list-position block.
     */
    private String searchText;

    /**
     * Created in init; every method that uses it needs init to have run.
     */
    private ExhibitorCellManager cellManager;

    /**
     * Leading category or list-position exhibitors, recomputed on each load.
     */
    private List<ExhibitorRealm> categoryItems;
    /**
     * Leading exhibitors at a filtered stand; set only when STAND_IDS is filtered, and cleared
     * when they would fill the whole list.
     */
    private List<ExhibitorRealm> standItems;

    @Inject
    OrganizationList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        // Item actions start enabled unless the app config disables them.
        itemActionsEnabled = !AppHolder.getService().getAppConfig().isItemActionsDisabled();
    }

    @Override
    public void init() {
        // Needs attributeFilters, queryBuilders, listFilter, listMode and status from the builder,
        // so the builder's setters must run before init.
        listEngine = new ExhibitorList<>(this, ExhibitorRealm.class, ExhibitorRepository.builder(), attributeFilters, queryBuilders);
        listEngine.setListMode(listFilter);
        cellManager = new ExhibitorCellManager(pageManager, listEngine.getComponent());
        // A mode is applied only when one was given.
        if (listMode != null)
            cellManager.setMode(listMode, modeArgument);
        cellManager.setStatus(status);
    }

    @Override
    public void close() {
        listEngine.close();
    }

    @Override
    public ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder> getRealmList() {
        return listEngine;
    }

    @Override
    public int getLayoutRes(Class<? extends ExhibitorRealm> itemClass) {
        return cellManager.getLayoutId();
    }

    @Override
    public int getViewId(RecyclerOptions options, ExhibitorRealm item) {
        // PLANNING mode leaves the options unconfigured, and nothing is configured before init
        // creates the cell manager; every row uses the listing_cell view ID.
        if (listMode != CellMode.PLANNING && cellManager != null)
            cellManager.configureOptions(options, item);

        return R.id.listing_cell;
    }

    /**
     * Appends each filter present, in a fixed order, to organization_list; a single category uses
     * its readable path, several use their IDs. E.g. cities Bonn and hall h1 give
     * organization_list_city_Bonn_hall_h1.
     */
    private String buildCacheKey() {
        StringBuilder cacheKey = new StringBuilder("organization_list");
        if (attributeFilters.containsKey(CATEGORY_IDS)) {
            String[] categoryIds = attributeFilters.get(CATEGORY_IDS);
            if (categoryIds.length == 1) {
                // Uses the engine's Realm, so init must have run before a sponsor key is built.
                String categoryPath = RealmUtils.buildCategoryPath(listEngine.getRealm(), categoryIds[0], CategoryType.EXHIBITOR);
                cacheKey.append("_category_").append(categoryPath);
            } else {
                for (String categoryId : categoryIds) {
                    cacheKey.append("_category_").append(categoryId);
                }
            }
        }
        if (attributeFilters.containsKey(TRADEMARK_IDS)) {
            String[] trademarkIds = attributeFilters.get(TRADEMARK_IDS);
            for (String trademarkId : trademarkIds) {
                cacheKey.append("_trademark_").append(trademarkId);
            }
        }
        if (attributeFilters.containsKey(CITIES)) {
            String[] cities = attributeFilters.get(CITIES);
            for (String city : cities) {
                cacheKey.append("_city_").append(city);
            }
        }
        if (attributeFilters.containsKey(COUNTRIES)) {
            String[] countries = attributeFilters.get(COUNTRIES);
            for (String country : countries) {
                cacheKey.append("_country_").append(country);
            }
        }
        if (attributeFilters.containsKey(HALL_IDS)) {
            String[] hallIds = attributeFilters.get(HALL_IDS);
            for (String hallId : hallIds) {
                cacheKey.append("_hall_").append(hallId);
            }
        }
        if (attributeFilters.containsKey(NEWS_ITEM_IDS)) {
            String[] newsIds = attributeFilters.get(NEWS_ITEM_IDS);
            for (String newsId : newsIds) {
                cacheKey.append("_news_").append(newsId);
            }
        }
        if (attributeFilters.containsKey(PERSON_IDS)) {
            String[] personIds = attributeFilters.get(PERSON_IDS);
            for (String personId : personIds) {
                cacheKey.append("_person_").append(personId);
            }
        }
        if (attributeFilters.containsKey(PLZS)) {
            String[] plzs = attributeFilters.get(PLZS);
            for (String plz : plzs) {
                cacheKey.append("_plz_").append(plz);
            }
        }
        if (attributeFilters.containsKey(ZIP_AREAS)) {
            String[] zipAreas = attributeFilters.get(ZIP_AREAS);
            for (String zipArea : zipAreas) {
                cacheKey.append("_zipArea_").append(zipArea);
            }
        }
        if (attributeFilters.containsKey(PRODUCT_IDS)) {
            String[] productIds = attributeFilters.get(PRODUCT_IDS);
            for (String productId : productIds) {
                cacheKey.append("_product_").append(productId);
            }
        }
        if (attributeFilters.containsKey(REGIONS)) {
            String[] regions = attributeFilters.get(REGIONS);
            for (String region : regions) {
                cacheKey.append("_region_").append(region);
            }
        }
        if (attributeFilters.containsKey(STAND_IDS)) {
            String[] standIds = attributeFilters.get(STAND_IDS);
            for (String standId : standIds) {
                cacheKey.append("_stand_").append(standId);
            }
        }
        if (attributeFilters.containsKey(EVENT_DATE_IDS)) {
            String[] eventDateIds = attributeFilters.get(EVENT_DATE_IDS);
            for (String eventDateId : eventDateIds) {
                cacheKey.append("_eventDate_").append(eventDateId);
            }
        }

        return cacheKey.toString();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        // The key is computed on the first call and reused; the base implementation then resolves
        // the banner by it.
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = buildCacheKey() + "_SponsorSandwichBanner";
        }
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        // Same lazy key scheme as the sandwich banner, with its own suffix.
        if (splashSponsorKey == null) {
            splashSponsorKey = buildCacheKey() + "_SponsorSplashscreen";
        }
        return super.getSplashSponsor();
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // Same lazy key scheme as the sandwich banner, with its own suffix.
        if (tabBarSponsorKey == null) {
            tabBarSponsorKey = buildCacheKey() + "_SponsorTabBar";
        }

        return super.getTabBarSponsor();
    }

    @Override
    protected Set<Capability> getCapabilities() {
        // Rows support favorite, schedule and visited actions.
        return new HashSet<>(Arrays.asList(Capability.FAVORITE, Capability.SCHEDULE, Capability.VISITED));
    }

    @Override
    public Set<Integer> getSelectedIds() {
        // listing_cell is the only selected view ID, matching getViewId.
        return Collections.singleton(R.id.listing_cell);
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends ExhibitorRealm> itemClass) {
        // Every item class gets the cell manager's action options.
        return cellManager.getActionOptions();
    }

    @Override
    public void handleAction(int actionId, ExhibitorRealm data, SectionedListAdapter.ReloadCallback reloadCallback) {
        // Actions are delegated to the cell manager, which receives the reload callback.
        cellManager.onOptionSelected(actionId, data, reloadCallback);
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingListName(), trackingAction(), trackingCategory(), null, null, null);
    }

    @Override
    public boolean isLoading() {
        return StringHelper.isEmpty(searchText);
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        List<ExhibitorRealm> data = getData();

        // Section title is the first letter of the exhibitor's name, upper-cased.
        ThrowingFunction<ExhibitorRealm, String> sectionFunction = item -> String.valueOf(item.getName().charAt(0)).toUpperCase();

        if (categoryItems != null && !categoryItems.isEmpty()) {
            // Skips the leading category rows by taking a subList of a copy of data; e.g. 3
            // category matches in 20 rows leaves rows 3 to 19 for letter sections.
            List<ExhibitorRealm> filteredData = new ArrayList<>(data).subList(categoryItems.size(), data.size());
            ListUtils.fillSectionsWithMode(itemCounter, filteredData, sectionFunction, ListUtils.SectionMode.DEFAULT);

            if (!itemCounter.hasItems()) {
                // When the remaining rows gave no sections, they all go under a single
                // other-results header of data.size() minus the category count.
                itemCounter.addItem(AppUtils.resString2(R.string.other_results), data.size() - categoryItems.size());
            }
            // The category header goes in at position 0, above the letter sections.
            itemCounter.insertItem(0, AppUtils.resString2(R.string.exhibitor_category_matches), categoryItems.size());
        } else {
            // Without a category block the engine supplies the section info itself.
            listEngine.appendSectionInfo(itemCounter, sectionFunction);
        }

        if (standItems != null && !standItems.isEmpty()) {
            // Same fallback as for categories: the rest of the rows get one other-results header
            // if no section exists yet.
            if (!itemCounter.hasItems()) {
                itemCounter.addItem(AppUtils.resString2(R.string.other_results), data.size() - standItems.size());
            }
            // Inserted at position 0 after the category header, so the stand header ends up on
            // top, matching the order loadItems puts the rows in.
            itemCounter.insertItem(0, AppUtils.resString2(R.string.our_organizer_matches), standItems.size());
        }
    }

    @Override
    public void bindView(View view, ExhibitorRealm item) {
        cellManager.bind(view, item);
    }

    /**
     * Tracks a select-content event for the exhibitor, then lets the cell manager handle the
     * click.
     */
    @Override
    public void onItemClick(View view, ExhibitorRealm item) {

        String key = null;
        TrackingParams trackingEvent;
        // Inside a tabs page whose tracking has a content type, the event is keyed by the parent
        // page's tracking; otherwise by this list's own.
        boolean tabsContext = getParentPage() != null && getParentPage().getTracking().getAnalyticsPageContentType() != null && Objects.equals(Objects.requireNonNull(getParentPage()).getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString());

        if (tabsContext) {
            key = AnalyticsTracker.buildEventKey(getParentPage().getTracking(), null);
        } else {
            key = AnalyticsTracker.buildEventKey(getTracking(), null);
        }

        trackingEvent = new TrackingParams(
                AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
                null,
                trackingCategory(),
                Collections.singletonList(item),
                item.getId(),
                item.getTitle()
        );
        AnalyticsTracker.getInstance().trackSelectContent(key, trackingEvent);
        cellManager.onItemClick(view, item);
    }

    @Override
    public void loadItems(DataCallback<ExhibitorRealm> callback, @Nullable String searchPattern) {
        // The current search; with none, the items with a list position lead the list.
        searchText = searchPattern;
        // The engine fetches with the search pattern, and each result is reordered here before
        // reaching the callback.
        listEngine.fetchList(superOrganizations -> {
            List<ExhibitorRealm> items = superOrganizations;
            // Runs after searchText is set, since filterByCategoryOrSortedNames reads it.
            categoryItems = filterByCategoryOrSortedNames(superOrganizations);

            if (!categoryItems.isEmpty()) {
                // Only when there is a leading block is the result wrapped in an
                // IndexedMergedList, which then takes the inserts.
                items = new IndexedMergedList<>(superOrganizations);
            }

            // matching category items are listed first
            for (int i = 0; i < categoryItems.size(); i++) {
                ExhibitorRealm exhibitorRealm = categoryItems.get(i);
                items.add(i, exhibitorRealm);
            }

            if (attributeFilters.containsKey(STAND_IDS)) {
                // Picks stand matches from the list that may already hold the category block.
                standItems = filterByStands(items, attributeFilters.get(STAND_IDS));
                if (!standItems.isEmpty()) {
                    items = new IndexedMergedList<>(items);
                }

                // Stand matches move to the front only if other rows remain; otherwise they are
                // cleared so applyCounts adds no stand header. E.g. 5 rows that all match the
                // stand give no block.
                if (items.size() > standItems.size()) {
                    for (int i = 0; i < standItems.size(); i++) {
                        ExhibitorRealm item = standItems.get(i);
                        // Sets standMatch on the exhibitor object itself.
                        item.standMatch = true;
                        items.add(i, item);
                    }
                } else {
                    standItems.clear();
                }
            }

            // With a null callback the loaded items are dropped.
            if (callback != null) {
                callback.onDataLoaded(items);
            }
        }, searchPattern);
    }

    // helper -----------------------------------------------------------------

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.ORGANIZATION.toString();
    }

    private String trackingListName() {
        // Picks the page kind from the first filter key present, checked in this order; with none
        // of them, the plain organization list is used.
        if (attributeFilters.containsKey(CATEGORY_IDS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_CATEGORY_LIST.toString();
        } else if (attributeFilters.containsKey(CITIES)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_CITY_LIST.toString();
        } else if (attributeFilters.containsKey(COUNTRIES)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_COUNTRY_LIST.toString();
        } else if (attributeFilters.containsKey(HALL_IDS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_HALL_LIST.toString();
        } else if (attributeFilters.containsKey(PLZS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_PLZ_LIST.toString();
        } else if (attributeFilters.containsKey(ZIP_AREAS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_ZIP_AREA_LIST.toString();
        } else if (attributeFilters.containsKey(PRODUCT_IDS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_PRODUCT_LIST.toString();
        } else if (attributeFilters.containsKey(REGIONS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_REGION_LIST.toString();
        } else if (attributeFilters.containsKey(TRADEMARK_IDS)) {
            return AnalyticsTracker.PageKind.ORGANIZATION_BY_TRADEMARK_LIST.toString();
        } else {
            return AnalyticsTracker.PageKind.ORGANIZATION_LIST.toString();
        }
    }

    private String trackingAction() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * With exactly one category filter, returns that category's exhibitors; with no filters and no
     * search, returns exhibitors that have a list position, sorted by it; otherwise an empty
     * immutable list.
     */
    private List<ExhibitorRealm> filterByCategoryOrSortedNames(List<ExhibitorRealm> items) {
        List<ExhibitorRealm> categoryItems = Collections.emptyList();

        if (attributeFilters.containsKey(CATEGORY_IDS) && attributeFilters.get(CATEGORY_IDS).length == 1) {
            categoryItems = filterByCategory(attributeFilters.get(CATEGORY_IDS)[0], items);
        } else if (attributeFilters.isEmpty() && StringHelper.isEmpty(searchText)) {
            categoryItems = RxStream.of(items)
                    .filter(item -> item.getListPosition() != null)
                    .sorted(Comparator.comparing(ExhibitorRealm::getListPosition))
                    .toList()
                    .blockingGet();
        }

        return categoryItems;
    }

    /**
     * Keeps exhibitors with a counted assignment to the category and sorts them by that
     * assignment's position; mappings remembers the matched assignment per exhibitor key, and the
     * filter step fills it before the sort reads it.
     */
    private List<ExhibitorRealm> filterByCategory(String categoryId, List<ExhibitorRealm> items) {
        Map<String, SubCategory> mappings = new HashMap<>();
        return RxStream.of(items)
                .filter(item -> {
                    SubCategory category = RxStream.of(item.getCategoryAssignments())
                            .filter(i -> i.getCount() != null && categoryId.equals(i.getCategory().getCategoryId()))
                            .firstOr(null);
                    if (category != null) {
                        mappings.put(item.getKey(), category);
                        return true;
                    }

                    return false;
                })
                .sorted(Comparator.comparing(exhibitor -> mappings.get(exhibitor.getKey()).getPosition()))
                .toList()
                .blockingGet();
    }

    /**
     * Keeps exhibitors whose first placement at one of the given stands is of type MAIN, sorted by
     * name.
     */
    private List<ExhibitorRealm> filterByStands(List<ExhibitorRealm> items, String... standIds) {
        Set<String> mappings = new HashSet<>(Arrays.asList(standIds));
        return RxStream.of(items)
                .filter(item -> RxStream.of(item.getStandPlacements())
                        .filter(iStand -> mappings.contains(iStand.getStand().getId()))
                        .first()
                        .getType() == StandBindingType.MAIN)
                .sorted(Comparator.comparing(ExhibitorRealm::getName))
                .toList()
                .blockingGet();
    }

    /**
     * Package-private setters, called by OrganizationListBuilder.build before init.
     */
    void setAttributeFilters(Map<FilterKey, String[]> attributeFilters) {
        this.attributeFilters = attributeFilters;
    }

    void setQueryBuilders(Consumer<RealmQuery<?>>[] queryBuilders) {
        this.queryBuilders = queryBuilders;
    }

    void setListFilter(ListFilter listFilter) {
        this.listFilter = listFilter;
    }

    void setStatus(ExhibitorCellManager.Status status) {
        this.status = status;
    }

    void setListMode(CellMode listMode, Object listModeArgument) {
        this.listMode = listMode;
        this.modeArgument = listModeArgument;
        // The & keeps actions off once disabled, and PLANNING mode always disables them.
        itemActionsEnabled = itemActionsEnabled & listMode != CellMode.PLANNING;
    }
}
