package meeting.list

import app.meeting.MeetingItemFilters
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import ui.sheet.StringStateBase

/**
 * Holds the filter settings for one meeting list page and passes them into the fragment it
 * creates.
 */
class MeetingListPage @Inject constructor() : StringStateBase() {
    /**
     * Must be assigned before createFragment, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var meetingItemFilters: MeetingItemFilters
    var directionFilter: MeetingFilter = MeetingFilter.ALL
    var showDirectionFilterBar: Boolean = true

    override fun getTracking(): TrackingParams = tracking


    private val tracking = TrackingParams()

    override fun createFragment() = MeetingListFragment.create(
        meetingItemFilters,
        directionFilter,
        showDirectionFilterBar
    )
}
