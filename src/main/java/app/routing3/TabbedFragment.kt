/*
 * Builds a two-tab pager of scrollState pages for one date, with entrance at position 0 and exit
 * at position 1. The initGateType argument picks which tab opens first, so the list order in
 * loadPageItems and the mapping in currentPosition must stay in step.
 */
package app.routing3

import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.routing2.RoutingGatePicker
import java.util.Date
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import pager.ViewPagerFragment

@EFragment(resName = "tabbed_viewpager")
open class TabbedFragment : ViewPagerFragment() {

    override val viewPagerId: Int get() = ResourceIdsPrimary.tabbed_pager
    override val tabLayoutId: Int get() = ResourceIdsPrimary.tab_layout


    /**
     * Both arguments are filled in from the fragment arguments. date must be set before
     * loadPageItems reads it.
     */
    @FragmentArg
    protected lateinit var initGateType: RoutingGatePicker.GateType
    @FragmentArg
    protected lateinit var date: Date

    /**
     * The list order fixes the tab positions that currentPosition returns.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        return listOf(
            pageManager.scrollState
                .withGateType(RoutingGatePicker.GateType.ENTRANCE)
                .withDate(date)
                .setTitleRes(StringIds.ae),
            pageManager.scrollState
                .withGateType(RoutingGatePicker.GateType.EXIT)
                .withDate(date)
                .setTitleRes(StringIds.be)
        )
    }

    override val currentPosition: Int
        get() = when (initGateType) {
            RoutingGatePicker.GateType.ENTRANCE -> 0
            RoutingGatePicker.GateType.EXIT -> 1
        }

    fun layoutRes(): Int {
        return ResourceIdsPrimary.U8
    }

    /**
     * The title resource comes from titleRes.
     */
    override fun getPageTitleResId(): Int = titleRes()

    fun titleRes(): Int {
        return ResourceIdsPrimary.sb
    }
}
