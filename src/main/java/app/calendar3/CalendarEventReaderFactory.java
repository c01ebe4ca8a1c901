/*
 * Static factory that builds a CalendarEventReader from the given ActivityTracker.
 */
package app.calendar3;

import app.runtime.ActivityTracker;

public final class CalendarEventReaderFactory implements e8.e {

  public static CalendarEventReader newInstance(ActivityTracker activityTracker) {
    return new CalendarEventReader(activityTracker);
  }
}
