/*
 * Busy times result; by default there is no error and the list is empty.
 */
package de.elmenex.messeapp.core.domain.appsync.meeting.model

data class UserBusyTimesState(
    val isError: Boolean = false,
    val data: List<LocalUserBusyTime> = ArrayList(),
)
