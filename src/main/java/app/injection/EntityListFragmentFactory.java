/*
 * Static factory that builds an EntityListFragment from its page manager and sponsor banner
 * provider, giving public access to the package-private constructor.
 */
package app.injection;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import e8.e;

public final class EntityListFragmentFactory implements e {
  public static EntityListFragment newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new EntityListFragment(pageManager, sponsorBannerProvider);
  }
}
