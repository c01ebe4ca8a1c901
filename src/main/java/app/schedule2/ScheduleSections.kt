/*
 * Defines the fixed, ordered meeting sections: requests, now, upcoming, past and declined. Each
 * block pairs a stable id with time and invite-status filters and a title string. Only the
 * requests block sets a direction filter.
 */
package app.schedule2

import app.meeting.InviteStatus
import app.meeting.MeetingItemFilters
import app.meeting.TimeFilter
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import meeting.list.MeetingFilter

/**
 * Being a top-level val, this list and its resolved titles are built once, on first access. The
 * requests block overlaps with the now and upcoming blocks, because those also include REQUESTED
 * and set no direction. The declined block passes no timeFilters, so it uses the
 * MeetingItemFilters default.
 */
val sections = listOf(
    ComposeSectionBlock.MeetingSectionBlock(
        id = "cc-meetings-meeting-requests",
        filters = MeetingItemFilters(
            timeFilters = setOf(TimeFilter.NOW, TimeFilter.FUTURE),
            statusFilters = setOf(InviteStatus.REQUESTED)
        ),
        directionFilter = MeetingFilter.INCOMING,
        sectionTitle = AppUtils.resString(StringIds.meetings_section_requests)
    ),
    ComposeSectionBlock.MeetingSectionBlock(
        id = "cc-meetings-meeting-now",
        filters = MeetingItemFilters(
            timeFilters = setOf(TimeFilter.NOW),
            statusFilters = setOf(InviteStatus.ACCEPTED, InviteStatus.REQUESTED)
        ),
        sectionTitle = AppUtils.resString(StringIds.meetings_section_now)
    ),
    ComposeSectionBlock.MeetingSectionBlock(
        id = "cc-meetings-meeting-upcoming",
        filters = MeetingItemFilters(
            timeFilters = setOf(TimeFilter.FUTURE),
            statusFilters = setOf(InviteStatus.ACCEPTED, InviteStatus.REQUESTED)
        ),
        sectionTitle = AppUtils.resString(StringIds.meetings_section_upcoming)
    ),
    ComposeSectionBlock.MeetingSectionBlock(
        id = "cc-meetings-meeting-past",
        filters = MeetingItemFilters(
            timeFilters = setOf(TimeFilter.PAST),
            statusFilters = setOf(InviteStatus.ACCEPTED, InviteStatus.REQUESTED)
        ),
        sectionTitle = AppUtils.resString(StringIds.meetings_section_past)
    ),
    ComposeSectionBlock.MeetingSectionBlock(
        id = "cc-meetings-meeting-declined",
        filters = MeetingItemFilters(
            statusFilters = setOf(InviteStatus.DECLINED)
        ),
        sectionTitle = AppUtils.resString(StringIds.meetings_section_declined)
    )
)
