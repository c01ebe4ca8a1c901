package jobs

import org.junit.AfterClass
import org.junit.BeforeClass
import server.LocalServer
import start.DeviceKeyStore

/**
 * A part's job test class extends this: the local server (stubs/server) serves the made-up event for the
 * whole class, and the app reads its address from app.serverUrl, as README's start command sets it.
 */
abstract class LocalServerTest {

    companion object {
        lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            server = LocalServer.start()
            System.setProperty("app.serverUrl", server.baseUrl())
            start.DeviceTrust.install(server.appSync().trustStore())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("app.serverUrl")
            server.stop()
        }
    }
}
