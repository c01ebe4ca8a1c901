/*
 * Creates a TimelineScreen that navigates with the given page manager.
 */
package timeline;

import app.pages.PageManager2;

public final class TimelineScreenFactory implements e8.e {
	public static TimelineScreen newInstance(PageManager2 pageManager2) {
		return new TimelineScreen(pageManager2);
	}
}
