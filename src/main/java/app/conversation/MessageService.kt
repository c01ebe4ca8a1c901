package app.conversation

import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import qs.f

interface MessageService {

    suspend fun sendMessage(authorId: String, conversationId: String, content: String): Message

    /**
     * The call itself suspends before the f<Message> stream is handed back.
     */
    suspend fun getMessageFlow(conversationId: String): f<Message>

    suspend fun getMessages(
        conversationId: String,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<Message>
}
