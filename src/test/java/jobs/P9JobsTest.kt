package jobs

import com.fasterxml.jackson.databind.ObjectMapper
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
        participantsAreSearchedAndTheirProfilesShown()
        contactRequestsAreAcceptedAndSuspended()
        instantConnectCodesAreShownAndScanned()
        contactsAreExportedToAShareIntent()
        theLeadScanLevelFollowsTheTeamsServiceKeys()
    }

    /**
     * J46: an invitation link shows the invitation (inviter and team from the backend); declining it is
     * reported, accepting makes the user a member of the exhibitor's team at the backend. A link sent to
     * another address shows the code's message and answers nothing.
     */
    private fun teamInvitationLinksAreAnswered() {
        steps("open:abenteuerallrad://open?invitation=inv-trailforge&inviteeEmail=anna@example.com")
        host.awaitText("Lena Winch invites you to join the team of Trailforge Roof Tents.")
        steps("tap:Decline")
        host.await("the decline reaches the backend") { server.networking().invitation("inv-trailforge").status == "DECLINED" }
        assertFalse(anna.id in server.networking().team("org-trailforge"))

        steps("open:abenteuerallrad://open?invitation=inv-ridgeback&inviteeEmail=bob@example.com")
        host.awaitText("This invitation was sent to bob@example.com. Sign in with that address to answer it.")
        steps("tap:OK")
        assertEquals("INVITED", server.networking().invitation("inv-ridgeback").status)

        steps("open:abenteuerallrad://open?invitation=inv-ridgeback&inviteeEmail=anna@example.com")
        host.awaitText("Tom Ridge invites you to join the team of Ridgeback Overland Gear.")
        steps("tap:Accept")
        host.await("the acceptance reaches the backend") { server.networking().invitation("inv-ridgeback").status == "ACCEPTED" }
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

        // Ben's meeting request, newer than the contact requests: the section lists it after them (by creation time)
        val appSync = server.appSync()
        val json = ObjectMapper()
        appSync.execute("mutation C(\$input: CreateCalendarEntryWithParticipantsInput!) { createCalendarEntryWithParticipants(input: \$input) { id } }",
            json.valueToTree(mapOf("input" to mapOf("start" to "2030-05-14T10:00:00Z", "end" to "2030-05-14T10:30:00Z",
                "title" to "Winch demo", "locationName" to "Hall A", "isVirtual" to false, "userId" to "user-ben", "otherParticipantIds" to listOf(anna.id)))))
        val request = appSync.objects("CalendarEntryParticipation").single { it.path("userId").asText() == anna.id }.path("id").asText()
        appSync.execute("mutation U(\$input: UpdateCalendarEntryParticipationInput!) { updateCalendarEntryParticipation(input: \$input) { id } }",
            json.valueToTree(mapOf("input" to mapOf("id" to request, "createdAt" to java.time.Instant.now().plus(30, java.time.temporal.ChronoUnit.DAYS).toString()))))
        steps("tap:Networking", "wait:Requests")
        assertTrue(shows("Mara Dunes") && shows("Tom Ridge"))
        assertEquals("Mara Dunes", host.visibleTexts().first { it == "Mara Dunes" || it == "Winch demo" })
        assertFalse(shows("Team invitation"))
        steps("tap:Dashboard", "tap:Participants", "wait:Lena Winch")
        assertTrue(shows("Mara Dunes") && shows("Joined pair: Product manager, Trailforge Roof Tents"))
        steps("tap:Participants", "tap:Contacts", "wait:No results")
        assertFalse(shows("Mara Dunes"))
    }

    /**
     * J41: the participants tab searches the backend's directory (the typed text narrows it to Lena Winch);
     * a tap on a row opens nothing (`PersonItemFactory.openTarget` needs `AppSettings.isShowNotes`, false:
     * README). A participant's profile opens through an action link (SOT_USER_LINK) with her name, position
     * and company from the backend; it offers no contact request (README), so none reaches the server. A participant
     * the backend does not know gets the code's "Page not available" page.
     */
    private fun participantsAreSearchedAndTheirProfilesShown() {
        steps("tap:Contacts", "tap:Participants", "wait:Lena Winch", "type:Search placeholder=trail")
        host.await("the search narrows the list") { !shows("Mara Dunes") }
        assertTrue(shows("Lena Winch") && !shows("Tom Ridge") && !shows("Jonas Keel"))
        val centre = host.top
        steps("tap:Lena Winch")
        assertTrue(host.top === centre && shows("[trail]"))

        steps("open:abenteuerallrad://open?actionType=SOT_USER_LINK&actionParam=p-mara")
        host.awaitText("Tour guide, Dunecraft Tours")
        assertTrue(shows("Mara Dunes"))
        assertEquals("REQUESTED", server.networking().connection(anna.id, "p-mara")!!.status)
        steps("back", "wait:Matches")
        steps("open:abenteuerallrad://open?actionType=SOT_USER_LINK&actionParam=p-gone")
        host.awaitText("Page not available")
        steps("back", "wait:Matches")
    }

    /**
     * J42: the Matches tile's requests tab lists the two open requests (after the centre has been shown, without
     * their names: README). Accepting the first connects the two at the backend and hides its row; suspending
     * the other (confirmed in the code's dialog) ignores it at the backend and hides its row, leaving the list
     * empty.
     */
    private fun contactRequestsAreAcceptedAndSuspended() {
        steps("tap:Matches", "tap:Title matchmaking request accept", "wait:Match request suspend")
        assertEquals(2, host.visibleTexts().count { it == "Match request accept" })
        steps("tap:Match request accept", "wait:1")
        val status = listOf("p-mara", "p-tom").map { server.networking().connection(anna.id, it)!!.status }
        assertTrue(status.sorted() == listOf("CONNECTED", "REQUESTED"))
        assertEquals(1, host.visibleTexts().count { it == "Match request accept" })
        steps("tap:Match request suspend", "tap:OK", "wait:Empty list")
        assertEquals(listOf("CONNECTED", "IGNORED"), listOf("p-mara", "p-tom").map { server.networking().connection(anna.id, it)!!.status }.sorted())
    }

    /**
     * J44: the "My QR code" tile shows the user's own instant-connect code from the backend as a picture, with
     * her name. Scanning another participant's code (Jonas Keel's, handed out by the backend) connects the two
     * at once and opens his profile; a code that names no user is the scanner's "QR code unhandled".
     */
    private fun instantConnectCodesAreShownAndScanned() {
        steps("back", "tap:My QR code", "wait:Anna Berg")
        val picture = host.top!!.findViewById<android.widget.ImageView>(app.res.R.id.image_view).drawable as android.graphics.drawable.BitmapDrawable
        val pixels = IntArray(picture.bitmap.width * picture.bitmap.height)
        picture.bitmap.getPixels(pixels, 0, picture.bitmap.width, 0, 0, picture.bitmap.width, picture.bitmap.height)
        val luminance = com.google.zxing.RGBLuminanceSource(picture.bitmap.width, picture.bitmap.height, pixels)
        val shown = com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(luminance)),
            mapOf(com.google.zxing.DecodeHintType.PURE_BARCODE to true)).text // the picture holds the code alone
        assertEquals(server.networking().qrCodeOf(anna.id), shown)

        val jonas = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJzdWIiOiJwLWpvbmFzIn0.jonas-instant-connect"
        steps("back", "allow:CAMERA", "tap:Scan a code", "scan:$jonas")
        host.awaitText("Jonas Keel")
        assertEquals("Instant connect sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals("CONNECTED", server.networking().connection(anna.id, "p-jonas")!!.status)
        steps("back", "back", "tap:Scan a code", "scan:eyJhbGciOiJIUzI1NiJ9.eyJzdWIiOiJwLW5vYm9keSJ9.no-code")
        host.awaitText("QR code unhandled")
        steps("tap:OK")
        // the lead-scan level (J45): her stored profile names no organization yet
        assertTrue(shows("Tormetor feature promo proposition contact"))
    }

    /**
     * J43: the centre opens again on its last tab (Participants); the contacts tab lists her contacts (Mara
     * Dunes, accepted in J42; Jonas Keel, J44: two contacts without a content person, whose rows once shared one
     * list key). Its share bar's second action ("Mobile vcard") fetches the zip the backend builds from her
     * connections and hands it to a share intent; the shared file holds contacts.csv with both contacts.
     */
    private fun contactsAreExportedToAShareIntent() {
        steps("back", "tap:Networking", "wait:Lena Winch", "tap:Participants", "tap:Contacts", "wait:Jonas Keel")
        assertTrue(shows("Mara Dunes") && !shows("Tom Ridge"))
        host.otherApps.clear()
        steps("tap:Mobile share sheet", "tap:Mobile vcard")
        host.await("the share intent") { host.otherApps.isNotEmpty() }
        val send = host.otherApps.single().getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SEND to "application/zip", send.action to send.type)
        val stream = send.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!
        val csv = java.util.zip.ZipInputStream(host.top!!.contentResolver.openInputStream(stream)).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name == "contacts.csv" }
            zip.readBytes().toString(Charsets.UTF_8)
        }
        assertTrue(csv.lines().containsAll(listOf("Mara;Dunes;Dunecraft Tours;Tour guide;mara@dunecraft.example",
            "Jonas;Keel;Keelson Expedition Trucks;Workshop lead;jonas@keelson.example")))
        assertFalse(csv.contains("Ridge"))
    }

    /**
     * J45 (the lead-scan level; the rating is unreached: README): a data update refreshes her profile, which
     * now names the team she joined (Ridgeback, J46); the scanner's texts show the level that the service keys
     * Ridgeback bought give (teamLeadShare: "team share"), where J44 showed the promotion for users without one.
     */
    private fun theLeadScanLevelFollowsTheTeamsServiceKeys() {
        steps("back", "wait:Update data", "tap:Update data")
        host.await("the stored profile names her team") {
            app.res.AppHolder.component().userProfileRepository().getProfile()?.organizations?.map { it.id } == listOf("org-ridgeback")
        }
        steps("wait:3", "tap:Scan a code")
        host.awaitText("Tormetor feature promo proposition team share")
        assertTrue(shows("Tormetor feature promo description team share"))
    }
}
