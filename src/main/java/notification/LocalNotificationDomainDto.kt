/*
 * Describes one stored notification: its template, text, timestamp, read state, pending flag and
 * an optional action with its parameter.
 */
package notification

import app.notification3.NotificationReadState
import de.elmenex.messeapp.core.legacy.tools.ActionType

data class LocalNotificationDomainDto(
    val id: String,
    val templateId: String,
    val text: String,
    val timestamp: Long,
    val readStatus: NotificationReadState,
    val pending: Boolean,
    val actionType: ActionType?,
    val actionParam: String?
)
