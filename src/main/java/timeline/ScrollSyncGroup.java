package timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll views that scroll together: when one of them scrolls, the others that scroll the same way
 * move to the same position.
 */
public class ScrollSyncGroup {

	private final List<SyncedScrollView> views = new ArrayList<>();

	public void register(final SyncedScrollView view) {
		views.add(view);
		view.setScrollSyncGroup(this);
	}

	/** Called by a view of the group when it has scrolled to x, y. */
	void onScrolled(final SyncedScrollView source, final int x, final int y) {
		for (final SyncedScrollView view : views) {
			if (view != source && view.isHorizontal() == source.isHorizontal()) {
				view.syncTo(x, y);
			}
		}
	}
}
