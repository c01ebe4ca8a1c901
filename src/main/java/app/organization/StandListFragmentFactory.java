/*
 * Static factory returning a new StandListFragment for the given page manager and sponsor banner
 * provider.
 */
package app.organization;

import e8.e;

import app.pages.PageManager2;

import app.sponsor2.SponsorBannerProvider;

public final class StandListFragmentFactory implements e {
  public static StandListFragment newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new StandListFragment(pageManager, sponsorBannerProvider);
  }
}
