/*
 * Time windows a meeting can be filtered by, held in MeetingItemFilters.timeFilters.
 */
package app.meeting

enum class TimeFilter {
    FUTURE,
    NOW,
    PAST
}
