package jobs

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.res.R
import de.elmenex.messeapp.core.legacy.view.IconView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File

/** P3's jobs (J12–J20) from the start: the served event's lists, search and favourites, as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P3JobsTest : LocalServerTest() {

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    private val exhibitors = listOf("Dunecraft Tours", "Northbound Trails", "Ridgeback Overland Gear", "Trailforge Roof Tents")

    /**
     * The jobs run one after the other in one app start (the app's singletons, Firebase's among them, allow one start a JVM),
     * each from the dashboard and back to it.
     */
    @Test
    fun catalogListsSearchAndFavouritesRunFromTheDashboard() {
        val host = AppHost(File("target/p3-test"))
        host.launch()
        host.steps("tap:Update", "wait:My Favourites")
        exhibitorsAreListedSearchedAndFilteredByCategory(host)
        productsBrandsAndJobOffersAreListed(host)
        customEntitiesAreListedByCategory(host)
        globalSearchOpensItsTabs(host)
        promotionsAreListedInTheSearchAndOpen(host)
        starredAndImportedFavouritesShowOnTheFavouritesPage(host)
        iconKeepsItsSvgOverAnEarlierPicture(host)
    }

    /** J12: the exhibitor list; its search narrows it, a search without matches leaves it empty; a category narrows it. */
    private fun exhibitorsAreListedSearchedAndFilteredByCategory(host: AppHost) {
        assertTrue(host.steps("tap:Exhibitors").containsAll(exhibitors))

        val found = host.steps("tap:Search the list", "type:ridge", "wait:1")
        assertEquals(found.toString(), listOf("Ridgeback Overland Gear"), found.filter { it in exhibitors })

        val none = host.steps("type:zzz", "wait:1")
        assertEquals(none.toString(), listOf<String>(), none.filter { it in exhibitors })
        assertTrue(none.toString(), none.contains("Empty search"))

        host.steps("back")
        val travel = host.steps("tap:Categories", "tap:Travel and tours")
        assertEquals(travel.toString(), listOf("Dunecraft Tours"), travel.filter { it in exhibitors })
        host.steps("back", "back")
    }

    /** J14, J15, J17: the product, brand and job-offer lists show the served items (job offers in their served order). */
    private fun productsBrandsAndJobOffersAreListed(host: AppHost) {
        val products = host.steps("tap:Products")
        assertTrue(products.toString(), products.containsAll(listOf("Ridgeback 12k Electric Winch", "Northbound Nomad Cabin", "Northbound Gravel AT Tyre")))
        val brands = host.steps("back", "tap:Brands")
        assertTrue(brands.toString(), brands.containsAll(listOf("Nomad", "Skyline")))

        val offers = host.steps("back", "tap:Job Offers")
        val first = offers.indexOf("Vehicle build technician")
        val second = offers.indexOf("Tour guide, Atlas season")
        assertTrue(offers.toString(), first >= 0 && second > first)
        host.steps("back")
    }

    /** J18: the custom entities' categories (a drawer entry) and the entities of one of them. */
    private fun customEntitiesAreListedByCategory(host: AppHost) {
        val camp = host.steps("tap:Exhibitors", "tap:Open", "tap:Workshops & Camp", "tap:Fair camp site")
        assertTrue(camp.toString(), camp.contains("Campfire evening"))
        assertFalse(camp.contains("Winching course"))
        host.steps("back", "back", "back")
    }

    /** J19: the Search tile opens the tabbed search, a tab per kind of item; typed text narrows each tab's results. */
    private fun globalSearchOpensItsTabs(host: AppHost) {
        val tabs = host.steps("tap:Search")
        assertTrue(tabs.toString(), tabs.containsAll(listOf("[Search]", "Exhibitors", "Products", "Events")))
        val found = host.steps("type:ridge", "wait:2")
        assertTrue(found.toString(), found.containsAll(listOf("Ridgeback 12k Electric Winch", "Ridgeback Recovery Boards")))
        assertFalse(found.toString(), found.contains("Northbound Nomad Cabin"))
        host.steps("back")
    }

    /** J16: the search's promotions tab lists the promotions the typed text matches; one opens its detail page (P4). */
    private fun promotionsAreListedInTheSearchAndOpen(host: AppHost) {
        val found = host.steps("tap:Search", "type:winch", "wait:2", "tap:Global search promotion")
        assertTrue(found.toString(), found.contains("Fair discount on the 12k winch"))
        assertFalse(found.toString(), found.contains("Free roof tent demo night"))
        val detail = host.steps("tap:Fair discount on the 12k winch", "wait:1")
        assertTrue(detail.toString(), detail.containsAll(listOf("15 % off during the fair", "Ridgeback Overland Gear", "Hall A, Stand A12")))
        host.steps("back", "back")
    }

    /** J20: a favoritesUrl link imports the served list; an exhibitor starred in the list joins them on the favourites page; a note on a brand joins the notes list. */
    private fun starredAndImportedFavouritesShowOnTheFavouritesPage(host: AppHost) {
        host.steps("open:abenteuerallrad://import?favoritesUrl={\$serverUrl}favorites/tour-group.json&topic=oad27", "wait:2")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Import success"))
        host.steps("tap:OK", "tap:Exhibitors", "tapin:Ridgeback Overland Gear>Options", "tap:Action favorite add", "back")
        // a note written on a brand's page joins the notes list, and the page shows it again
        host.steps("tap:Brands", "tap:Skyline", "type:Your notes=Bring the long ladder", "back", "back")
        val favourites = host.steps("tap:My Favourites", "tap:Favourite exhibitors")
        assertEquals(favourites.toString(), listOf("Dunecraft Tours", "Northbound Trails", "Ridgeback Overland Gear"),
            favourites.filter { it in exhibitors })
        val notes = host.steps("back", "tap:My notes", "wait:1")
        assertTrue(notes.toString(), notes.contains("Skyline") && !notes.contains("Nomad"))
        assertTrue(host.steps("tap:Skyline").contains("[Bring the long ladder]"))
        // a second visit shows the page's tiles again
        assertEquals(listOf("My Favourites", "Favourite exhibitors", "Favourite sessions", "My notes"),
            host.steps("back", "back", "back", "tap:My Favourites").take(4))
    }

    /** J12's rows: an icon given a served picture, then (a reused row) a local SVG logo, keeps the SVG once the picture arrives. */
    private fun iconKeepsItsSvgOverAnEarlierPicture(host: AppHost) {
        val icon = IconView(host.top!!)
        icon.setLogoWithText(server.baseUrl() + "files/sponsor_ridgeback.png", "R")
        icon.setLogoWithText("icon_exhibitors.svg", "E")
        host.pass(3000)
        assertTrue(icon.findViewById<ImageView>(R.id.img).drawable is PictureDrawable)
    }
}
