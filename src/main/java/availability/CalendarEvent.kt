/*
 * Calendar inputs: day navigation, time-button clicks, slot selection by minutes, and pager page
 * changes.
 */
package availability

sealed class CalendarEvent {
    data object OnNextDateClick : CalendarEvent()

    data object OnPreviousDateClick : CalendarEvent()

    data object OnSelectTimeButtonClick : CalendarEvent()

    data class OnTimeSlotSelected(val minutes: Int) : CalendarEvent()
    data class OnPageChanged(val pagerOffset: Int) : CalendarEvent()
}
