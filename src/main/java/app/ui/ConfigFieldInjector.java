/*
 * Assigns the given NavigationTargets to a TopicDetailFragment's activityState field.
 */
package app.ui;

import app.res.NavigationTargets;

public final class ConfigFieldInjector {
	public static void injectConfig(TopicDetailFragment instance, NavigationTargets ServiceProvider) {
		instance.activityState = ServiceProvider;
	}
}
