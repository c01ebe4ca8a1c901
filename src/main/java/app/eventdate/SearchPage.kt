/*
 * Describes the event date list page. It builds EventDateListFragment, carries a ListFilter mode
 * that defaults to CURATED, and sends search terms to the analytics tracker with this page's
 * tracking values. The companion supplies the title from a string resource, and tracking is
 * created lazily on first use.
 */
package app.eventdate

import app.catalog4.ListFilter
import app.res.R2
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import ui.sheet.StringStateBase

class SearchPage @Inject constructor() : StringStateBase() {
    /**
     * JvmName gives the private getter its own JVM name, so it does not clash with the overridden
     * getTracking().
     */
    @get:JvmName("lazyTracking") private val tracking: TrackingParams by lazy { createTracking() }

    override fun getTracking(): TrackingParams = tracking

    var mode = ListFilter.CURATED

    override fun createFragment() = EventDateListFragment.newInstance()

    fun search(searchText: String) {
        // Empty or whitespace-only text is not tracked.
        if (searchText.isBlank()) {
            return
        }
        // Only the page, screen and content kind of this page are passed on with the search
        AnalyticsTracker.getInstance().trackSearch(
            TrackingParams(tracking.analyticsPageName, tracking.analyticsPageType, tracking.analyticsPageContentType),
            searchText
        )
    }

    companion object {
        fun getTitle(): String {
            return AppUtils.resString(R2.eventDateListTitle)
        }

        private fun createTracking(): TrackingParams {
            return TrackingParams(
                AnalyticsTracker.PageKind.EVENT_DATE_LIST.toString(),
                AnalyticsTracker.ScreenType.LIST.toString(),
                AnalyticsTracker.ContentType.EVENT_DATE.toString()
            )
        }
    }
}
