/*
 * A closed set of screen events, where only the argument-change event carries data and that data
 * may be null.
 */
package app.flags

import app.meeting.sections.MeetingSectionArgs

sealed interface ScreenEvent {
    data object OnShowAllClick : ScreenEvent
    data class OnArgsChanged(val param: MeetingSectionArgs?) : ScreenEvent
    data object InvalidateData : ScreenEvent
    data object OnNewMeetingClick : ScreenEvent
}
