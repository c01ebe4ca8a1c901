package dates

import java.util.Calendar
import java.util.Date

/** Calendar days of a date range. */
object DateRanges {

    /**
     * The days strictly between the calendar days of [start] and [end], each at [start]'s time of
     * day; empty when they fall on the same or on neighbouring days.
     */
    @JvmStatic
    fun daysBetween(start: Date, end: Date): List<Date> {
        val last = Calendar.getInstance().apply { time = end }
        val day = Calendar.getInstance().apply { time = start; add(Calendar.DAY_OF_MONTH, 1) }
        val days = mutableListOf<Date>()
        while (before(day, last)) {
            days.add(day.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }

    private fun before(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) < b.get(Calendar.YEAR) ||
            (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))
}
