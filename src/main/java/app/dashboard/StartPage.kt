/*
 * Declares the start page: it reports fixed START_PAGE tracking values and builds the
 * communication center dashboard fragment as its content.
 */
package app.dashboard

import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class StartPage @Inject constructor() : PageItem() {

    override fun getTracking(): TrackingParams = tracking

    /**
     * Built once per instance, so getTracking returns the same object every time.
     */
    private val tracking: TrackingParams =
        TrackingParams(
            AnalyticsTracker.PageKind.START_PAGE.toString(),
            AnalyticsTracker.ScreenType.START_PAGE.toString(),
            AnalyticsTracker.ContentType.START_PAGE.toString()
        )

    override fun createFragment(): CommunicationCenterDashboardFragment {
        return CommunicationCenterDashboardFragment.create()
    }

}
