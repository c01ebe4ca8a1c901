package jobs

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import start.AppHost
import start.DeviceKeyStore
import java.io.File

/** The jobs of P6 (hall plan, route planner, public-transport departures), each run from the start as README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P6JobsTest {

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            server = LocalServer.start()
            System.setProperty("app.serverUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("app.serverUrl")
            server.stop()
        }
    }

    /** First start: the event's data is downloaded and the dashboard shows (its last tile too). */
    private fun dashboard(name: String): AppHost {
        val host = AppHost(File("target/p6/$name"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:Departures")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        return host
    }

    /** J30: the departures tile shows the next departures at the fair's stop that the stop-event API answers: line, destination, time. */
    @Test
    fun departuresShowTheNextLinesAndTimesAtTheFairsStop() {
        val host = dashboard("j30")
        host.perform("tap:Departures")
        host.perform("wait:Heathfield Station")
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("X7"))
        // each row: time, line, destination, platform
        val times = texts.withIndex().filter { it.value == "X7" || it.value == "42" || it.value == "Shuttle" }
            .map { texts[it.index - 1] }
        assertTrue(times.toString(), times.isNotEmpty() && times.all { Regex("\\d{1,2}:\\d{2}.*").matches(it) })
    }
}
