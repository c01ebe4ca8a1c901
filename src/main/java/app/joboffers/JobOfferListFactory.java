/*
 * Static factory that constructs a JobOfferList from its page manager and sponsor banner provider.
 */
package app.joboffers;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class JobOfferListFactory implements e8.e {
  public static JobOfferList newInstance(PageManager2 pageManager2,
      SponsorBannerProvider sponsorBannerProvider) {
    return new JobOfferList(pageManager2, sponsorBannerProvider);
  }
}
