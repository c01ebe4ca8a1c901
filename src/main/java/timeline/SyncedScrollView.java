package timeline;

/**
 * A scroll view whose scrolling a ScrollSyncGroup hands on to the other views of the group: the
 * timeline's header and grid scroll together sideways, its category labels and body up and down.
 * SyncedHorizontalScrollView and SyncedVerticalScrollView are the two kinds.
 */
public interface SyncedScrollView {

	/** The group that this view tells of its scrolling. */
	void setScrollSyncGroup(ScrollSyncGroup group);

	/** Whether the view scrolls sideways (its x is handed on) or up and down (its y). */
	boolean isHorizontal();

	/** Scrolls to the position of another view of the group, without telling the group again. */
	void syncTo(int x, int y);
}
