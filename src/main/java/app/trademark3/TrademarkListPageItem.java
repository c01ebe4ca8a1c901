/*
 * Shows a list of trademarks from a Realm-backed store, optionally narrowed to given category,
 * exhibitor, product or stand ids, or to trademarks whose realmId is among the stored favorites.
 * TrademarkListPageItemBuilder.build sets these filters through the package-private setters. init
 * then opens the store and a cell manager, and close releases the store and clears the field.
 * buildQueryFilter turns the filters into one query modifier that both the count in getRequestCode
 * and loadItems apply. Row binding, clicks, favorite toggling and swipe setup go to the cell
 * manager, and sponsor banner keys derive from buildListKey.
 */
package app.trademark3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import trademark.Trademark;
import trademark.TrademarkStore;

/**
 * pagedList and cellManager are null until init runs; most overrides below dereference one of
 * them.
 */
public class TrademarkListPageItem extends BaseItemList<Trademark> {

    /** store object */
    private RealmListBase<Trademark, TrademarkStore, TrademarkStore.Builder> pagedList;

    /** categoryIds to restrict items */
    private String[] categoryIds;

    /** exhibitorIds to restrict items */
    private String[] exhibitorIds;

    /** productIds to restrict items */
    private String[] productIds;

    /** standIds to restrict items */
    private String[] standIds;

    /** favorite mode (true: show favorites only, false: normal list mode) */
    private boolean favoriteMode = false;

    /** CellManager */
    private TrademarkCellManager cellManager;

    /** Whether the rows show the trademark's own logo rather than its organization's (the configuration's choice). */
    private boolean showOwnAvatar;

    /**
     * The organization-avatar preference is read from the config once here, so a later config
     * change does not affect an item already built.
     */
    @Inject TrademarkListPageItem(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);

        showOwnAvatar = !AppHolder.getService().getConfig().isOrganizationAvatarPreferred();
    }

    /**
     * Counts the trademarks matching the current filters, passing countQuery null as its first
     * argument together with the same search fields and modifier as loadItems. Because it opens
     * and closes a store when needed, it works before the page is shown. init also assigns a new
     * cellManager, which close leaves in place. getDisplayTitle relies on this count.
     */
    @Override public int getRequestCode() {
        // opens a temporary store when none is open yet
        boolean tempStore = pagedList == null;
        if (tempStore) {
            init();
        }
        int count = pagedList.countQuery(null, searchFields(), buildQueryFilter());
        if (tempStore) {
            close();
            pagedList = null;
        }
        return count;
    }

    /** build list key for pager id, list id */
    private String buildListKey() {
        // Favorite mode returns one fixed key and ignores every id filter.
        if (favoriteMode) {
            return "favorite/trademark/list";
        }
        // Otherwise the key starts with trademark_list and appends filters in the order category,
        // product, exhibitor. For categories a and b, product p and exhibitor e it is
        // trademark_list_category_a_category_b_product_p_organization_e. standIds never enter the
        // key, so lists differing only in stands share one key.
        StringBuilder builder = new StringBuilder("trademark_list");
        if (categoryIds != null && categoryIds.length > 0) {
            // A single category is written as its category path from RealmUtils, which reads
            // pagedList's Realm, so this branch needs init to have run first. Several categories
            // are written as raw ids in array order, which the builder sorts, so the same set
            // always gives the same key.
            if (categoryIds.length == 1) {
                final String id = categoryIds[0];
                final String categoryPath = RealmUtils.buildCategoryPath(pagedList.getRealm(), id, CategoryType.EXHIBITOR);
                builder.append("_category_").append(categoryPath);
            } else {
                for (final String id : categoryIds) {
                    builder.append("_category_").append(id);
                }
            }
        }
        if (productIds != null && productIds.length > 0) {
            for (final String id : productIds) {
                builder.append("_product_").append(id);
            }
        }
        if (exhibitorIds != null && exhibitorIds.length > 0) {
            for (final String id : exhibitorIds) {
                builder.append("_organization_").append(id);
            }
        }
        return builder.toString();
    }

    private String trademarkTrackingCategory() {
        return AnalyticsTracker.ContentType.TRADEMARK.toString();
    }

    private String listTrackingAction() {
        if (favoriteMode) {
            return AnalyticsTracker.PageKind.FAVORITE_TRADEMARK_LIST.toString();
        }
        return AnalyticsTracker.PageKind.TRADEMARK_LIST.toString();
    }

    private String listTrackingLabel() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override public BannerPlace getSandwichSponsor() {
        // The key is built only while the inherited field is null and is then kept. A key assigned
        // before this call wins, and filters changed after the first call do not alter it. With no
        // filters it becomes trademark_list_SponsorSandwichBanner.
        sandwichSponsorKey = sandwichSponsorKey != null ? sandwichSponsorKey : buildListKey() + "_SponsorSandwichBanner";
        return super.getSandwichSponsor();
    }

    @Override public BannerPlace getSplashSponsor() {
        // This key is cached the same way as the sandwich key; in favorite mode it becomes
        // favorite/trademark/list_SponsorSplashscreen.
        splashSponsorKey = splashSponsorKey != null ? splashSponsorKey : buildListKey() + "_SponsorSplashscreen";
        return super.getSplashSponsor();
    }

    @Override public BannerPlace getTabBarSponsor() {
        // This key is cached the same way, with the _SponsorTabBar suffix.
        tabBarSponsorKey = tabBarSponsorKey != null ? tabBarSponsorKey : buildListKey() + "_SponsorTabBar";
        return super.getTabBarSponsor();
    }

    /**
     * Requires an open store: pagedList is dereferenced unchecked, so a second close without an
     * init in between throws a NullPointerException.
     */
    @Override public void close() {
        pagedList.close();
        pagedList = null;
    }

    /** search fields, used for search and count query. */
    public static Set<String> searchFields(){
        // A new set is built on each call and the config flags are read every time. Three fields
        // are always present; with all four flags on the set holds 3 + 2 + 1 + 1 + 1 = 8 entries.
        Set<String> searchFields = new HashSet<>();
        //fields for normal search/filter:
        searchFields.add("lowerCaseSearchString");

        //name field:
        searchFields.add("name");
        //fields for tags
        searchFields.add(ListUtils.joinPath("tags", "realmId"));
        if (AppHolder.getService().getConfig().isDescriptionSearchEnabled()) {
            searchFields.add("description");
            searchFields.add("descriptionTitle");
        }
        if (AppHolder.getService().getConfig().isCategorySearchEnabled()) {
            searchFields.add(ListUtils.joinPath("categoryBindings", "category", "name"));
        }
        if (AppHolder.getService().getConfig().isExhibitorSearchEnabled()) {
            searchFields.add(ListUtils.joinPath("exhibitors", "name"));
        }
        if (AppHolder.getService().getConfig().isProductSearchEnabled()) {
            searchFields.add(ListUtils.joinPath("products", "name"));
        }
        return searchFields;
    }

    /** build query modifications for restrictions */
    private ThrowingFunction<RealmQuery<Trademark>, RealmQuery<Trademark>> buildQueryFilter() {
        // The lambda reads the fields when the query runs, not when buildQueryFilter is called, so
        // setters invoked later still take effect. Each non-empty array adds an in clause, and
        // Realm joins successive clauses with AND, so a trademark must match every filter that is
        // set. Null and empty arrays both skip their clause.
        return query -> {
            if (favoriteMode) {
                final String[] favoriteNames = RealmUtils.findFavoriteNamesArray(pagedList.getFavoritesRealm(), UserContentType.TRADEMARK);
                // With no favorites the modifier returns null instead of a query, leaving that
                // case to the code that applies it; the remaining filters are then not added.
                if (favoriteNames.length <= 0) {
                    return null; // no favorites were found
                }
                query.in("realmId", favoriteNames);
            }
            if (categoryIds != null && categoryIds.length > 0) {
                query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), categoryIds);
            }
            if (exhibitorIds != null && exhibitorIds.length > 0) {
                query.in(ListUtils.joinPath("exhibitors", "realmId"), exhibitorIds);
            }
            if (productIds != null && productIds.length > 0) {
                query.in(ListUtils.joinPath("products", "realmId"), productIds);
            }
            if (standIds != null && standIds.length > 0) {
                // Stand ids are compared with the hall realmId reached through exhibitors, stand
                // bindings and stands, not with a stand's own id.
                query.in(ListUtils.joinPath("exhibitors", "standBindings", "stand", "hall", "realmId"), standIds);
            }
            return query;
        };
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    /** overridden to show results only in favoriteMode */
    @Override public String getDisplayTitle() {
        // For a base title Brands with three matches the result is Brands (3); with zero matches
        // it is the plain title. Each call runs a count query through getRequestCode, possibly
        // opening and closing a store.
        if (!favoriteMode) {
            return super.getDisplayTitle();
        }
        long requestCode = getRequestCode();
        if (requestCode > 0) {
            return super.getDisplayTitle() + " (" + requestCode + ")";
        }
        return super.getDisplayTitle();
    }

    /** show specific empty-view in favoriteMode */
    @Override public int getEmptyViewResId() {
        if (favoriteMode) {
            return ResourceIds.favorites_empty;
        }
        return super.getEmptyViewResId();
    }

    /** show specific tab title in favoriteMode */
    @Override public String getTitle() {
        if (favoriteMode) {
            return AppUtils.resString2(StringIds.favorite_trademarks_tab_title);
        }
        return super.getTitle();
    }

    /** get list engine for data loading */
    @Override protected RealmListBase<Trademark, TrademarkStore, TrademarkStore.Builder> getRealmList() {
        return pagedList;
    }

    /** whether we are currently loading items for the list */
    @Override public boolean isLoading() {
        // Favourites mode never reports loading.
        return !favoriteMode;
    }

    void setExhibitorIds(String[] exhibitorIds) {
        this.exhibitorIds = exhibitorIds;
    }

    void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
    }

    void setStandIds(String[] standIds) {
        this.standIds = standIds;
    }

    void setProductIds(String[] productIds) {
        this.productIds = productIds;
    }

    @NonNull @Override public TrackingParams getTracking() {
        return new TrackingParams(listTrackingAction(),
                                  listTrackingLabel(),
                                  trademarkTrackingCategory(),
                                  null,
                                  null,
                                  null);
    }

    @Override public void bindView(View view, Trademark item) {
        // cellManager is set by init, so binding needs init first.
        cellManager.bind(view, item);
    }

    @Override public void onItemClick(View anchor, Trademark item) {
        // This is true only when a parent page exists whose tracking has a content type and whose
        // page type equals the TABS screen type; the select event is then keyed by the parent's
        // tracking instead of this list's.
        final boolean fromTabIndex =
                getParentPage() != null && getParentPage().getTracking().getAnalyticsPageContentType() != null &&
                Objects.equals(getParentPage().getTracking().getAnalyticsPageType(),
                        AnalyticsTracker.ScreenType.TABS.toString());

        // track content select from list
        String eventId =
                AnalyticsTracker.buildEventKey(fromTabIndex ? getParentPage().getTracking() : getTracking(), null);
        TrackingParams listTracking = new TrackingParams(AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(),
                                                         null,
                                                         trademarkTrackingCategory(),
                                                         item.getLinks(),
                                                         item.getId(),
                                                         item.getTitle());
        // The select event is recorded before the click is passed on to cellManager.
        AnalyticsTracker.getInstance().trackSelectContent(eventId, listTracking);
        cellManager.onItemClick(anchor, item);
    }

    @Override public void handleAction(int position, Trademark item, SectionedListAdapter.ReloadCallback reloadCallback) {
        cellManager.toggleFavorite(position, item, reloadCallback);
    }

    @Nullable @Override public ConfigHolder findViewHolderFactory(@NonNull Class<? extends Trademark> classType) {
        // The same action options are returned for every class type; the argument is not
        // consulted.
        return cellManager.getActionOptions();
    }

    @Override public int getViewId(RecyclerOptions wrappedOptions, Trademark item) {
        return cellManager.configureSwipeAction(wrappedOptions, item);
    }

    /** load data from list engine */
    @Override public void loadItems(final DataCallback<Trademark> dataCallback, @Nullable String filter) {
        // Rows are sorted by orderKey ascending, the same key applyCounts takes section letters
        // from, so sections follow the sort order.
        String[] fieldDescriptions = new String[]{"orderKey"};
        Sort[] sortDirections = new Sort[]{Sort.ASCENDING};
        SortSpec sortOrder = new SortSpec(fieldDescriptions, sortDirections);
        ListQueryConfig queryConfig = new ListQueryConfig<>();
        // filter may be null. The search fields and query modifier match those in getRequestCode,
        // and results arrive asynchronously through dataCallback.
        queryConfig.searchText = filter;
        queryConfig.searchFields = searchFields();
        queryConfig.queryModifier = buildQueryFilter();
        queryConfig.sortOrder = sortOrder;
        pagedList.fetchAsync(dataCallback, queryConfig);
    }

    @Override public int getLayoutRes(Class<? extends Trademark> classType) {
        return cellManager.getLayoutId();
    }

    @Override public void init() {
        // Each call creates a fresh store owned by this page and a cell manager bound to that
        // store's component; calling init again without close replaces both references.
        pagedList = new RealmListBase<>(this, Trademark.class, TrademarkStore.builder());
        cellManager = new TrademarkCellManager(pageManager, pagedList.getComponent());
    }

    /** sections by the upper-cased first letter */
    @Override public void applyCounts(ItemCounter subItemCounter) {
        // For example, orderKey zebra gives Z and 7seas gives 7; an empty orderKey makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        pagedList.appendSectionInfo(subItemCounter,
                                    item -> String.valueOf(item.getOrderKey().charAt(0)).toUpperCase());
    }

}
