package app.res

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The day lists of the programme and the route planner (P5, P6) come from the topic's days: a fair over the night the
 * clocks go forward still has each of its days, each from midnight.
 */
@RunWith(RobolectricTestRunner::class)
class TopicDaysRulesTest : LocalServerTest() {

    @Test
    fun aFairOverTheClockChangeKeepsEachDayFromMidnight() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
            val days = Topic("2025_spring", "2025-03-29 10:00", "2025-04-01 10:00").timeSlots.map { format.format(it) }
            assertEquals(listOf("2025-03-29 00:00", "2025-03-30 00:00", "2025-03-31 00:00", "2025-04-01 00:00"), days)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
