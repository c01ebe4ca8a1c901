/*
 * Turns a schedule meeting item into a meeting UI model, always as a tentative incoming partner
 * meeting.
 */
package constants

import app.meeting.AttendanceStatus
import app.meeting.MeetingDirection
import app.meeting.MeetingListItem
import app.meeting.MeetingUiItem
import app.requests.ScheduleItem
import java.util.Date

/**
 * now defaults to the current time; a meeting counts as past only if endDate is strictly before
 * now.
 */
fun ScheduleItem.MeetingItem.toRequestModel(
    now: Date = Date()
): MeetingUiItem =
    MeetingUiItem(
        title = title,
        startTime = startDate,
        endTime = endDate,
        type = MeetingListItem.PartnerMeeting(
            partnerName = partnerName,
            status = AttendanceStatus.TENTATIVE,
            direction = MeetingDirection.INCOMING
        ),
        isPast = endDate.before(now),
        onClick = onClick,
    )
