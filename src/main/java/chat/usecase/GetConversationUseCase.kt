package chat.usecase

import android.util.Log
import app.conversation.ConversationService
import app.conversation2.Conversation2
import app.messaging.DataState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetConversationUseCase @Inject constructor(
    private val conversationService: ConversationService
) {
    fun execute(userId: String, opponentId: String, create: Boolean): Flow<DataState<Conversation2>> = flow {
        try {

            emit(DataState.loading())

            // Create or fetch the conversation with the opponent
            val response = if (create) {
                // With create set, getOrCreateConversation (unmuted) supplies the conversation; otherwise the
                // existing one is fetched. Either result is emitted.
                conversationService.getOrCreateConversation(userId, opponentId, false)
            } else {
                conversationService.getConversation(userId, opponentId)
            }

            // Emit the conversation
            emit(DataState.success(response))

        } catch (e: Exception) {

            Log.e("GetConversation", "error", e)
            // Rethrown after logging, so no error DataState follows loading.
            throw e

        }
    }
}
