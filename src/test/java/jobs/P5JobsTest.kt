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

/** The jobs of P5 (event programme and personal schedule), each run from the start as README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P5JobsTest : LocalServerTest() {

    private val email = "ria.moss@example.org"

    private val sessions = listOf("Recovery Skills Workshop", "Twice Across the Sahara", "Self-Drive in the Atlas Mountains", "Guided Test Track Drive")

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    /** The shown texts after the given one (the page's title). */
    private fun List<String>.after(title: String): List<String> = subList(indexOf(title) + 1, size)

    /**
     * J23-J25 in one run from the start (one app start: the app's Firebase part starts once a process):
     * the timeline of two days, a session tapped there opening its detail (time, place, its event, its category), the
     * event's detail with its two sessions (J24, J23); sessions by day, location and category, a category without sessions
     * showing the empty state, a session starred there showing in my schedule under its day and gone from it once unstarred
     * there (J25); all sessions by day, narrowed by a search, and a search that matches nothing (J23); the schedule page
     * (J25); signed in, interest in a session with seats registered at the backend (J23).
     */
    @Test
    fun programmeTimelineAndMySchedule() {
        val host = AppHost(File("target/p5"))
        host.launch()
        // the page's entries, and the same on a second visit
        val entries = listOf("Programme", "All sessions", "Sessions by day", "Sessions by location", "Sessions by category", "Timeline", "My schedule")
        assertEquals(entries, host.steps("tap:Update", "wait:Programme", "tap:Programme"))
        assertEquals(entries, host.steps("back", "tap:Programme"))

        val friday = host.steps("tap:Timeline", "tap:Friday 14 May")
        assertEquals("Friday, May 14, 2027", friday.first())
        assertTrue(friday.containsAll(listOf("10:00", "Beginners", "Recovery Skills Workshop")))
        assertFalse(friday.contains("Self-Drive in the Atlas Mountains"))
        val session = host.steps("tap:Recovery Skills Workshop")
        assertTrue(session.toString(), session.containsAll(listOf("Location", "Outdoor Test Track", "Date",
            "Friday, May 14, 2027\n10:00 AM - 11:30 AM", "Events", "Recovery Skills Workshop")))
        // the session's categories, below the fold
        assertTrue(host.steps("scroll").containsAll(listOf("All categories", "Beginners")))
        // its category chip opens the sessions of that category
        assertTrue(host.steps("tap:Beginners").contains("Recovery Skills Workshop"))
        host.perform("back")
        val event = host.steps("tap:5/14")
        assertEquals(listOf("5/14/27", "Recovery Skills Workshop", "Outdoor Test Track", "Friday, May 14, 2027",
            "5/15/27", "Recovery Skills Workshop", "Outdoor Test Track", "Saturday, May 15, 2027"), event.after("Event dates").take(8))
        host.steps("back", "back")
        val saturday = host.steps("back", "tap:Saturday 15 May")
        assertEquals("Saturday, May 15, 2027", saturday.first())
        assertTrue(saturday.containsAll(listOf("11:00", "Self-Drive in the Atlas Mountains")))

        val day = host.steps("back", "back", "tap:Sessions by day", "tap:Saturday, May 15, 2027")
        assertEquals(listOf("11:00 AM", "5/15/27", "Self-Drive in the Atlas Mountains", "Hall B, Forum", "2:00 PM", "5/15/27",
            "Recovery Skills Workshop", "Outdoor Test Track"), day.after("May 15, 2027"))
        val place = host.steps("back", "back", "tap:Sessions by location", "tap:Hall A, Stage")
        assertEquals(listOf("May 14, 2027", "5/14/27", "Twice Across the Sahara", "Hall A, Stage"), place.after("Hall A, Stage"))
        host.perform("tapin:Twice Across the Sahara>Favorites")
        val category = host.steps("back", "back", "tap:Sessions by category", "tap:Advanced drivers")
        assertEquals(listOf("May 15, 2027", "5/15/27", "Recovery Skills Workshop", "Outdoor Test Track"), category.after("Advanced drivers"))
        // a category that no session has: the list's empty state
        assertEquals(listOf("Families", "Empty list"), host.steps("back", "tap:Families").take(2))

        val mine = host.steps("back", "back", "tap:My schedule")
        assertEquals(listOf("May 14, 2027", "5/14/27", "Twice Across the Sahara", "Hall A, Stage"), mine.after("Favorite event dates"))
        val unstarred = host.steps("tapin:Twice Across the Sahara>Favorites", "back", "tap:My schedule")
        assertFalse(unstarred.contains("Twice Across the Sahara"))

        val all = host.steps("back", "tap:All sessions")
        assertEquals(listOf("May 14, 2027", "5/14/27", "Recovery Skills Workshop", "Outdoor Test Track", "5/14/27", "Twice Across the Sahara",
            "Hall A, Stage", "May 15, 2027", "5/15/27", "Self-Drive in the Atlas Mountains", "Hall B, Forum"), all.after("All sessions").take(11))
        val found = host.steps("tap:Search the list", "type:sahara", "wait:1")
        assertEquals(listOf("Twice Across the Sahara"), found.filter { it in sessions })
        val none = host.steps("type:zzz", "wait:1")
        assertEquals(emptyList<String>(), none.filter { it in sessions })

        // the schedule page (J25): its quick filters and meeting sections
        val schedule = host.steps("open:abenteuerallrad://open?actionType=PROCESS_CALENDAR_ENTRY", "wait:1")
        assertTrue(schedule.toString(), schedule.containsAll(listOf("Schedule", "Meetings section requests", "Meetings section now")))

        host.signIn(email)
        val drive = host.steps("open:abenteuerallrad://open?actionType=PAGE_LINK&actionParam=prog-sessions", "tap:Search the list",
            "type:guided", "wait:1", "tap:Guided Test Track Drive", "wait:1")
        assertTrue(drive.toString(), drive.containsAll(listOf("Register interest", "Seats taken", "0/8")))
        val registered = host.steps("tap:Register interest", "wait:1")
        assertTrue(registered.toString(), registered.containsAll(listOf("You are registered", "1/8", "You are registered for this session.")))
        assertEquals(setOf(server.accounts().account(email)!!.id), server.programme().granted("EVENTDATE", "ed-drive-1"))
    }

}
