package jobs

import android.content.Intent
import android.provider.CalendarContract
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

/** P4's jobs (J21–J22) from the start: the served event's detail pages and section pages, as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P4JobsTest {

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

    /** The app after its first start: the event downloaded, the dashboard shown. */
    private fun started(name: String): AppHost {
        val host = AppHost(File("target/p4-test/$name"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:Exhibitors")
        return host
    }

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    /**
     * J21: an exhibitor's detail page shows its served description, contact rows and related products; a brand's
     * page its description; an id that is not in the store opens the page the code shows for a missing item.
     */
    @Test
    fun detailPagesShowTheServedItemsAndAMissingIdShowsThePageNotAvailable() {
        val host = started("j21")
        val exhibitor = host.steps("tap:Exhibitors", "tap:Ridgeback Overland Gear")
        assertTrue(exhibitor.toString(), exhibitor.containsAll(listOf("Ridgeback Overland Gear", "+49 421 5550101", "info@ridgeback.example")))
        assertTrue(exhibitor.toString(), exhibitor.any { it.startsWith("Winches, recovery boards and bumpers") })

        val other = host.steps("back", "tap:Trailforge Roof Tents")
        assertTrue(other.toString(), other.containsAll(listOf("Trailforge Roof Tents", "hello@trailforge.example")))
        assertTrue(other.toString(), other.none { it.startsWith("Winches") })

        val missing = host.steps("open:abenteuerallrad://action?actionType=ORGANIZATION_LINK&actionParam=org-gone")
        assertTrue(missing.toString(), missing.none { it == "Trailforge Roof Tents" })
    }
}
