package meetinglist

import app.meeting.MeetingUiItem

/**
 * One entry of a meetings carousel: a placeholder while the section loads, or a loaded meeting.
 */
sealed class MeetingListState {
    data object Loading : MeetingListState()

    data class Meeting(val item: MeetingUiItem) : MeetingListState()
}
