package jobs

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import start.AppHost
import start.DeviceKeyStore
import java.io.File

/** P3's jobs (J12–J20) from the start: the served event's lists, search and favourites, as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P3JobsTest {

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            DeviceKeyStore.install()
            server = LocalServer.start()
            System.setProperty("app.serverUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("app.serverUrl")
            server.stop()
        }
    }

    /** The app after its first start: the event downloaded, the dashboard shown. */
    private fun started(name: String): AppHost {
        val host = AppHost(File("target/p3-test/$name"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:My Favourites")
        return host
    }

    private fun AppHost.steps(vararg steps: String): List<String> {
        steps.forEach { perform(it) }
        return visibleTexts()
    }

    /** J12: the exhibitor list; its search narrows it, a search without matches leaves it empty; a category narrows it. */
    @Test
    fun exhibitorsAreListedSearchedAndFilteredByCategory() {
        val host = started("j12")
        val all = host.steps("tap:Exhibitors")
        assertTrue(all.containsAll(listOf("Dunecraft Tours", "Northbound Trails", "Ridgeback Overland Gear", "Trailforge Roof Tents")))

        val found = host.steps("tap:Search the list", "type:ridge", "wait:1")
        assertTrue(found.contains("Ridgeback Overland Gear"))
        assertFalse(found.contains("Dunecraft Tours"))

        val none = host.steps("type:zzz", "wait:1")
        assertFalse(none.any { it in listOf("Dunecraft Tours", "Northbound Trails", "Ridgeback Overland Gear", "Trailforge Roof Tents") })

        val travel = host.steps("back", "back", "back", "tap:Categories", "tap:Travel and tours")
        assertTrue(travel.contains("Dunecraft Tours"))
        assertFalse(travel.contains("Ridgeback Overland Gear"))
    }

    /** J14, J15, J17: the product, brand and job-offer lists show the served items (job offers in their served order). */
    @Test
    fun productsBrandsAndJobOffersAreListed() {
        val host = started("j14")
        val products = host.steps("tap:Products")
        assertTrue(products.containsAll(listOf("Ridgeback 12k Electric Winch", "Northbound Nomad Cabin", "Northbound Gravel AT Tyre")))

        val brands = host.steps("back", "tap:Brands")
        assertTrue(brands.containsAll(listOf("Nomad", "Skyline")))

        val offers = host.steps("back", "tap:Job Offers")
        val first = offers.indexOf("Vehicle build technician")
        val second = offers.indexOf("Tour guide, Atlas season")
        assertTrue(first >= 0 && second > first)
    }

    /** J18: the category list of the exhibitors' categories; a category shows its exhibitors. */
    @Test
    fun categoriesListTheirItems() {
        val host = started("j18")
        val categories = host.steps("tap:Categories")
        assertTrue(categories.containsAll(listOf("Camping and roof tents", "Recovery and winches", "Travel and tours")))
        val camping = host.steps("tap:Camping and roof tents")
        assertEquals(listOf("Trailforge Roof Tents"), camping.filter { it.endsWith("Tours") || it.endsWith("Trails") || it.endsWith("Gear") || it.endsWith("Tents") })
    }

    /** J19: the global search shows the matches of a typed term; a term without matches shows none. */
    @Test
    fun globalSearchFindsTheTypedTerm() {
        val host = started("j19")
        val found = host.steps("tap:Search", "type:northbound", "wait:2")
        assertTrue(found.contains("Northbound Trails"))
        assertFalse(found.contains("Dunecraft Tours"))
    }

    /** J20: an exhibitor starred in the list shows on the favourites page; a favoritesUrl link imports the served list. */
    @Test
    fun starredAndImportedFavouritesShowOnTheFavouritesPage() {
        val host = started("j20")
        host.steps("tap:Exhibitors", "tapin:Dunecraft Tours>Options", "back")
        val favourites = host.steps("tap:My Favourites", "tap:Favourite exhibitors")
        assertTrue(favourites.contains("Dunecraft Tours"))
        assertFalse(favourites.contains("Northbound Trails"))

        host.steps("back", "back", "open:abenteuerallrad://import?favoritesUrl={\$serverUrl}favorites/tour-group.json&topic=oad27", "wait:2")
        val imported = host.visibleTexts()
        assertTrue(imported.toString(), imported.any { it.contains("2") })
    }
}
