/*
 * A busy interval from start to end for the user userId.
 */
package de.elmenex.messeapp.core.domain.appsync.meeting.model

import java.util.Date

data class LocalUserBusyTime(
    val start: Date,
    val end: Date,
    val userId: String,
)
