/*
 * Base for chat messages: text and creation time; id stays private.
 */
package chat

import java.util.Date

sealed class ChatMessage(private val id: String, val text: String, val createdAt: Date) : ChatItem()
