/*
 * Holds the schedule state: the filter menu item, the quick filters on offer, the active filter
 * and the section-list arguments.
 */
package app.schedule2

import filterbar.MenuItem2
import app.meeting.sections.ComposeSectionListArgs

/**
 * By default all three filter types are offered in declaration order, with ALL selected.
 */
data class ScheduleState(
    val filterMenuItem: MenuItem2 = MenuItem2(false),
    val quickFilterTypes: List<FilterType> = FilterType.entries,
    val activeQuickFilter: FilterType = FilterType.ALL,
    val sectionArgs: ComposeSectionListArgs = ComposeSectionListArgs()
) {

    enum class FilterType {
        ALL,
        MEETINGS,
        PROGRAM
    }
}
