/*
 * Turns a past timestamp in milliseconds into a localized relative-time string. It picks the
 * largest unit the elapsed time reaches and floor-divides by that unit.
 */
package app.content2

import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

class RelativeTimeFormatter @Inject constructor() {

    fun format(timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        val minute = 60 * 1000L
        val hour = 60 * minute
        val day = 24 * hour
        val month = 30 * day
        val year = 365 * day

        // Months count as 30 days and years as 365. For example, 90 minutes (5,400,000 ms) gives
        // hoursAgo with 1, and 360 days gives monthsAgo with 12. A future timestamp makes diff
        // negative and yields justNow.
        return when {
            diff < minute -> AppUtils.resString(StringIds.justNow)
            diff < hour -> AppUtils.resFormatString(StringIds.minutesAgo, (diff / minute).toString())
            diff < day -> AppUtils.resFormatString(StringIds.hoursAgo, (diff / hour).toString())
            diff < month -> AppUtils.resFormatString(StringIds.daysAgo, (diff / day).toString())
            diff < year -> AppUtils.resFormatString(StringIds.monthsAgo, (diff / month).toString())
            else -> AppUtils.resFormatString(StringIds.yearsAgo, (diff / year).toString())
        }
    }
}
