/*
 * Static helpers that assign baseUrl and tracker directly on an ArticleFragment instance.
 */
package app.editions;

import app.share.ShareManager;

public final class ArticleFragmentInjector {

	public static void injectBaseUrl(
		ArticleFragment instance, String baseUrl) {
		instance.baseUrl = baseUrl;
	}

	public static void injectTracker(
		ArticleFragment instance, ShareManager tracker) {
		instance.tracker = tracker;
	}
}
