/*
 * Wraps a single send in a cold flow: each collection emits loading, calls sendMessage once, then
 * emits the returned message as success.
 */
package chat.usecase

import android.util.Log
import app.conversation.MessageService
import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateMessageUseCase @Inject constructor(
    private val messageService: MessageService
) {
    fun execute(authorId: String, conversationId: String, content: String): Flow<DataState<Message>> = flow {
        try {

            emit(DataState.loading())

            // Send the message
            val response = messageService.sendMessage(authorId, conversationId, content)

            // Emit the created message
            emit(DataState.success(response))

        } catch (e: Exception) {

            Log.e("CreateMessage", "error", e)
            // Failures are logged and rethrown rather than emitted as a DataState, so the
            // collector gets the exception.
            throw e

        }
    }
}
