/*
 * Shows Hall records from Realm as a list page. The builder passes options through the
 * package-private setters before init. init then creates the RealmListBase data source and a
 * HallLinkCellManager, and hands the manager the mode, filter ids and section key, so later setter
 * calls no longer reach the cell manager. loadItems queries asynchronously with search fields, a
 * query filter and an orderKey sort. bindView and onItemClick go through the cell manager, and
 * close releases the data source.
 */
package app.hall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import banner.BannerPlace;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.rx.function.ThrowingFunction;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import venue.Hall;
import venue.HallRepository;

public class HallListPage extends BaseItemList<Hall> {
   /**
    * Created in init; getRealmList, applyCounts, loadItems and close all use it, so they rely on
    * init having run first.
    */
   private RealmListBase<Hall, HallRepository, HallRepository.Builder> dataSource;
   private HallLinkCellManager cellManager;
   /**
    * Read in two places: by the query filter each time a query runs, and once in init by the cell
    * manager.
    */
   private String[] filterIds;
   private HallLinkCellManager.NavigationTarget cellMode;
   private String[] realmIds;
   private String sectionKey;

   @Inject
   HallListPage(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
      super(pageManager, sponsorBannerProvider);
   }

   // Restricts halls to the configured category filter and realm ids, if any.
   private ThrowingFunction<RealmQuery<Hall>, RealmQuery<Hall>> createQueryFilter() {
      // The lambda reads filterIds and realmIds when the query runs, not when the lambda is
      // created. Example: filterIds {c1, c2} with realmIds null adds only the category condition
      // on the path from stands to categoryId built by ListUtils.joinPath. With both arrays set,
      // both in-conditions go onto the same query. Null or empty arrays add nothing.
      return (query) -> {
         String[] ids = this.filterIds;
         if (ids != null && ids.length > 0) {
            String categoryPath = ListUtils.joinPath("stands", "standBindings", "exhibitor", "categoryBindings", "category", "categoryId");
            ids = this.filterIds;
            query.in(categoryPath, ids);
         }

         ids = this.realmIds;
         if (ids != null && ids.length > 0) {
            query.in("realmId", ids);
         }

         return query;
      };
   }

   private String getTrackingCategory() {
      return AnalyticsTracker.ContentType.HALL.toString();
   }

   private String getTrackingListName() {
      return AnalyticsTracker.PageKind.HALL_LIST.toString();
   }

   private String getTrackingEventName() {
      return AnalyticsTracker.ScreenType.LIST.toString();
   }

   /**
    * A new set is built on each call, listing the two fields that search text is matched against.
    */
   private Set<String> getSearchFields() {
      Set<String> fields = new HashSet<>();
      fields.add("lowerCaseSearchString");
      fields.add("displayName");
      return fields;
   }

   @Override
   protected RealmListBase<Hall, HallRepository, HallRepository.Builder> getRealmList() {
      return this.dataSource;
   }

   @Override
   public BannerPlace getTabBarSponsor() {
      // The default key is applied only when no key is present yet, so a key set earlier is kept.
      if (this.tabBarSponsorKey == null) {
         this.tabBarSponsorKey = "organization_hall_list_SponsorTabBar";
      }

      return super.getTabBarSponsor();
   }

   @Override
   public void bindView(View view, Hall hall) {
      this.cellManager.bind(view, hall);
   }

   @Override
   public void onItemClick(View view, Hall hall) {
      // The event key is built from the same parameters getTracking returns, with no extra part,
      // and passed to the cell manager along with the click.
      String eventKey = AnalyticsTracker.buildEventKey(this.getTracking(), null);
      this.cellManager.onItemClickTracked(view, hall, eventKey);
   }

   void setFilterIds(String[] filterIds) {
      this.filterIds = filterIds;
   }

   @Override
   public @NonNull TrackingParams getTracking() {
      String listName = this.getTrackingListName();
      String eventName = this.getTrackingEventName();
      String category = this.getTrackingCategory();
      // Arguments in order are list name, event name and category; the remaining three are left
      // null.
      return new TrackingParams(listName, eventName, category, null, null, null);
   }

   /**
    * Stores the NavigationTarget that init later passes to the cell manager through setTarget.
    */
   void setSortMode(HallLinkCellManager.NavigationTarget cellMode) {
      this.cellMode = cellMode;
   }

   void setRealmIds(String[] realmIds) {
      this.realmIds = realmIds;
   }

   /**
    * In init this becomes the cell manager's selected hall id.
    */
   void setSectionKey(String sectionKey) {
      this.sectionKey = sectionKey;
   }

   @Override
   public void close() {
      this.dataSource.close();
   }

   public boolean isGrouped() {
      return false;
   }

   @Override
   public void init() {
      this.dataSource = new RealmListBase<>(this, Hall.class, HallRepository.builder());
      this.cellManager = new HallLinkCellManager(pageManager);
      this.cellManager.setTarget(this.cellMode);
      this.cellManager.setFilterIds(this.filterIds);
      this.cellManager.setSelectedHallId(this.sectionKey);
   }

   @Override
   public BannerPlace getSandwichSponsor() {
      if (this.sandwichSponsorKey == null) {
         this.sandwichSponsorKey = "organization_hall_list_SponsorSandwichBanner";
      }

      return super.getSandwichSponsor();
   }

   @Override
   public int getLayoutRes(Class<? extends Hall> itemClass) {
      // itemClass is ignored, so every hall row uses the cell manager's single layout.
      return this.cellManager.getLayoutId();
   }

   @Override
   public void applyCounts(ItemCounter counter) {
      // Only baseCount is written; other counter fields are left as they are.
      counter.baseCount = this.dataSource.countItems();
   }

   @Override
   public void loadItems(DataCallback<Hall> callback, @Nullable String searchText) {
      // Results are sorted by orderKey ascending; a null searchText is passed into the config
      // unchanged.
      String[] sortFields = new String[]{"orderKey"};
      Sort[] sortOrders = new Sort[]{Sort.ASCENDING};
      SortSpec sortSpec = new SortSpec(sortFields, sortOrders);
      ListQueryConfig config = new ListQueryConfig<>();
      config.searchText = searchText;
      config.searchFields = this.getSearchFields();
      config.queryModifier = this.createQueryFilter();
      config.sortOrder = sortSpec;
      this.dataSource.fetchAsync(callback, config);
   }
}
