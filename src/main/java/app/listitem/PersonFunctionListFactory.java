/*
 * Static factory that builds a PersonFunctionListScreen from a page manager and a sponsor banner
 * provider.
 */
package app.listitem;

import e8.e;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

/**
 * Factory for {@link PersonFunctionListScreen}.
 */
public final class PersonFunctionListFactory implements e {
  public static PersonFunctionListScreen create(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new PersonFunctionListScreen(pageManager, sponsorBannerProvider);
  }
}
