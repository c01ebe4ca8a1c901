/*
 * List page showing RealmProduct records from Realm, sorted by orderKey and filtered by category,
 * exhibitor, trademark and stand ids, optionally limited to the user's favorites. init() creates
 * the RealmListBase and the ProductCellManager, and the methods that use adapter or repository for
 * binding, clicks, counts and loading expect init() to have run. getRequestCode is the exception:
 * it creates and closes its own repository when needed. createQueryBuilder supplies the same
 * filter for loading and counting, and buildListKey turns the filter into the key for the three
 * sponsor banner slots. ProductListPageBuilder sets the filter fields through the package-private
 * setters before the page is used.
 */
package app.productlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.extensions.RealmExtensionsKt;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.product.data.ProductRepository;
import app.product.data.RealmProduct;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager;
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

public class ProductListPage extends BaseItemList<RealmProduct> {

    /**
     * Filter id arrays; null or empty means no condition on that relation.
     */
    private String[] categoryIds;
    private String[] exhibitorIds;
    private String[] trademarkIds;
    private String[] standIds;

    private boolean favoritesOnly;
    /** Whether the product config turns the list feature off; read once at construction (nothing reads it yet). */
    private boolean listFeatureDisabled;

    private ProductCellManager adapter;
    private RealmListBase<RealmProduct, ProductRepository, ProductRepository.ProductRepositoryBuilder> repository;

    /**
     * Extra conditions added to each query after the fixed filters, through applyQueryModifiers.
     */
    private Consumer<RealmQuery<?>>[] queryModifiers;

    @Inject
    ProductListPage(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        this.listFeatureDisabled = !AppHolder.getService().getProductConfig().isListFeatureEnabled();
    }

    @Override
    protected RealmListBase<RealmProduct, ProductRepository, ProductRepository.ProductRepositoryBuilder> getRealmList() {
        return repository;
    }

    @Override
    public int getEmptyViewResId() {
        // Favorites lists use their own empty view layout.
        return this.favoritesOnly ? ResourceIds.favorites_list : super.getEmptyViewResId();
    }

    @Override
    public String getTitle() {
        return this.favoritesOnly ? AppUtils.resString2(StringIds.favorite_products_title) : super.getTitle();
    }

    @Override
    public int getRequestCode() {
        // Works before init(). A repository created only for this count is closed again so it is
        // not left open, and the fields are cleared so the next use creates a fresh one.
        boolean initialized = false;
        if (repository == null) {
            init();
            initialized = true;
        }

        int count = repository.countQuery(null, ProductListPage.searchFields(), createQueryBuilder());

        if (initialized) {
            close();
            repository = null;
            adapter = null;
        }

        return count;
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // The key is built once, on first request, and later filter changes do not alter it.
        // buildListKey leaves out category ids while repository is null, so the cached key depends
        // on whether init() ran first.
        if (tabBarSponsorKey == null) {
            tabBarSponsorKey = buildListKey() + "_SponsorTabBar";
        }
        return super.getTabBarSponsor();
    }

    /**
     * Always searches lowerCaseSearchString, name and tag ids. Description, category names,
     * exhibitor names and trademark names are added only when the product config enables each one,
     * and the config is read again on every call.
     */
    public static Set<String> searchFields() {
        Set<String> fields = new HashSet<>();
        fields.add("lowerCaseSearchString");
        fields.add("name");
        fields.add(ListUtils.joinPath("tags", "realmId"));
        if (AppHolder.getService().getProductConfig().isDescriptionSearchEnabled()) {
            fields.add("description");
            fields.add("descriptionTitle");
        }
        if (AppHolder.getService().getProductConfig().isCategorySearchEnabled()) {
            fields.add(ListUtils.joinPath("categoryBindings", "category", "name"));
        }
        if (AppHolder.getService().getProductConfig().isExhibitorSearchEnabled()) {
            fields.add(ListUtils.joinPath("exhibitors", "name"));
        }
        if (AppHolder.getService().getProductConfig().isTrademarkSearchEnabled()) {
            fields.add(ListUtils.joinPath("trademarks", "name"));
        }
        return fields;
    }

    @Override
    public void bindView(View view, RealmProduct item) {
        // Requires init(); adapter is null before it.
        adapter.bind(view, item);
    }

    @Override
    @Nullable
    public ConfigHolder findViewHolderFactory(@androidx.annotation.NonNull Class<? extends RealmProduct> modelClass) {
        return adapter.getActionOptions();
    }

    @androidx.annotation.NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingPageName(), trackingAction(), trackingObjectType(), null, null, null);
    }


    @Override
    public int getViewId(RecyclerOptions config, RealmProduct item) {
        // Returns -1 when init() has not run yet; otherwise the cell manager configures swipe for
        // the item.
        return adapter == null ? -1 : adapter.configureSwipe(config, item);
    }


    @Override
    public void onItemClick(View v, RealmProduct item) {

        // When the parent is a tabs screen with a content type, its tracking builds the event key,
        // so a selection inside a tab is attributed to the tab. Otherwise this list's own tracking
        // is used.
        boolean hasTabAsParent = getParentPage() != null && getParentPage().getTracking().getAnalyticsPageContentType() != null && Objects.equals(Objects.requireNonNull(getParentPage()).getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString());
        String parentKey = AnalyticsTracker.buildEventKey(hasTabAsParent ? getParentPage().getTracking() : getTracking(), null);

        AnalyticsTracker.getInstance().trackSelectContent(parentKey, new TrackingParams(AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(), null, trackingObjectType(), item.getPrimaryGroups(), item.getId(), item.getTitle()));

        adapter.onItemClick(v, item);
    }

    @Override
    public void close() {
        // Only the repository is closed; the adapter keeps its reference.
        if (repository != null) repository.close();
    }

    @Override
    public void handleAction(int position, RealmProduct item, SectionedListAdapter.ReloadCallback reloadCallback) {
        adapter.onFavoriteClick(position, item, reloadCallback);
    }

    private String trackingObjectType() {
        return AnalyticsTracker.ContentType.PRODUCT.toString();
    }

    private String trackingPageName() {
        return this.favoritesOnly ? AnalyticsTracker.PageKind.FAVORITE_PRODUCT_LIST.toString() : AnalyticsTracker.PageKind.PRODUCT_LIST.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * Example: with repository set, categories {c1, c2}, trademark t1 and exhibitor e1 give
     * product_list_category_c1_category_c2_trademark_t1_organization_e1. A single category uses
     * its path from RealmUtils.buildCategoryPath instead of the raw id. Favorites lists always get
     * the fixed key, and stand ids and query modifiers never appear in the key.
     */
    private String buildListKey() {

        if (this.favoritesOnly) {

            return "favorite/product/list";
        }

        StringBuilder result = new StringBuilder("product_list");

        if (this.categoryIds != null && this.categoryIds.length > 0 && repository != null) {
            if (this.categoryIds.length == 1) {
                String categoryPath = RealmUtils.buildCategoryPath(this.repository.getRealm(), this.categoryIds[0], CategoryType.EXHIBITOR);
                result.append("_category_").append(categoryPath);
            } else
                for (String categoryId : this.categoryIds) {
                    result.append("_category_").append(categoryId);
                }
        }

        if (this.trademarkIds != null) {
            for (String trademarkId : this.trademarkIds) {
                result.append("_trademark_").append(trademarkId);
            }
        }

        if (this.exhibitorIds != null) {
            for (String organizationId : this.exhibitorIds) {
                result.append("_organization_").append(organizationId);
            }
        }

        return result.toString();
    }


    @Override
    public String getDisplayTitle() {
        if (this.favoritesOnly) {
            // Appends the count only when it is positive, e.g. "Favorites (3)". Each call runs a
            // count query through getRequestCode.
            long count = getRequestCode();
            return count > 0 ? super.getDisplayTitle() + " (" + count + ")" : super.getDisplayTitle();
        }
        return super.getDisplayTitle();
    }


    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setQueryModifiers(final Consumer<RealmQuery<?>>[] queryModifiers) {
        this.queryModifiers = queryModifiers;
    }

    /**
     * Each modifier runs on its own between query.beginGroup() and query.endGroup(), in array order. A null array
     * adds nothing.
     */
    private void applyQueryModifiers(RealmQuery<?> query) {
        if (queryModifiers != null) {
            for (Consumer<RealmQuery<?>> queryModifier : queryModifiers) {
                query.beginGroup();
                queryModifier.accept(query);
                query.endGroup();
            }
        }
    }

    @Override
    public boolean isLoading() {
        return !this.favoritesOnly;
    }


    void setExhibitorIds(String[] exhibitorIds) {
        this.exhibitorIds = exhibitorIds;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    void setStandIds(String[] standIds) {
        this.standIds = standIds;
    }

    void setTrademarkIds(String[] trademarkIds) {
        this.trademarkIds = trademarkIds;
    }

    @Override
    public void init() {
        // Replaces both fields on each call; close() only reaches the repository currently held.
        repository = new RealmListBase<>(this, RealmProduct.class, ProductRepository.builder());
        this.adapter = new ProductCellManager(pageManager, repository.getComponent());
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // Section headers use the upper-cased first character of the name, e.g. "apple" goes under
        // "A". An empty name throws from charAt(0).
        repository.appendSectionInfo(itemCounter, product -> String.valueOf(product.getName().charAt(0)).toUpperCase());
    }

    @Override
    public void loadItems(DataCallback<RealmProduct> callback, @Nullable String optSearch) {
        // Sorted ascending by orderKey only. Loading receives the search text, the fields from
        // searchFields and the same filter that getRequestCode counts with.
        String[] sortField = {"orderKey"};
        Sort[] sortValue = {Sort.ASCENDING};
        final SortSpec sortSpec = new SortSpec(sortField, sortValue);
        ListQueryConfig<RealmProduct> config = new ListQueryConfig<>();
        config.searchText = optSearch;
        config.searchFields = ProductListPage.searchFields();
        config.sortOrder = sortSpec;
        config.queryModifier = createQueryBuilder();

        repository.fetchAsync(callback, config);
    }

    private ThrowingFunction<RealmQuery<RealmProduct>, RealmQuery<RealmProduct>> createQueryBuilder() {
        // Conditions are added in order: RealmExtensionsKt.whereShownNow2, favorites, each
        // non-empty id filter, then the modifiers. Realm joins successive conditions with AND, so
        // an item must match every given relation.
        return query -> {
            RealmExtensionsKt.whereShownNow2(query);
            if (this.favoritesOnly) {
                // Favorite ids are read from the favorites Realm each time a query is built, so
                // changes to favorites show up on the next load or count.
                String[] favoritesId = RealmUtils.findFavoriteNamesArray(repository.getFavoritesRealm(), UserContentType.PRODUCT);
                if (favoritesId.length > 0) {
                    query.in("realmId", favoritesId);
                } else {
                    // With no favorites, the builder returns null instead of a query, and none of
                    // the later filters are applied.
                    return null;
                }
            }

            if (categoryIds != null && categoryIds.length > 0)
                query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), categoryIds);

            if (exhibitorIds != null && exhibitorIds.length > 0)
                query.in(ListUtils.joinPath("exhibitors", "realmId"), exhibitorIds);

            if (trademarkIds != null && trademarkIds.length > 0)
                query.in(ListUtils.joinPath("trademarks", "realmId"), trademarkIds);

            // Stand ids are compared with the hall realmId of the exhibitors' stands.
            if (standIds != null && standIds.length > 0)
                query.in(ListUtils.joinPath("exhibitors", "standBindings", "stand", "hall", "realmId"), standIds);

            applyQueryModifiers(query);
            return query;
        };
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        // Cached the same way as the tab bar key; only the suffix differs.
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = buildListKey() + "_SponsorSandwichBanner";
        }
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        // Cached the same way as the tab bar key; only the suffix differs.
        if (splashSponsorKey == null) {
            splashSponsorKey = buildListKey() + "_SponsorSplashscreen";
        }
        return super.getSplashSponsor();
    }

    @Override
    public int getLayoutRes(Class<? extends RealmProduct> modelClass) {
        return adapter.getLayoutId();
    }

}
