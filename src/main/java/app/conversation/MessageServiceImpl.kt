/*
 * Implements MessageService by handing every call, with its arguments unchanged, to the injected
 * ApiExtension. No state is kept here, so results, failures and stream behaviour all come from
 * that extension.
 */
package app.conversation

import app.api.ApiExtension
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class MessageServiceImpl @Inject constructor(
    private val messageRepository: ApiExtension
) : MessageService {
    override suspend fun sendMessage(authorId: String, conversationId: String, content: String): Message {
        return messageRepository.sendMessage(authorId, conversationId, content)
    }

    /**
     * The Flow is passed back as obtained; this method neither collects nor transforms it.
     */
    override suspend fun getMessageFlow(conversationId: String): Flow<Message> {
        return messageRepository.getMessageFlow(conversationId)
    }

    override suspend fun getMessages(
        conversationId: String,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<Message> {
        return messageRepository.getMessages(conversationId, limit, nextToken)
    }

}
