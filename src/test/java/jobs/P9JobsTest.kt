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
 * The jobs of P9 (networking: the communication centre), run from the start as README's start command
 * runs them, signed in as anna@example.com, a visitor the made-up backend knows
 * (stubs/server/data/backend/networking.json). The made-up participants Mara Dunes and Tom Ridge have sent
 * her contact requests; two exhibitors' staff have invited her to their teams. One app start serves all
 * jobs: each goes on from where the one before left the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P9JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    private val anna get() = server.accounts().account("anna@example.com")!!

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p9"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        host.signIn("anna@example.com")
        teamInvitationLinksAreAnswered()
        theCommunicationCentreShowsItsTabsAndTheUnviewedCounts()
    }

    /**
     * J46: an invitation link shows the invitation (inviter and team from the backend); declining it is
     * reported, accepting makes the user a member of the exhibitor's team at the backend. A link sent to
     * another address shows the code's message and answers nothing.
     */
    private fun teamInvitationLinksAreAnswered() {
        steps("open:abenteuerallrad://open?invitation=inv-trailforge&inviteeEmail=anna@example.com", "wait:Team invitation")
        assertTrue(shows("Lena Winch invites you to join the team of Trailforge Roof Tents."))
        steps("tap:Decline")
        assertEquals("DECLINED", server.networking().invitation("inv-trailforge").status)
        assertFalse(anna.id in server.networking().team("org-trailforge"))

        steps("open:abenteuerallrad://open?invitation=inv-ridgeback&inviteeEmail=bob@example.com", "wait:Team invitation")
        assertTrue(shows("This invitation was sent to bob@example.com. Sign in with that address to answer it."))
        steps("tap:OK")
        assertEquals("INVITED", server.networking().invitation("inv-ridgeback").status)

        steps("open:abenteuerallrad://open?invitation=inv-ridgeback&inviteeEmail=anna@example.com", "wait:Team invitation")
        assertTrue(shows("Tom Ridge invites you to join the team of Ridgeback Overland Gear."))
        steps("tap:Accept")
        assertEquals("ACCEPTED", server.networking().invitation("inv-ridgeback").status)
        assertTrue(anna.id in server.networking().team("org-ridgeback"))
    }

    /**
     * J40: back in the foreground, the Networking tile's bubble counts the contact requests the user has
     * not viewed (from the backend's unviewed counts). The tile opens the centre on its dashboard, which
     * lists the two open requests; its tab sheet switches to the participants from the backend's
     * directory and to the (still empty) contacts.
     */
    private fun theCommunicationCentreShowsItsTabsAndTheUnviewedCounts() {
        steps("home", "return")
        val tiles = host.visibleTexts()
        assertEquals("2", tiles[tiles.indexOf("Networking") + 1])

        steps("tap:Networking", "wait:Requests")
        assertTrue(shows("Mara Dunes") && shows("Tom Ridge"))
        assertFalse(shows("Team invitation"))
        steps("tap:Dashboard", "tap:Participants", "wait:Lena Winch")
        assertTrue(shows("Mara Dunes") && shows("Joined pair: Product manager, Trailforge Roof Tents"))
        steps("tap:Participants", "tap:Contacts", "wait:No results")
        assertFalse(shows("Mara Dunes"))
    }
}
