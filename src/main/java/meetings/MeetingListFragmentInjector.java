package meetings;

import meeting.list.MeetingListFragment;

/**
 * Member injection for MeetingListFragment, one of the fragment interfaces the generated component implements.
 */
public interface MeetingListFragmentInjector {
    void injectMeetingListFragment(MeetingListFragment meetingListFragment);
}
