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

        steps("tap:OK", "code:anna@example.com", "tap:Activate")
        onScreen("BrandingDashboardActivity_")
        assertTrue(BackendHelper.isLoggedIn())
        assertTrue(account.activated)
        assertEquals(account.id, AppHolder.component().userProfileRepository().getProfile()!!.id)
        assertSame(account, server.accounts().signedInOn(BackendHelper.apiService.appDeviceData!!.id))
    }
}
