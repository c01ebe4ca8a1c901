/*
 * Holds the item picker list's state: loading flag, picked IDs, queried items and a pending UI
 * message queue.
 */
package app.itempicker

import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import java.util.Queue
import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory

/**
 * The default queue comes from QueueFactory.newQueue() at each construction, while copy() carries
 * over the same queue object.
 */
data class PickItemListState(
    val isLoading: Boolean = false,
    val pickedItemIds: List<String> = emptyList(),
    val queriedItems: List<PickableItem> = emptyList(),
    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue(),
) : MessageHost
