/*
 * Describes a video page, shown as a VideoFragment inside FullscreenActivity_, that requires
 * sign-in. VideoPageItemBuilder fills in the video URL and optional access source; the fragment's
 * view model factory reads them.
 */
package video

import app.accessprovider.EventDateAccessItem
import app.di3.CoroutineLogging
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.FullscreenActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class VideoPageItem @Inject constructor() : PageItem(), CoroutineScope by CoroutineLogging.createLoggingScope(
    "VideoPageItem",
) {
    companion object

    /**
     * Built on first getTracking call, so videoUrl must be set by then or the lateinit read
     * throws.
     */
    private val trackingInfo by lazy {
        TrackingParams(
            AnalyticsTracker.PageKind.VIDEO.toString(),
            AnalyticsTracker.ScreenType.VIDEO.toString(),
            AnalyticsTracker.ContentType.VIDEO.toString(),
            trackingItemId = videoUrl,
        )
    }
    override var activityClass: Class<out BaseActivity>? = FullscreenActivity_::class.java

    lateinit var videoUrl: String
    /**
     * Null when the page was built without an event date.
     */
    var playbackSource: EventDateAccessItem? = null

    init {
        needsAuthentication = true
    }

    override fun createFragment(): VideoFragment {
        return VideoFragment()
    }

    override fun getTracking(): TrackingParams {
        return trackingInfo
    }

}
