package start

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File

/** J01–J03: the first start downloads the event and shows the dashboard of its configuration (tiles, then the app's version); the second goes straight there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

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

    /** The dashboard tiles' titles of the served navigation configuration, in their order. */
    private fun servedTiles(): List<String> =
        Regex("\"dashboardConfigs\"(.*?)\"navigationDrawerConfigs\"", RegexOption.DOT_MATCHES_ALL)
            .find(File("stubs/server/data/content/navigation.json").readText())!!.groupValues[1]
            .let { Regex("\"title\": \"([^\"]+)\"").findAll(it).map { m -> m.groupValues[1] }.toList() }

    @Test
    fun firstStartDownloadsTheEventAndShowsItsTilesAndTheSecondGoesStraightToTheDashboard() {
        val host = AppHost(File("target/start-test"))
        host.launch()
        assertTrue(host.visibleTexts().contains("Update"))
        host.perform("tap:Update")
        // the version shows on the dashboard only ("Exhibitors" can match a loading screen's progress text)
        host.perform("wait:v1.0.b01")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertEquals(servedTiles() + "v1.0.b01", host.visibleTexts())

        host.launch()
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertEquals(servedTiles() + "v1.0.b01", host.visibleTexts())
    }
}
