package jobs

import android.app.NotificationManager
import androidx.fragment.app.FragmentActivity
import app.backend.BackendHelper
import app.device.AppDeviceScheduler
import app.res.AppHolder
import app.res.ResourceIds
import app.ui2.StartPageFragment
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File

/**
 * The jobs of P11 (push and notification centre), run from the start as README's start command runs them.
 * One app start serves them all: a process holds one app, so each job goes on from where the one before left it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P11JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    private fun onScreen(activity: String) = assertEquals(activity, host.top!!.javaClass.simpleName)

    private val notificationManager get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p11"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        receivePush()
        registerDevice()
        notificationCentre()
        personalNotifications()
    }

    /**
     * J51: a push from the fair's sender shows on the default channel with its title and text; tapping it opens
     * its action (an exhibitor's page). A push from another sender and one without a text show nothing; a chat
     * message shows on the match channel.
     */
    private fun receivePush() {
        steps("push:title=Meet the makers|message=Ridgeback shows its roof tent at A12|actionType=ORGANIZATION_LINK|actionParam=org-ridgeback")
        assertEquals(listOf("Meet the makers: Ridgeback shows its roof tent at A12"), host.notifications())
        assertEquals("DefaultAppNotificationChannel", notificationManager.activeNotifications.single().notification.channelId)

        steps("push:from=12345|title=Elsewhere|message=Not for this app", "push:title=Empty|actionType=ORGANIZATION_LINK")
        assertEquals(1, host.notifications().size)

        steps("notification:Meet the makers")
        assertTrue(host.notifications().isEmpty())
        assertTrue(shows("Ridgeback Overland Gear"))
        assertFalse(shows("v1.0.b01"))

        // a chat message goes to the match channel
        steps("push:title=Anna|message=See you at the camp fire|actionType=PROCESS_CHAT_MESSAGE|" +
            "actionParam={\"message\": {\"id\": \"m1\", \"convId\": \"c1\", \"timestamp\": \"2027-05-14T18:00:00Z\", \"message\": \"See you at the camp fire\"}}")
        assertEquals(listOf("Anna: See you at the camp fire"), host.notifications())
        assertEquals("MatchNotificationChannel", notificationManager.activeNotifications.single().notification.channelId)
    }

    /**
     * J52: the token that Firebase hands the app is registered with its app device at the local server; after the
     * user signs in, the next return to the foreground registers the device again, now for the user.
     */
    private fun registerDevice() {
        val token = FirebaseApp.getInstance("firebaseFcm").get(FirebaseMessaging::class.java).token.result
        assertEquals(token, AppUtils.getPreferences().getString("fcmToken", null))
        val deviceId = BackendHelper.apiService.appDeviceData!!.id
        assertEquals(token, server.device(deviceId)!!.path("deviceToken").asText())
        assertTrue(server.device(deviceId)!!.path("sotUserId").isMissingNode || server.device(deviceId)!!.path("sotUserId").isNull)

        host.signIn("paul@example.com")
        val account = server.accounts().account("paul@example.com")!!
        steps("home", "return")
        assertEquals(account.id, server.device(deviceId)!!.path("sotUserId").asText())
        assertEquals(token, server.device(deviceId)!!.path("deviceToken").asText())

        // the device worker, as the profile editor's save without an account schedules it, runs under WorkManager
        // once the network is up and registers the device again
        fun updates() = server.requests().count { it.startsWith("PUT ") && it.endsWith("/appdevice/$deviceId") }
        val before = updates()
        AppDeviceScheduler(AppHolder.getService().activityTracker).schedule()
        steps("wait:2")
        assertTrue(updates() > before)
        assertEquals(account.id, server.device(deviceId)!!.path("sotUserId").asText())
    }

    /**
     * J53: the Notifications tile opens the notification centre: the fair's announcements, which the app reads from
     * AppSync at the local server, newest first (their tab beside the personal one, which shows where geofencing
     * runs); tapping one opens its action.
     */
    private fun notificationCentre() {
        repeat(3) { if (host.top?.javaClass?.simpleName != "BrandingDashboardActivity_") steps("back") }
        onScreen("BrandingDashboardActivity_")
        steps("tap:Notifications", "tap:Notifications tab announcements")
        onScreen("CoreMainActivity_")
        val texts = host.visibleTexts()
        val newer = texts.indexOf("Trailforge shows its new recovery kit at stand B03 today.")
        val older = texts.indexOf("The gates open at 9:00. Parking P2 is full, please use P3.")
        assertTrue(newer >= 0 && older > newer)

        steps("tap:Trailforge shows its new recovery kit at stand B03 today.")
        assertTrue(shows("Trailforge Roof Tents"))
        assertTrue(shows("Hall B, Stand B03"))
    }

    /**
     * J53, personal tab: a template notification that P7's geofencing showed the signed-in user comes back from the
     * backend (the local server keeps the reported instance as the user's LOCAL notification): fetched unread by the
     * next update, it gives the start page's bell its unread icon, which falls once the personal tab has shown it;
     * opening it opens its action and marks it read at the server.
     */
    private fun personalNotifications() {
        val welcome = "Welcome to Hall A: Ridgeback shows its new winch at stand A12."
        steps("allow:ACCESS_FINE_LOCATION", "allow:ACCESS_COARSE_LOCATION", "home", "return", "location:52.1211,9.8701", "wait:11")
        repeat(3) { if (host.top?.javaClass?.simpleName != "BrandingDashboardActivity_") steps("back") }
        // the next update fetches it unread: the start page's bell shows the unread icon until the centre has shown it
        fun bell() = (host.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<StartPageFragment>().single()
            .viewEffectsViewModel.state.value.appBarActionItems.single().icon
        steps("tap:Update data", "wait:v1.0.b01", "tap:Start page")
        assertEquals(ImageRef.Resource(ResourceIds.notificationUnreadIcon), bell())
        steps("tap:Notifications")
        assertTrue(shows(welcome))
        fun kept() = server.appSync().objects("Notification").single { it.path("type").asText() == "LOCAL" }
        assertFalse(kept().path("read").asBoolean())
        steps("back")
        assertEquals(ImageRef.Resource(ResourceIds.notificationIcon), bell())
        steps("tap:Notifications")

        steps("tap:$welcome")
        assertTrue(shows("Hall A, Stand A12"))
        assertTrue(kept().path("read").asBoolean())
    }
}
