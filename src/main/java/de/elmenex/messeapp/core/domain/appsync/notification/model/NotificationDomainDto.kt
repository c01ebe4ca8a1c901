/*
 * Slimmer notification shape holding text, timestamp and a typed optional action; a caller that
 * omits the action fields gets null for both, and readStatus defaults to READ.
 */
package de.elmenex.messeapp.core.domain.appsync.notification.model

import de.elmenex.messeapp.core.legacy.tools.ActionType
import app.notification3.NotificationReadState
import java.util.Date

data class NotificationDomainDto(
    val id: String,
    val type: NotificationType,
    val text: String,
    val timestamp: Date,
    val actionType: ActionType? = null,
    val actionParam: String? = null,
    val readStatus: NotificationReadState = NotificationReadState.READ
)
