package app.binding

class MyScheduleItemComparator : Comparator<ScheduleSectionItem> {

    /**
     * Sorts by ascending startDate; compareValues places a null startDate first.
     */
    override fun compare(o1: ScheduleSectionItem, o2: ScheduleSectionItem): Int {
        return compareValues(o1.startDate, o2.startDate)
    }
}
