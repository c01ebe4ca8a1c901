/*
 * Static helpers that each store one dependency in a field of a DetailPageFragment; the fields
 * must be visible from this package. Each method assigns its argument as given, with no null
 * check, so calling one again replaces the earlier value. The methods do not depend on each other
 * and can run in any order.
 */
package detailpage;

import app.res.AppSettings;
import app.permission2.PermissionTracker;
import app.share.ShareManager;
import app.sponsor2.SponsorBannerProvider;

public final class FragmentFieldInjector {
  public static void injectBannerHandler(DetailPageFragment detailPageFragment,
      SponsorBannerProvider sponsorBannerProvider) {
    detailPageFragment.bannerHandler = sponsorBannerProvider;
  }

  public static void injectPermissionHelperFactory(DetailPageFragment detailPageFragment,
      PermissionTracker.PermissionTrackerFactory permissionTrackerFactory) {
    detailPageFragment.permissionHelperFactory = permissionTrackerFactory;
  }

  public static void injectAnalytics(DetailPageFragment detailPageFragment, AppSettings appSettings) {
    detailPageFragment.analytics = appSettings;
  }

  public static void injectShareManager(DetailPageFragment detailPageFragment, ShareManager shareManager) {
    detailPageFragment.shareManager = shareManager;
  }

  public static void injectViewModelFactory(DetailPageFragment detailPageFragment,
      DetailPageViewModel.AssistedFactory<Object> assistedFactory) {
    detailPageFragment.viewModelFactory = assistedFactory;
  }
}
