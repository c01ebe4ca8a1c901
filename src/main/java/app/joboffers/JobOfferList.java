/*
 * Lists job offers from a Realm store, optionally narrowed to favorites, categories, organizations
 * and extra query filters that are set before use. init must run first: it creates the list
 * manager and the cell manager, which binding, clicks, layouts and actions delegate to. loadItems
 * and the count in getRequestCode share one query builder and one set of search fields, so both
 * apply the same filters. Those filters also produce the cache key from which the sponsor banner
 * keys are formed, and close releases the list manager.
 */
package app.joboffers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import de.elmenex.messeapp.core.legacy.list.cellmanager.JobOfferCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import banner.BannerPlace;
import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.joboffer.JobOfferStore;
import app.joboffer.MyScheduleEntry;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.extensions.RealmExtensionsKt;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import app.sponsor2.SponsorBannerProvider;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class JobOfferList extends BaseItemList<MyScheduleEntry> {

    /**
     * Extra conditions applied after the id filters, each in its own group; null means none.
     */
    private Consumer<RealmQuery<?>>[] queryFilters;
    private boolean favoritesOnly;
    private String[] categoryIds;
    private String[] organizationIds;

    /**
     * Created by init and set to null by close.
     */
    private RealmListBase<MyScheduleEntry, JobOfferStore, JobOfferStore.JobOfferStoreBuilder> listManager;

    private JobOfferCellManager cellManager;

    @Inject
    JobOfferList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        // indexEnabled is inherited; the index is off whenever the app configuration hides the job
        // offer index.
        indexEnabled = !AppHolder.getInstance().getConfig().hideJobOfferIndex();
    }

    public static Set<String> searchFields() {
        // A new set is built on each call; with neither search flag enabled it holds just
        // lowerCaseSearchString and title, and the job offer flag adds both employment and
        // location.
        Set<String> fields = new HashSet<>();
        fields.add("lowerCaseSearchString");
        fields.add("title");
        if (AppHolder.getInstance().getConfig().isJobOfferSearchEnabled()) {
            fields.add("employment");
        }
        if (AppHolder.getInstance().getConfig().isJobOfferSearchEnabled()) {
            fields.add("location");
        }
        if (AppHolder.getInstance().getConfig().isJobOfferCategorySearchEnabled()) {
            // Searches category names through the categoryBindings-to-category link.
            fields.add(ListUtils.joinPath("categoryBindings", "category", "name"));
        }
        return fields;
    }

    // Each extra filter is applied inside its own query group.
    private void applyQueryFilters(RealmQuery<?> q) {
        if (queryFilters != null) {
            for (Consumer<RealmQuery<?>> qf : queryFilters) {
                // beginGroup and endGroup act as parentheses, so conditions that a filter joins
                // with or() stay inside its own group and the groups combine with the rest of the
                // query.
                q.beginGroup();
                qf.accept(q);
                q.endGroup();
            }
        }
    }

    private String buildCacheKey() {
        // Favorites mode has a fixed key regardless of category and organization ids.
        if (favoritesOnly) {
            return "favorite/joboffer/list";
        }
        StringBuilder base = new StringBuilder("joboffer_list");
        if (categoryIds != null && categoryIds.length > 0) {
            // One category is keyed by its category path read from the Realm, which needs init to
            // have run. Several are keyed by raw ids in array order, e.g. ids a and b with
            // organization x give joboffer_list_category_a_category_b_organization_x.
            if (categoryIds.length == 1) {
                String categoryPath = RealmUtils.buildCategoryPath(listManager.getRealm(), categoryIds[0], CategoryType.EXHIBITOR);
                base.append("_category_").append(categoryPath);
            } else {
                for (String categoryId : categoryIds) {
                    base.append("_category_").append(categoryId);
                }
            }
        }
        if (organizationIds != null && organizationIds.length > 0) {
            for (String orgId : organizationIds) {
                base.append("_organization_").append(orgId);
            }
        }
        return base.toString();
    }

    private ThrowingFunction<RealmQuery<MyScheduleEntry>, RealmQuery<MyScheduleEntry>> createQueryBuilder() {
        return q -> {
            RealmExtensionsKt.whereShownNow(q);
            if (favoritesOnly) {
                // Favorite names come from the separate favorites Realm.
                String[] favoriteIds = RealmUtils.findFavoriteNamesArray(listManager.getFavoritesRealm(), UserContentType.JOB_OFFER);
                // Without favorites there is nothing to query.
                if (favoriteIds.length <= 0) {
                    return null;
                }
                q.in("realmId", favoriteIds);
            }

            // Each present filter adds another condition, so an entry must meet all of them; null
            // or empty id arrays add nothing.
            if (categoryIds != null && categoryIds.length > 0) {
                q.in(RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"), categoryIds);
            }

            if (organizationIds != null && organizationIds.length > 0) {
                q.in(RealmUtils.joinWithDots("exhibitor", "realmId"), organizationIds);
            }

            applyQueryFilters(q);

            return q;
        };
    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.JOB_OFFER.toString();
    }

    private String trackingScreenName() {
        return favoritesOnly ? AnalyticsTracker.PageKind.FAVORITE_JOB_OFFER_LIST.toString() : AnalyticsTracker.PageKind.JOB_OFFER_LIST.toString();
    }

    private String trackingType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    protected RealmListBase<MyScheduleEntry, JobOfferStore, JobOfferStore.JobOfferStoreBuilder> getRealmList() {
        return listManager;
    }

    @Override
    public int getEmptyIconRes() {
        return favoritesOnly ? ResourceIds.favorite_job_offers : super.getEmptyIconRes();
    }

    @Override
    public String getEmptyText() {
        return favoritesOnly ? AppUtils.resString2(StringIds.favorite_job_offers) : super.getEmptyText();
    }

    @Override
    public int getRequestCode() {
        // Counts matching entries. With no list manager yet, init builds a temporary one that
        // close disposes of afterwards, so listManager ends up null again, though cellManager
        // stays replaced.
        boolean createdTemporary = false;
        if (listManager == null) {
            init();
            createdTemporary = true;
        }

        // No search text is passed, so only the query builder narrows the count; in favorites mode
        // with no favorites the builder returns null.
        int count = listManager.countQuery(null, searchFields(), createQueryBuilder());

        if (createdTemporary) {
            close();
            listManager = null;
        }

        return count;
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        if (tabBarSponsorKey == null) {
            // Computed once from the cache key, e.g. favorites mode gives
            // favorite/joboffer/list_SponsorTabBar; later filter changes do not update it.
            tabBarSponsorKey = buildCacheKey() + "_SponsorTabBar";
        }
        return super.getTabBarSponsor();
    }

    @Override
    public void bindView(View v, MyScheduleEntry jobOffer) {
        cellManager.bind(v, jobOffer);
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends MyScheduleEntry> aClass) {
        // The same action options are returned for every entry class.
        return cellManager.getActionOptions();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(
                trackingScreenName(),
                trackingType(),
                trackingCategory(),
                null, null, null);
    }

    @Override
    public int getViewId(RecyclerOptions options, MyScheduleEntry jobOffer) {
        return cellManager.addFavoriteOption(options, jobOffer);
    }

    @Override
    public void onItemClick(View v, MyScheduleEntry jobOffer) {
        boolean isTab = false;
        // Counts as a tab only when a parent page exists with an analytics page name and its page
        // type is TABS; the event key is then built from the parent's tracking.
        if (getParentPage() != null && getParentPage().getTracking().getAnalyticsPageName() != null) {
            isTab = Objects.equals(getParentPage().getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString());
        }
        String trackingKey = AnalyticsTracker.buildEventKey(isTab ? getParentPage().getTracking() : this.getTracking(), null);
        // Detail tracking carries the offer's exhibitor as a one-item list, along with its id and
        // title.
        TrackingParams trackingParams = new TrackingParams(
                AnalyticsTracker.PageKind.JOB_OFFER_DETAILS.toString(),
                null,
                trackingCategory(),
                Collections.singletonList(jobOffer.getExhibitor()),
                jobOffer.getId(),
                jobOffer.getTitle());
        AnalyticsTracker.getInstance().trackSelectContent(trackingKey, trackingParams);

        // Tracking happens before the cell manager handles the click.
        cellManager.onItemClick(v, jobOffer);
    }

    @Override
    public void close() {
        // Needs a list manager from init; afterwards init must run again before the list is used.
        listManager.close();
        listManager = null;
    }

    @Override
    public void handleAction(int i, MyScheduleEntry jobOffer, SectionedListAdapter.ReloadCallback reloadCallback) {
        cellManager.onOptionSelected(i, jobOffer, reloadCallback);
    }

    @Override
    public String getTitle() {
        if (favoritesOnly) {
            // Favorites mode runs a count each time the title is read, e.g. three favorites give
            // Title (3) and none give the plain title.
            long objectCount = getRequestCode();
            if (objectCount > 0) {
                return super.getTitle() + " (" + objectCount + ")";
            }
        }

        return super.getTitle();
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setQueryFilters(Consumer<RealmQuery<?>>[] queryFilters) {
        this.queryFilters = queryFilters;
    }

    @Override
    public boolean isLoading() {
        // Search is never offered in favorites mode.
        return !favoritesOnly;
    }

    void setOrganizationIds(String[] organizationIds) {
        this.organizationIds = organizationIds;
    }

    void setFavoritesOnly(boolean value) {
        this.favoritesOnly = value;
    }

    @Override
    public void init() {
        // The cell manager is built from the list manager's component, so this order is required.
        listManager = new RealmListBase<>(this, MyScheduleEntry.class, JobOfferStore.builder());
        cellManager = new JobOfferCellManager(pageManager, listManager.getComponent());
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = buildCacheKey() + "_SponsorSandwichBanner";
        }
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        if (splashSponsorKey == null) {
            splashSponsorKey = buildCacheKey() + "_SponsorSplashscreen";
        }
        return super.getSplashSponsor();
    }

    @Override
    public int getLayoutRes(Class<? extends MyScheduleEntry> aClass) {
        return cellManager.getLayoutId();
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // Sections are keyed by the upper-cased first character of each section key, e.g. engineer
        // gives E; keys must be non-empty.
        listManager.appendSectionInfo(itemCounter, entry -> String.valueOf(entry.getSectionKey().charAt(0)).toUpperCase());
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<MyScheduleEntry> dataCallback, @Nullable String filter) {
        // Entries are sorted by their order field, ascending.
        String[] order = new String[]{"order"};
        Sort[] sortOrder = new Sort[]{Sort.ASCENDING};
        SortSpec spec = new SortSpec(order, sortOrder);

        final ListQueryConfig<MyScheduleEntry> config = new ListQueryConfig<>();

        // The caller's filter, possibly null, is searched over the same fields that the count
        // uses.
        config.searchText = filter;
        config.searchFields = searchFields();
        config.queryModifier = createQueryBuilder();
        config.sortOrder = spec;

        // Results arrive asynchronously through dataCallback.
        listManager.fetchAsync(dataCallback, config);
    }
}
