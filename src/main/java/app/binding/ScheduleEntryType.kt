/*
 * Kinds of schedule entries, each paired with its label string resource.
 */
package app.binding

import androidx.annotation.StringRes
import app.res.StringIds

enum class ScheduleEntryType(@StringRes val stringResId: Int) {
    CALENDAR_ENTRY(StringIds.schedule_visit_for_me),
    EVENT_DATE(StringIds.schedule_at_eventdate);
}
