/*
 * Chat commands: create a message with given text, or reset.
 */
package chat

sealed class ChatAction {
    data class CreateMessage(val content: String) : ChatAction()
    object Reset : ChatAction()
}
