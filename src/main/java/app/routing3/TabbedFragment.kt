package app.routing3

import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.routing2.RoutingGatePicker
import java.util.Date
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment(resName = "tabbed_viewpager")
open class TabbedFragment : ProviderModule() {

    @FragmentArg
    protected lateinit var initGateType: RoutingGatePicker.GateType
    @FragmentArg
    protected lateinit var date: Date

    /**
     * Both tabs take the same date argument and differ only in gate type and title.
     */
    override suspend fun createTabs(): List<PageItemBuilder<*, out PageItem>> {
        return listOf(
            routingGatePicker.newPageBuilder()
                .withGateType(RoutingGatePicker.GateType.ENTRANCE)
                .withDate(date)
                .setTitleRes(StringIds.ae),
            routingGatePicker.newPageBuilder()
                .withGateType(RoutingGatePicker.GateType.EXIT)
                .withDate(date)
                .setTitleRes(StringIds.be)
        )
    }

    /**
     * Must match the order in createTabs: ENTRANCE at 0, EXIT at 1. The exhaustive when stops
     * compiling if a GateType is added without an index.
     */
    override fun initialTabIndex(): Int {
        return when (initGateType) {
            RoutingGatePicker.GateType.ENTRANCE -> 0
            RoutingGatePicker.GateType.EXIT -> 1
        }
    }

    override fun layoutRes(): Int {
        return ResourceIdsPrimary.U8
    }

    override fun titleRes(): Int {
        return ResourceIdsPrimary.sb
    }
}
