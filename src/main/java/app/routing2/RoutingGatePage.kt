/*
 * A page item that is hidden by default and opens GeneratedGateFragment with the stored gate type
 * and date. It reports fixed routing-gate tracking parameters. The builder assigns both values
 * after creating the page. createFragment reads the lateinit date, so setDate must be called first
 * or it throws. gateType stays ENTRANCE unless it is set.
 */
package app.routing2

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.routing3.GeneratedGateFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.util.Date
import javax.inject.Inject

class RoutingGatePage @Inject constructor() : PageItem() {

    private var gateType = RoutingGatePicker.GateType.ENTRANCE

    private lateinit var date: Date

    private val trackingEvent = TrackingParams(
        PageKind.ROUTING_GATE.toString(),
        ScreenType.ROUTING_GATE.toString(),
        ContentType.ROUTING_GATE.toString())

    override fun getTracking() = trackingEvent

    override fun createFragment(): Fragment {
        return GeneratedGateFragment.builder().setGateType(gateType).setDate(date).build()
    }

    fun setGateType(gateType: RoutingGatePicker.GateType) {
        this.gateType = gateType
    }

    fun setDate(date: Date) {
        this.date = date
    }

    override fun isHiddenByDefault() = true
}
