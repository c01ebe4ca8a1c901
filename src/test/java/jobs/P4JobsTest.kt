package jobs

import android.provider.CalendarContract
import android.view.LayoutInflater
import app.content3.ContentEntityRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sectionblocks.ImageStripBlock
import sectionblocks.PersonsBlock
import start.AppHost
import java.io.File

/**
 * P4's jobs (J21–J22) from the start: the served event's detail pages, as a user reaches them. One app start
 * serves them all (a process holds one app); each job goes back to the dashboard before the next.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P4JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String): List<String> {
        steps.forEach { host.perform(it) }
        return host.visibleTexts()
    }

    private fun onScreen(activity: String) = assertEquals(activity, host.top!!.javaClass.simpleName)

    private fun shows(texts: List<String>, vararg expected: String) =
        assertTrue(texts.toString(), texts.containsAll(expected.toList()))

    /** Back to the dashboard, as the user presses back from a page. */
    private fun toDashboard() {
        repeat(4) { if (host.top!!.javaClass.simpleName != "BrandingDashboardActivity_") host.perform("back") }
        onScreen("BrandingDashboardActivity_")
    }

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p4"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        exhibitorPages()
        productBrandJobOfferAndPromotionPages()
        sessionAddToCalendar()
        itemNotInTheStore()
        personStripBoundAgain()
    }

    /**
     * J21: an exhibitor's detail page shows its served name and stand in the page's header and its stands section;
     * its favourite option stars it (the favourites list then holds it); its stand opens the hall plan with that
     * stand marked; another exhibitor's page shows its own.
     */
    private fun exhibitorPages() {
        val exhibitor = steps("tap:Exhibitors", "tap:Ridgeback Overland Gear")
        println("exhibitor page: $exhibitor")
        onScreen("CoreMainActivity_")
        shows(exhibitor, "Ridgeback Overland Gear", "Hall A, Stand A12", "Stands", "A12", "Favourite")

        val plan = steps("menu:Favourite", "tap:A12")
        println("hall plan: $plan ${host.webPages()}")
        assertTrue(host.webPages().toString(), host.webPages().any { it.contains("par1.markType='selected'; par1.stands='hall-a,stand-a12'") })

        toDashboard()
        val other = steps("tap:Exhibitors", "tap:Trailforge Roof Tents")
        println("other exhibitor page: $other")
        shows(other, "Trailforge Roof Tents", "Hall B, Stand B03", "B03")
        assertTrue(other.toString(), "Hall A, Stand A12" !in other)
        toDashboard()

        val favourites = steps("tap:My Favourites", "tap:Favourite exhibitors")
        println("favourite exhibitors: $favourites")
        assertTrue(favourites.toString(), "Ridgeback Overland Gear" in favourites && "Trailforge Roof Tents" !in favourites)
        toDashboard()
    }

    /**
     * J21: a product's, a brand's, a job offer's and a promotion's page, from their lists or their action links,
     * each with the served item's header and sections.
     */
    private fun productBrandJobOfferAndPromotionPages() {
        val product = steps("open:abenteuerallrad://action?actionType=PRODUCT_LINK&actionParam=prod-tent")
        println("product page: $product")
        shows(product, "Trailforge Skyline Roof Tent", "Trailforge Roof Tents", "Product details", "Roof tents")
        toDashboard()

        val brand = steps("tap:Brands", "tap:Skyline")
        println("brand page: $brand")
        shows(brand, "Skyline", "Products", "Trailforge Skyline Roof Tent")
        toDashboard()

        val jobOffer = steps("tap:Job Offers", "tap:Vehicle build technician")
        println("job offer page: $jobOffer")
        shows(jobOffer, "Vehicle build technician", "Job offer details")
        toDashboard()

        val promotion = steps("open:abenteuerallrad://action?actionType=PROMOTION_LINK&actionParam=promo-1")
        println("promotion page: $promotion")
        shows(promotion, "Fair discount on the 12k winch", "15 % off during the fair", "Exhibitor", "Ridgeback Overland Gear", "Hall A, Stand A12")
        toDashboard()
    }

    /** J21: a session's "Add to calendar" hands the device's calendar an insert with the session's name and place. */
    private fun sessionAddToCalendar() {
        val session = steps("tap:Programme", "tap:All sessions", "tap:Twice Across the Sahara", "allow:READ_CALENDAR", "menu:Add to calendar")
        println("session page: $session")
        val insert = host.otherApps.last()
        println("calendar insert: ${host.describe(insert)}")
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Twice Across the Sahara", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Hall A, Stage", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        toDashboard()
    }

    /** J21's mistake: an action link to an exhibitor that is not in the store opens the code's "Page not available" page. */
    private fun itemNotInTheStore() {
        val missing = steps("open:abenteuerallrad://action?actionType=ORGANIZATION_LINK&actionParam=org-gone")
        println("missing exhibitor: $missing")
        onScreen("CoreMainActivity_")
        shows(missing, "Page not available")
    }

    /** J21's persons: a strip of more than five persons, bound again (a recycled holder), shows its pictures once. */
    private fun personStripBoundAgain() {
        val strip = ImageStripBlock(data = PersonsBlock.PersonSectionData("Speakers", List(6) { ContentEntityRealm() }))
        val holder = strip.createViewHolder(LayoutInflater.from(host.top).inflate(strip.layoutRes, null))
        strip.bindView(holder)
        val once = holder.container.childCount
        strip.bindView(holder)
        assertEquals(once, holder.container.childCount)
    }
}
