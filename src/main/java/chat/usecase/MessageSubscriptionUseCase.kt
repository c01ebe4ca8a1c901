/*
 * Wraps the service's per-conversation message flow in DataState values, logging cancellation and
 * rethrowing other errors after logging them.
 */
package chat.usecase

import android.util.Log
import app.conversation.MessageService
import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MessageSubscriptionUseCase @Inject constructor(
    private val messageService: MessageService,
) {
    // Emits an empty state first, then one state per created message.
    fun subscribeToMessages(conversationId: String): Flow<DataState<Message>> = flow {
        try {
            // The service flow is obtained before the first emission, so a failure here is logged
            // and rethrown with no state emitted.
            val flow = messageService.getMessageFlow(conversationId)
            emit(DataState.success(null))
            flow.collect {
                emit(DataState.success(it))
            }
        } catch (ex: CancellationException) {
            Log.i("Subscribe", "subscription cancelled")
        } catch (ex: Exception) {
            // This branch must follow the cancellation catch because CancellationException is
            // itself an Exception; reversed, cancellations would be logged as errors and rethrown.
            Log.e("Subscribe", "error", ex)
            throw ex
        }
    }
}
