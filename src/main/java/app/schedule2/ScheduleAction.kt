/*
 * Defines the actions the schedule can receive: reload data, create a meeting, or select a quick
 * filter.
 */
package app.schedule2

sealed interface ScheduleAction {
    data object InvalidateData : ScheduleAction
    data object CreateNewMeeting : ScheduleAction
    data class QuickFilterClicked(
        val type: ScheduleState.FilterType
    ) : ScheduleAction
}
