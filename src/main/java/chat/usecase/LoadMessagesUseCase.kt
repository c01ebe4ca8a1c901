/*
 * Loads one page of up to 100 messages of a conversation as a cold flow emitting loading, then the
 * paginated result as success.
 */
package chat.usecase

import android.util.Log
import app.conversation.MessageService
import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LoadMessagesUseCase @Inject constructor(
    private val messageService: MessageService
) {
    /**
     * cursor is passed unchanged as nextToken, so null fetches without a token and a saved token
     * continues paging.
     */
    fun execute(conversationId: String, cursor: String?): Flow<DataState<PaginatedResult<Message>>> = flow {
        try {

            emit(DataState.loading())

            // Load a page of messages
            val response = messageService.getMessages(conversationId, limit = 100, nextToken = cursor)

            // Retrieve Messages
            emit(DataState.success(response))

        } catch (e: Exception) {

            Log.e("LoadMessages", "error", e)
            throw e

        }
    }

    companion object
}
