/*
 * Orders schedule items by ascending startDate; compareValues sorts null dates first.
 */
package app.binding

class MyScheduleItemComparator : Comparator<ScheduleSectionItemUI> {

    override fun compare(o1: ScheduleSectionItemUI, o2: ScheduleSectionItemUI): Int {
        return compareValues(o1.startDate, o2.startDate)
    }
}
