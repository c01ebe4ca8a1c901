/*
 * Static factory that creates a new InterestSelectionList from the page manager, banner provider
 * and user profile repository on each call.
 */
package app.category;

import app.backend.UserProfileRepository;
import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;
import e8.e;

public final class InterestSelectionListFactory implements e {
  public static InterestSelectionList newInstance(PageManager2 pageManager2,
      SponsorBannerProvider sponsorBannerProvider,
      UserProfileRepository userProfileRepository) {
    return new InterestSelectionList(pageManager2, sponsorBannerProvider, userProfileRepository);
  }
}
