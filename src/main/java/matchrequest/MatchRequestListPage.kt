/*
 * Describes the match request list as a page. It supplies fixed analytics tracking values, creates
 * a new MatchRequestListFragment whenever asked, and marks itself keep-alive.
 */
package matchrequest

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class MatchRequestListPage @Inject constructor() : PageItem() {

    override fun getTracking(): TrackingParams = tracking


    /**
     * Built once per page instance, so every call to getTracking returns this same object.
     */
    private val tracking = TrackingParams(
        analyticsPageName = AnalyticsTracker.PageKind.NETWORKING_REQUEST_LIST.toString(),
        analyticsPageType = AnalyticsTracker.ScreenType.LIST.toString(),
        analyticsPageContentType = AnalyticsTracker.ContentType.NETWORKING_REQUEST.toString()
    )

    override val isKeepAlive: Boolean = true

    override fun createFragment(): Fragment = MatchRequestListFragment()

    /**
     * Always 0 for this page.
     */
    override fun calculateBubbleCount(): Int = 0

    override val isKeepAliveEnforced: Boolean = true
}
