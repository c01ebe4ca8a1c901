/*
 * Static factory that constructs a new HallListPage from a page manager and a sponsor banner
 * provider on every call.
 */
package app.hall;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import e8.e;

public final class HallListPageFactory implements e {
   public static HallListPage createHallListPage(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
      return new HallListPage(pageManager, sponsorBannerProvider);
   }
}
