package app.promotion2;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import javax.inject.Provider;

/**
 * Dagger's factory for the promotion list and its builder, whose constructors only this package
 * may call.
 */
public final class PromotionListFactory implements e8.e {
  public static PromotionList newInstance(PageManager2 pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new PromotionList(pageManager, sponsorBannerProvider);
  }

  public static PromotionListBuilder newBuilder(Provider<PromotionList> provider) {
    return new PromotionListBuilder(provider);
  }
}
