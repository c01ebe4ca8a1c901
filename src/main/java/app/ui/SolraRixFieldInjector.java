package app.ui;

import app.res.AppSettings;
import app.runtime.ActivityTracker;
import app.share.ShareManager;
import app.sponsor2.SponsorBannerProvider;

/**
 * Static setters, one per injected SolraRixFragment field; the fields are protected so this
 * same-package class can assign them.
 */
public final class SolraRixFieldInjector {
	public static void injectContentRepository(SolraRixFragment instance, SponsorBannerProvider ServiceProvider) {
		instance.contentRepository = ServiceProvider;
	}

	public static void injectActivityProvider(SolraRixFragment instance, ActivityTracker ServiceProvider) {
		instance.activityProvider = ServiceProvider;
	}

	public static void injectFeatureFlags(SolraRixFragment instance, AppSettings ServiceProvider) {
		instance.featureFlags = ServiceProvider;
	}

	public static void injectTrackingHelper(SolraRixFragment instance, ShareManager ServiceProvider) {
		instance.trackingHelper = ServiceProvider;
	}
}
