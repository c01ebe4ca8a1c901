/*
 * Drives one Robolectric launch of the app against the local server that LocalServerTest starts,
 * through P12's jobs in turn: news and feeds, a news item's gallery and document, the magazine,
 * web, info and image pages with their outgoing links, the visitor guide PDF, the selfie camera
 * and a session's video. Each helper picks up where the one before left the app, so the order of
 * calls in the test method matters. Checks read AppHost's visible texts, the web pages it records
 * and the intents handed to other apps (otherApps, cleared after each check), plus Robolectric
 * shadows for toasts and connectivity. Files served from stubs/server/data are compared with what
 * the app shows or hands on.
 */
package jobs

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import java.io.File
import zoom.ZoomImageView

/** P12's jobs through the app as it wires itself: news (J54), magazine (J55), the news page's gallery and a session's video (J56), documents (J57), web, info, image and external links (J58), selfie (J59). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P12JobsTest : LocalServerTest() {

    /**
     * One app start for the part's jobs, each from the dashboard: the app's singletons (Firebase's
     * among them) outlive a test's application, so a JVM holds one start.
     */
    @Test
    fun p12JobsRunFromTheDashboard() {
        // The host keeps its files under target/p12-test, apart from the other parts' hosts.
        val host = AppHost(File("target/p12-test"))
        host.launch()
        host.perform("tap:Update")
        // The dashboard's "Selfie" tile shows once the update has loaded the event, so every job
        // below can find its tile.
        host.perform("wait:Selfie")
        newsListsTheServedNewsAndFeedsAndTheCategoryAndSourceNarrowIt(host)
        aNewsItemOpensWithItsGalleryAndDocuments(host)
        theMagazineDownloadsAnEditionAndOpensItsArticles(host)
        webInfoAndImagePagesShowTheirContentAndLinksGoToTheBrowserDialerAndMail(host)
        theVisitorGuideIsHandedToAPdfViewerThroughTheFileProvider(host)
        // This step starts with a "back", which leaves the screen the visitor guide step ends on.
        theSelfieCameraTakesAFramedPictureAndSharesIt(host)
        // Runs last because it signs in as Ben, while every job before it runs signed out.
        aSessionsVideoOpensThePlayerWithItsAddress(host)
    }

    /** J54 */
    private fun newsListsTheServedNewsAndFeedsAndTheCategoryAndSourceNarrowIt(host: AppHost) {
        host.perform("tap:News")
        // the event's own news, the RSS feed's and the video playlist's entries, newest first
        val texts = host.visibleTexts()
        val order = listOf("Five recovery points every trip needs", "Trailforge shows the Skyline roof tent", "Programme online")
        assertTrue(texts.toString(), texts.containsAll(order))
        // Filtering the visible texts down to the three titles keeps their order on screen, so
        // this equality checks newest-first order, not only that the titles are present.
        assertEquals(order, texts.filter { it in order })
        // the Vimeo feed's entry hands its player address to a video app, after asking
        host.perform("tap:Recovery workshop highlights")
        host.perform("tap:OK")
        // The action's last dotted segment is kept, so "android.intent.action.VIEW" becomes "VIEW"
        // in front of the data address.
        assertEquals("VIEW http://player.vimeo.com/video/2027042", host.otherApps.single().let { "${it.action!!.substringAfterLast('.')} ${it.data}" })
        // Cleared so that each later single() sees only the intents of its own job.
        host.otherApps.clear()
        host.perform("back")

        host.perform("tap:Fair news")
        // Of the titles with these four prefixes only the fair's own news remains, in this order;
        // the feed and Trailforge entries are gone.
        assertEquals(listOf("Programme online", "Test track opens with a new rock garden"),
            host.visibleTexts().filter { it.startsWith("Programme") || it.startsWith("Test track") || it.startsWith("Trailforge") || it.startsWith("Five") })
        host.perform("back")

        host.perform("tap:Trail Blog")
        assertTrue(host.visibleTexts().containsAll(listOf("Five recovery points every trip needs", "Packing list for a desert crossing")))
        // "Programme online" is the fair's news, so the Trail Blog source must leave it out.
        assertTrue(host.visibleTexts().none { it.startsWith("Programme online") })
        // offline, the feed's entry (its enclosure an address on the web) says so and stays on the list
        val connectivity = host.top!!.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // Setting no active network makes the app see itself as offline; the saved network is put
        // back before the next tap, or every later job would stay offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.perform("tap:Five recovery points")
        assertEquals("No network", ShadowToast.getTextOfLatestToast())
        // Offline, no web page is opened at all, only the toast.
        assertEquals(emptyList<String>(), host.webPages())
        shadowOf(connectivity).setActiveNetworkInfo(network)
        host.perform("tap:Five recovery points")
        // The page's address is the local server's base URL followed by the entry's relative path.
        assertEquals(listOf(server.baseUrl() + "web/recovery-points.html"), host.webPages())
        host.perform("back")
        host.perform("back")
    }

    /** J54's detail page with its text, its gallery (J56: a picture full screen) and documents (J57: the in-app PDF viewer) */
    private fun aNewsItemOpensWithItsGalleryAndDocuments(host: AppHost) {
        host.perform("tap:News")
        // The item sits below the first screen of the list, so the list scrolls before the tap.
        host.perform("scroll")
        host.perform("tap:Test track opens with a new rock garden")
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Test track opens with a new rock garden", "April 20, 2027",
            "This year the outdoor test track has a rock garden and a deeper water crossing. Guided drives start every morning.",
            "Multimedia section", "Documents section", "Rock garden routes")))

        // the gallery's first picture opens full screen, zoomable
        host.perform("tapbelow:Multimedia section")
        host.perform("wait:1")
        assertEquals("FullscreenActivity_", host.top!!.javaClass.simpleName)
        // Walks the view tree level by level: each step replaces a level with its children, takeIf
        // ends the sequence at an empty level, and flatten yields every view.
        val picture = host.top!!.window.decorView.let { root -> generateSequence(listOf(root)) { views -> views.flatMap { v ->
            if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() } }.flatten() }
            .filterIsInstance<ZoomImageView>().single { it.isShown }
        val served = BitmapFactory.decodeFile("stubs/server/data/content/files/gallery_rockgarden.png")
        val shown = (picture.drawable as BitmapDrawable).bitmap
        // Size and centre pixel are compared with the served file instead of the whole bitmap.
        assertEquals(served.width to served.height, shown.width to shown.height)
        assertEquals(served.getPixel(served.width / 2, served.height / 2), shown.getPixel(shown.width / 2, shown.height / 2))
        assertTrue(picture.isZoomEnabled)
        host.perform("back")

        // the document downloads into the app's cache for the in-app viewer, whose menu shares it
        host.perform("tap:Rock garden routes")
        host.perform("wait:1")
        assertTrue(host.visibleTexts().contains("Rock garden routes"))
        host.perform("menu:Share")
        // The handed intent is a chooser; the actual send intent travels in its EXTRA_INTENT.
        val send = host.otherApps.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "application/pdf", send.action to send.type)
        // The shared PDF is read back through the content resolver and must equal the served file
        // byte for byte.
        val pdf = host.top!!.contentResolver.openInputStream(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() }
        assertTrue(File("stubs/server/data/content/files/rockgarden_routes.pdf").readBytes().contentEquals(pdf))
        host.otherApps.clear()
        host.perform("back")

        host.perform("scroll")
        // Scrolling further shows "Fair news" on the detail page before the two backs return to
        // the dashboard.
        assertTrue(host.visibleTexts().contains("Fair news"))
        host.perform("back")
        host.perform("back")
    }

    /** J55 */
    private fun theMagazineDownloadsAnEditionAndOpensItsArticles(host: AppHost) {
        host.perform("tap:Magazine")
        host.perform("wait:1")
        // the newest edition on top, the others in the grid
        assertTrue(host.visibleTexts().containsAll(listOf("Desert crossings and recovery", "Across the Sahara", "Snow chains and roof tents")))
        // an older edition (a row of the grid) whose package the server lacks: the code's message
        host.perform("tap:Snow chains and roof tents")
        // The server lacks this edition's package, so the tap ends in the toast and no screen
        // changes.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        // the first tap downloads the edition, the next opens it with its articles
        host.perform("tap:Desert crossings and recovery")
        host.perform("wait:1")
        // The first tap only downloads the edition; this second tap on the same title opens it.
        host.perform("tap:Desert crossings and recovery")
        assertEquals("EditionDetailActivity_", host.top!!.javaClass.simpleName)
        assertTrue(host.visibleTexts().containsAll(listOf("Trail Journal Spring 2027", "Twice across the Sahara", "Recovery without drama")))
        host.perform("tap:Twice across the Sahara")
        assertEquals("ArticleActivity_", host.top!!.javaClass.simpleName)
        val article = host.webPages().single { it.contains("sahara.html") }
        assertTrue(File(article.removePrefix("file://").substringBefore('?')).readText().contains("Nine weeks, two sand ladders"))
        host.perform("back")
        host.perform("back")
        host.perform("back")
    }

    /** J58 */
    private fun webInfoAndImagePagesShowTheirContentAndLinksGoToTheBrowserDialerAndMail(host: AppHost) {
        host.perform("tap:Fair website")
        assertEquals(listOf(server.baseUrl() + "web/fair.html"), host.webPages())
        host.perform("back")
        host.perform("tap:About the Fair")
        val about = host.webPages().single()
        // The about page comes from a local HTML file, not from the server.
        assertTrue(about, about.startsWith("file://") && about.endsWith("/about_fair.html"))
        assertTrue(File(about.removePrefix("file://")).readText().contains("Heathfield Offroad Park"))
        host.perform("back")
        host.perform("tap:Site plan")
        val plan = host.top!!.findViewById<ImageView>(core.R.id.touchImageView).drawable
        // The site plan's drawable has an intrinsic size of 400 by 300.
        assertEquals(400 to 300, plan.intrinsicWidth to plan.intrinsicHeight)
        host.perform("back")

        // the app asks before it leaves for another app: cancelled, nothing is handed on
        host.perform("open:abenteuerallrad://action?actionType=PHONE&actionParam=%2B4930123456")
        host.perform("tap:Cancel")
        // Cancelling the question hands nothing to another app.
        assertEquals(emptyList<Intent>(), host.otherApps)
        host.perform("open:abenteuerallrad://action?actionType=PHONE&actionParam=%2B4930123456")
        host.perform("tap:OK")
        host.perform("open:abenteuerallrad://action?actionType=URL&actionParam=https%3A%2F%2Ftickets.example.org%2Foad27")
        host.perform("tap:OK")
        host.perform("open:abenteuerallrad://action?actionType=SEND_MAIL&actionParam=info%40example.org")
        // Only the confirmed phone call, the ticket address and the mail reach other apps, in this
        // order.
        assertEquals(
            listOf("DIAL tel:+4930123456", "VIEW https://tickets.example.org/oad27", "SENDTO mailto:info@example.org"),
            host.otherApps.map { intent ->
                val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else intent
                "${inner.action!!.substringAfterLast('.')} ${Uri.decode(inner.data.toString())}"
            })
        host.otherApps.clear()
    }

    /** J57 */
    private fun theVisitorGuideIsHandedToAPdfViewerThroughTheFileProvider(host: AppHost) {
        host.perform("tap:Visitor guide")
        host.perform("tap:OK")
        val intent = host.otherApps.single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals("content", intent.data!!.scheme)
        // Without the read permission flag the viewer app could not open the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val served = File("stubs/server/data/content/files/visitor_guide.pdf").readBytes()
        val handed = host.top!!.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes() }
        // The PDF reached through the file provider's URI must equal the served file byte for
        // byte.
        assertTrue(served.contentEquals(handed))
    }

    /** J59 */
    private fun theSelfieCameraTakesAFramedPictureAndSharesIt(host: AppHost) {
        host.perform("back")
        // Cleared again because the visitor guide's intent is still in the list.
        host.otherApps.clear()
        // The camera permission is granted before the tile, so the camera opens without a prompt.
        host.perform("allow:CAMERA")
        host.perform("tap:Selfie")
        assertEquals("CameraActivity_", host.top!!.javaClass.simpleName)
        host.perform("tap:Take picture")
        host.perform("wait:1")
        assertEquals("PreviewActivity_", host.top!!.javaClass.simpleName)
        // the camera's picture with the served frame around it
        val selfie = (host.top!!.findViewById<ImageView>(core.R.id.pictureView).drawable as BitmapDrawable).bitmap
        // The OR sets the alpha byte to 0xFF, so only the frame pixel's red, green and blue are
        // compared.
        assertEquals(Color.rgb(230, 120, 20), selfie.getPixel(2, 2) or 0xFF000000.toInt())
        val sky = selfie.getPixel(selfie.width / 2, selfie.height / 6)
        // The pixel at half the width and a sixth of the height must be within 8 of (120, 170,
        // 220) in each channel; for red 125, green 165, blue 228 the differences are 5, -5 and 8,
        // all in range.
        assertTrue(Integer.toHexString(sky), listOf(Color.red(sky) - 120, Color.green(sky) - 170, Color.blue(sky) - 220).all { it in -8..8 })
        // no Instagram on the device: the code's message
        host.perform("tap:Share on Instagram")
        assertEquals("Share instagram", ShadowToast.getTextOfLatestToast())
        // With no Instagram on the device, nothing is handed on besides the toast.
        assertEquals(emptyList<Intent>(), host.otherApps)
        host.perform("tap:Share")
        val chooser = host.otherApps.single()
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val shared = BitmapFactory.decodeStream(host.top!!.contentResolver.openInputStream(stream))
        // The shared picture, decoded from its stream, has the same size as the shown selfie.
        assertEquals(selfie.width to selfie.height, shared.width to shared.height)
    }

    /** J56: a session's video page (signed in) plays the session's video address */
    private fun aSessionsVideoOpensThePlayerWithItsAddress(host: AppHost) {
        // The session's video page needs a signed-in user.
        host.signIn("ben@example.com")
        host.perform("open:abenteuerallrad://open?actionType=EVENTDATE_LINK&actionParam=ed-sahara-1")
        host.perform("tap:Open video player")
        host.perform("wait:1")
        assertEquals("FullscreenActivity_", host.top!!.javaClass.simpleName)
        val player = host.top!!.findViewById<PlayerView>(core.R.id.playerView).player!!
        // The player's current item must point at the session's video file on the local server.
        assertEquals(server.baseUrl() + "files/sahara_talk.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
