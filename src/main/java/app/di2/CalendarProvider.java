/*
 * Supplies TimeProvider's Calendar; a null from TimeProvider throws a NullPointerException.
 */
package app.di2;

import android.icu.util.Calendar;

public final class CalendarProvider implements e8.e {
  public static Calendar provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(TimeProvider.INSTANCE.getCalendar());
  }
}
