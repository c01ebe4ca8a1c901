/*
 * Immutable snapshot of the chat screen that ChatFragment renders: loading and sending flags,
 * paging token, ordered messages and failed-send text.
 */
package app.chat

import app.messaging.ConsumableValue
import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import java.util.Queue
import java.util.SortedSet

data class ChatState(
    val isLoading: Boolean = false,
    val isSendingMessage: Boolean = false,
    val isFailedSendingMessage: ConsumableValue<Boolean>? = null,
    val nextToken: String? = null,
    val messages: SortedSet<Message> = sortedSetOf(),
    val lastTriedMessageContent: String? = null,

    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue()
) : MessageHost {

}
