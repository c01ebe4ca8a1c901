/*
 * Groups every value needed to create a calendar entry with its participants into one immutable
 * input object.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus

data class CreateCalendarEntryWithParticipantsInput(
    val id: String? = null,
    val start: String,
    val end: String,
    val title: String,
    val description: String?,
    val locationName: String?,
    val locationActionType: String?,
    val locationActionParam: String?,
    val isVirtual: Boolean,
    val userId: String,
    val otherParticipantIds: List<String>?,
    val organizationId: String?,
    val status: CalendarEntryParticipationStatus?,
    val topicName: String,
    val userPoolName: String
)
