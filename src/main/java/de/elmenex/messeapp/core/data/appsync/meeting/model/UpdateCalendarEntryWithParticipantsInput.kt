/*
 * Groups the values for changing a calendar entry together with its participants. Only id and
 * isVirtual must be given, and every other field, including the list of participant ids, may be
 * null.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus

data class UpdateCalendarEntryWithParticipantsInput(
    val id: String,
    val start: String?,
    val end: String?,
    val title: String?,
    val description: String?,
    val locationName: String?,
    val locationActionType: String?,
    val locationActionParam: String?,
    val isVirtual: Boolean,
    val userId: String?,
    val status: CalendarEntryParticipationStatus?,
    val topicName: String?,
    val userPoolName: String?,
    val participantIds: List<String>?,
)
