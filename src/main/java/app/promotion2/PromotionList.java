package app.promotion2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.list3.ItemCounter;
import app.listing2.SortSpec;
import app.mapping3.ConfigHolder;
import app.model.PromotionRepository;
import app.model.RealmEntityModel;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.sponsor2.SponsorBannerProvider;
import de.elmenex.messeapp.core.legacy.list.cellmanager.PromotionCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Promotion list page, alphabetical by title, optionally narrowed by a fixed search text; set up
 * through PromotionListBuilder.
 */
public class PromotionList extends BaseItemList<RealmEntityModel> {

    private String filterText;
    private boolean showExtras;

    private RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder> listManager;
    private PromotionCellManager cellManager;

    @Inject
    PromotionList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    /**
     * With extras, a promotion's row names its exhibitor in the subtitle.
     */
    void setShowExtras(boolean showExtras) {
        this.showExtras = showExtras;
    }

    private static Set<String> searchFields() {
        Set<String> fields = new HashSet<>();
        fields.add("title");
        fields.add("subtitle");
        return fields;
    }

    @Override
    public void init() {
        listManager = new RealmListBase<>(this, RealmEntityModel.class, PromotionRepository.newBuilder());
        cellManager = new PromotionCellManager(pageManager, listManager.getComponent(), PromotionCellManager.Layout.DefaultLayout.INSTANCE);
    }

    @Override
    public void close() {
        listManager.close();
    }

    @Override
    protected RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder> getRealmList() {
        return listManager;
    }

    @Override
    public int getLayoutRes(Class<? extends RealmEntityModel> itemClass) {
        return cellManager.getLayoutId();
    }

    @Override
    public void bindView(View view, RealmEntityModel promotion) {
        cellManager.bindPromotion(view, promotion, showExtras);
    }

    @Override
    public int getViewId(RecyclerOptions options, RealmEntityModel promotion) {
        return cellManager.populateOptions(options, promotion);
    }

    @Override
    public void handleAction(int actionId, RealmEntityModel promotion, SectionedListAdapter.ReloadCallback reloadCallback) {
        cellManager.onOptionSelected(actionId, promotion, reloadCallback);
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends RealmEntityModel> itemClass) {
        return cellManager.getActionOptions();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(
                AnalyticsTracker.PageKind.PROMOTION_LIST.toString(),
                AnalyticsTracker.ScreenType.LIST.toString(),
                AnalyticsTracker.ContentType.PROMOTION.toString(),
                null, null, null);
    }

    @Override
    public void onItemClick(View view, RealmEntityModel promotion) {
        String key = AnalyticsTracker.buildEventKey(getTracking(), null);
        if (key == null) {
            cellManager.navigateToPromotion(view, promotion);
        } else {
            cellManager.trackAndOpen(view, promotion, key);
        }
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // One section per first letter of the title; "deal" goes under "D".
        listManager.appendSectionInfo(itemCounter, promotion -> promotion.getEntityTitle().substring(0, 1).toUpperCase());
    }

    @Override
    public void loadItems(@Nullable DataCallback<RealmEntityModel> callback, @Nullable String query) {
        ListQueryConfig<RealmEntityModel> config = new ListQueryConfig<>();
        // A search typed by the user replaces the builder's fixed search text.
        config.searchText = query == null || query.isEmpty() ? filterText : query;
        config.searchFields = searchFields();
        config.sortOrder = new SortSpec(new String[]{"title"}, new Sort[]{Sort.ASCENDING});
        listManager.fetchAsync(callback, config);
    }
}
