/*
 * Models a list entry's kind, giving each a type label resource and an attendance status.
 */
package app.meeting

import app.res.StringIds

sealed class MeetingListItem(
    val labelRes: Int,
    val status: AttendanceStatus
) {
    class PartnerMeeting(
        val partnerName: String,
        status: AttendanceStatus,
        val direction: MeetingDirection
    ) : MeetingListItem(StringIds.meeting_type_partner, status)

    /**
     * Program entries have no partner or direction and always report ACCEPTED.
     */
    data object Program : MeetingListItem(StringIds.meeting_type_program, AttendanceStatus.ACCEPTED)
}
