package jobs

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * The jobs of P10 (chat, meetings, calendar), run from the start as README's start command runs them, signed in as
 * Anna. The other users (Ben and Clara, made-up users of stubs/server/data/backend/appsync.json) act through the
 * local server's AppSync API, as their own apps would send it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P10JobsTest : LocalServerTest() {

    private lateinit var host: AppHost
    private lateinit var anna: String
    private val json = ObjectMapper()

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    /** A GraphQL operation that another user's app sends to the AppSync API. */
    private fun asOtherUser(document: String, variables: Any): ObjectNode {
        val response = server.appSync().execute(document, json.valueToTree(variables))
        assertTrue(response.toString(), !response.has("errors"))
        return response
    }

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p10"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        host.signIn("anna@example.com")
        anna = server.accounts().account("anna@example.com")!!.id
        chat()
        meetings()
        meetingForm()
        saveMeeting()
        editMeeting()
        deleteMeeting()
    }

    /**
     * J47: Ben writes to Anna; the communication centre's Chat tab lists the conversation with his message, and the
     * chat room shows it. Anna's answer is stored at the server and shows in the room, as does Ben's next message: both
     * come live through the realtime subscription. A chat push for the open conversation shows nothing; one for
     * Clara's new conversation shows a notification that opens the centre's Chat tab.
     */
    private fun chat() {
        val ben = converse("user-ben", "Hi Anna, are you at the winch demo tomorrow?")
        steps("wait:Networking", "tap:Networking", "wait:Requests", "tap:Later", "tap:Later", "tap:Dashboard", "tap:Chat", "wait:Ben Harlow")
        assertTrue(shows("Hi Anna, are you at the winch demo tomorrow?"))
        steps("tap:Ben Harlow", "wait:Hi Anna, are you at the winch demo tomorrow?")
        // the room's realtime subscription opens as a user reads the conversation
        for (i in 0 until 300) if ("onMessageCreated" in server.appSync().subscribed()) break else host.pass(100)
        steps("type:Message=Yes, at ten.", "tap:Send", "wait:Yes, at ten.")
        assertTrue(server.appSync().objects("Message").any { it.path("conversationId").asText() == ben &&
            it.path("authorId").asText() == anna && it.path("content").asText() == "Yes, at ten." })
        message(ben, "user-ben", "Bring your recovery strap.")
        steps("wait:Bring your recovery strap.")
        steps(chatPush(ben, "Bring your recovery strap."))
        assertTrue(host.notifications().isEmpty())

        steps("back", "wait:Ben Harlow")
        val clara = converse("user-clara", "Route briefing moved to Hall B.")
        steps(chatPush(clara, "Route briefing moved to Hall B."))
        assertEquals(listOf("Clara Voss: Route briefing moved to Hall B."), host.notifications())
        steps("notification:Route briefing moved", "wait:Clara Voss")
        assertTrue(shows("Ben Harlow") && shows("Route briefing moved to Hall B."))
    }

    /** Another user opens a conversation with Anna (its members) and writes the first message, as the chat's repository does. */
    private fun converse(other: String, text: String): String {
        val conversation = asOtherUser(CREATE_CONVERSATION, mapOf("input" to mapOf("userId" to other, "type" to "PRIVATE",
            "memberIdsHash" to listOf(anna, other).sorted().joinToString("")))).path("data").path("createConversation").path("id").asText()
        for (member in listOf(other, anna)) {
            asOtherUser(CREATE_MEMBER, mapOf("input" to mapOf("userId" to member, "conversationId" to conversation, "isMuted" to false)))
        }
        message(conversation, other, text)
        return conversation
    }

    private fun message(conversation: String, author: String, text: String) {
        asOtherUser(CREATE_MESSAGE, mapOf("input" to mapOf("authorId" to author, "conversationId" to conversation, "content" to text, "sotName" to "oad27")))
    }

    /** The push that the backend sends for a new chat message. */
    private fun chatPush(conversation: String, text: String): String {
        val message = server.appSync().objects("Message").last { it.path("conversationId").asText() == conversation }
        val sender = message.path("authorId").asText()
        val name = server.appSync().objects("User").single { it.path("id").asText() == sender }.path("name").asText()
        val param = json.writeValueAsString(mapOf("message" to mapOf("id" to message.path("id").asText(), "convId" to conversation,
            "senderId" to sender, "receiverId" to anna, "timestamp" to message.path("createdAt").asText(), "message" to text)))
        return "push:title=$name|message=$text|actionType=PROCESS_CHAT_MESSAGE|actionParam=$param"
    }

    /**
     * J48: Ben and Clara invite Anna; the communication centre's Meetings tab lists both; Anna accepts Ben's
     * meeting and declines Clara's, and the server keeps her answers.
     */
    private fun meetings() {
        val tomorrow = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS)
        invite("user-ben", "Winch demo", tomorrow.plus(10, ChronoUnit.HOURS))
        invite("user-clara", "Route briefing", tomorrow.plus(14, ChronoUnit.HOURS))
        steps("open:abenteuerallrad://open?actionType=PROCESS_CALENDAR_ENTRY", "wait:Winch demo")
        assertTrue(shows("Route briefing"))
        steps("tap:Winch demo", "tap:Accept")
        assertEquals("ACCEPTED", participation("Winch demo"))
        steps("back", "wait:Route briefing", "tap:Route briefing", "tap:Decline", "tap:OK")
        assertEquals("DECLINED", participation("Route briefing"))
    }

    /**
     * J49 and J50: on the schedule page "+" opens the meeting form. Saving it without a title shows the form's own
     * message. Anna names the meeting, invites Lena through the participant picker and checks the availability:
     * Lena's "Campfire talk" at 20:00 marks that slot busy, 21:00 stays free and is taken back to the form.
     */
    private fun meetingForm() {
        val eventDay = Instant.parse("2027-05-14T00:00:00Z")
        invite("p-lena", "Campfire talk", eventDay.plus(20, ChronoUnit.HOURS), participant = "user-clara")
        steps("back", "fab", "wait:New calendar entry", "menu:Save")
        assertTrue(shows("Missing input"))
        steps("tap:OK", "type:Axle check", "tap:Add participants", "wait:lena@trailforge.example",
            "tap:lena@trailforge.example", "back", "wait:Invitees section: 1, 10")
        assertTrue(shows("[Axle check]")) // back from the picker the form keeps the typed title
        steps("scroll", "tap:Availability", "wait:Select time slot")
        val availability = ViewModelProvider(host.top as ComponentActivity)[EditCalendarEntryAvailabilityViewModel::class.java]
        // the event's first day, whichever page of the day view shows it
        fun slots() = runBlocking { availability.viewState.first()!! }.let { listOf(it.prev, it.current, it.next) }
            .first { it.day == java.util.Date.from(eventDay) }
            .timeSlots.associate { it.timeString to it.enabled }
        // the busy times come in as the day view asks for them
        for (i in 0 until 300) if (slots()["8:00 PM"] == false && slots()["9:00 PM"] == true) break else host.pass(100)
        val slots = slots()
        assertEquals(false, slots["8:00 PM"])
        assertEquals(true, slots["9:00 PM"])
        steps("tap:9:00 PM", "tap:Select time slot", "wait:Invitees section: 1, 10")
    }

    /**
     * J49 save: with the title, Lena, the 9:00 PM slot and a stand, "Save" creates the meeting at the server, with
     * Lena's participation requested, and the schedule lists it.
     */
    private fun saveMeeting() {
        steps("tap:Pick location", "wait:B03", "tap:B03", "menu:Save", "wait:Schedule", "swipe", "wait:Axle check")
        val entry = server.appSync().objects("CalendarEntry").single { it.path("title").asText() == "Axle check" }
        assertEquals(listOf(anna, "2027-05-14T21:00:00.000Z", "B03"), listOf("userId", "start", "locationName").map { entry.path(it).asText() })
        val lena = server.appSync().objects("CalendarEntryParticipation")
            .single { it.path("calendarEntryId") == entry.path("id") && it.path("userId").asText() == "p-lena" }
        assertEquals("REQUESTED", lena.path("status").asText())
    }

    /**
     * J49 edit: the meeting's detail page ("Edit") opens the form on it; a new title saved updates it at the server,
     * on the detail page and on the schedule.
     */
    private fun editMeeting() {
        steps("tap:Axle check", "wait:Leave", "menu:Edit", "wait:Axle check", "type:Axle check=Axle and hub check", "menu:Save", "wait:Axle and hub check",
            "back", "wait:Axle and hub check")
        val entry = server.appSync().objects("CalendarEntry").single { it.path("userId").asText() == anna && it.path("locationName").asText() == "B03" }
        assertEquals("Axle and hub check", entry.path("title").asText())
    }

    /** J49 delete: the organizer's "Leave" on the detail page, confirmed, deletes the meeting at the server and from the schedule. */
    private fun deleteMeeting() {
        steps("tap:Axle and hub check", "wait:Leave", "tap:Leave", "tap:OK", "wait:Schedule")
        assertTrue(shows("Winch demo"))
        assertTrue(server.appSync().objects("CalendarEntry").none { it.path("userId").asText() == anna && it.path("locationName").asText() == "B03" })
        assertTrue(!shows("Axle and hub check"))
    }

    private fun invite(organizer: String, title: String, start: Instant, participant: String = anna) {
        asOtherUser(CREATE_ENTRY, mapOf("input" to mapOf("start" to start.toString(), "end" to start.plus(30, ChronoUnit.MINUTES).toString(),
            "title" to title, "description" to null, "locationName" to "Hall A, Stand A12", "locationActionType" to null,
            "locationActionParam" to null, "isVirtual" to false, "userId" to organizer, "otherParticipantIds" to listOf(participant),
            "organizationId" to null, "status" to null, "topicName" to "oad27", "userPoolName" to "")))
    }

    /** Anna's participation status in the meeting of that title, at the server. */
    private fun participation(title: String): String {
        val entry = server.appSync().objects("CalendarEntry").first { it.path("title").asText() == title }.path("id").asText()
        return server.appSync().objects("CalendarEntryParticipation")
            .first { it.path("calendarEntryId").asText() == entry && it.path("userId").asText() == anna }.path("status").asText()
    }

    companion object {
        private val CREATE_CONVERSATION = "mutation CreateConversation(\$input: CreateConversationInput!) { createConversation(input: \$input) { id } }"
        private val CREATE_MEMBER = "mutation CreateUserConversation(\$input: CreateUserConversationInput!) { createUserConversation(input: \$input) { id } }"
        private val CREATE_MESSAGE = "mutation CreateMessage(\$input: CreateMessageInput!) { createMessage(input: \$input) { id createdAt } }"
        private val CREATE_ENTRY = """
            mutation CreateCalendarEntryWithParticipants(${'$'}input: CreateCalendarEntryWithParticipantsInput!) {
              createCalendarEntryWithParticipants(input: ${'$'}input) { id title start end userId }
            }
        """.trimIndent()
    }
}
