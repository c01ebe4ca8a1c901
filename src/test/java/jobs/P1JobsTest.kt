package jobs

import android.app.AlarmManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.ui2.StartPageFragment
import de.elmenex.module.android.bannerengine.gallery.SponsorGalleryView
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import java.io.File

/**
 * The jobs of P1 (app shell, start path, navigation), run from the start as README's start command runs them.
 * One app start serves them all: a process holds one app (Firebase, the event bus and the service locator are
 * process-wide), so each job starts from the dashboard that the first start reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P1JobsTest : LocalServerTest() {

    private lateinit var host: AppHost

    private fun steps(vararg steps: String) = steps.forEach { host.perform(it) }

    private fun shows(text: String) = host.visibleTexts().contains(text)

    private fun onScreen(activity: String) = assertEquals(activity, host.top!!.javaClass.simpleName)

    /** The colours of the banners in the shown page's sponsor gallery, none while it is hidden. */
    private fun galleryBanners() = host.top!!.findViewById<SponsorGalleryView>(app.res.R.id.sponsor_banner).takeIf { it.isShown }
        ?.let { g -> (0 until g.childCount).map { ((g.getChildAt(it) as ImageView).drawable as BitmapDrawable).bitmap.getPixel(0, 0) } }.orEmpty()

    /** What the shown page's bottom banner and app bar show: the banner's colour (null while hidden) and the bar's. */
    private fun bannerAndBar(): Pair<Int?, Int> {
        val banner = host.top!!.findViewById<ImageView>(app.res.R.id.sponsor_bar_container).takeIf { it.isShown }
        val bar = host.top!!.findViewById<android.view.View>(app.res.R.id.appbar_layout)
        val drawn = android.graphics.Bitmap.createBitmap(bar.width, bar.height, android.graphics.Bitmap.Config.ARGB_8888)
        bar.draw(android.graphics.Canvas(drawn))
        return (banner?.drawable as BitmapDrawable?)?.bitmap?.getPixel(0, 0) to drawn.getPixel(drawn.width - 2, 2)
    }

    @Test
    fun jobsRunFromTheStart() {
        host = AppHost(File("target/p1"))
        host.launch()
        steps("tap:Update", "wait:v1.0.b01")
        dashboardWithSplashAndVersion()
        drawerListsTheConfiguredEntriesAndOpensThem()
        actionLinksOpenTheirPageAndUnknownOnesDoNothing()
        versionTapsAndTheDevCodeOpenTheDebugMenu()
        backgroundSetsTheNewsUpdateAlarmAndForegroundCancelsIt()
        offeredUpdateStartsTheFlowAndPromptsToInstall()
        startPageShowsItsAppBarAndSections()
        environmentLinkAsksForTheOtherEnvironmentsData()
    }

    /** J03, J07: the dashboard shows the served tiles and the app's version, after the sponsor splash for its time. */
    private fun dashboardWithSplashAndVersion() {
        onScreen("BrandingDashboardActivity_")
        assertEquals(listOf("LoadingScreenActivity_", "BrandingDashboardActivity_", "SplashActivity"), host.started.drop(1))
        assertEquals("v1.0.b01", host.visibleTexts().last())
        assertTrue(shows("Guides & Speakers"))
        // the dashboard banner shows the image of the sponsor that the served sponsors bind to its place
        val banner = host.top!!.findViewById<ImageView>(ResourceIdsPrimary.sponsor_dashboard_banner)
        assertTrue(banner.isShown)
        assertEquals(320, (banner.drawable as BitmapDrawable).bitmap.width)
    }

    /** J05, J07: the drawer opens from its button in a page, lists the configured and fixed entries, and opens them. */
    private fun drawerListsTheConfiguredEntriesAndOpensThem() {
        steps("tap:Exhibitors", "tap:Open")
        val texts = host.visibleTexts()
        val entries = listOf("Home", "Exhibitors", "Programme", "News", "Workshops & Camp", "Update data", "Update")
        assertEquals(entries, texts.subList(texts.indexOf("Home"), texts.indexOf("Home") + entries.size))
        host.perform("tap:News")
        onScreen("CoreMainActivity_")
        assertTrue(shows("Trailforge shows the Skyline roof tent"))
        assertFalse(shows("Dunecraft Tours"))
        steps("tap:Open", "tap:Home")
        onScreen("BrandingDashboardActivity_")
        // the app shortcut that the configuration publishes opens its page through the external intent
        host.perform("shortcut:Programme")
        onScreen("CoreMainActivity_")
        assertEquals("Programme", host.visibleTexts().first())
        // J07: the Programme page's sponsor gallery shows the banners of both sponsors served for it; Timeline has none
        assertEquals(2, galleryBanners().toSet().size)
        val firstView = bannerAndBar()
        assertTrue(firstView.first != null)
        host.perform("tap:Timeline")
        assertEquals(emptyList<Int>(), galleryBanners())
        // back on the Programme page, its gallery, bottom banner and app bar show as on its first view
        host.perform("back")
        assertEquals(2, galleryBanners().toSet().size)
        assertEquals(firstView, bannerAndBar())
        host.perform("back")
        onScreen("BrandingDashboardActivity_")
    }

    /** J06: an action link opens the page it names; one with an unknown action type or page id leaves the dashboard as it is. */
    private fun actionLinksOpenTheirPageAndUnknownOnesDoNothing() {
        host.perform("open:abenteuerallrad://open?actionType=PAGE_LINK&actionParam=nav-news")
        onScreen("CoreMainActivity_")
        assertTrue(shows("Programme online"))
        host.perform("back")
        val tiles = host.visibleTexts()
        host.perform("open:abenteuerallrad://open?actionType=NO_SUCH_TYPE&actionParam=x")
        host.perform("open:abenteuerallrad://open?actionType=PAGE_LINK&actionParam=nav-nothing")
        onScreen("BrandingDashboardActivity_")
        assertEquals(tiles, host.visibleTexts())
    }

    /** J08: seven taps on the version open the dev code prompt; a wrong code closes it, the right one leads to the debug menu and its pages. */
    private fun versionTapsAndTheDevCodeOpenTheDebugMenu() {
        steps("taps:7:v1.0.b01", "type:Enter dev code=111111", "tap:OK")
        assertFalse(shows("Environment"))
        assertFalse(shows("[Enter dev code]"))
        steps("taps:7:v1.0.b01", "type:Enter dev code=102030", "tap:OK")
        assertTrue(shows("Environment"))
        assertTrue(shows("live"))
        host.perform("tap:Debug menu")
        onScreen("NavHostActivity_")
        assertTrue(shows("Reopen debug menu"))
        // the app state tab: the package, version and settings of the running app
        host.perform("tap:App state")
        assertTrue(shows("de.elmenex.abenteuerallrad"))
        assertTrue(shows("1.0 (1001)"))
        // the pages tab lists the registered pages; a tap opens one as the navigation does
        steps("tap:Pages", "tap:News")
        onScreen("CoreMainActivity_")
        assertTrue(shows("Trailforge shows the Skyline roof tent"))
        host.perform("back")
        repeat(3) { if (host.top!!.javaClass.simpleName == "NavHostActivity_") host.perform("back") }
        onScreen("BrandingDashboardActivity_")
    }

    /** J01: going to the background sets the news-update alarm (the branded settings ask for it); coming back cancels it. */
    private fun backgroundSetsTheNewsUpdateAlarmAndForegroundCancelsIt() {
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        assertNull(alarms.nextScheduledAlarm)
        host.perform("home")
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.interval)
        val update = shadowOf(alarm.operation).savedIntent
        assertEquals("de.elmenex.messeapp.core.legacy.update.DataUpdateService", update.component!!.className)
        assertTrue(update.getBooleanExtra("newsUpdate", false))
        host.perform("return")
        assertNull(alarms.nextScheduledAlarm)
        onScreen("BrandingDashboardActivity_")
    }

    /** J09: the update check asks the Play Store stand-in; with an update offered, the flow starts and the download's prompt installs it. */
    private fun offeredUpdateStartsTheFlowAndPromptsToInstall() {
        assertFalse(playstore.PlayStore.updateDialogShown())
        steps("store:offer", "tap:Exhibitors", "back")
        assertTrue(playstore.PlayStore.updateDialogShown())
        host.perform("store:accept")
        assertTrue(shows("App update downloaded"))
        host.perform("tap:Install")
        assertFalse(shows("App update downloaded"))
    }

    /**
     * J04: the Start page tile opens the Compose start page: its own app bar (title, the notification bell as its
     * action, the menu button) over its sections, the exhibitors and the brands; the bell's icon is the plain one while
     * no notification is unread, its menu holds favourites (which it opens) and the topic screen (the launcher again, as on a start),
     * and the bell opens the notification centre.
     */
    private fun startPageShowsItsAppBarAndSections() {
        host.perform("tap:Start page")
        onScreen("CoreMainActivity_")
        val texts = host.visibleTexts()
        assertEquals(listOf("Start page", "Notifications", "More options", "Organizations"), texts.take(4))
        assertTrue(texts.containsAll(listOf("Dunecraft Tours", "Ridgeback Overland Gear", "Trademarks", "Nomad", "Skyline")))
        val page = (host.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<StartPageFragment>().single()
        val state = page.viewEffectsViewModel.state.value
        assertEquals(ImageRef.Resource(ResourceIds.notificationIcon), state.appBarActionItems.single().icon)
        assertEquals(listOf(UiText.StringRes(StringIds.favorites), UiText.StringRes(StringIds.topicScreen)), state.appBarMenuItems.map { it.text })
        // the menu's Favorites opens the favourites' tabbed page (a tab for each kind of stored item); back leads to the start page
        host.perform("tap:More options")
        assertTrue(shows("Topic screen"))
        host.perform("tap:Favorites")
        assertEquals(listOf("Favorites", "Favorite products", "Favorites news", "Favorite trademarks tab"), host.visibleTexts().take(4))
        host.perform("back")
        assertTrue(shows("Organizations"))
        host.perform("tap:Notifications")
        assertTrue(shows("Notifications tab announcements"))
        host.perform("back")
        // the menu's Topic screen starts the launcher again, which with the brand's one topic opens the dashboard
        steps("tap:More options", "tap:Topic screen", "wait:v1.0.b01")
        assertEquals(listOf("GarteToActivity_", "BrandingDashboardActivity_", "SplashActivity"), host.started.takeLast(3))
        onScreen("BrandingDashboardActivity_")
    }

    /** J06: a link to another backend environment marks the data invalid, so the launcher asks for a new download. */
    private fun environmentLinkAsksForTheOtherEnvironmentsData() {
        host.perform("open:abenteuerallrad://open?environmentKind=staging")
        assertTrue(shows("New data is available. Update now?"))
    }
}
