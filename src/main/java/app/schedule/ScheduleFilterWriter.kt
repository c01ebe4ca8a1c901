/*
 * Saves the chosen schedule filter statuses to preferences under the key the reader loads, stored
 * as a set of their string forms.
 */
package app.schedule

import app.schedule2.MeetingStatus
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class ScheduleFilterWriter @Inject constructor(
    private val storage: PreferenceStore2,
) {
    fun saveFilterTypes(value: List<MeetingStatus>) {
        storage.put(
            PreferenceKey.SCHEDULE_SELECTED_FILTER_TYPES,
            value.map { it.toString() }.toSet(),
        )
    }
}
