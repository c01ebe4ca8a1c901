/*
 * Decides whether a meeting list item passes the selected filter.
 */
package meeting.list

import app.meeting.MeetingDirection
import app.meeting.MeetingListItem
import app.meeting.MeetingUiItem

internal fun MeetingUiItem.matchesFilter(filter: MeetingFilter): Boolean {
    return when (filter) {
        MeetingFilter.ALL -> true
        // An item whose type is not a PartnerMeeting never matches INCOMING or OUTGOING, because
        // the safe cast yields null and null equals neither direction.
        MeetingFilter.INCOMING -> (type as? MeetingListItem.PartnerMeeting)?.direction == MeetingDirection.INCOMING
        MeetingFilter.OUTGOING -> (type as? MeetingListItem.PartnerMeeting)?.direction == MeetingDirection.OUTGOING
    }
}
