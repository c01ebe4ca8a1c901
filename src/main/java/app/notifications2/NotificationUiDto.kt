package app.notifications2

import de.elmenex.messeapp.core.legacy.tools.ActionType

/**
 * UI model for a single notification entry.
 *
 * @property id Unique identifier of the notification.
 * @property text Notification text shown in the UI.
 * @property time Notification time shown in the UI.
 * @property logo Optional logo shown together with the notification.
 * @property actionType Optional action type of the notification.
 * @property actionParam Optional parameter associated with the action.
 * @property isRead Whether the notification has been read, or null if unknown.
 */
data class NotificationUiDto(
    val id: String,
    val text: String,
    val time: String,
    val logo: NotificationLogo?,
    val actionType: ActionType?,
    val actionParam: String?,
    val isRead: Boolean?
)
