/*
 * Two meeting kinds, checked against typeFilters by MeetingItemFilters.matchesType.
 */
package app.meeting

enum class MeetingType {
    PROGRAM,
    PERSONAL
}
