/*
 * List page of stand placements whose settings StandListBuilder pushes in through the package
 * setters. init() opens a list engine over the filter map and builds the repository on the
 * engine's realms plus both cell managers; loadItems fetches either hall-sorted or
 * comparator-sorted results, applyCounts groups them into sections, and close() releases engine
 * and repository. Hall-plan mode switches binding, layout and clicks to a text cell manager that
 * works on the stand itself. Tracking names depend on the source and on which filter keys are
 * present, empty-state icon and text on the source alone.
 */
package app.organization;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import banner.BannerPlace;

import app.catalog.CategoryType;

import app.list3.ItemCounter;

import app.exhibitor2.ExhibitorRepository;

import app.listing2.ListUtils;
import app.listing2.SortSpec;

import app.listpages.ListFilter;

import app.pages.PageManager2;

import app.realm.list.ExhibitorList;
import app.realm.list.ListQueryConfig;

import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;

import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.NavigableTextCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Sort;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import venue.StandBindingType;
import venue.StandPersistenceHelper;
import venue.StandPlacement;

public class StandListFragment extends BaseItemList<StandPlacement>
{
    public enum ListType {
        /** Default behavior, simply list */
        DEFAULT,
        /** Generate sections per hall, sort exhibitors by order key inside */
        HALL,
    }

    /**
     * Created by init and released by close; getRequestCode checks it together with closed to
     * decide whether to open a temporary one.
     */
    private ExhibitorList<StandPlacement, StandPersistenceHelper, StandPersistenceHelper.Builder> listEngine;
    private ExhibitorCellManager cellManager;
    private NavigableTextCellManager hallPlanCellManager;
    private Map<FilterKey, String[]> filters;
    private ExhibitorCellManager.CellMode cellMode;
    private CategoryType bindingType;

    private ListType listType;
    private ListFilter source;
    private boolean showCountInTitle;
    private ListUtils.SectionMode sectionMode;
    private ExhibitorRepository loader;
    private boolean hallPlanMode;
    /**
     * True only when stand sections are enabled in config and a STAND_IDS filter exists; set in
     * init and read when naming sections.
     */
    private boolean hasStandIds;
    /**
     * Set by close and cleared by init, so getRequestCode can tell a released engine from an open
     * one.
     */
    private boolean closed;

    @Inject
    StandListFragment(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    private String standBindingTrackingName()
    {
        return AnalyticsTracker.ContentType.STAND_BINDING.toString();
    }

    private String listTrackingName()
    {
        // Favourites win over any filter; otherwise the first key found in the order below picks
        // the page kind, e.g. filters with both COUNTRIES and HALL_IDS report the by-country list,
        // and keys not tested here, such as STAND_IDS, fall through to the plain list.
        if (source == ListFilter.FAVORITES) {
            return AnalyticsTracker.PageKind.FAVORITE_STAND_BINDING_LIST.toString();
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_CATEGORY_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.CITIES)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_CITY_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.COUNTRIES)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_COUNTRY_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.HALL_IDS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_HALL_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.PLZS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_PLZ_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.ZIP_AREAS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_ZIP_AREA_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.PRODUCT_IDS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_PRODUCT_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.REGIONS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_REGION_LIST.toString();
        }
        else if (filters.containsKey(FilterKey.TRADEMARK_IDS)) {
            return AnalyticsTracker.PageKind.STAND_BINDING_BY_TRADEMARK_LIST.toString();
        }
        else {
            return AnalyticsTracker.PageKind.STAND_BINDING_LIST.toString();
        }
    }

    private String listTrackingType()
    {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    public int getEmptyIconRes() {
        if (source == ListFilter.FAVORITES) {
            return ResourceIds.favoritesEmptyIcon;
        }
        return super.getEmptyIconRes();
    }

    @Override
    public String getEmptyText() {
        if (source == ListFilter.FAVORITES) {
            return AppUtils.resString2(StringIds.favoritesEmptyText);
        }
        return super.getEmptyText();
    }

    @Override
    public int getRequestCode()
    {
        // Returns the item count. When no engine is open, one is opened just for counting and
        // closed again, so the open or closed state is left as found; init also rebuilds the cell
        // managers on the way.
        boolean mustClose = false;
        if (listEngine == null || closed) {
            init();
            mustClose = true;
        }
        int count = listEngine.countItems();
        if (mustClose) {
            close();
        }
        return count;
    }

    @Override
    public BannerPlace getTabBarSponsor()
    {
        // The default key is set only when none was given, so a key set beforehand wins; the
        // sandwich and splash sponsors follow the same pattern.
        if (tabBarSponsorKey == null) {
            tabBarSponsorKey = "standlinks_list_SponsorTabBar";
        }

        return super.getTabBarSponsor();
    }

    @Override
    public void bindView(View cell, StandPlacement object)
    {
        // Hall-plan cells show the stand itself, other cells the whole placement; getLayoutRes
        // picks the matching layout by the same flag.
        if (hallPlanMode) {
            hallPlanCellManager.bind(cell, object.getStand());
        }
        else {
            cellManager.bind(cell, object);
        }
    }

    @Override
    protected ExhibitorList<StandPlacement, StandPersistenceHelper, StandPersistenceHelper.Builder> getRealmList()
    {
        return listEngine;
    }

    @Override
    public int getViewId(RecyclerOptions options, StandPlacement object)
    {
        return cellManager.configureOptions(options, object.getLocation());
    }

    @Override
    public void onItemClick(View view, StandPlacement stand)
    {
        // Inside a tab page that has a content type, the parent's tracking builds the event key,
        // so the click is reported under the tab page.
        boolean inTabs = getParentPage() != null && getParentPage().getTracking().getAnalyticsPageContentType() != null
                && Objects.equals(getParentPage().getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString());
        TrackingParams tracking = inTabs ? getParentPage().getTracking() : this.getTracking();
        String key = AnalyticsTracker.buildEventKey(tracking, null);
        if (hallPlanMode) {
            // Reports the selection as a hall plan with this stand selected, carrying its
            // location, stand id and label, before the text cell manager handles the click.
            TrackingParams t = new TrackingParams(
                    AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString(),
                    null, AnalyticsTracker.ContentType.STAND.toString(),
                    Collections.singletonList(stand.getLocation()), stand.getStand().getId(), stand.getStand().getLabel()
            );
            AnalyticsTracker.getInstance().trackSelectContent(key, t);
            hallPlanCellManager.onItemClick(view, stand.getStand());
        }
        else {
            // The exhibitor cell manager gets the prebuilt event key along with the placement.
            cellManager.onItemClick(view, stand, key);
        }
    }

    @Override
    public void handleAction(int actionItemId, StandPlacement stand, SectionedListAdapter.ReloadCallback reloadCallback)
    {
        // Options act on the placement's location; the reload callback is passed on unchanged.
        cellManager.onOptionSelected(actionItemId, stand.getLocation(), reloadCallback);
    }

    @Override
    @NonNull
    public TrackingParams getTracking()
    {
        // Built fresh on each call, so it follows the current source and filters.
        return new TrackingParams(listTrackingName(),listTrackingType(), standBindingTrackingName(), null, null, null);
    }

    void setBindingType(CategoryType bindingType)
    {
        this.bindingType = bindingType;
    }

    void setCellMode(ExhibitorCellManager.CellMode cellMode)
    {
        this.cellMode = cellMode;
    }

    void setShowCountInTitle(boolean showCountInTitle)
    {
        this.showCountInTitle = showCountInTitle;
    }

    @Override
    public void close()
    {
        // Needs init to have run, since engine and loader are both created there; the closed flag
        // lets getRequestCode reopen later.
        listEngine.close();
        loader.close();
        closed = true;
    }

    void setListType(ListType listType)
    {
        this.listType = listType;
    }

    @Override
    public String getDisplayTitle()
    {
        if (showCountInTitle) {
            // Counting may open and close a temporary engine; a count of zero leaves the title
            // plain, while 3 items give the base title followed by " (3)".
            long count = getRequestCode();
            if (count > 0) {
                return super.getDisplayTitle() + " (" + count +")";
            }
        }
        return super.getDisplayTitle();
    }

    void setFilters(Map<FilterKey, String[]> filters)
    {
        this.filters = filters;
    }

    void setSource(ListFilter source)
    {
        this.source = source;
    }

    @Override
    public boolean isLoading()
    {
        // A builder that never called inHall hands over a null source, so its list reports
        // loading.
        return source == null;
    }

    void setSectionMode(ListUtils.SectionMode sectionMode)
    {
        this.sectionMode = sectionMode;
    }

    void setHallPlanMode(boolean hallPlanMode)
    {
        this.hallPlanMode = hallPlanMode;
    }

    @Override
    public void init()
    {
        // The filter map must be set and non-null: it feeds the engine and is queried for
        // STAND_IDS below. Each call builds a new engine and clears closed.
        listEngine = new ExhibitorList<>(this, StandPlacement.class, StandPersistenceHelper.builder(), filters);
        closed = false;
        listEngine.setSearchInStands(true);
        listEngine.setDisplayType(bindingType);
        listEngine.setListMode(source);
        // The repository is built on the engine's main and favourites realms, which is why close
        // releases both together.
        loader = ExhibitorRepository.builder()
                .withRealm(listEngine.getRealm())
                .withRealmDefault(listEngine.getFavoritesRealm())
                .build();

        cellManager = new ExhibitorCellManager(pageManager, loader);
        cellManager.setMode(cellMode, null);

        // Lists of given stands are split into main and further stand sections when enabled
        hasStandIds = AppHolder.getService().getConfig().isStandSectionsEnabled() && filters.containsKey(FilterKey.STAND_IDS);
        // A stand-id list forces sections, overriding any section mode the builder set; otherwise
        // the builder's mode stays.
        if (hasStandIds) {
            sectionMode = ListUtils.SectionMode.FORCE_SECTIONS;
        }
        cellManager.setShowBindingSections(hasStandIds);

        hallPlanCellManager = new NavigableTextCellManager(pageManager);
    }

    @Override
    public BannerPlace getSandwichSponsor()
    {
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = "standlinks_list_SponsorSandwichBanner";
        }

        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor()
    {
        if (splashSponsorKey == null) {
            splashSponsorKey = "standlinks_list_SponsorSplashscreen";
        }

        return super.getSplashSponsor();
    }

    @Override
    public int getLayoutRes(Class<? extends StandPlacement> type)
    {
        return hallPlanMode ? hallPlanCellManager.getLayoutId() : cellManager.getLayoutId();
    }

    @Override
    public void applyCounts(ItemCounter counter)
    {
        // A builder-given or init-forced mode wins; without one, favourites in a hall list are
        // forced into sections and every other list uses the default mode.
        ListUtils.SectionMode sectionMode = this.sectionMode;

        if (sectionMode == null) {
            boolean shouldForceSectionByHall = source == ListFilter.FAVORITES & listType == ListType.HALL;
            sectionMode = shouldForceSectionByHall ? ListUtils.SectionMode.FORCE_SECTIONS : ListUtils.SectionMode.DEFAULT;
        }

        // Section title per placement: HALL lists group by hall display name, DEFAULT lists with
        // stand ids split into main and other stands, and the rest fall through to the first
        // letter of the location name.
        listEngine.appendListInfo(counter, stand -> {
            switch (listType) {
                case HALL:
                    return stand.getStand().getHall().getDisplayName();
                case DEFAULT:
                    if (hasStandIds) {
                        StandBindingType topic = stand.getType();
                        if (topic == StandBindingType.MAIN) {
                            return AppUtils.resString2(StringIds.mainStandSection);
                        }
                        return AppUtils.resString2(StringIds.otherStandsSection);
                    }
                    break;
            }

            // Upper-cased initial of the location name, e.g. "alpha stand" becomes "A"; the name
            // must not be empty.
            return String.valueOf(stand.getLocation().getName().charAt(0)).toUpperCase();
        }, sectionMode);
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<StandPlacement> dataCallback, @Nullable String search)
    {
        switch (listType) {
            case HALL:
                // Sorted by hall display name, then by exhibitor order key inside a hall, both
                // ascending, which keeps each hall's section together.
                final String DISPLAY_NAME_PATH = ListUtils.joinPath("stand", "hall", "displayName");
                final String ORDER_KEY = ListUtils.joinPath("exhibitor", "orderKey");

                String[] fields = {DISPLAY_NAME_PATH, ORDER_KEY};
                Sort[] directions = {Sort.ASCENDING, Sort.ASCENDING};
                SortSpec spec = new SortSpec(fields, directions);
                listEngine.fetchListWithSort(dataCallback, spec, search);
                break;
            case DEFAULT:
                // Default lists sort with the StandPlacement.compareWith comparator instead of a
                // field sort, and take the engine's search fields and filter query.
                ListQueryConfig<StandPlacement> config = new ListQueryConfig<>();
                config.comparator = StandPlacement::compareWith;
                config.searchText = search;
                config.searchFields = listEngine.searchFieldSet();
                config.queryModifier = listEngine.buildFilter();
                listEngine.fetchAsync(dataCallback, config);
                break;
            default:
                listEngine.fetchList(dataCallback, search);
                break;
        }
    }
}
