/*
 * Lists promotions through a RealmListBase that init creates and close releases, and hands row
 * binding, layouts, options, clicks and actions to a PromotionCellManager built on that list. The
 * favorites and exhibitor options become one query modifier. Both the count and the async load
 * apply it, together with a search text matched against the fields from searchFields. Rows are
 * sorted by sortOrder and then title, and are sectioned by the upper-cased first letter of the
 * title.
 */
package app.promotion2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.legacy.list.cellmanager.PromotionCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.content.RealmUtils;
import app.content.UserContentType;
import app.list3.ItemCounter;
import app.mapping3.ConfigHolder;
import app.model.PromotionRepository;
import app.model.RealmEntityModel;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.listing2.SortSpec;
import app.rx.function.ThrowingFunction;
import app.sponsor2.SponsorBannerProvider;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Promotion list page, optionally narrowed to favorites, to exhibitors or by a search text, all set
 * through PromotionListBuilder. Rows are bound by PromotionCellManager.
 */
public class PromotionList extends BaseItemList<RealmEntityModel> {

    /**
     * These options are read again each time a query modifier is built, so a setter call affects
     * the next count or load.
     */
    private boolean favoritesOnly;
    private boolean showExtras;
    private String[] exhibitorIds;
    @Nullable
    private String filterText;

    /**
     * Set by init and released by close; getRequestCode creates and drops its own instance while
     * this is still null.
     */
    private RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder> listManager;
    private PromotionCellManager cellManager;

    @Inject
    PromotionList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    /** The fields a search text is matched against, here and in the global search. */
    public static Set<String> searchFields() {
        // Builds a new set on each call, so a caller that changes it affects no other list.
        Set<String> fields = new HashSet<>();
        fields.add("title");
        fields.add("subtitle");
        fields.add("description");
        fields.add("exhibitor.name");
        return fields;
    }

    private ThrowingFunction<RealmQuery<RealmEntityModel>, RealmQuery<RealmEntityModel>> createQueryBuilder() {
        return q -> {
            // The favorite ids are read from the favorites realm when the modifier runs. For
            // example, two favorite ids narrow the list to those two promotions.
            if (favoritesOnly) {
                String[] favoriteIds = RealmUtils.findFavoriteNamesArray(listManager.getFavoritesRealm(), UserContentType.PROMOTION);
                if (favoriteIds.length <= 0) {
                    // With no favorites the modifier returns null rather than the unfiltered
                    // query, which would list every promotion instead of none.
                    return null;
                }
                q.in("realmId", favoriteIds);
            }
            // A null or empty array leaves the query as it is; otherwise only promotions whose
            // exhibitor's realmId is in the array match.
            if (exhibitorIds != null && exhibitorIds.length > 0) {
                q.in(RealmUtils.joinWithDots("exhibitor", "realmId"), exhibitorIds);
            }
            return q;
        };
    }

    private String trackingScreenName() {
        // A favorites-only list is tracked as its own page kind.
        return favoritesOnly ? AnalyticsTracker.PageKind.FAVORITE_PROMOTION_LIST.toString() : AnalyticsTracker.PageKind.PROMOTION_LIST.toString();
    }

    @Override
    protected RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder> getRealmList() {
        return listManager;
    }

    @Override
    public void init() {
        listManager = new RealmListBase<>(this, RealmEntityModel.class, PromotionRepository.newBuilder());
        // The cell manager takes the list's component, so it has to be created after listManager.
        cellManager = new PromotionCellManager(pageManager, listManager.getComponent(), PromotionCellManager.Layout.DefaultLayout.INSTANCE);
    }

    @Override
    public void close() {
        listManager.close();
    }

    @Override
    public int getRequestCode() {
        boolean createdTemporary = false;
        // The count can be asked for before init. A list made here only for counting is closed and
        // cleared again, so the page stays uninitialized.
        if (listManager == null) {
            init();
            createdTemporary = true;
        }
        // Counts with the builder's filter text only; a search typed into the page is not part of
        // this count.
        int count = listManager.countQuery(filterText, searchFields(), createQueryBuilder());
        if (createdTemporary) {
            close();
            listManager = null;
        }
        return count;
    }

    @Override
    public void bindView(View v, RealmEntityModel promotion) {
        cellManager.bindPromotion(v, promotion, showExtras);
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends RealmEntityModel> aClass) {
        // Every model class gets the same options; the class argument is not read.
        return cellManager.getActionOptions();
    }

    @Override
    public int getLayoutRes(Class<? extends RealmEntityModel> aClass) {
        // Every model class gets the same layout as well.
        return cellManager.getLayoutId();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingScreenName(), AnalyticsTracker.ScreenType.LIST.toString(),
                AnalyticsTracker.ContentType.PROMOTION.toString(), null, null, null);
    }

    @Override
    public int getViewId(RecyclerOptions options, RealmEntityModel promotion) {
        return cellManager.populateOptions(options, promotion);
    }

    @Override
    public void onItemClick(View v, RealmEntityModel promotion) {
        // Builds the event key from the same tracking params that getTracking reports for the
        // page.
        cellManager.trackAndOpen(v, promotion, AnalyticsTracker.buildEventKey(getTracking(), null));
    }

    @Override
    public void handleAction(int i, RealmEntityModel promotion, SectionedListAdapter.ReloadCallback reloadCallback) {
        cellManager.onOptionSelected(i, promotion, reloadCallback);
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // The section key is the first character of the title in upper case, so "apple" goes under
        // "A"; a null or empty title goes under the empty key.
        listManager.appendSectionInfo(itemCounter, p -> p.getTitle() == null || p.getTitle().isEmpty() ? "" : String.valueOf(p.getTitle().charAt(0)).toUpperCase());
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<RealmEntityModel> dataCallback, @Nullable String filter) {
        final ListQueryConfig<RealmEntityModel> config = new ListQueryConfig<>();
        // A search typed into the page wins over the builder's filter text.
        config.searchText = filter != null ? filter : filterText;
        config.searchFields = searchFields();
        config.queryModifier = createQueryBuilder();
        // Sorted by sortOrder, with ties broken by title, both ascending.
        config.sortOrder = new SortSpec(new String[]{"sortOrder", "title"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
        listManager.fetchAsync(dataCallback, config);
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    void setShowExtras(boolean showExtras) {
        this.showExtras = showExtras;
    }

    void setExhibitorIds(String[] exhibitorIds) {
        this.exhibitorIds = exhibitorIds;
    }

    void setFilterText(@Nullable String filterText) {
        this.filterText = filterText;
    }
}
