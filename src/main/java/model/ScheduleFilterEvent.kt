package model

/** What the schedule filter screen sends its view model. */
sealed interface ScheduleFilterEvent {
    /** Selects every status again. */
    data object Reset : ScheduleFilterEvent

    /** Toggles the status of [item]. */
    data class ItemSelected(val item: FilterItem) : ScheduleFilterEvent
}
