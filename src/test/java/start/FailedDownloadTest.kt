package start

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File

/** The first download against a server that does not answer: the app closes without a dashboard and asks again on the next start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FailedDownloadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtAStoppedServer() {
            DeviceKeyStore.install()
            val server = LocalServer.start()
            System.setProperty("app.serverUrl", server.baseUrl())
            server.stop()
        }

        @AfterClass
        @JvmStatic
        fun clearServerUrl() {
            System.clearProperty("app.serverUrl")
        }
    }

    @Test
    fun aDownloadThatGetsNoAnswerIsReportedAndOpensNoDashboard() {
        val host = AppHost(File("target/start-test"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:10")
        // the loading screen and the launcher close: no dashboard without the event's data
        assertNull(host.top)

        // nothing was stored, so the next start asks for the download again
        host.launch()
        assertEquals("GarteToActivity_", host.top!!.javaClass.simpleName)
        assertTrue(host.visibleTexts().contains("Update"))
    }
}
