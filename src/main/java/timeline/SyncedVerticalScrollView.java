/*
 * Hands its vertical scrolls to its ScrollSyncGroup and takes the group's y without reporting it
 * back.
 */
package timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that scrolls with the other vertical views of its ScrollSyncGroup. */
public class SyncedVerticalScrollView extends ScrollView implements SyncedScrollView {

	/**
	 * Stays null until ScrollSyncGroup.register sets it; until then scrolling is not handed on.
	 */
	private ScrollSyncGroup group;
	private boolean syncing;

	public SyncedVerticalScrollView(final Context context) {
		super(context);
	}

	public SyncedVerticalScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setScrollSyncGroup(final ScrollSyncGroup group) {
		this.group = group;
	}

	@Override
	public boolean isHorizontal() {
		return false;
	}

	@Override
	public void syncTo(final int x, final int y) {
		// scrollTo calls onScrollChanged at once, so the flag stops this view from reporting the
		// group's own scroll back to it. Only y is applied; x stays unchanged.
		syncing = true;
		scrollTo(getScrollX(), y);
		syncing = false;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (group != null && !syncing) {
			group.onScrolled(this, l, t);
		}
	}
}
