/*
 * Pairs each meeting direction with the icon resource id for it.
 */
package app.meeting

import app.res.ResourceIds

enum class MeetingDirection(val iconRes: Int) {
    INCOMING(ResourceIds.ic_meeting_incoming),
    OUTGOING(ResourceIds.ic_meeting_outgoing);
}
