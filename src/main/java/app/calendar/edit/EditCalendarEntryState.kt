/*
 * Holds the entry under edit, a loading flag and the message queue that MessageHost requires.
 * copy() reuses the same queue object, so copies share pending messages.
 */
package app.calendar.edit

import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.newQueue
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import java.util.Queue

data class EditCalendarEntryState(
    val isLoading: Boolean = false,
    val calendarEntry: EditableCalendarEntry,
    override val stateMessageQueue: Queue<UiComponent> = newQueue()
) : MessageHost
