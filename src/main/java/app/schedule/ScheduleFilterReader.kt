/*
 * Loads the saved schedule filter selection from preferences and turns each stored string back
 * into a MeetingStatus.
 */
package app.schedule

import app.schedule2.MeetingStatus
import app.schedule2.findStatus
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class ScheduleFilterReader @Inject constructor(
    private val storage: PreferenceStore2,
) {
    fun loadFilterTypes(): List<MeetingStatus> =
        storage.get(PreferenceKey.SCHEDULE_SELECTED_FILTER_TYPES, emptySet<String>())
            .mapNotNull { it.findStatus() }
            .toList()
}
