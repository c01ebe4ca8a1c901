/*
 * Page item for the global search tabs. Its fragment is a ViewBoundFragment built with no
 * arguments, and it reports fixed tracking parameters for a tabs screen about global search. The
 * tab types start from the app settings' visible types, and setTabTypes can replace them.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import androidx.fragment.app.Fragment
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.fragment2.ViewBoundFragment
import app.ui.FragmentNavigator
import app.pages.PageItem
import app.pages.PageManager
import javax.inject.Inject

class GlobalSearchTabsPageItem @Inject constructor(
    private val pageManager: PageManager,
    private val fragmentManager: FragmentNavigator,
) : PageItem() {

    /**
     * Read once when the item is constructed, so a later reassignment in the settings does not
     * reach an existing item.
     */
    private var tabTypes = AppHolder.getInstance().settings.visibleTypes
    private val trackingEvent =
        TrackingParams(AnalyticsTracker.PageKind.GLOBAL_SEARCH_TABS.toString(), AnalyticsTracker.ScreenType.TABS.toString(), AnalyticsTracker.ContentType.GLOBAL_SEARCH.toString())

    override fun createFragment(): Fragment = ViewBoundFragment.newBuilder().build()

    fun setTabTypes(types: List<GlobalSearchListPage.SearchEntityType>) {
        tabTypes = types
    }

    override fun getTracking(): TrackingParams {
        return trackingEvent
    }
}
