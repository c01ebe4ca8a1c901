/*
 * Collects hall list options and applies them to a HallListPage obtained through the injected
 * provider. The constructor sets the defaults: EXHIBITORS as mode, with no filter ids, realm ids
 * or section key. build writes the current options into the page through its setters, and the page
 * reads them in init.
 */
package app.hall;

import androidx.annotation.NonNull;

import app.res.R2.StringIds;

import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import venue.Hall;

public class HallListPageBuilder extends BaseListBuilder<HallListPageBuilder, HallListPage, Hall> {
   private HallLinkCellManager.NavigationTarget sortMode;
   private String[] filterIds;
   private String[] realmIds;
   private String sectionKey;

   @Inject
   HallListPageBuilder(Provider<HallListPage> provider) {
      super(provider);
      this.resetDefaults();
   }

   /**
    * Called only from the constructor, so options stay set across repeated build calls on one
    * builder.
    */
   private void resetDefaults() {
      this.sortMode = HallLinkCellManager.NavigationTarget.EXHIBITORS;
      this.filterIds = null;
      this.realmIds = null;
      this.sectionKey = null;
   }

   @Override
   @NonNull
   protected String defaultTitle() {
      // Title text comes from the hall_list string resource.
      return AppUtils.resString2(StringIds.hall_list);
   }

   @Override
   @NonNull
   public HallListPage build() {
      HallListPage page = super.build();
      // Each build call copies the current option values into the page returned by super.build.
      page.setSortMode(this.sortMode);
      page.setFilterIds(this.filterIds);
      page.setRealmIds(this.realmIds);
      page.setSectionKey(this.sectionKey);
      return page;
   }

   // Null entries are dropped and the ids are kept sorted.
   public HallListPageBuilder withFilterIds(String... ids) {
      // Example: ids (b, null, a) are stored as [a, b].
      String[] filtered = AppUtils.removeNullsArray(String.class, ids);
      Arrays.sort(filtered);
      this.filterIds = filtered;
      return this;
   }

   public HallListPageBuilder withSortMode(HallLinkCellManager.NavigationTarget sortMode) {
      this.sortMode = sortMode;
      return this;
   }

   /** What a hall's row opens (its exhibitors, stands or hall plan): the sort mode. */
   public HallListPageBuilder withNavigationTarget(HallLinkCellManager.NavigationTarget target) {
      return this.withSortMode(target);
   }

   public HallListPageBuilder withTitle(String title) {
      return this.setTitle(title);
   }

   public HallListPageBuilder withRealmIds(String... ids) {
      // Nulls are dropped as in withFilterIds, but the remaining ids keep their given order.
      this.realmIds = AppUtils.removeNullsArray(String.class, ids);
      return this;
   }

   public HallListPageBuilder withSectionKey(String sectionKey) {
      this.sectionKey = sectionKey;
      return this;
   }
}
