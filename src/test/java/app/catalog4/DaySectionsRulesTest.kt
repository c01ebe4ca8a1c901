package app.catalog4

import java.io.File
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppHost

/**
 * P5 (J23): one day's sessions are sectioned by their start time to the minute (`DateUtils2.truncateToMinute`,
 * `EventDateListPage`): the served Guided Test Track Drive, at 9:30 on Sunday, stands under "9:30 AM", not its hour.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DaySectionsRulesTest : LocalServerTest() {

    @Test
    fun aDaysSessionStandsUnderItsStartMinute() {
        val host = AppHost(File("target/daysections"))
        host.launch()
        listOf("tap:Update", "wait:Programme", "tap:Programme", "tap:Sessions by day", "tap:Sunday, May 16, 2027")
            .forEach { host.perform(it) }
        val texts = host.visibleTexts()
        val day = texts.indexOf("May 16, 2027")
        assertEquals(texts.toString(), listOf("9:30 AM", "5/16/27", "Guided Test Track Drive"), texts.subList(day + 1, day + 4))
    }
}
