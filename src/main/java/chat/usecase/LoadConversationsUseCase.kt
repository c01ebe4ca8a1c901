/*
 * Fetches one page of a user's conversations as a cold flow that emits loading, then the paginated
 * result as success; each new collection repeats the service call.
 */
package chat.usecase

import android.util.Log
import app.conversation.ConversationService
import app.conversation2.Conversation2
import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *  Get the Conversations of a User
 */
class LoadConversationsUseCase @Inject constructor(
    private val conversationService: ConversationService
) {
    /**
     * The limit is fixed at 100 and memberLimit at 2; cursor is passed unchanged as nextToken, so
     * null requests a page without a token.
     */
    fun execute(userId: String, cursor: String?): Flow<DataState<PaginatedResult<Conversation2>>> = flow {

        try {

            emit(DataState.loading())

            // Try to Get Conversations
            val response = conversationService.getConversations(userId, limit = 100, memberLimit = 2, nextToken = cursor)

            // Retrieve Conversations
            emit(DataState.success(response))

        } catch (e: Exception) {

            Log.e("LoadConversations", "error", e)
            // After logging, the exception reaches the collector; no error state is emitted.
            throw e

        }

    }

    companion object
}
