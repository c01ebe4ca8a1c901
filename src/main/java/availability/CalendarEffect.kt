/*
 * Effects: select a pager page, optionally animated, or report a chosen start and end date.
 */
package availability

import java.util.Date

sealed interface CalendarEffect {
    data class SelectPage(
        val offset: Int,
        val animateScroll: Boolean,
    ) : CalendarEffect
    data class SelectTimeButtonClick(val startDate: Date, val endDate: Date) : CalendarEffect
}
