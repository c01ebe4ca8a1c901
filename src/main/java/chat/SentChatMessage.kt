/*
 * Chat message with no state beyond the base message.
 */
package chat

import java.util.Date

class SentChatMessage(id: String, text: String, createdAt: Date) : ChatMessage(id, text, createdAt)
