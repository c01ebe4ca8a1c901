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
import app.notification3.NotificationTemplate
import app.res.AppHolder
import start.DeviceKeyStore
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/**
 * P7, geofencing and local notifications: J31 (with the location allowed, the geofence service starts; entering a
 * hall's fence shows its template's notification, whose tap opens the template's page; denied, nothing starts),
 * J32 (the notification's instance and, in its destination hall, its conversion reach the backend; the
 * hourly template worker loads a changed template) and J33 (the debug menu's geofence pages), in one app process
 * against a copy of the made-up event whose templates the test changes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P7JobsTest {

    companion object {
        private lateinit var data: Path
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            data = Files.createTempDirectory("p7-data")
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

        const val HALL_A = "52.1211,9.8701"
        const val HALL_B = "52.1211,9.8715"
        const val OUTSIDE = "52.1190,9.8650"
        const val SERVICE = "Geofence notification"
        const val HALL_A_TEXT = "Welcome to Hall A: Ridgeback shows its new winch at stand A12."
        const val HALL_B_TEXT = "Hall B: sleep under the Skyline roof tent at stand B03."
    }

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    @Test
    fun geofencingJobs() {
        host = AppHost(File("target/p7-jobs"))
        host.launch()
        steps("deny:ACCESS_FINE_LOCATION", "deny:ACCESS_COARSE_LOCATION", "tap:Update", "wait:v1.0.b01")
        locationDeniedStartsNothing()
        enteringAHallShowsItsTemplate()
        templateUsesReachTheBackend()
        debugPagesShowTheFencesAndTemplates()
    }

    /** J31, mistake: without the location permission the geofence service does not start, and no fence is watched. */
    private fun locationDeniedStartsNothing() {
        steps("home", "return", "location:$HALL_A", "wait:11")
        assertEquals(listOf<String>(), host.notifications())
        steps("location:$OUTSIDE")
    }

    /** J31: allowed, the service starts in the foreground; in hall A's fence for the moderation time, its template's notification shows; its tap opens the exhibitor. */
    private fun enteringAHallShowsItsTemplate() {
        steps("allow:ACCESS_FINE_LOCATION", "allow:ACCESS_COARSE_LOCATION", "home", "return")
        assertEquals(listOf(SERVICE), host.notifications())
        steps("location:$HALL_A", "wait:11")
        assertTrue(host.notifications().toString(), host.notifications().contains(HALL_A_TEXT))
        steps("notification:Welcome to Hall A", "wait:Ridgeback Overland Gear")
        assertTrue(shows("Hall A, Stand A12"))
        assertFalse(host.notifications().contains(HALL_A_TEXT))
        steps("back")
    }

    /**
     * J32: the shown notification's instance is reported; hall B's own template is held back by the minimum interval;
     * entering hall B, the template's destination, reports its conversion; the hourly worker loads a template changed
     * at the server.
     */
    private fun templateUsesReachTheBackend() {
        assertTrue(server.templateReports().toString(), server.templateReports().contains("oad27/tpl-hall-a/instance"))
        steps("location:$OUTSIDE", "location:$HALL_B", "wait:11")
        assertFalse(host.notifications().toString(), host.notifications().any { it.startsWith("Hall B") })
        // hall B is hall A's template's destination: a minute after entering it, the conversion is reported
        steps("wait:52")
        assertTrue(server.templateReports().toString(), server.templateReports().contains("oad27/tpl-hall-a/conversion"))

        val templates = data.resolve("backend/localnotificationtemplates.json").toFile()
        templates.writeText(templates.readText().replace("Hall B: try the Skyline roof tent", "Hall B: sleep under the Skyline roof tent"))
        val mark = server.requests().size
        steps("home", "return", "wait:2")
        assertTrue(server.requests().drop(mark).toString(), server.requests().drop(mark).any { it.contains("/rest/localnotificationtemplate/topic/oad27") })
        AppHolder.service.realm.use { realm ->
            val stored = realm.where(NotificationTemplate::class.java).equalTo("realmId", "tpl-hall-b").findFirst()!!
            assertEquals(HALL_B_TEXT, stored.templateName)
        }
    }

    /**
     * J33: the debug menu's LBM pages list the fences the engine reported and hall A's triggered template with its
     * ranking and use.
     */
    private fun debugPagesShowTheFencesAndTemplates() {
        steps("taps:7:v1.0.b01", "type:Enter dev code=102030", "tap:OK", "tap:Debug menu", "tap:LBM Debug")
        steps("tap:Geofences")
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Hall A - Expedition Vehicles", "fence-hall-a", "Hall B - Camping and Equipment", "fence-hall-b")))
        steps("tap:Templates")
        assertTrue(texts.toString(), texts.containsAll(listOf("tpl-hall-a", HALL_A_TEXT, "fence-hall-b", "YES")))
        // the template's "Schedule notification" menu, "now": the template's notification is sent again by hand
        steps("tap:Schedule", "tap:now")
        assertTrue(host.notifications().toString(), host.notifications().contains(HALL_A_TEXT))
    }
}
