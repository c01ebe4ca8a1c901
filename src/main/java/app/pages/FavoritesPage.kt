/*
 * A tab page that shows a default-built ViewFragment2 and reports itself with favorites tab
 * tracking parameters.
 */
package app.pages

import androidx.fragment.app.Fragment
import app.ui.ViewFragment2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class FavoritesPage @Inject constructor() : PageItem() {

    /**
     * Built once per page and returned unchanged by every getTracking call.
     */
    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.FAVORITES_TABS.toString(),
        AnalyticsTracker.ScreenType.TABS.toString(),
        AnalyticsTracker.ContentType.FAVORITES.toString()
    )

    override fun createFragment(): Fragment {
        return ViewFragment2.builder().build()
    }

    override fun getTracking(): TrackingParams = tracking
}
