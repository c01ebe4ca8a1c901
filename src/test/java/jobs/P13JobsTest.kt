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

    /** Holds the code in front of the camera, then waits for the app's answer, a shown text (at most three minutes: a loaded machine decodes and answers late). */
    private fun scan(code: String, answer: String) {
        steps("scan:$code")
        host.awaitText(answer)
    }

    @Test
    fun p13JobsRunFromTheDashboard() {
        host = AppHost(File("target/p13-test"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        theWalletListsTheSignedInUsersTicketsAndOpensOneWithItsCode()
        aScannedGuardCodeUnlocksTheTicketAndAWrongOneIsRefused()
        theScannerOpensAnAppLinksItemImportsFavouritesAndSaysWhenACodeMeansNothing()
        aPrivateSessionAsksForAccessAndASessionWithSeatsKeepsTheRequest()
        staffSeeTheDemoProductsAndLendAndTakeBackOne()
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
        // the unlock-method page: scan the code or pick a picture of it
        assertTrue(host.visibleTexts().containsAll(listOf("Scan the code", "With the camera", "Pick a picture", "From your photos")))
        steps("tap:Select")
        scan("CAMP-PERMIT-0000", "This code does not unlock the ticket.")
        assertTrue(host.visibleTexts().containsAll(listOf("Unlock failed", "This code does not unlock the ticket.")))
        assertFalse(server.tickets().unlocked("tk-1042", "COVID_19_3G"))

        steps("tap:Close")
        scan("CAMP-PERMIT-1042", "Ticket unlocked")
        assertTrue(server.tickets().unlocked("tk-1042", "COVID_19_3G"))
        steps("tap:Close", "back")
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
        steps("tap:Scan a code")
        scan("abenteuerallrad://open?actionType=ORGANIZATION_LINK&actionParam=org-ridgeback", "Hall A, Stand A12")
        assertTrue(shows("Ridgeback Overland Gear"))

        steps("back")
        scan("Hello fair", "QR code unhandled")
        steps("tap:OK")
        scan("{\$serverUrl}favorites/tour-group.json?favoritesUrl={\$serverUrl}favorites/tour-group.json&topic=oad27", "Import success")
    }

    /**
     * J65 (signed in since J60): a private session's video asks the backend for access: without it the access panel
     * shows with the session's name, and its button asks again; a session with seats shows its contingent, its
     * register button sends the request, which the server keeps, and its video then plays.
     */
    private fun aPrivateSessionAsksForAccessAndASessionWithSeatsKeepsTheRequest() {
        steps("open:abenteuerallrad://open?actionType=EVENTDATE_LINK&actionParam=ed-winch-1", "tap:Open video player", "wait:1")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Video access info: Winch Masterclass for Dealers", "Video request access")))
        steps("tap:Video request access", "wait:1")
        assertTrue(shows("Video request access"))

        steps("back", "open:abenteuerallrad://open?actionType=EVENTDATE_LINK&actionParam=ed-winch-2", "wait:1")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Register interest", "0/2")))
        steps("tap:Open video player", "wait:1")
        assertTrue(shows("Video request access"))
        steps("back", "tap:Register interest", "wait:1")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("You are registered for this session.", "1/2")))
        assertEquals(setOf(server.accounts().account("ben@example.com")!!.id), server.programme().granted("EVENTDATE", "ed-winch-2"))
        steps("tap:OK", "tap:Open video player", "wait:1")
        assertFalse(shows("Video request access"))
        steps("back")
    }

    /**
     * J64: Ben is on the team of the winch's exhibitor, so its product page lists its demo products. Checking one
     * out takes the product's code and the visitor's badge (the code's message says what the visitor's record
     * lacks, and no lending is made); the other one, lent out in the morning, is checked back in after a wrong product code was refused:
     * the backend closes its lending.
     */
    private fun staffSeeTheDemoProductsAndLendAndTakeBackOne() {
        steps("open:abenteuerallrad://open?actionType=PRODUCT_LINK&actionParam=prod-winch", "wait:1")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Demo products", "Demo winch RB-01",
            "Demo product serial number: RB12K-0042", "Demo winch RB-02", "Demo product status checked out")))

        steps("tap:Demo winch RB-01", "wait:1", "tapsheet:Demo product status available", "tap:Check out")
        scan("abenteuerallrad://open?actionType=DEMO_PRODUCT_LINK&actionParam=dp-winch-1", "RB12K-0042")
        assertTrue(shows("Next"))
        steps("tap:Next")
        scan("BADGE-7731", "Demo product user incomplete")
        assertTrue(shows("Mara Dunes"))
        assertFalse(shows("Next"))
        assertTrue(server.demoProducts().sessions().none { it.path("demoProduct").asText() == "dp-winch-1" })

        steps("back", "tap:Demo winch RB-02", "wait:1", "tapsheet:Demo product status checked out")
        assertTrue(host.visibleTexts().containsAll(listOf("Lent by Tom Ridge", "Lena Winch", "Back by noon.")))
        steps("tap:Check in")
        scan("abenteuerallrad://open?actionType=DEMO_PRODUCT_LINK&actionParam=dp-winch-1", "Demo product scan error")
        steps("tap:OK", "back", "tap:Demo winch RB-02", "wait:1", "tapsheet:Demo product status checked out", "tap:Check in")
        scan("abenteuerallrad://open?actionType=DEMO_PRODUCT_LINK&actionParam=dp-winch-2", "Next")
        steps("tap:Next", "tap:Check in")
        fun lending() = server.demoProducts().sessions().single { it.path("demoProduct").asText() == "dp-winch-2" }
        host.await("the check-in reaches the backend") { lending().hasNonNull("endDateTime") }
        assertEquals(server.accounts().account("ben@example.com")!!.id, lending().path("checkInTeamMemberId").asText())
        assertTrue(host.visibleTexts().toString(), shows("Demo product status available"))
    }
}
