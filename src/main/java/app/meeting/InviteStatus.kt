/*
 * Invitation states, used as the values of statusFilters in MeetingItemFilters.
 */
package app.meeting

enum class InviteStatus {
    ACCEPTED,
    REQUESTED,
    DECLINED
}
