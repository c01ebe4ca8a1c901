package start

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File

/**
 * README's start command: boots the app of the manifest with the local server running, opens the
 * launcher and follows the steps of -Dsteps (separated by ';'), printing the screen after each.
 * Its name keeps it out of the default test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /** ApiModule.SERVER_URL_PROPERTY: the base URL that the backend and content URLs take. */
        private const val SERVER_URL = "app.serverUrl"

        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            server = LocalServer.start()
            System.setProperty(SERVER_URL, server.baseUrl())
            DeviceTrust.install(server.appSync().trustStore())
            println("local server: ${server.baseUrl()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(SERVER_URL)
            server.stop()
        }
    }

    @Test
    fun run() {
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val host = AppHost(File(System.getProperty("screens", "target/start")))
        host.launch()
        host.report("start")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            host.perform(step)
            host.report(step)
        }
    }
}
