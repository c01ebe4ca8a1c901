/*
 * Immutable snapshot of the user picker screen: loading and paging flags, the users chosen so far,
 * the queried rows, and a queue of pending UI messages.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

import de.elmenex.messeapp.core.legacy.business.domain.model.User
import java.util.Queue
import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory

data class PickUserListState(
    val isLoading: Boolean = false,
    val hasMoreData: Boolean = false,
    val selectedUsers: List<User> = emptyList(),
    val queriedUsers: List<SelectableUser> = emptyList(),

    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue()
) : MessageHost
