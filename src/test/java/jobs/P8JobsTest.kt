package jobs

import app.backend.BackendHelper
import app.res.AppHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.CheckBox
import app.res.AppSettings
import app.res.ResourceIdsPrimary
import app.res.StringIds
import start.AppHost
import java.io.File

/**
 * The jobs of P8 (account, profile, onboarding, consent, permissions), run from the start as README's
 * start command runs them. One app start serves them all: a process holds one app, so each job goes on
 * from where the one before left the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P8JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    private fun onScreen(activity: String) = assertEquals(activity, host.top!!.javaClass.simpleName)

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p8"))
        host.launch()
        steps("tap:Update", "wait:Guides & Speakers")
        registerActivateAndLogIn()
        editProfileAndInterests()
        profilePicture()
        privacySettingsKeepTheirState()
        cameraPermissionThroughTheSheet()
    }

    /**
     * J34: the own profile's link, logged out, shows the account activation; a malformed address is refused
     * with the code's message, the address registers the account at the server, which mails a code; a wrong
     * code is refused, the mailed one logs the app in on the account.
     */
    private fun registerActivateAndLogIn() {
        steps("open:abenteuerallrad://fair/myprofile")
        onScreen("AccountActivationActivity_")
        steps("type:E-mail address=anna.example.com", "tap:Continue")
        assertTrue(shows("! Please enter a valid e-mail address."))
        assertNull(server.accounts().account("anna.example.com"))

        steps("type:E-mail address=anna@example.com", "tap:Continue", "wait:Send the code again")
        assertTrue(shows("Enter the code we sent to anna@example.com."))
        val account = server.accounts().account("anna@example.com")!!
        val code = server.accounts().lastCode("anna@example.com")!!
        steps("type:Code=" + (if (code == "000000") "111111" else "000000"), "tap:Activate")
        assertTrue(shows("Wrong token"))
        assertFalse(BackendHelper.isLoggedIn())
        assertFalse(account.activated)

        steps("tap:OK", "code:anna@example.com", "tap:Activate", "wait:Guides & Speakers")
        onScreen("BrandingDashboardActivity_")
        assertTrue(BackendHelper.isLoggedIn())
        assertTrue(account.activated)
        assertEquals(account.id, AppHolder.component().userProfileRepository().getProfile()!!.id)
        assertSame(account, server.accounts().signedInOn(BackendHelper.apiService.appDeviceData!!.id))
    }

    /**
     * J35: the own profile's menu opens the editor; a first and last name, a job title and two interests
     * (the served match categories) are saved to the server, and the profile page shows the name and the
     * interests.
     */
    private fun editProfileAndInterests() {
        steps("open:abenteuerallrad://fair/myprofile")
        onScreen("CoreMainActivity_")
        steps("menu:Edit profile", "wait:Profile page basic info")
        onScreen("EditUserProfileActivity_")
        val device = { server.device(BackendHelper.apiService.appDeviceData!!.id)!!.path("pushInterests").map { it.asText() } }
        assertFalse(device().contains("interest#int-camping"))
        steps("type:Name=Anna", "type:Email=Berger", "type:Job=Trail guide", "tap:Overlanding", "tap:Camping", "menu:Save",
            "wait:Anna Berger")
        onScreen("CoreMainActivity_")
        assertTrue(shows("Anna Berger"))
        assertTrue(shows("Overlanding") && shows("Camping") && !shows("Travel photography"))
        val profile = server.accounts().account("anna@example.com")!!.profile
        assertEquals(listOf("Anna", "Berger", "Trail guide"), listOf("firstName", "lastName", "position").map { profile.path(it).asText() })
        assertEquals(setOf("int-overlanding", "int-camping"), profile.path("interests").map { it.asText() }.toSet())
        // the next return to the app registers the device again: the interests become its push interests (J52)
        steps("home", "return")
        assertEquals(setOf("interest#int-overlanding", "interest#int-camping"), device().filter { it.startsWith("interest#") }.toSet())
        steps("back")
    }

    /**
     * J35, the picture: the editor's picture badge opens the photo picker; the picture picked there is scaled and,
     * on saving, uploaded to the server, and the own profile shows it; removing it deletes it at the server.
     */
    private fun profilePicture() {
        val account = server.accounts().account("anna@example.com")!!
        val stored = { AppHolder.component().userProfileRepository().getProfile()!!.logoUrl }
        steps("open:abenteuerallrad://fair/myprofile", "menu:Edit profile", "wait:Profile page basic info", "fab")
        assertEquals("android.provider.action.PICK_IMAGES", host.otherApps.last().action)
        steps("pick:Anna at the camp", "menu:Save", "wait:2")
        onScreen("CoreMainActivity_")
        assertTrue(account.profile.path("logoUrl").asText().startsWith(server.baseUrl()))
        assertEquals(account.profile.path("logoUrl").asText(), stored())

        // with a picture the badge offers to delete it or pick another
        steps("menu:Edit profile", "wait:Profile page basic info", "fab", "tap:Profile image delete", "menu:Save", "wait:2")
        onScreen("CoreMainActivity_")
        assertFalse(account.profile.has("logoUrl"))
        assertNull(stored())
        steps("back")
    }

    /** J36: the "Privacy settings" tile (the page menu_options) shows the analytics opt-in, which keeps its state. */
    private fun privacySettingsKeepTheirState() {
        onScreen("BrandingDashboardActivity_")
        steps("tap:Privacy settings")
        val allowed = AppSettings.isAnalyticsAllowed
        assertEquals(allowed, host.top!!.findViewById<CheckBox>(ResourceIdsPrimary.analyticsCheckBox).isChecked)
        steps("tap:Allow anonymous usage statistics", "back", "tap:Privacy settings")
        assertEquals(!allowed, AppSettings.isAnalyticsAllowed)
        assertEquals(!allowed, host.top!!.findViewById<CheckBox>(ResourceIdsPrimary.analyticsCheckBox).isChecked)
        steps("back")
    }

    /**
     * J39: the selfie camera asks for the camera through the permission sheet. Denied, the sheet shows its
     * snackbar, and once the sheet is closed the camera shows its own error and closes; allowed, the camera
     * builds its preview.
     */
    private fun cameraPermissionThroughTheSheet() {
        val camera = { host.top!! }
        steps("deny:CAMERA", "tap:Selfie")
        onScreen("CameraActivity_")
        assertTrue(shows(camera().getString(StringIds.ja)))
        steps("tap:" + camera().getString(StringIds.ia))
        assertTrue(shows(camera().getString(StringIds.la)))
        steps("tap:Cancel")
        assertTrue(shows(camera().getString(StringIds.permission_camera_selfie)))
        steps("tap:" + camera().getString(app.R.string.selfie_close))
        onScreen("BrandingDashboardActivity_")

        steps("tap:Selfie", "allow:CAMERA", "tap:" + camera().getString(StringIds.ia))
        onScreen("CameraActivity_")
        assertFalse(shows(camera().getString(StringIds.ja)))
        assertTrue(camera().findViewById<ViewGroup>(ResourceIdsPrimary.cameraView).getChildAt(0) is SurfaceView)
        steps("back")
    }
}
