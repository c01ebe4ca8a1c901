package schedule;

import schedule.content.ScheduleFragment;

/**
 * Member injection for ScheduleFragment, one of the fragment interfaces the generated component implements.
 */
public interface ScheduleFragmentInjector {
    void injectScheduleFragment(ScheduleFragment scheduleFragment);
}
