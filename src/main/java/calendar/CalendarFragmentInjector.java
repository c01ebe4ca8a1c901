package calendar;

import app.calendar.CalendarEntryDetailFragment;

/**
 * Member injection for CalendarEntryDetailFragment, one of the fragment interfaces the generated component implements.
 */
public interface CalendarFragmentInjector {
    void injectCalendarEntryDetailFragment(CalendarEntryDetailFragment fragment);
}
