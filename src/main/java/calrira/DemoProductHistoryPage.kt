/*
 * Page entry for the demo product history list, reporting fixed list tracking values. A builder or
 * caller stores the product ids with setDemoProductIds, and createFragment passes them to the list
 * fragment's factory.
 */
package calrira

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import pelnenex.DemoProductHistoryListFragment
import javax.inject.Inject

class DemoProductHistoryPage @Inject constructor() : PageItem() {

    /**
     * Starts empty, so a page built without ids hands an empty list to the fragment.
     */
    private var demoProductIds: List<String> = emptyList()
    private val tracking =
        TrackingParams(
            AnalyticsTracker.PageKind.DEMO_PRODUCT_HISTORY_LIST.toString(),
            AnalyticsTracker.ScreenType.LIST.toString(),
            AnalyticsTracker.ContentType.DEMO_PRODUCT_HISTORY.toString()
        )

    override fun createFragment(): Fragment {
        return DemoProductHistoryListFragment.newInstance(demoProductIds)
    }

    /**
     * Replaces any previously stored ids, and fragments created before this call are not updated.
     */
    fun setDemoProductIds(demoProductIds: List<String>) {
        this.demoProductIds = demoProductIds
    }

    override fun getTracking(): TrackingParams = tracking
}
