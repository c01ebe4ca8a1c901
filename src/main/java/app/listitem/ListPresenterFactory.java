/*
 * Static factory that builds a MatchItemsListPageItem from a page manager, a sponsor banner
 * provider, a user profile repository and a page item bubbler, passed to its constructor in that
 * order.
 */
package app.listitem;

import e8.e;

import app.backend.UserProfileRepository;
import app.pages.PageItemBubbler;
import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

/**
 * Factory for {@link MatchItemsListPageItem}.
 */
public final class ListPresenterFactory implements e {
  public static MatchItemsListPageItem create(app.pages.PageManager pageManager,
      SponsorBannerProvider sponsorBannerProvider, UserProfileRepository personStore,
      PageItemBubbler pageItemBubbler) {
    return new MatchItemsListPageItem(pageManager, sponsorBannerProvider, personStore, pageItemBubbler);
  }
}
