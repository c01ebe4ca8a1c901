package app.feed

import java.io.File
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppHost

/**
 * P12's news list hands a video feed's entry to a video app (NewsItemCellManager.openVideo): a YouTube entry's
 * address, as YoutubePlaylistParser writes it (`watch?v=ID`), has a single path segment.
 */
@RunWith(RobolectricTestRunner::class)
class VideoNewsRulesTest : LocalServerTest() {

    @Test
    fun aYoutubeEntryOpensItsVideoInAVideoApp() {
        val host = AppHost(File("target/video-news-test"))
        host.launch()
        host.perform("tap:Update")
        host.perform("wait:v1.0.b01")
        host.perform("tap:News")
        host.perform("scroll")
        host.perform("tap:Water crossing at the test track")
        host.perform("tap:OK")
        assertEquals("VIEW https://www.youtube.com/watch?v=wadeTrack27",
            host.otherApps.single().let { "${it.action!!.substringAfterLast('.')} ${it.data}" })
    }
}
