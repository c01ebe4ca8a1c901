/*
 * Creates an EventListPage directly with the given page manager and sponsor banner provider,
 * without injection.
 */
package app.eventlist;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class EventListPageFactory implements e8.e {
  public static EventListPage create(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
    return new EventListPage(pageManager, sponsorBannerProvider);
  }
}
