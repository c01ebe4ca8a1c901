/*
 * Static factory that creates a NewsList from a page manager and a sponsor banner provider.
 */
package news2;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import e8.e;

public final class NewsListFactory implements e {
  public static NewsList newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new NewsList(pageManager, sponsorBannerProvider);
  }
}
