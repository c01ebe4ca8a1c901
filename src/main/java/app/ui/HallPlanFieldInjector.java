/*
 * Static setters that each store one service in a HallPlanFragment field, assigning the reference
 * with no check. Field names and parameter types do not match: contentRepository takes a
 * SponsorBannerProvider, featureFlags the AppSettings, and trackingHelper a ShareManager.
 */
package app.ui;

import app.res.AppSettings;
import app.runtime.ActivityTracker;
import app.share.ShareManager;
import app.sponsor2.SponsorBannerProvider;

public final class HallPlanFieldInjector {
	public static void injectContentRepository(HallPlanFragment instance, SponsorBannerProvider ServiceProvider) {
		instance.contentRepository = ServiceProvider;
	}

	public static void injectActivityProvider(HallPlanFragment instance, ActivityTracker ServiceProvider) {
		instance.activityProvider = ServiceProvider;
	}

	public static void injectFeatureFlags(HallPlanFragment instance, AppSettings ServiceProvider) {
		instance.featureFlags = ServiceProvider;
	}

	public static void injectTrackingHelper(HallPlanFragment instance, ShareManager ServiceProvider) {
		instance.trackingHelper = ServiceProvider;
	}
}
