/*
 * Declares suspend operations for sending a message to a conversation, getting a stream of that
 * conversation's messages, and paging its messages by limit and continuation token.
 */
package app.conversation

import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow

interface MessageService {

    suspend fun sendMessage(authorId: String, conversationId: String, content: String): Message

    /**
     * The call itself suspends before the Flow<Message> stream is handed back.
     */
    suspend fun getMessageFlow(conversationId: String): Flow<Message>

    suspend fun getMessages(
        conversationId: String,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<Message>
}
