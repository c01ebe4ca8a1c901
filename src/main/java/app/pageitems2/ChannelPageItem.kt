/*
 * Page item for a channel's detail screen that requires authentication and creates a
 * ChannelPageFragment from channelId and that flag, reporting tracking that carries the same id.
 */
package app.pageitems2

import app.di3.CoroutineLogging
import app.pages.PageItem
import app.ui.ChannelPageFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class ChannelPageItem @Inject constructor() : PageItem(), CoroutineScope by CoroutineLogging.createLoggingScope("ChannelPageItem") {

    /**
     * Must be set, as the builder does, before createFragment or the first getTracking call, or
     * reading it throws.
     */
    lateinit var channelId: String

    init {
        needsAuthentication = true
    }

    /**
     * Lazy, so channelId is read once, on the first getTracking call; later changes to it are not
     * reflected.
     */
    @get:JvmName("lazyTracking") private val tracking by lazy {
        TrackingParams(
            AnalyticsTracker.PageKind.CHANNEL_DETAILS.toString(),
            AnalyticsTracker.ScreenType.DETAILS.toString(),
            AnalyticsTracker.ContentType.CHANNEL.toString(),
            trackingItemId = channelId
        )
    }
    override fun getTracking() = tracking

    override fun createFragment(): ChannelPageFragment {
        return ChannelPageFragment.newInstance(channelId, needsAuthentication)
    }

    companion object

}
