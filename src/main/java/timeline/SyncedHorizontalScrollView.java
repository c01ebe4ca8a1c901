/*
 * Hands its horizontal scrolls to its ScrollSyncGroup and takes the group's x without reporting it
 * back.
 */
package timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that scrolls with the other horizontal views of its ScrollSyncGroup. */
public class SyncedHorizontalScrollView extends HorizontalScrollView implements SyncedScrollView {

	/**
	 * Stays null until ScrollSyncGroup.register sets it; until then scrolling is not handed on.
	 */
	private ScrollSyncGroup group;
	private boolean syncing;

	public SyncedHorizontalScrollView(final Context context) {
		super(context);
	}

	public SyncedHorizontalScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setScrollSyncGroup(final ScrollSyncGroup group) {
		this.group = group;
	}

	@Override
	public boolean isHorizontal() {
		return true;
	}

	@Override
	public void syncTo(final int x, final int y) {
		// scrollTo calls onScrollChanged at once, so the flag stops this view from reporting the
		// group's own scroll back, which would bounce between views. Only x is applied; y stays
		// where it was.
		syncing = true;
		scrollTo(x, getScrollY());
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
