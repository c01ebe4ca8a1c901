/*
 * Static factory that builds a PersonListScreen from a page manager, a sponsor banner provider and
 * a user profile repository, passed to its constructor in that order.
 */
package app.listitem;

import e8.e;

import app.backend.UserProfileRepository;
import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

/**
 * Factory for {@link PersonListScreen}.
 */
public final class PersonListFactory implements e {
  public static PersonListScreen newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider, UserProfileRepository personStore) {
    return new PersonListScreen(pageManager, sponsorBannerProvider, personStore);
  }
}
