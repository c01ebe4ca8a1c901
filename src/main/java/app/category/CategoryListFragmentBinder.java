/*
 * Static factory that creates a new CategoryListFragment from the given page manager and banner
 * provider on each call.
 */
package app.category;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;
import e8.e;

public final class CategoryListFragmentBinder implements e {
  public static CategoryListFragment newInstance(PageManager2 pageManager2,
      SponsorBannerProvider sponsorBannerProvider) {
    return new CategoryListFragment(pageManager2, sponsorBannerProvider);
  }
}
