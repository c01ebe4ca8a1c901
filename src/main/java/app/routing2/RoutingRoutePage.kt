/*
 * Page entry for the routing route screen that is hidden by default and reports fixed
 * routing-route tracking values. A caller stores a date with setDate, and createFragment later
 * passes it as the initial date to the generated fragment builder.
 */
package app.routing2

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.routing3.GeneratedRoutingFragment
import app.routing3.RoutingRouteFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.util.Date
import javax.inject.Inject

class RoutingRoutePage @Inject constructor() : PageItem() {

    /**
     * Stays null until setDate is called, and is read only when createFragment runs, so setDate
     * must come first to take effect.
     */
    private var date: Date? = null
    override fun isHiddenByDefault() = true

    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.ROUTING_ROUTE.toString(),
        AnalyticsTracker.ScreenType.ROUTING_ROUTE.toString(),
        AnalyticsTracker.ContentType.ROUTING_ROUTE.toString()
    )

    /**
     * Each call builds a new fragment from the date stored at that moment.
     */
    override fun createFragment(): Fragment {
        val fragment: RoutingRouteFragment = GeneratedRoutingFragment.builder()
            .setInitialDate(date)
            .build()

        return fragment
    }

    fun setDate(date: Date?) {
        this.date = date
    }

    override fun getTracking(): TrackingParams = tracking
}
