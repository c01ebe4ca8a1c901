/*
 * A tab page that shows a default-built AnnotatedFragment and reports itself with calendar-entry
 * tab tracking parameters.
 */
package app.pages

import androidx.fragment.app.Fragment
import app.ui.AnnotatedFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class CalendarEntryPage @Inject constructor() : PageItem() {

    /**
     * Built once per page and returned unchanged by every getTracking call.
     */
    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.CALENDAR_ENTRY_TABS.toString(),
        AnalyticsTracker.ScreenType.TABS.toString(),
        AnalyticsTracker.ContentType.CALENDAR_ENTRY.toString()
    )

    override fun createFragment(): Fragment {
        return AnnotatedFragment.builder().build()
    }

    override fun getTracking(): TrackingParams = tracking
}
