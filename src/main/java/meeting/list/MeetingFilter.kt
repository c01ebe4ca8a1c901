package meeting.list

/**
 * ALL keeps every item. INCOMING and OUTGOING keep only partner meetings with that direction.
 */
internal enum class MeetingFilter {
    ALL,
    INCOMING,
    OUTGOING
}
