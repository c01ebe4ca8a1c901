/*
 * Static factory that creates a StandListFragment, passing the page manager and sponsor banner
 * provider straight to its constructor.
 */
package stand.list;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class StandListFragmentFactory implements e8.e {
  public static StandListFragment newInstance(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
    return new StandListFragment(pageManager, sponsorBannerProvider);
  }
}
