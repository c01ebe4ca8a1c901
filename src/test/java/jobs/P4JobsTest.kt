package jobs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File

/** P4's jobs (J21–J22) from the start: the served event's detail pages and section pages, as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P4JobsTest : LocalServerTest() {

    /** The app after its first start: the event downloaded, the dashboard shown. */
    private fun started(name: String): AppHost {
        val host = AppHost(File("target/p4-test/$name"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:Guides & Speakers")
        return host
    }

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    /**
     * J21: an exhibitor's detail page shows its served name and stand in the page's header and its stands section,
     * another exhibitor's page its own.
     */
    @Test
    fun exhibitorDetailPagesShowTheServedItems() {
        val host = started("j21")
        val exhibitor = host.steps("tap:Exhibitors", "tap:Ridgeback Overland Gear")
        println("exhibitor page: $exhibitor")
        assertEquals("CoreMainActivity_", host.top!!.javaClass.simpleName)
        assertTrue(exhibitor.toString(), exhibitor.containsAll(listOf("Ridgeback Overland Gear", "Hall A, Stand A12", "Stands", "A12")))

        val other = host.steps("back", "tap:Trailforge Roof Tents")
        println("other exhibitor page: $other")
        assertTrue(other.toString(), other.containsAll(listOf("Trailforge Roof Tents", "Hall B, Stand B03", "B03")))
        assertTrue(other.toString(), "Hall A, Stand A12" !in other)
    }
}
