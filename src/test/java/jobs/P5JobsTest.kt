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

    private val sessions = listOf("Recovery Skills Workshop", "Twice Across the Sahara", "Self-Drive in the Atlas Mountains", "Guided Test Track Drive")

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    /** The shown texts after the given one (the page's title). */
    private fun List<String>.after(title: String): List<String> = subList(indexOf(title) + 1, size)

    /**
     * J23-J25 in one run from the start (one app start: the app's Firebase part starts once a process):
     * the timeline of two days (J24); sessions by day, location and category, a session starred there showing in
     * my schedule under its day and gone from it once unstarred there (J25); all sessions by day, narrowed by a search, and a
     * search that matches nothing (J23).
     */
    @Test
    fun programmeTimelineAndMySchedule() {
        val host = AppHost(File("target/p5"))
        host.launch()
        host.steps("tap:Update", "wait:Programme", "tap:Programme")

        val friday = host.steps("tap:Timeline", "tap:Friday 14 May")
        assertEquals("Friday, May 14, 2027", friday.first())
        assertTrue(friday.containsAll(listOf("10:00", "Beginners", "Recovery Skills Workshop")))
        assertFalse(friday.contains("Self-Drive in the Atlas Mountains"))
        val saturday = host.steps("back", "tap:Saturday 15 May")
        assertEquals("Saturday, May 15, 2027", saturday.first())
        assertTrue(saturday.containsAll(listOf("11:00", "Self-Drive in the Atlas Mountains")))

        val day = host.steps("back", "back", "tap:Sessions by day", "tap:Saturday, May 15, 2027")
        assertEquals(listOf("11:00 AM", "Self-Drive in the Atlas Mountains", "Hall B, Forum", "2:00 PM", "Recovery Skills Workshop",
            "Outdoor Test Track"), day.after("May 15, 2027"))
        val place = host.steps("back", "back", "tap:Sessions by location", "tap:Hall A, Stage")
        assertEquals(listOf("May 14, 2027", "Twice Across the Sahara", "Hall A, Stage"), place.after("Hall A, Stage"))
        host.perform("tapin:Twice Across the Sahara>Favorites")
        val category = host.steps("back", "back", "tap:Sessions by category", "tap:Advanced drivers")
        assertEquals(listOf("May 15, 2027", "Recovery Skills Workshop", "Outdoor Test Track"), category.after("Advanced drivers"))

        val mine = host.steps("back", "back", "tap:My schedule")
        assertEquals(listOf("May 14, 2027", "Twice Across the Sahara", "Hall A, Stage"), mine.after("Favorite event dates"))
        val unstarred = host.steps("tapin:Twice Across the Sahara>Favorites", "back", "tap:My schedule")
        assertFalse(unstarred.contains("Twice Across the Sahara"))

        val all = host.steps("back", "tap:All sessions")
        assertEquals(listOf("May 14, 2027", "Recovery Skills Workshop", "Outdoor Test Track", "Twice Across the Sahara", "Hall A, Stage",
            "May 15, 2027", "Self-Drive in the Atlas Mountains", "Hall B, Forum", "Recovery Skills Workshop", "Outdoor Test Track",
            "May 16, 2027", "Guided Test Track Drive", "Outdoor Test Track"), all.after("All sessions"))
        val found = host.steps("tap:Search the list", "type:sahara", "wait:1")
        assertEquals(listOf("Twice Across the Sahara"), found.filter { it in sessions })
        val none = host.steps("type:zzz", "wait:1")
        assertEquals(emptyList<String>(), none.filter { it in sessions })
    }
}
