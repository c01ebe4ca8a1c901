/*
 * Carries a notification's text, topic and channel ids, and an optional action; sound stays off
 * unless requested.
 */
package notification

data class NotificationUiDto(
    val message: String,
    val topicId: String,
    val channelId: String,
    val actionType: String? = null,
    val actionParam: String? = null,
    val playSound: Boolean = false
)
