/*
 * Describes the calendar entry detail screen as a sections item. It requires sign-in, creates its
 * fragment through the injected factory, and builds analytics tracking from the participation that
 * is assigned after construction. That participation must be set before the first getTracking
 * call, because the lazy tracking reads it.
 */
package calendar3

import androidx.fragment.app.Fragment
import app.backend.UserProfileRepository
import app.di3.CoroutineLogging
import calendar.Factory
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import evlalor.SectionsItem

class CalendarEntryDetailPage @Inject constructor(
    private val userProfileHelper: UserProfileRepository,
    private val calendarEntryDetailFragmentBridge: Factory
) : SectionsItem(), CoroutineScope by CoroutineLogging.createLoggingScope("CalendarEntryDetailPage") {

    init {
        needsAuthentication = true
    }

    override fun getTracking(): TrackingParams = tracking

    /**
     * Built on first access and then cached, so a participation assigned afterwards does not
     * change the tracked id or title.
     */
    @get:JvmName("lazyTracking") private val tracking: TrackingParams by lazy {
        TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.CALENDAR_ENTRY_DETAILS.toString(),
            analyticsPageType = AnalyticsTracker.ScreenType.DETAILS.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.CALENDAR_ENTRY.toString(),
            trackingItemId = participation.calendarEntry.id,
            trackingItemName = participation.calendarEntry.title,
        )
    }

    override fun createFragment(): Fragment = calendarEntryDetailFragmentBridge.create()

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var participation: MyCalendarEntryParticipation
}
