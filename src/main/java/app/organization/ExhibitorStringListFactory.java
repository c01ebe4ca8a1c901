/*
 * Static factory that creates an ExhibitorStringList from a page manager and a sponsor banner
 * provider through its package-private constructor.
 */
package app.organization;

import e8.e;
import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class ExhibitorStringListFactory implements e {
  public static ExhibitorStringList newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new ExhibitorStringList(pageManager, sponsorBannerProvider);
  }
}
