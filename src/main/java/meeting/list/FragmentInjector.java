package meeting.list;

/**
 * Injects dependencies into a {@link MeetingListFragment}.
 */
public interface FragmentInjector {
	/**
	 * Called once per fragment instance from HiltFragment.injectFragment on the first attach.
	 */
	void injectFragment(MeetingListFragment fragment);
}
