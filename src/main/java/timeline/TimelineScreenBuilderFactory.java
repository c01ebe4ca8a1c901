/*
 * Creates a TimelineScreenBuilder that obtains its screens from the given provider.
 */
package timeline;

import javax.inject.Provider;

public final class TimelineScreenBuilderFactory implements e8.e {
	public static TimelineScreenBuilder newInstance(Provider<TimelineScreen> provider) {
		return new TimelineScreenBuilder(provider);
	}
}
