/*
 * Orders schedule entries by title text, and compareValues sorts null titles first.
 */
package favorites2

import app.sync3.ScheduleEntry

class ByTitleComparator : Comparator<ScheduleEntry> {
    override fun compare(o1: ScheduleEntry, o2: ScheduleEntry): Int {
        return compareValues(o1.getTitleText(), o2.getTitleText())
    }

}
