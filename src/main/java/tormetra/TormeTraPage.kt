package tormetra

import androidx.fragment.app.Fragment
import app.bridge.ContentFragmentBridge
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import app.pages.PageItem

class TormeTraPage @Inject constructor(
    private val tormeTraFragmentBridge: ContentFragmentBridge
) : PageItem() {
    /**
     * Fragment creation is left to the bridge, so this page holds no view code.
     */
    override fun createFragment(): Fragment = tormeTraFragmentBridge.create()

    /**
     * Built once per page instance from the string forms of the analytics enums.
     */
    override val tracking: TrackingParams = TrackingParams(
        pageKind = AnalyticsTracker.PageKind.NOTIFICATION_LIST.toString(),
        screenType = AnalyticsTracker.ScreenType.LIST.toString(),
        contentType = AnalyticsTracker.ContentType.NOTIFICATION.toString()
    )
}
