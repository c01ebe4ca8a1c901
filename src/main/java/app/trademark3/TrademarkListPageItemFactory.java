package app.trademark3;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import e8.e;

/**
 * Makes a new TrademarkListPageItem per call, passing the page manager and sponsor banner provider
 * straight to its constructor.
 */
public final class TrademarkListPageItemFactory implements e {
  public static TrademarkListPageItem provideTrademarkListPageItem(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new TrademarkListPageItem(pageManager, sponsorBannerProvider);
  }
}
