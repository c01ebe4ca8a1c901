/*
 * Holds calendar entry participations split into three lists (now, future and past), ready to be
 * shown separately.
 */
package de.elmenex.messeapp.core.domain.appsync.meeting.model

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipation

data class CalendarEntryParticipationGroups(
    val now: List<CalendarEntryParticipation>,
    val future: List<CalendarEntryParticipation>,
    val past: List<CalendarEntryParticipation>,
)
