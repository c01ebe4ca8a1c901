package app.chat.domain

import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow

/**
 * The chat messages of the AppSync backend: sending one, the messages created in a conversation
 * as they arrive, and a conversation's messages page by page.
 */
interface MessageRepository {
    suspend fun createMessage(authorId: String, conversationId: String, content: String): Message

    suspend fun subscribeOnMessageCreated(conversationId: String): Flow<Message>

    suspend fun getMessages(conversationId: String, limit: Int, nextToken: String?): PaginatedResult<Message>
}
