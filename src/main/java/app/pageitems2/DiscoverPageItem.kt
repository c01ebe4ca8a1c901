/*
 * Discover page item on the sections base whose tracking is one fixed set of discover-page kind,
 * screen type and content type, built once per instance and returned by every getTracking call.
 */
package app.pageitems2

import evlalor.SectionsFragmentItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class DiscoverPageItem @Inject constructor() : SectionsFragmentItem() {

    private val tracking2 = TrackingParams(
            AnalyticsTracker.PageKind.DISCOVER_PAGE.toString(),
            AnalyticsTracker.ScreenType.DISCOVER_PAGE.toString(),
            AnalyticsTracker.ContentType.DISCOVER_PAGE.toString())

    override fun getTracking(): TrackingParams {
        return tracking2
    }

    companion object
}
