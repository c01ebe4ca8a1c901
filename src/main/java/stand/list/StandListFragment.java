/*
 * List page showing Stand records from Realm, loaded asynchronously through a RealmListBase that
 * init creates along with a NavigableTextCellManager that binds rows and handles clicks. loadItems
 * passes the search term, two search fields, an ascending orderKey sort and a query filter built
 * from up to four optional id arrays, which StandListFragmentBuilder passes in at build time.
 * Clicking a stand first sends a select-content analytics event listing the locations of the
 * stand's placements, then hands the click to the cell manager. close releases the repository.
 */
package stand.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.exhibitor2.ExhibitorRealm;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.NavigableTextCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import banner.BannerPlace;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import venue.Stand;
import venue.StandPlacement;
import venue.StandRepository;

public class StandListFragment extends BaseItemList<Stand> {

  private NavigableTextCellManager cellManager;
  /**
   * Created by init and released by close; null until init runs.
   */
  private RealmListBase<Stand, StandRepository, StandRepository.Builder> standRepository;

  /**
   * Set by the builder at build time; the filter reads these fields each time it runs, so a later
   * setter call affects the next load.
   */
  private @Nullable
  String[] standBindingIds;
  private @Nullable
  String[] categoryIds;
  private @Nullable
  String[] productIds;
  private @Nullable
  String[] promotionIds;

  @Inject
  StandListFragment(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
    super(pageManager, sponsorBannerProvider);
  }

  @Override
  protected RealmListBase<Stand, StandRepository, StandRepository.Builder> getRealmList() {
    return standRepository;
  }

  @Override
  public BannerPlace getTabBarSponsor() {
    // tabBarSponsorKey is assigned only while it is still null, so a value set earlier is kept.
    if (tabBarSponsorKey == null) {
      tabBarSponsorKey = "organization_hall_list_SponsorTabBar";
    }

    return super.getTabBarSponsor();
  }

  @Override
  public void bindView(View view, Stand item) {
    cellManager.bind(view, item);
  }

  @Override
  public void onItemClick(View view, Stand item) {
    // track selection within list
    String listEventKey = AnalyticsTracker.buildEventKey(getTracking(), null);
    // A stand with null slots yields an empty list, never null.
    ArrayList<ExhibitorRealm> slots = new ArrayList<>();
    if (item.getSlots() != null) {
      for (StandPlacement placement : (RealmResults<StandPlacement>) item.getSlots()) {
        slots.add(placement.getLocation());
      }
    }
    // The event uses the hall plan with the selected stand as its page kind and carries the
    // stand's id and label, while the list's own tracking supplies only the event key.
    TrackingParams trackingParams = new TrackingParams(
      AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString(),
      null,
      trackingCategory(),
      slots,
      item.getId(),
      item.getLabel()
    );
    // Tracking is sent before the cell manager handles the click.
    AnalyticsTracker.getInstance().trackSelectContent(listEventKey, trackingParams);
    cellManager.onItemClick(view, item);
  }

  private String trackingCategory() {
    return AnalyticsTracker.ContentType.STAND.toString();
  }

  private String trackingAction() {
    return AnalyticsTracker.PageKind.STAND_LIST.toString();
  }

  private String trackingLabel() {
    return AnalyticsTracker.ScreenType.LIST.toString();
  }

  private Set<String> searchFieldNames() {
    Set<String> searchFields = new HashSet<>();
    // The search term is matched against these two fields, and a new set is built on each load.
    searchFields.add("lowerCaseSearchString");
    searchFields.add("displayName");
    return searchFields;
  }

  /**
   * A null or empty id array adds no condition. Each set array adds its own in() call on the same
   * query, in this order.
   */
  private io.reactivex.functions.Function<RealmQuery<Stand>, RealmQuery<Stand>> createFilter() {
    return query -> {
      // Conditions on one RealmQuery combine with AND, so categoryIds {"c1"} with productIds
      // {"p1"} keep only stands matching both, while values within one array match through in().
      if (standBindingIds != null && standBindingIds.length > 0) {
        query.in(ListUtils.joinPath("standBindings", "exhibitor", "realmId"), standBindingIds);
      }
      if (categoryIds != null && categoryIds.length > 0) {
        query.in(ListUtils.joinPath("standBindings", "categoryBindings", "category", "categoryId"), categoryIds);
      }
      if (productIds != null && productIds.length > 0) {
        query.in(ListUtils.joinPath("products", "realmId"), productIds);
      }
      if (promotionIds != null && promotionIds.length > 0) {
        query.in(ListUtils.joinPath("promotions", "realmId"), promotionIds);
      }
      return query;
    };
  }

  void setCategoryIds(@Nullable String[] categoryIds) {
    this.categoryIds = categoryIds;
  }

  @NonNull
  @Override
  public TrackingParams getTracking() {
    return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, null, null);
  }

  void setStandBindingIds(@Nullable String[] standBindingIds) {
    this.standBindingIds = standBindingIds;
  }

  void setProductIds(@Nullable String[] productIds) {
    this.productIds = productIds;
  }

  void setPromotionIds(@Nullable String[] promotionIds) {
    this.promotionIds = promotionIds;
  }

  @Override
  public void close() {
    standRepository.close();
  }

  @Override
  public void init() {
    // Must run before loadItems, bindView, applyCounts or close, which all use these two objects.
    standRepository = new RealmListBase<>(this, Stand.class, StandRepository.builder());
    cellManager = new NavigableTextCellManager(pageManager);
  }

  @Override
  public int getLayoutRes(Class<? extends Stand> type) {
    // Every Stand subtype shares the cell manager's single layout.
    return cellManager.getLayoutId();
  }

  @Override
  public void applyCounts(ItemCounter itemCounter) {
    itemCounter.baseCount = standRepository.countItems();
  }

  @Override
  public void loadItems(DataCallback<Stand> callback, @Nullable String searchTerm) {
    // The sort is fixed to orderKey ascending, whatever the search term.
    SortSpec sortSpec = new SortSpec(new String[]{"orderKey"}, new Sort[]{Sort.ASCENDING});
    ListQueryConfig<Stand> config = new ListQueryConfig<>();
    config.searchText = searchTerm;
    config.searchFields = searchFieldNames();
    config.queryModifier = createFilter();
    config.sortOrder = sortSpec;

    // Search text, fields, filter and sort go together in one config to the repository's
    // fetchAsync.
    standRepository.fetchAsync(callback, config);
  }
}
