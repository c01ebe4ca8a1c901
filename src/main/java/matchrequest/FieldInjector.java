/*
 * Static setters that each write one dependency into a MatchListsFragment field: a ShareManager,
 * an AppSettings or a SponsorBannerProvider. None of them checks for null or depends on call
 * order.
 */
package matchrequest;

import app.res.AppSettings;

import app.share.ShareManager;

import app.sponsor2.SponsorBannerProvider;

public final class FieldInjector {
  public static void injectShareManager(MatchListsFragment instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectSettings(MatchListsFragment instance, AppSettings settings) {
    instance.settings = settings;
  }

  public static void injectBannerHandler(MatchListsFragment instance, SponsorBannerProvider bannerHandler) {
    instance.bannerHandler = bannerHandler;
  }
}
