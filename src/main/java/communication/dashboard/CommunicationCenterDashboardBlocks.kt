/*
 * Builds the fixed, ordered list of sections the communication center dashboard shows: a requests
 * section, then a section of accepted meetings happening now, then one of accepted upcoming
 * meetings. Titles are resolved through AppUtils.resString once, when the object is first
 * accessed, and are not recomputed afterwards.
 */
package communication.dashboard

import app.meeting.InviteStatus
import app.meeting.MeetingItemFilters
import app.meeting.TimeFilter
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import de.elmenex.messeapp.core.legacy.tools.AppUtils

object CommunicationCenterDashboardBlocks {

    val blocks: List<ComposeSectionBlock> = listOf(
        ComposeSectionBlock.RequestsSectionBlock(
            id = "cc-dashboard-requests",
            sectionTitle = AppUtils.resString(StringIds.ccDashboardRequestsTitle),
        ),
        ComposeSectionBlock.MeetingSectionBlock(
            id = "cc-dashboard-meeting-now",
            filters = MeetingItemFilters(
                timeFilters = setOf(TimeFilter.NOW),
                statusFilters = setOf(InviteStatus.ACCEPTED),
            ),
            sectionTitle = AppUtils.resString(StringIds.ccDashboardMeetingNowTitle),
        ),
        ComposeSectionBlock.MeetingSectionBlock(
            id = "cc-dashboard-meeting-upcoming",
            filters = MeetingItemFilters(
                timeFilters = setOf(TimeFilter.FUTURE),
                statusFilters = setOf(InviteStatus.ACCEPTED),
            ),
            sectionTitle = AppUtils.resString(StringIds.ccDashboardMeetingUpcomingTitle),
        ),
    )
}
