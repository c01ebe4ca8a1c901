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
        toDashboard()
        hallPlanShowsATappedStandsExhibitorAndAHallLinkOpensItsHall()
        toDashboard()
        poiLinkOpensTheMapPlanWithThePoiSelectedAndACategoryNarrowsThePois()
        toDashboard()
        mapPlanShowsTheOwnPositionAndATappedStandsSheet()
        toDashboard()
        mapPlansSearchFindsAnExhibitorAndSelectsItsStand()
        toDashboard()
        routePlannerGivesTheDaysRouteThroughThePlannedStands()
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

    /** J28: a stand tapped on the web plan (its page calls the app's bridge) is marked and its sheet shows its exhibitor, which opens; a hall link opens that hall's plan. */
    private fun hallPlanShowsATappedStandsExhibitorAndAHallLinkOpensItsHall() {
        host.perform("tap:Hall Plan")
        host.perform("tap:Hall B - Camping and Equipment")
        host.perform("web:android.standClicked(stand-b03,B03)")
        // the plan marks the tapped stand and its sheet names it
        assertTrue(planUrl(), planUrl().contains("par1.stands='hall-b,stand-b03'"))
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Hall B, Stand B03", "Trailforge Roof Tents")))
        // the sheet's row is the stand's exhibitor, which opens
        host.perform("tap:Trailforge Roof Tents")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Stands", "B03", "hello@trailforge.example")))
        host.perform("back")
        host.perform("open:abenteuerallrad://open?actionType=HALL_LINK&actionParam=hall-a")
        assertTrue(planUrl(), planUrl().contains("markType='selected'; par1.stands='hall-a"))
    }

    /** The POIs that the Google Maps plan shows (the maps stand-in keeps the markers the plan set). */
    private fun shownPois(): Set<String> = mapsrenderer.MapsRenderer.maps.last().shapes
        .filter { it.values["visible"] == true }
        .mapNotNull { com.google.android.gms.dynamic.ObjectWrapper.unwrap(it.values["tag"] as com.google.android.gms.dynamic.IObjectWrapper) as? app.taltetra.MapMarkerTag }
        .filter { it.type.name == "POI" }.map { it.id }.toSet()

    /**
     * J28: a POI link opens the Google Maps plan (the served GeoJSON plan) with the POI selected and its sheet; the Food
     * category narrows the shown POIs to its own, and a tapped POI marker shows that POI's sheet; its Home item opens the dashboard.
     */
    private fun poiLinkOpensTheMapPlanWithThePoiSelectedAndACategoryNarrowsThePois() {
        host.perform("playservices")
        host.perform("open:abenteuerallrad://open?actionType=POI_LINK&actionParam=poi-info")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Info Point", "Fair guides, lost and found")))
        assertEquals(setOf("poi-info", "poi-kitchen"), shownPois())
        host.perform("tap:Food")
        assertEquals(setOf("poi-kitchen"), shownPois())
        host.perform("marker:MapMarkerTag(id=poi-kitchen, type=POI)")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Trail Kitchen", "Camp food and coffee")))
        // the plan's Home item opens the dashboard as root
        host.perform("menu:Action home")
        assertEquals("BrandingDashboardActivity_", host.top!!.javaClass.simpleName)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Hall Plan", "v1.0.b01")))
    }

    /**
     * J28: with the location allowed, the host's GPS fix shows on the Google Maps plan as the own position (an accuracy
     * circle of the fix's radius and a flat position marker); zoomed in to the stands, a tapped stand shows its sheet.
     */
    private fun mapPlanShowsTheOwnPositionAndATappedStandsSheet() {
        host.perform("allow:ACCESS_FINE_LOCATION")
        host.perform("allow:ACCESS_COARSE_LOCATION")
        host.perform("open:abenteuerallrad://open?actionType=POI_LINK&actionParam=poi-info")
        host.perform("location:52.1211,9.8701")
        val here = com.google.android.gms.maps.model.LatLng(52.1211, 9.8701)
        val shapes = mapsrenderer.MapsRenderer.maps.last().shapes
        val circle = shapes.single { it.values["center"] != null }
        assertEquals(here, circle.values["center"])
        assertEquals(5.0, circle.values["radius"])
        assertTrue(shapes.any { it.values["position"] == here && it.values["flat"] == true })
        // zoomed in, the plan draws hall A's stands; the tapped stand's sheet lists its exhibitor, which opens
        host.perform("zoom:19")
        host.perform("polygon:stand-a12")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Ridgeback Overland Gear", "Hall A, Stand A12")))
        host.perform("tap:Ridgeback Overland Gear")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Stands", "A12", "info@ridgeback.example")))
        host.perform("back")
    }

    /**
     * J28: the Maps plan's search button (the first icon under the category chips) opens the plan's search list; a typed
     * name narrows it, and the picked exhibitor's entry opens the plan with its stand selected (outlined) and its sheet.
     */
    private fun mapPlansSearchFindsAnExhibitorAndSelectsItsStand() {
        host.perform("open:abenteuerallrad://open?actionType=POI_LINK&actionParam=poi-info")
        host.perform("tapbelow:Food")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Dunecraft Tours", "Hall B, Stand B15")))
        host.perform("type:Overland")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Ridgeback Overland Gear") && !host.visibleTexts().contains("Dunecraft Tours"))
        // nothing thrown on the main thread on the way (an uncaught exception there ends the app on a device)
        var thrown: Throwable? = null
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown = e }
        host.perform("tap:Hall A, Stand A12")
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(null, thrown)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Ridgeback Overland Gear", "Hall A, Stand A12")))
        assertTrue(mapsrenderer.MapsRenderer.maps.last().shapes.any { it.values["strokeColor"] == android.graphics.Color.RED && it.values["points"] != null })
    }

    /**
     * J29: two exhibitors planned for the fair's first day give that day's route from the entrance through their halls
     * (each hall with its planned stands, the walks between with their length).
     */
    private fun routePlannerGivesTheDaysRouteThroughThePlannedStands() {
        host.perform("tap:Exhibitors")
        for (exhibitor in listOf("Dunecraft Tours", "Ridgeback Overland Gear")) {
            host.perform("tapin:$exhibitor>Options")
            host.perform("tap:Plan")
            host.perform("tap:Fri, 14. May")
            host.perform("back")
        }
        host.perform("back")
        host.perform("tap:Route Planner")
        host.perform("tap:Route routeplanning")
        // from the east gate (the entrance and the exit) through both halls, each hall with its planned stand; the walks
        // between have their length: 1.5 from the east gate to hall B, 3 between the halls, 4.5 from hall A back by hall B
        val route = host.visibleTexts().let { it.subList(it.indexOf("May 14"), it.size) }
        assertEquals(route.toString(), "East gate", route[1])
        for ((hall, stand) in listOf("Hall B - Camping and Equipment" to "Dunecraft Tours", "Hall A - Expedition Vehicles" to "Ridgeback Overland Gear"))
            assertEquals(route.toString(), route.indexOf(hall) + 1, route.indexOf(stand))
        assertTrue(route.toString(), route.contains("Routing stand: B15") && route.contains("Routing stand: A12"))
        val lengths = route.filter { it.startsWith("Routing distance: ") }.map { it.removePrefix("Routing distance: ") }
        assertTrue(route.toString(), lengths.contains("3") && lengths.all { it in setOf("2", "3", "5") })
        // a third exhibitor with a stand on the test track, and the main gate picked as the entrance: the day's route
        // is calculated again from there, the test track's walk included
        toDashboard()
        host.perform("tap:Exhibitors")
        host.perform("tapin:Northbound Trails>Options")
        host.perform("tap:Plan")
        host.perform("tap:Fri, 14. May")
        toDashboard()
        host.perform("tap:Route Planner")
        host.perform("tap:Route routeplanning")
        host.perform("tap:East gate")
        host.perform("tap:Main gate")
        host.perform("back")
        val newRoute = host.visibleTexts().let { it.subList(it.indexOf("May 14"), it.size) }
        assertEquals(newRoute.toString(), "Main gate", newRoute[1])
        assertTrue(newRoute.toString(), newRoute.contains("Outdoor Test Track") && newRoute.contains("Routing stand: T01"))
    }
}
