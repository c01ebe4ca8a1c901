package jobs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File

/**
 * The jobs of P13 (tickets, scanning), run from the start as README's start command runs them. One app
 * start serves them all: a process holds one app, so each job goes on from where the one before left it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P13JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    private fun onScreen(activity: String) = assertEquals(activity, host.top!!.javaClass.simpleName)

    @Test
    fun p13JobsRunFromTheDashboard() {
        host = AppHost(File("target/p13-test"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        theWalletListsTheSignedInUsersTicketsAndOpensOneWithItsCode()
        aScannedGuardCodeUnlocksTheTicketAndAWrongOneIsRefused()
        theScannerOpensAnAppLinksItemImportsFavouritesAndSaysWhenACodeMeansNothing()
    }

    /**
     * J60: signed out, the wallet's tile asks for the account first; then the wallet lists the account's
     * tickets from the backend (valid ones, the shop links, expired ones; not another account's), and a
     * ticket opens with its code.
     */
    private fun theWalletListsTheSignedInUsersTicketsAndOpensOneWithItsCode() {
        steps("tap:My Tickets")
        onScreen("AccountActivationActivity_")
        steps("type:E-mail address=ben@example.com", "tap:Continue", "wait:Send the code again", "code:ben@example.com",
            "tap:Activate", "wait:Weekend pass")
        val texts = host.visibleTexts()
        assertEquals(
            listOf("Valid tickets", "Camp site permit needed", "Weekend pass", "Test track ride", "Ticket shop", "or",
                "Redeem a voucher", "Expired tickets", "Day pass 2026"),
            texts.subList(texts.indexOf("Valid tickets"), texts.indexOf("Day pass 2026") + 1))
        assertFalse(shows("Day pass Friday"))

        steps("tap:Test track ride")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Test track ride", "OAD27-TT-2217", "Ben Carver", "tk-2217")))
        steps("back", "tap:Weekend pass")
        // a guard still locks this ticket: its status shows, its code does not
        assertTrue(host.visibleTexts().containsAll(listOf("Weekend pass", "Camp site permit needed", "ORD-5531")))
        assertFalse(shows("OAD27-WE-1042"))
    }

    /**
     * J61: the locked ticket's guard opens the guard's code scanner; the host's camera shows a wrong code,
     * which the backend refuses (the code's message), then the right one, which unlocks the ticket: its code
     * shows.
     */
    private fun aScannedGuardCodeUnlocksTheTicketAndAWrongOneIsRefused() {
        steps("allow:CAMERA", "tap:Camp site permit needed")
        onScreen("HomeAsUpActivity_")
        steps("scan:CAMP-PERMIT-0000")
        assertTrue(host.visibleTexts().containsAll(listOf("Unlock failed", "This code does not unlock the ticket.")))
        assertFalse(server.tickets().unlocked("tk-1042", "COVID_19_3G"))

        steps("tap:Close", "scan:CAMP-PERMIT-1042")
        assertTrue(shows("Ticket unlocked"))
        assertTrue(server.tickets().unlocked("tk-1042", "COVID_19_3G"))
        steps("tap:Close")
        onScreen("CoreMainActivity_")
        steps("back", "tap:Weekend pass")
        assertTrue(shows("OAD27-WE-1042"))
    }

    /**
     * J62: the scanner page reads what the host's camera shows: an app link opens its item, a text that
     * names nothing gets the code's message, a favourites link imports the list.
     */
    private fun theScannerOpensAnAppLinksItemImportsFavouritesAndSaysWhenACodeMeansNothing() {
        repeat(4) { if (host.top!!.javaClass.simpleName != "BrandingDashboardActivity_") steps("back") }
        onScreen("BrandingDashboardActivity_")
        steps("tap:Scan a code", "scan:abenteuerallrad://open?actionType=ORGANIZATION_LINK&actionParam=org-ridgeback")
        assertTrue(host.visibleTexts().containsAll(listOf("Ridgeback Overland Gear", "Hall A, Stand A12")))

        steps("back", "scan:Hello fair")
        assertTrue(shows("QR code unhandled"))
        steps("tap:OK", "scan:{\$serverUrl}favorites/tour-group.json?favoritesUrl={\$serverUrl}favorites/tour-group.json&topic=oad27")
        assertTrue(host.visibleTexts().toString(), shows("Import success"))
    }
}
