/*
 * Holds one state of the conversation list: whether loading runs, the next-page token, the
 * conversations, and pending UI messages exposed through MessageHost.
 */
package conversations

import app.conversation2.Conversation2
import app.messaging.MessageHost
import app.messaging.UiComponent
import app.messaging.UniqueSortedSet
import app.util.QueueFactory
import java.util.Queue

data class ConversationListState(
    val isLoading: Boolean = false,
    val nextToken: String? = null,
    val conversations: UniqueSortedSet<Conversation2> = UniqueSortedSet(naturalOrder()),
    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue()
) : MessageHost
