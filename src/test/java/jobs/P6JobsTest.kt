package jobs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import start.AppHost
import java.io.File

/**
 * The jobs of P6 (hall plan, route planner, public-transport departures), run from the start as README's start command
 * runs them. One app start serves them all (a process holds one app: Firebase, the event bus and the service locator
 * are process-wide), so each job starts from the dashboard that the first start reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P6JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p6"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:Departures")
        departuresShowTheNextLinesAndTimesAtTheFairsStop()
        toDashboard()
        hallPlanListsTheHallsAndAStandLinkMarksItsStand()
    }

    /** Back until the dashboard shows. */
    private fun toDashboard() {
        while (host.top!!.javaClass.simpleName != "BrandingDashboardActivity_") host.perform("back")
    }

    /** What the shown web hall plan was last given (its page, then the marks it sends the page). */
    private fun planUrl(): String {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return shadowOf(find(host.top!!.window.decorView) ?: error("no hall plan shown")).lastLoadedUrl
    }

    /** J30: the departures tile shows the next departures at the fair's stop that the stop-event API answers: line, destination, time. */
    private fun departuresShowTheNextLinesAndTimesAtTheFairsStop() {
        host.perform("tap:Departures")
        host.perform("wait:Heathfield Station")
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("X7"))
        // each row: time, line, destination, platform
        val times = texts.withIndex().filter { it.value == "X7" || it.value == "42" || it.value == "Shuttle" }
            .map { texts[it.index - 1] }
        assertTrue(times.toString(), times.isNotEmpty() && times.all { Regex("\\d{1,2}:\\d{2}.*").matches(it) })
    }

    /** J28: the hall plan lists the served halls and opens a hall's plan; a stand link opens the plan of the stand's hall with the stand marked. */
    private fun hallPlanListsTheHallsAndAStandLinkMarksItsStand() {
        host.perform("tap:Hall Plan")
        assertTrue(host.visibleTexts().containsAll(listOf("Hall A - Expedition Vehicles", "Hall B - Camping and Equipment", "Outdoor Test Track")))
        host.perform("tap:Hall B - Camping and Equipment")
        // the plan marks what the page selected: the hall, then the linked stand
        assertTrue(planUrl(), planUrl().contains("markType='selected'; par1.stands='hall-b"))
        host.perform("open:abenteuerallrad://open?actionType=STAND_LINK&actionParam=stand-a12")
        assertTrue(planUrl(), planUrl().contains("stand-a12"))
        assertTrue(host.visibleTexts().contains("Hall A, Stand A12"))
    }
}
