/*
 * Groups the values for changing one participation: id and topicName are required, while start,
 * status and statusUpdateMessage may be null.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus

data class UpdateCalendarEntryParticipationInput(
    val id: String,
    val start: String?,
    val status: CalendarEntryParticipationStatus?,
    val statusUpdateMessage: String?,
    val topicName: String,
)
