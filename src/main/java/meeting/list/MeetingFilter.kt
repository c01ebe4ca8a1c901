/*
 * Selects whether a meeting list shows all, incoming or outgoing meetings.
 */
package meeting.list

enum class MeetingFilter {
    ALL,
    INCOMING,
    OUTGOING
}
