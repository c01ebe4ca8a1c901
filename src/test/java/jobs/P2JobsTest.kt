package jobs

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * P2, content sync: J10 (update again, news-only update, migration-forced update) and J11 (new-data check by
 * WorkManager: notification in the background, dialog in the foreground, nothing when the server does not answer),
 * in one app process against a copy of the made-up event whose files the test changes between the steps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P2JobsTest {

    companion object {
        private lateinit var data: Path
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            data = Files.createTempDirectory("p2-data")
            File("stubs/server/data").copyRecursively(data.toFile())
            server = LocalServer.start(data)
            System.setProperty("app.serverUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("app.serverUrl")
            server.stop()
            data.toFile().deleteRecursively()
        }
    }

    private fun edit(name: String, from: String, to: String) {
        val file = data.resolve("content").resolve(name).toFile()
        val text = file.readText()
        assertTrue("$name holds '$from'", text.contains(from))
        file.writeText(text.replace(from, to))
    }

    /** The GET requests answered since the given count of requests. */
    private fun fetchedSince(mark: Int) = server.requests().drop(mark).filter { it.startsWith("GET ") }

    @Test
    fun contentSyncJobs() {
        val host = AppHost(File("target/p2-jobs"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:Exhibitors") // the loading screen's progress, then the dashboard (a slow machine may need both minutes)
        host.perform("wait:About the Fair")
        assertTrue(fetchedSince(0).toString(), fetchedSince(0).any { it.endsWith("/icon_exhibitors.svg") })

        // J10: the served data changes; the update tile loads it again, files of an unchanged version are not fetched
        edit("exhibitors.xml", "name=\"Trailforge Roof Tents\"", "name=\"Trailforge Tents and Awnings\"")
        var mark = server.requests().size
        host.perform("tap:Update data")
        host.perform("wait:5")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertTrue(fetchedSince(mark).toString(), fetchedSince(mark).any { it.endsWith("/exhibitors.xml") })
        assertFalse(fetchedSince(mark).toString(), fetchedSince(mark).any { it.endsWith(".svg") })
        host.perform("tap:Exhibitors")
        host.perform("wait:Trailforge Tents and Awnings")

        // J10: the drawer's update entry runs the full update too
        mark = server.requests().size
        host.perform("tap:Open")
        host.perform("tap:Update")
        host.perform("wait:3")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertTrue(fetchedSince(mark).toString(), fetchedSince(mark).any { it.endsWith("/exhibitors.xml") })

        // J10: the news-only update (pulling the news list down) shows a news item added at the server
        edit("news_V2.json", "\"ns\": [", "\"ns\": [\n    {\"i\": \"news-4\", \"d\": \"2027-05-03T10:00:00\", \"t\": \"Night drive added\", \"tx\": \"A guided night drive on Saturday.\", \"ca\": [{\"r\": \"ncat-fair\"}]},")
        host.perform("tap:News")
        host.perform("pull")
        host.perform("wait:3")
        host.perform("back")
        host.perform("tap:News")
        host.perform("wait:Night drive added")
        host.perform("back")

        // J10: the device's language changed: the data must be loaded again, and the update dialog says so
        host.perform("language:de")
        host.launch()
        assertTrue(host.visibleTexts().contains("New data is available. Update now?"))
        host.perform("tap:Update")
        host.perform("wait:Exhibitors") // the loading screen's progress, then the dashboard (a slow machine may need both minutes)
        host.perform("wait:About the Fair")

        // J11: back from the home screen the app has WorkManager check for new data; nothing is new
        host.perform("home")
        host.perform("return")
        host.perform("wait:3")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertEquals(listOf<String>(), host.notifications())

        // J11, mistake: the server does not answer; the check shows no dialog, posts no notification
        val port = server.port()
        server.stop()
        host.perform("home")
        host.perform("return")
        host.perform("wait:3")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertEquals(listOf<String>(), host.notifications())
        server = LocalServer.start(data, port)

        // J11: the served data changes; the check that waited for the network runs with the app in the background
        // and posts a notification
        edit("exhibitors.xml", "name=\"Dunecraft Tours\"", "name=\"Dunecraft Desert Tours\"")
        host.perform("offline")
        host.perform("home")
        host.perform("return")
        host.perform("home")
        host.perform("online")
        host.perform("wait:3")
        assertTrue(host.notifications().toString(), host.notifications().any { it.contains("New event data") })

        // J11: back in the foreground, the check opens the new-data dialog; its button runs the full update (J10)
        host.perform("return")
        host.perform("wait:New data available")
        host.perform("tap:Download")
        host.perform("wait:5")
        host.perform("tap:Exhibitors")
        host.perform("wait:Dunecraft Desert Tours")

        // J10: in the background, the 12-hour news alarm runs the news-only update; a news item added at the server is
        // announced by a notification with its headline
        edit("news_V2.json", "\"ns\": [", "\"ns\": [\n    {\"i\": \"news-5\", \"d\": \"2027-05-03T11:00:00\", \"t\": \"Dawn convoy added\", \"tx\": \"A convoy at dawn on Sunday.\", \"ca\": [{\"r\": \"ncat-fair\"}]},")
        host.perform("home")
        host.perform("alarm")
        host.perform("wait:3")
        assertTrue(host.notifications().toString(), host.notifications().any { it.endsWith("Dawn convoy added") })
    }
}
