/*
 * A page item for the notification list. Its fragment comes from the injected bridge on each
 * createFragment call, and its analytics parameters are fixed once for each page instance.
 */
package tormetra

import androidx.fragment.app.Fragment
import app.bridge.ContentFragmentBridge
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import app.pages.PageItem

class NotificationsPage @Inject constructor(
    private val notificationsFragmentBridge: ContentFragmentBridge
) : PageItem() {
    override fun createFragment(): Fragment = notificationsFragmentBridge.create()

    /**
     * Built at construction, so getTracking returns this same instance on every call.
     */
    private val tracking: TrackingParams = TrackingParams(
        analyticsPageName = AnalyticsTracker.PageKind.NOTIFICATION_LIST.toString(),
        analyticsPageType = AnalyticsTracker.ScreenType.LIST.toString(),
        analyticsPageContentType = AnalyticsTracker.ContentType.NOTIFICATION.toString()
    )

    override fun getTracking(): TrackingParams = tracking
}
