/*
 * Keeps the set of meeting statuses picked on the filter screen. It loads the set once from
 * ScheduleFilterReader. On each event it saves the set through ScheduleFilterWriter and publishes
 * fresh rows in state. onEvent updates current and the published state together, so the next
 * toggle starts from the selection that was last shown.
 */
package app.schedule.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.schedule.ScheduleFilterReader
import app.schedule.ScheduleFilterWriter
import app.schedule2.MeetingStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import model.FilterItem
import model.ScheduleFilterEvent

/**
 * The meeting statuses the schedule shows, stored through [ScheduleFilterWriter]. Nothing stored
 * means every status is shown.
 */
@HiltViewModel
class ScheduleFilterViewModel @Inject constructor(
    private val reader: ScheduleFilterReader,
    private val writer: ScheduleFilterWriter,
) : ViewModel() {

    /** The rows of the filter screen. */
    data class FilterState(val filterItems: List<FilterItem>)

    /**
     * Read once at construction. An empty stored list becomes the full set of statuses.
     */
    private var current: Set<MeetingStatus> = selectedStatuses()

    private val mutableState = MutableLiveData(FilterState(items(current)))
    val state: LiveData<FilterState> = mutableState

    fun onEvent(event: ScheduleFilterEvent) {
        val selected = when (event) {
            // Reset selects every status rather than clearing the selection.
            ScheduleFilterEvent.Reset -> MeetingStatus.entries.toSet()
            is ScheduleFilterEvent.ItemSelected -> current.let {
                // Toggles the tapped status. Deselecting the last one leaves an empty set, which
                // is saved as an empty list and so reads back as every status on the next load.
                if (event.item.status in it) it - event.item.status else it + event.item.status
            }
        }
        current = selected
        // Saved in the enum's declaration order, not the order of the taps.
        writer.saveFilterTypes(MeetingStatus.entries.filter { it in selected })
        mutableState.value = FilterState(items(selected))
    }

    private fun selectedStatuses(): Set<MeetingStatus> =
        reader.loadFilterTypes().toSet().ifEmpty { MeetingStatus.entries.toSet() }

    private fun items(selected: Set<MeetingStatus>) = MeetingStatus.entries.map {
        FilterItem(it, AppUtils.resString(it.statusTitleResId), it in selected)
    }
}
